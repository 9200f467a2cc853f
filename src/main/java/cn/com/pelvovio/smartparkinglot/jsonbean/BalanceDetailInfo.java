/*
 * Holds the half-month balance statement reply, in which each entry records one account movement
 * with its account id, time, budget type, amount and balance.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 半月余额明细
 */
public class BalanceDetailInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    /**
     * Amount and balance are strings, so any sum or comparison has to parse them first, and a
     * malformed value fails at that point, not on arrival.
     */
    static public class Querry {

        /**
         * id
         */
        private String id;
        /**
         * accountid
         */
        public String accountid;
        /**
         * budgetime
         */
        public String budgetime;
        /**
         * budgettype
         */
        public String budgettype;
        /**
         * amount
         */
        public String amount;
        /**
         * balance
         */
        public String balance;


    }
}
