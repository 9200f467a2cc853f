/*
 * Holds the weather reply: city, date, weekday, lunar date, weather type and icon, PM 2.5 and
 * quality, temperature and range, plus an unpaid value and zhishu text.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

public class WeatherInfo {

    public String result;
    public String content;
    /**
     * A single Querry object rather than a list as in the other replies, so it is read directly,
     * not by index, and is null until assigned.
     */
    public Querry querry;

    static public class Querry {
        /**
         * 地点
         */
        public String city;

        /**
         * 年月日
         */
        public String date;

        public String week;

        /**
         * 农历
         */
        public String nongli;

        /**
         * 日期天气类型
         */
        public String type;

        /**
         * 天气类型图标
         */
        public String typeicon;

        /**
         * PM 2.5 指数
         */
        public String pm;

        public String quality;

        /**
         * 温度
         */
        public String temperature;

        public String temprange;

        public String unpaid;

        /**
         * json
         */
        public String zhishu;

    }
}
