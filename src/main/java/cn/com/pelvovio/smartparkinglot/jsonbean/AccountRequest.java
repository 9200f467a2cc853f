package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 账户余额
 */
public class AccountRequest {

    /**
     * 用户id
     */
    public String userid;

}
