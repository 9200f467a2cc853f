package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 充值：16) 停车费充值-微信-请求类
 */
public class WxpayRequest {
    /**
     * 用户id
     */
    public String userid;
    /**
     * 充值金额
     */
    public String amount;

    /**
     * 1=微信 2=银联 3=支付宝
     */
    public String channel;

}
