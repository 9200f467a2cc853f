/*
 * Holds the my-coupons reply, in which each entry is one coupon with start and end times, face
 * value, coupon type, use condition, description, name, code and enoughmoney.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 我的优惠
 */
public class MypreferentialInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    /**
     * Every field here is a string, including the face value and the times, so sorting or
     * filtering coupons by amount or validity needs parsing first.
     */
    static public class Querry {

        /**
         * starttime
         */
        public String starttime;

        /**
         * endtime
         */
        public String endtime;

        /**
         * facevalue
         */
        public String facevalue;

        /**
         * coupontype
         */
        public String coupontype;

        /**
         * couponcondition
         */
        public String couponcondition;

        /**
         * description
         */
        public String description;

        /**
         * name
         */
        public String name;

        /**
         * code
         */
        public String code;

        /**
         * enoughmoney
         */
        public String enoughmoney;


    }
}
