package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 只传一个用户id或手机名字参数协议
 */
public class UserIdRequest {


    /**
     * 用户id
     */
    public String id;
}
