package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 全部停车记录列表
 */
public class ParkingRecordsRequest {

    /**
     * 用户ID
     */
    public String userid;
}
