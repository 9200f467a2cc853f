package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 找回密码
 */
public class FindPassRequest {

    /**
     * 手机号码
     */
    public String tel;
    /**
     * 验证码
     */
    public String number;
    /**
     * 密码
     */
    public String password;
}
