// Stand-in for the library's copy of Universal Image Loader's UnlimitedDiskCache; the served com.nostra13 cache.
package com.mivanor.library.universalimageloader.cache.disc.impl;

import java.io.File;

public class UnlimitedDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache {

	public UnlimitedDiskCache(File cacheDir) {
		super(cacheDir);
	}
}
