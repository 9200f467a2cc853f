/*
 * Setter-only request bean with two string fields, id and page, that are filled before it is
 * serialized.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 消息请求：消息列表传用户id和页码，消息详情和删除传消息id
 */
public class MessageID {

    /**
     * 用户id或消息id
     */
    private String id;
    /**
     * 页码
     */
    private String page;

    public void setID(String id) {
        this.id = id;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
