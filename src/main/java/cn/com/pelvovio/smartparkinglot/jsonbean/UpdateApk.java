/*
 * Holds the app update reply, in which each entry gives a url and a versionCode string that must
 * be parsed before any numeric comparison.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * App更新
 */
public class UpdateApk {
    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {
        /**
         * url
         */
        public String url;

        public String versionCode;
    }
}
