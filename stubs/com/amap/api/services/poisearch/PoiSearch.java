// Stand-in for AMap's PoiSearch: searches the place file (core.Places) by the query's keyword and, with a
// bound, within its radius; hands one page to the listener on the main looper with code 0 (what the
// callers take for success). The query's type and city are not used: the file covers one city.
package com.amap.api.services.poisearch;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		private final String keyword;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;

		/**
		 * isDistanceSort is ignored and bounded results always come nearest first; AMap sorts by
		 * distance only when it is true.
		 */
		public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
			this.center = center;
			this.radius = radius;
		}
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		// Searches on the calling thread, posting only the result; AMap searches in the
		// background.
		List<PoiItem> found = bound == null ? Places.find(query.keyword, null, 0) : Places.find(query.keyword, bound.center, bound.radius);
		int from = Math.min(query.pageNum * query.pageSize, found.size());
		final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, Math.min(from + query.pageSize, found.size()))));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}
}
