/*
 * Holds the latest-activities reply, in which each entry carries an id, title, subtitle, face
 * image, link and publish time, all as plain strings that are not parsed here.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 最新活动列表
 */
public class ActivitysInfo {
    public String content;
    public String result;


    /**
     * Stays null until assigned, and an empty list means there are no activities to show.
     */
    public List<Querry> querry;

    static public class Querry {

        /**
         * id
         */
        public String id;

        /**
         * title
         */
        public String title;

        /**
         * subtitle
         */
        public String subtitle;

        /**
         * faceimage
         */
        public String faceimage;

        /**
         * url
         */
        public String url;

        /**
         * publishtime
         */
        public String publishtime;


    }
}
