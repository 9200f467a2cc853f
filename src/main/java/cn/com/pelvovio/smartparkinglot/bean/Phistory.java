/*
 * Holds one parking history entry as plain strings: lot name, plate number, payment method,
 * amount, discount, amount actually paid, parking duration and order open time. Each field has a
 * getter and a setter and starts null. Money and time fields are never parsed here, so format
 * checks and arithmetic are up to the callers.
 */
package cn.com.pelvovio.smartparkinglot.bean;

public class Phistory {
	
	private String place;//车场名字
	private String carno;//车牌号
	private String pay;//支付方式
	private String payMoney;//支付金额
	private String favourMoney;//优惠金额
	/**
	 * Stored exactly as set; nothing here derives it from payMoney minus favourMoney or checks
	 * that the two agree.
	 */
	private String realPayMoney;//实际支付金额
	private String stoptime;//停车时长
	private String opentime;//开单时间
	
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getCarno() {
		return carno;
	}
	public void setCarno(String carno) {
		this.carno = carno;
	}
	public String getPay() {
		return pay;
	}
	public void setPay(String pay) {
		this.pay = pay;
	}
	public String getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	public String getFavourMoney() {
		return favourMoney;
	}
	public void setFavourMoney(String favourMoney) {
		this.favourMoney = favourMoney;
	}
	public String getRealPayMoney() {
		return realPayMoney;
	}
	public void setRealPayMoney(String realPayMoney) {
		this.realPayMoney = realPayMoney;
	}
	public String getStoptime() {
		return stoptime;
	}
	public void setStoptime(String stoptime) {
		this.stoptime = stoptime;
	}
	public String getOpentime() {
		return opentime;
	}
	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}
	
}
