package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 修改我的车辆
 */
public class UpdateMyCarRequest {
    /**
     * 车辆ID
     */
    public String carnumid;

    /**
     * 车辆 0=取消自动代缴 1=开启自动代缴
     */
    public String autopay;

    /**
     * 用户id
     */
    public String userid;
}
