/*
 * Holds the balance reply: result and content strings, plus a list of entries that pair a balance
 * with a custuserid.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 个人信息（账户余额）
 */
public class Accounts {

    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {

        /**
         * 余额
         */
        public String balance;

        public String custuserid;

    }
}
