package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 修改我的车辆
 */
public class UpdateMyCarInfo {

    /**
     * result : 0
     * content : 成功
     */

    public String result;
    /**
     * Only result and content; the sample shows 0 for success.
     */
    public String content;
}
