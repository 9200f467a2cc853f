/*
 * Holds the reply listing all parking records, in which each entry is a summary with status,
 * charge, entry and leaving times, plate, lot id, lot name and recordid.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 全部停车记录列表
 */
public class ParkingRecordsInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    /**
     * recordid and parkinglotid are the same two values that ParkingRecordDetailRequest takes,
     * along with the user id, to fetch one record's details.
     */
    static public class Querry {

        /**
         * “0” = 正常状态 and “1” = 已缴费”
         */
        public String status;

        /**
         * charge
         */
        public String charge;

        /**
         * leaving_time
         */
        public String leaving_time;

        /**
         * entrance_time
         */
        public String entrance_time;

        /**
         * entrance_plate_number
         */
        public String entrance_plate_number;

        /**
         * parkinglotid
         */
        public String parkinglotid;

        /**
         * parkname
         */
        public String parkname;


        /**
         * 记录id
         */

        public String recordid;


    }
}
