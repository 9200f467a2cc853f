/*
 * Holds the reply for one parking record's details. These are the lot name and address, the entry
 * plate, entry and leaving times, the total parking time also split into hours and minutes, and
 * the time left. Charge, status, the minimum charge time unit and the minimum prices for the day
 * sections and the 24-hour period complete it. Every value is a string, including times and
 * prices.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 停车记录详情
 */
public class ParkingRecordDetailInfo {


    public String content;
    public String result;

    public List<Querry> querry;

    /**
     * Only the min prices appear here; the max and nal variants found in the list replies are
     * absent from this entry.
     */
    static public class Querry {

        /**
         * min_charge_time_unit
         */
        public String min_charge_time_unit;

        /**
         * “0” = 正常状态 and “1” = 已缴费
         */
        public String status;

        /**
         * charge
         */
        public String charge;

        /**
         * time_left : 120
         * parking_time_min : 30
         * section1_min_price : 0.02
         * parking_time : 5430
         * temp_24h_min_price : 0.02
         * temp_24h_min_max_sum : 15
         * section2_min_price : 0.02
         * entrance_time : 20150727181730
         * parking_time_hour : 1
         * leaving_time :
         */

        /**
         * parking_time_hour
         * 停车小时数
         */
        public String parking_time_hour;

        /**
         * entrance_plate_number
         * 入场车牌
         */
        public String entrance_plate_number;

        /**
         * section1_min_price
         */

        public String section1_min_price;

        /**
         * section2_min_price
         */

        public String section2_min_price;


        /**
         * The 24-hour group keeps both its min price and its min max_sum, while each section keeps
         * only its min price.
         */
        public String temp_24h_min_price;
        public String temp_24h_min_max_sum;


        /**
         * 地址
         */
        public String address;

        /**
         * 停车场名称
         */
        public String parkname;


        /**
         * The minutes part of the parking time, paired with parking_time_hour above; both are
         * strings, and the sample above shows leaving_time as empty text, so readers should allow
         * for blanks.
         */
        public String parking_time_min;


        /**
         * 离场时间
         */
        public String leaving_time;
        /**
         * 进场时间
         */

        public String entrance_time;

        /**
         * 停车时间
         */
        public String parking_time;
        /**
         * 剩余时间
         */
        public String time_left;


    }
}
