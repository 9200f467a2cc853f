// Stand-in for AMap's Inputtips: the places of the place file (core.Places) whose name or type holds the
// text typed, handed to the listener on the main looper with code 0 (success, as for PoiSearch).
package com.amap.api.services.help;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

public class Inputtips {
	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/** city不起作用: 地点文件只有一个城市 */
	public void requestInputtips(String keyword, String city) {
		final List<Tip> tips = new ArrayList<Tip>();
		// Searches on the calling thread, posting only the tips; AMap's Inputtips queries the
		// service in the background.
		for (PoiItem item : Places.find(keyword, null, 0)) {
			tips.add(new Tip(item.getTitle(), item.getSnippet(), item.getLatLonPoint()));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}
