package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 充值：15) 停车费充值-支付宝-实体类
 */
public class AlipayInfo {

    /**
     * result : 1
     * content : 成功
     * amount : 100
     * productName : wpapay_test
     * partner : <PARTNER_ID>
     * privateKey : <PRIVATE_KEY>
     * productDescription : dsfasa
     * transnumber : 1458721692445
     */

    public int result;
    /**
     * result above is an int here, and the sample pairs 1 with success, while other samples show
     * 0.
     */
    public String content;
    public String amount;
    public String productName;
    public String partner;
    public String seller;
    public String privateKey;
    public String notifyURL;
    public String productDescription;
    public String transnumber;
}
