/*
 * Holds the reply to adding a favourite car park; its entry class declares no fields, so only
 * result and content carry data.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 添加停车场收藏
 */
public class AddCollectInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {


    }
}
