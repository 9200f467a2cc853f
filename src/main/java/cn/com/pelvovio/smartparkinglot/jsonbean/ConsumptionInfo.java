/*
 * Holds a list of records, each with a record id, plate number, entry and exit times and a status,
 * all as strings.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

public class ConsumptionInfo {
    public String content;
    public String result;


    public List<Querry> querry;

    /**
     * gotime and outtime stay text, so any ordering or duration calculation has to parse them
     * first.
     */
    static public class Querry {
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
         * status
         */
        public String status;


    }
}
