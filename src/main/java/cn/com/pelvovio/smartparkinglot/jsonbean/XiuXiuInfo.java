/*
 * Holds the claimable coupon list; unlike the other replies, querry holds XiuXiu objects instead
 * of a nested class.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

import java.util.List;

/**
 * 可领取优惠券 列表（修修说）
 */
public class XiuXiuInfo {

    public String content;
    public String result;

    public List<XiuXiu> querry;
}
