package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 是否收藏了某个停车场
 */
public class IsParkinglotCollectedRequest {

    /**
     * 用户id
     */
    public String userid;
    /**
     * 停车场id
     */
    public String parkinglotid;
}
