/*
 * Holds the coupon claim history reply, in which each entry is one claimed coupon with start and
 * end times, face value, enoughmoney, name, code, a used flag and the way it was claimed.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 优惠券领取历史  列表
 */
public class XiuxiuHistoryInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    /**
     * Same coupon fields as a MypreferentialInfo entry, minus type, condition and description,
     * plus isused and gotmode.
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
         * enoughmoney
         */
        public String enoughmoney;

        /**
         * 优惠券名称
         */
        public String name;

        /**
         * 优惠券码
         */
        public String code;

        /**
         * 优惠券是否使用 "1" = 是 and “0” = 否
         */
        public String isused;

        /**
         * 领取方式 "0" = 手机端领取
         */
        public String gotmode;


    }
}
