/*
 * Holds the reply listing a user's favourite car parks. Each entry describes one lot: name, unit
 * price, opening hours, total and free spaces, address, distance, coordinates and an
 * online-payment flag. Tariff fields follow for two day sections and a 24-hour period. Every
 * value, numeric or not, arrives as a string.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 收藏的停车场列表
 */
public class CollectListInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {

        /**
         * id
         */
        public String id;

        /**
         * parkname
         */
        public String parkname;

        /**
         * univalent
         */
        public String univalent;

        /**
         * opentime
         */
        public String opentime;

        /**
         * sumlot
         */
        public String sumlot;

        /**
         * unusedlot
         */
        public String unusedlot;

        public String address;

        /**
         * Distance is given as text and is not computed here from the coordinates.
         */
        public String distance;
        /**
         * onlinepayment : 0 // 1 = 支持网上支付 and 2 = 不支持网上支付
         */
        public String onlinepayment;
        /**
         * longitude : 经度
         */
        public String longitude;

        /**
         * latitude : 纬度
         */
        public String latitude;

        /**
         * Both parkinglotid and carparkid are kept beside id, and nothing in this code relates the
         * three.
         */
        public String parkinglotid;
        public String carparkid;
        public String type;
        /**
         * Section1, section2 and the temp_24h group each repeat one six-field pattern (max_sum and
         * price for max, min and nal), so a change to one group normally means the same change in
         * the other two.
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
        public String temp_24h_max_max_sum;
        public String temp_24h_max_price;
        public String temp_24h_min_max_sum;
        public String temp_24h_min_price;
        public String temp_24h_nal_max_sum;
        public String temp_24h_nal_price;
        public String section24h;
        /**
         * fee_type and charge_time_unit are raw strings, and nothing here says how they combine
         * with the section prices.
         */
        public String fee_type;
        public String charge_time_unit;
    }
}
