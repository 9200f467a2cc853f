/*
 * Holds latitude, longitude and a payment value as three public strings.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

public class Park {
    public String latitude;
    public String longitude;
    public String payment;
}
