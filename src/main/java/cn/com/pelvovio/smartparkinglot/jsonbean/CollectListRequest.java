package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 收藏的停车场列表
 */
public class CollectListRequest {
    /**
     * 第几页，暂时可传0
     */
    public String page;

    /**
     * 经度
     */
    public String longitude;
    /**
     * 纬度
     */
    public String latitude;
    /**
     * 用户id
     */
    public String userid;
}
