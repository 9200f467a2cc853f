package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 更新用户资料
 */
public class UpdateinfoRequest {

    /**
     * 真实姓名
     */
    public String truename;
    /**
     * 头像
     */
    public String photo;
    /**
     * 性别
     */
    public int sex;
    /**
     * 年龄
     */
    public int age;
    /**
     * 用户id
     */
    public String id;
}
