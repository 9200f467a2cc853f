package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 停车记录详情
 */
public class ParkingRecordDetailRequest {

    /**
     * 停车记录id
     */
    public String recordid;
    /**
     * 停车场id
     */
    public String parkinglotid;
    /**
     * 用户id
     */
    public String userid;
}
