/*
 * Holds the reply that says whether a car park is in the user's favourites; the answer is the
 * string isCollected inside the entries, not a boolean.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 是否收藏了某个停车场
 */
public class IsParkinglotCollectedInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {

        /**
         * isCollected
         */
        public String isCollected;

    }
}
