/*
 * A mutable pair of integer width and height fields.
 */
package cn.com.pelvovio.smartparkinglot.utils;

public class Dimension {
	public int mWidth;
	public int mHeight;
}
