/*
 * Holds the image address of one home-page banner ad.
 */
package cn.com.pelvovio.smartparkinglot.jsonbean;

/**
 * 首页轮播广告
 */
public class ADInfo {

	/**
	 * 图片地址
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
