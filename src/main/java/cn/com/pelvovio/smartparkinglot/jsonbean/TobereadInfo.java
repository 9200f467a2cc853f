/*
 * Holds the unread-count reply, in which each entry has preferential, consumption and message
 * values, kept as strings rather than numbers.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 消息条数
 */
public class TobereadInfo {
    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {


        /**
         * preferential
         */
        public String preferential;

        /**
         * consumption
         */
        public String consumption;


        /**
         * message
         */
        public String message;


    }
}
