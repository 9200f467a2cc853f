/*
 * Holds the car park list reply. Each entry has the same fields as a favourites entry in
 * CollectListInfo except parkinglotid and carparkid. Code shared between the two replies can rely
 * only on that common set.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 停车场列表
 */
public class ParkListInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {

        public String id;

        public String parkname;

        public String univalent;

        public String opentime;

        public String sumlot;

        public String unusedlot;

        public String address;

        /**
         * distance, like every other value here, is text and is not computed from longitude and
         * latitude.
         */
        public String distance;

        public String onlinepayment;

        public String longitude;

        public String latitude;


        /**
         * section1, section2 and the 24-hour group each carry six values keyed max, min and nal,
         * one max_sum and one price for each.
         */
        public String section1;
        public String section1_max_max_sum;
        public String section1_max_price;
        public String section1_min_max_sum;
        public String section1_min_price;
        public String section1_nal_max_sum;
        public String section1_nal_price;

        public String section2;
        public String section2_max_max_sum;
        public String section2_max_price;
        public String section2_min_max_sum;
        public String section2_min_price;
        public String section2_nal_max_sum;
        public String section2_nal_price;

        public String section24h;
        public String temp_24h_max_max_sum;
        public String temp_24h_max_price;
        public String temp_24h_min_max_sum;
        public String temp_24h_min_price;
        public String temp_24h_nal_max_sum;
        public String temp_24h_nal_price;

        /**
         * fee_type and charge_time_unit are raw strings, and nothing here decides how they combine
         * with the section prices.
         */
        public String fee_type;
        public String charge_time_unit;

        public String type;


    }
}
