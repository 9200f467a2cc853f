/*
 * Registration request with the same four values as the quick login. The SMS code field is named
 * number here but num in Login, so the two beans serialize to different keys.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 注册
 */
public class Register {

    /**
     * 手机号码
     */
    private String tel;
    /**
     * 短信验证码
     */
    private String number;
    /**
     * 推送token
     */
    private String token;
    /**
     * 来源
     */
    private String source;

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
