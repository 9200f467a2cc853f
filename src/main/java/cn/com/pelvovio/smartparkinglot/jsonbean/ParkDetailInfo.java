/*
 * Holds the car park detail reply. Each querry entry describes one lot (name, unit price, total
 * and free spaces, opening hours, address, coordinates, preferential text and photo) and carries a
 * clist of price periods. Clist is declared beside Querry in PayInfo's outer class scope, not
 * inside Querry, yet each Querry refers to it.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 停车场详细信息
 */
public class ParkDetailInfo {
    public String content;
    public String result;


    public List<Querry> querry;

    static public class Querry {

        /**
         * id
         */
        public String id;
        /**
         * parkname
         */
        public String parkname;
        /**
         * univalent
         */
        public String univalent;
        /**
         * sumlot
         */
        public String sumlot;
        /**
         * opentime
         */
        public String opentime;
        /**
         * unusedlot
         */
        public String unusedlot;

        /**
         * address
         */
        public String address;
        /**
         * longitude
         */
        public String longitude;
        /**
         * latitude
         */
        public String latitude;
        /**
         * preferential
         */
        public String preferential;
        /**
         * photo
         */
        public String photo;

        /**
         * Price periods for this lot; the field stays null until assigned, and an empty list means
         * no periods.
         */
        public List<Clist> clist;

    }

    /**
     * One price period, holding a start date, end time, price, a free value and uom, all as
     * strings with no parsing or validation.
     */
    static public class Clist {

        /**
         * id
         */
        public String id;

        /**
         * startdate
         */
        public String startdate;

        /**
         * endtime
         */
        public String endtime;

        /**
         * price
         */
        public String price;
        /**
         * free
         */
        public String free;
        /**
         * uom
         */
        public String uom;

    }
}
