package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 删除收藏的停车场
 */
public class CollectDelInfo {


    /**
     * result : 3
     * content : 删除失败，停车场不在收藏列表中
     * querry :
     */

    public String result;
    public String content;
    /**
     * querry is a plain String here, not a list; the sample shows it empty on a failed delete.
     */
    public String querry;
}
