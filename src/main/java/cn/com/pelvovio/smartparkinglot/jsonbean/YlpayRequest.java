package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 充值：17) 停车费充值-银联-请求类
 */
public class YlpayRequest {
    /**
     * 充值金额
     */
    public String amount;

    /**
     * 银联=2
     */
    public String channel;
    /**
     * 用户id
     */
    public String userid;
}
