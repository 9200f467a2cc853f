package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 最新活动列表
 */
public class ActivitysRequest {

    /**
     * 用户id
     */
    public String userid;
}
