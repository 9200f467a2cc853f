/*
 * Holds the reply to a profile update, returning photo and real name as strings with sex and age
 * as ints, the same typed fields UpdateinfoRequest sends.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 更新用户资料
 */
public class UpdateinfoInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {

        /**
         * photo
         */
        public String photo;

        /**
         * truename
         */
        public String truename;
        /**
         * sex
         */
        public int sex;

        /**
         * age
         */
        public int age;


    }
}
