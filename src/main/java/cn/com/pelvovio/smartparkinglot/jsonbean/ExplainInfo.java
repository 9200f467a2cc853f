/*
 * Holds the feature-description reply, whose only payload is a weburl in each querry entry.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 特色说明
 */
public class ExplainInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {

        /**
         * weburl
         */
        public String weburl;


    }
}
