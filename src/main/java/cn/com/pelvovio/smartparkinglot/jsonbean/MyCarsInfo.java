/*
 * Holds the my-cars reply, which lists the vehicles currently in a lot with plate, auto-pay flag,
 * status, lot ids, charge, entry time and record id. Parking duration arrives both as the total
 * parking_time and already split into parking_time_hour and parking_time_min. The split does not
 * have to be derived from the total.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 我的车辆
 */
public class MyCarsInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {

        /**
         * carnumid
         */
        public String carnumid;

        /**
         * autopay：”0”为不自动代缴，“1”为自动代缴
         */
        public String autopay;

        /**
         * status : 0
         */
        public String status;

        /**
         * charge : 0
         * c_parkinglot_id : 1
         * parkinglotid : FFDE2FB25E4144319E3DEAB0BB407860
         */
        public String custuserid;
        /**
         * Two lot identifiers are carried, c_parkinglot_id and parkinglotid, and this code does
         * not relate them.
         */
        public String c_parkinglot_id;
        public String parkinglotid;
        /**
         * charge is a string like every other amount here, so it has to be parsed before any
         * arithmetic.
         */
        public String charge;


        /**
         * 车牌号
         */
        public String num;

        /**
         * entrance_time :
         */
        public String entrance_time;

        /**
         * parking_time : 7200
         */
        public String parking_time;

        /**
         * 小时数
         */
        public String parking_time_hour;
        /**
         * 分钟数
         */
        public String parking_time_min;

        /**
         * univalent
         */
        public String univalent;

        /**
         * recordid
         */
        public String recordid;


        /**
         *  入场车牌照片 OSS 地址
         */
        public String entrenceOssUrl;
    }
}
