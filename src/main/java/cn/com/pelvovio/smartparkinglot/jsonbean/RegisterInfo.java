/*
 * Holds the registration reply. Its entries carry the same five fields as the login reply, with
 * sex and age as ints that default to 0 when never set.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 注册
 */
public class RegisterInfo {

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
        public String photo;
        public String truename;
        public int sex;
        public int age;

    }
}
