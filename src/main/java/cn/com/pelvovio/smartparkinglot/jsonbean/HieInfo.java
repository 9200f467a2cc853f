/*
 * Holds the floor-plan reply, in which each entry describes one level with its id, planeurl link,
 * levellayer and expertname, all as strings.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 分层图
 */
public class HieInfo {
    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {

        /**
         * id
         */
        public String id;
        /**
         * planeurl
         */

        public String planeurl;
        /**
         * levellayer
         */
        public String levellayer;
        /**
         * expertname
         */
        public String expertname;


    }
}
