/*
 * Plain holder of six string fields with vi_ names, each with a getter and a setter. No field is
 * validated or converted, and each starts null until it is set.
 */
package cn.com.pelvovio.smartparkinglot.bean;

public class Violate {
	
	private String vi_point;
	private String vi_carno;
	private String vi_time;
	private String vi_do;
	private String vi_place;
	/**
	 * Kept as text like the other fields; no numeric parsing happens here.
	 */
	private String vi_money;
	
	public String getVi_time() {
		return vi_time;
	}
	public void setVi_time(String vi_time) {
		this.vi_time = vi_time;
	}
	public String getVi_money() {
		return vi_money;
	}
	public void setVi_money(String vi_money) {
		this.vi_money = vi_money;
	}
	public String getVi_carno() {
		return vi_carno;
	}
	public void setVi_carno(String vi_carno) {
		this.vi_carno = vi_carno;
	}
	public String getVi_point() {
		return vi_point;
	}
	public void setVi_point(String vi_point) {
		this.vi_point = vi_point;
	}
	public String getVi_do() {
		return vi_do;
	}
	public void setVi_do(String vi_do) {
		this.vi_do = vi_do;
	}
	public String getVi_place() {
		return vi_place;
	}
	public void setVi_place(String vi_place) {
		this.vi_place = vi_place;
	}

}
