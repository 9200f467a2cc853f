/*
 * Payment request naming the parking record by id together with an order string.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 缴纳停车费
 */
public class PayRequest {

    /**
     * 停车记录id
     */
    public String id;
    public String order;
}
