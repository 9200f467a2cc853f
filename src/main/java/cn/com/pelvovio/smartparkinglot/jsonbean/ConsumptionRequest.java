package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 1=缴费记录，2=停车记录
 */
public class ConsumptionRequest {
    /**
     * 用户id
     */
    public String id;
    /**
     * 第几页，暂时可传0
     */
    public String page;
    /**
     * type = 1=缴费记录，2=停车记录
     */
    public String type;

}
