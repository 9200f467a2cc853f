package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 解除绑定
 */
public class UnbindMyCarRequest {

    /**
     * 车辆ID
     */
    public String carnumid;

    /**
     * 用户id
     */
    public String userid;
}
