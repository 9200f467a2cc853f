package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 我的车辆（全部在场车辆列表）
 */
public class MyCarsRequest {

    /**
     * 用户id
     */
    public String userid;
}
