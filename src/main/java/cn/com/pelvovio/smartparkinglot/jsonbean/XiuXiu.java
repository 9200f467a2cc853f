/*
 * Coupon won by shaking, with name, face value, minimum spend and expiry all held as strings. It
 * has getters only, so the values arrive through field-level deserialization.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 咻一咻领到的优惠券
 */
public class XiuXiu {

	/**
	 * 优惠券名称
	 */
	private String name;

	/**
	 * 面值
	 */
	private String facevalue;

	/**
	 * 满多少元可用
	 */
	private String enoughmoney;

	/**
	 * 到期时间
	 */
	private String endtime;

	public String getName() {
		return name;
	}

	public String getFacevalue() {
		return facevalue;
	}

	public String getEnoughmoney() {
		return enoughmoney;
	}

	public String getEndtime() {
		return endtime;
	}
}
