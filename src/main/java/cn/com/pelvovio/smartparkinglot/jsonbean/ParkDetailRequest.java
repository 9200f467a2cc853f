package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 停车场详细信息
 */
public class ParkDetailRequest {
    /**
     * 用户id
     */
    public String id;
}
