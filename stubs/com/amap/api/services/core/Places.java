// The place file behind the search stand-ins (PoiSearch, Inputtips): /places.json on the class path
// (stubs/server/places.json), searched by keyword and, around a centre, by distance.
package com.amap.api.services.core;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.Gson;

public final class Places {
	private static class Place {
		String name;
		String type;
		String address;
		double latitude;
		double longitude;
	}

	private static List<PoiItem> places;

	private static synchronized List<PoiItem> all() {
		if (places == null) {
			Place[] read = new Gson().fromJson(new InputStreamReader(Places.class.getResourceAsStream("/places.json"), StandardCharsets.UTF_8), Place[].class);
			places = new ArrayList<PoiItem>();
			for (Place place : read) {
				places.add(new PoiItem(new LatLonPoint(place.latitude, place.longitude), place.name, place.address, place.type));
			}
		}
		return places;
	}

	/** 名称或类型含关键字的地点; 给了中心时只留半径(米)以内的, 由近到远 */
	public static List<PoiItem> find(String keyword, final LatLonPoint centre, int radius) {
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem item : all()) {
			if ((item.getTitle().contains(keyword) || item.getTypeDes().contains(keyword))
					&& (centre == null || distance(centre, item.getLatLonPoint()) <= radius)) {
				found.add(item);
			}
		}
		if (centre != null) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem first, PoiItem second) {
					return Float.compare(distance(centre, first.getLatLonPoint()), distance(centre, second.getLatLonPoint()));
				}
			});
		}
		return found;
	}

	private static float distance(LatLonPoint from, LatLonPoint to) {
		float[] results = new float[1];
		android.location.Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
		return results[0];
	}
}
