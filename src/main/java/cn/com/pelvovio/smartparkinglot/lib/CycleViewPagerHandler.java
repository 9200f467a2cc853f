/*
 * A Handler subclass that only keeps the Context given to its constructor and adds no message
 * handling of its own.
 */
package cn.com.pelvovio.smartparkinglot.lib;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context	context;

	public CycleViewPagerHandler(Context context) {
		super();
		this.context = context;
	}
}
