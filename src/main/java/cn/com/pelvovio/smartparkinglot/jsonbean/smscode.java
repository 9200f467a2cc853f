/*
 * Request that asks for an SMS verification code; its only field is the phone number.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 获取短信验证码
 */
public class smscode {

    /**
     * 手机号码
     */
    private String tel;

    public void setTel(String tel) {
        this.tel = tel;
    }
}
