/*
 * Request for the registration agreement link, carrying only the user id.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 获取注册协议url
 */
public class AgreementUrlRequest {

    public String userid;

}
