/*
 * Holds the plate-number list reply, in which each entry pairs a record id with the plate text
 * num, the same shape as the add-plate reply.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 车牌号列表
 */
public class CarnumInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {

        /**
         * id
         */
        public String id;

        /**
         * num
         */
        public String num;


    }
}
