/*
 * Holds the login reply, in which each entry carries the user's id, real name and photo as
 * strings, with sex and age as ints.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 登录
 */
public class LoginInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {
        /**
         * age : 0
         * truename :
         * sex : 0
         * photo :
         * id : 75424F3A344D44EF850ED16B6EABB881
         */

        public String id;

        /**
         * truename
         */
        public String truename;

        /**
         * sex and age are primitive ints, so a value that is never set reads as 0 rather than
         * null.
         */
        public int sex;

        /**
         * photo
         */
        public String photo;


        public int age;

    }
}
