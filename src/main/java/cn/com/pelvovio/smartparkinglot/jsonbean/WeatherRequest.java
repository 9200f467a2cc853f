package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 天气
 */
public class WeatherRequest {

    /**
     * 用户id
     */
    public String id;
}
