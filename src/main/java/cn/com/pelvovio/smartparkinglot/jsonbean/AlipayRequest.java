/*
 * Recharge request carrying the amount, the user id and a channel code, each kept as a string
 * rather than a number.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 充值：15) 停车费充值-支付宝-请求类
 */
public class AlipayRequest {

    /**
     * 充值金额
     */
    public String amount;

    public String userid;

    public String channel;
}
