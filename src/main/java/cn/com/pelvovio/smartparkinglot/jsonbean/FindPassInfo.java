/*
 * Holds the password-reset reply. Each entry returns the user's id, real name and photo, the same
 * text fields the login reply carries, without sex or age.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 找回密码
 */
public class FindPassInfo {


    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {

        /**
         * id
         */
        public String id;
        /**
         * truename
         */
        public String truename;

        /**
         * photo
         */
        public String photo;


    }
}
