/*
 * Request for the coupon claim history, naming the user by userid alone.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 优惠券领取历史
 */
public class XiuxiuHistory {

    public String userid;
}
