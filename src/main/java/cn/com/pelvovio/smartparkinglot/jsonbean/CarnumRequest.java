package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 车牌号列表
 */
public class CarnumRequest {

    /**
     * 用户id
     */
    public String id;

}
