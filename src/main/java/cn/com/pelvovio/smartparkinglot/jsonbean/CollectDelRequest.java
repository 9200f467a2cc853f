package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 删除收藏的停车场
 */
public class CollectDelRequest {
    /**
     * 用户id
     */
    public String id;
}
