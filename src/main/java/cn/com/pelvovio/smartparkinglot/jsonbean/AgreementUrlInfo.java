/*
 * Holds the reply that supplies the registration agreement link, carried as url inside the querry
 * entries beside result and content.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 获取注册协议url
 */
public class AgreementUrlInfo {

    public String content;
    public String result;

    public List<Querry> querry;

    static public class Querry {

        /**
         * url
         */
        public String url;

    }
}
