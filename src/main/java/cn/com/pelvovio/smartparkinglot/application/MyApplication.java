/*
 * Keeps one process-wide application object and its application context in static fields, then
 * sets up push messaging, the image loader and WeChat API registration at startup. It also holds a
 * flag for the APK download state. getInstance and getContext return null until onCreate has run.
 */
package cn.com.pelvovio.smartparkinglot.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.jpush.android.api.JPushInterface;

import com.mivanor.library.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.mivanor.library.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.mivanor.library.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.mivanor.library.universalimageloader.core.DisplayImageOptions;
import com.mivanor.library.universalimageloader.core.ImageLoader;
import com.mivanor.library.universalimageloader.core.ImageLoaderConfiguration;
import com.mivanor.library.universalimageloader.core.assist.QueueProcessingType;
import com.mivanor.library.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class MyApplication extends Application{
	
	/**
	 * Application context stored in onCreate; static callers that read it before then get null.
	 */
	public static Context context;
	public static MyApplication instance;
	/**
	 * Reset to false at each process start; other code reads and changes it through isDownload and
	 * setDownload.
	 */
	public boolean isDownload;
	
	public static MyApplication getInstance() {
        return instance;
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Both statics are assigned before any library setup, so they are already set when the
		// init calls below run.
		instance = this;
		context = getApplicationContext();
		
		//极光推送
		JPushInterface.init(this);
		
		//初始化下载APK状态
		isDownload = false;
		Log.e("myLog", ""+isDownload);
		
		initImageLoader(context);
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	public static Context getContext() {
		return context;
	}

	/**
	 * Display defaults show the stub drawable while an image loads, clear the view before each
	 * load, cache in memory and on disk, and decode as RGB_565, which uses 2 bytes per pixel
	 * instead of 4.
	 */
	private void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_stub)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
		
		// Disk cache files go under Constants.PHOTO_PATH on external storage, named by the MD5
		// generator below.
		File pathFile = new File(Constants.PHOTO_PATH);
				
		// Memory cache is 10 * 1024 * 1024 = 10,485,760 bytes, three download threads run below
		// normal priority, the newest request is served first (LIFO), and timeouts are 5,000 ms to
		// connect and 20,000 ms to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(10 * 1024 * 1024))
				.diskCache(new UnlimitedDiskCache(pathFile))
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 20 * 1000))
				.writeDebugLogs()
				.defaultDisplayImageOptions(options)
				.build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	
}
