package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 添加车牌号
 */
public class AddCarNoRequest {
    /**
     * 用户id
     */
    public String id;
    /**
     * 车牌号
     */
    public String carnum;
}
