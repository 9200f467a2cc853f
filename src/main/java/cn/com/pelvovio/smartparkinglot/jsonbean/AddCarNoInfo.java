/*
 * Holds the reply to adding a plate number, in which each querry entry pairs an id with the plate
 * text num.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 添加车牌号
 */
public class AddCarNoInfo {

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
