/*
 * Quick-login request holding phone number, SMS code, push token and source. It has setters only,
 * so the values are read by field name, as Gson does when it turns such beans into JSON.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 快速登录（手机号+验证码）
 */
public class Login {

    /**
     * 手机号码
     */
    private String tel;
    /**
     * 短信验证码
     */
    private String num;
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

    public void setNum(String num) {
        this.num = num;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
