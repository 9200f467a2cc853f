/*
 * Holds the message-centre reply. Each entry is one message with its id, a type code, the text
 * mcontent, a creation date and a read flag, and both codes are compared as strings, not numbers.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 消息中心
 */
public class MessagesInfo {
    public String content;
    public String result;


    public List<Querry> querry;

    static public class Querry {

        /**
         * id
         */
        public String id;

        /**
         * “0”=消费通知 and "1" = 优惠通知
         */
        public String type;

        /**
         * mcontent
         */
        public String mcontent;

        /**
         * createdate
         */
        public String createdate;

        /**
         * readstatus “0” = 已读 and “1” = 未读
         */
        public String readstatus;


    }
}
