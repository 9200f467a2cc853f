package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 特色说明
 */
public class ExplainRequest {

    /**
     * 停车场编号
     */
    public String id;

}
