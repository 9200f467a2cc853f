package cn.com.pelvovio.smartparkinglot.jsonbean;

  /**
 * 半月余额明细
 */
public class BalanceDetailRequest {

    /**
     * 用户id
     */
    public String userid;
}
