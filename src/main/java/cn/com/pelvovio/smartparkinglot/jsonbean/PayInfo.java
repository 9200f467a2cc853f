/*
 * Holds the parking-fee payment reply. Each entry gives the record id, plate, entry and exit
 * times, price and payfor, plus two nested lists. Preferential holds Prefer items, each an id and
 * a price, and lst holds Clist items, each a fee line with fcontent, payprice and createdate.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 缴纳停车费
 */
public class PayInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {

        public List<Prefer> Preferential;

        /**
         * id
         */
        public String id;

        /**
         * carnum
         */
        public String carnum;


        /**
         * gotime
         */
        public String gotime;

        /**
         * outtime
         */
        public String outtime;

        /**
         * price
         */
        public String price;

        /**
         * payfor
         */
        public String payfor;

        /**
         * This Clist is PayInfo's own nested class, distinct from the Clist in ParkDetailInfo
         * despite the shared name.
         */
        public List<Clist> lst;

    }

    static public class Clist {

        /**
         * fcontent
         */
        public String fcontent;

        /**
         * payprice
         */
        public String payprice;

        /**
         * createdate
         */
        public String createdate;

    }

    /**
     * Each Prefer carries only an id and a price string; nothing here applies it to the entry's
     * price.
     */
    static public class Prefer  {

        /**
         * id
         */
        public String id;
        /**
         * price
         */
        public String price;
    }
}
