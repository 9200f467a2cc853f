package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 我的优惠券
 */
public class MypreferentialRequest {

    /**
     * 用户id
     */
    public String userid;
}
