/*
 * Request body for the home-page banner list; its only field is source.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 首页轮播图
 */
public class BannersRequest {

	/**
	 * 来源
	 */
	private String source;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
