/*
 * Add-favourite request that pairs an id with the parkinglotid of the lot to add.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 添加收藏停车场
 */
public class CollectRequest {

    public String id;

    public String parkinglotid;
}
