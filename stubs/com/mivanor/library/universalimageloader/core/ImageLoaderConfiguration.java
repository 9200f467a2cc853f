// Stand-in for the library's copy of Universal Image Loader's ImageLoaderConfiguration; wraps the served com.nostra13 one.
package com.mivanor.library.universalimageloader.core;

import android.content.Context;

import com.mivanor.library.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public final class ImageLoaderConfiguration {

	final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

	private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

		public Builder(Context context) {
			builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
		}

		public Builder threadPriority(int threadPriority) {
			builder.threadPriority(threadPriority);
			return this;
		}

		public Builder threadPoolSize(int threadPoolSize) {
			builder.threadPoolSize(threadPoolSize);
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		public Builder memoryCache(MemoryCache memoryCache) {
			builder.memoryCache(memoryCache);
			return this;
		}

		public Builder diskCache(DiskCache diskCache) {
			builder.diskCache(diskCache);
			return this;
		}

		public Builder diskCacheFileCount(int maxFileCount) {
			builder.diskCacheFileCount(maxFileCount);
			return this;
		}

		public Builder diskCacheSize(int maxCacheSize) {
			builder.diskCacheSize(maxCacheSize);
			return this;
		}

		public Builder diskCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
			builder.diskCacheFileNameGenerator(fileNameGenerator);
			return this;
		}

		public Builder discCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
			builder.diskCacheFileNameGenerator(fileNameGenerator);
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType type) {
			builder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(type.name()));
			return this;
		}

		public Builder imageDownloader(ImageDownloader imageDownloader) {
			builder.imageDownloader(imageDownloader);
			return this;
		}

		public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
			builder.defaultDisplayImageOptions(options.options);
			return this;
		}

		public Builder writeDebugLogs() {
			builder.writeDebugLogs();
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(builder.build());
		}
	}
}
