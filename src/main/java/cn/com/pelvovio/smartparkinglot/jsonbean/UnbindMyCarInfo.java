package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 解除绑定
 */
public class UnbindMyCarInfo {

    /**
     * result : 0
     * content : 成功
     */

    public String result;
    /**
     * No querry field; in the sample, result 0 pairs with success.
     */
    public String content;
}
