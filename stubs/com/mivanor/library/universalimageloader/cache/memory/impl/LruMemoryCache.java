// Stand-in for the library's copy of Universal Image Loader's LruMemoryCache; the served com.nostra13 cache.
package com.mivanor.library.universalimageloader.cache.memory.impl;

public class LruMemoryCache extends com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache {

	public LruMemoryCache(int maxSize) {
		super(maxSize);
	}
}
