/*
 * Fetches pictures with HTTP GET, either read fully into a byte array or as an open stream, and
 * reads picture files from local storage. Both network methods get their connection from open,
 * which sets the timeouts and the method.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：网络图片的下载与本地图片的读取
 */
public class ImageUtils {

	/**
	 * 下载网络图片，返回图片的字节；请求不成功时返回null
	 */
	public static byte[] getImage(String path) throws Exception {
		HttpURLConnection conn = open(path);
		// Any status other than 200, such as 404, gives null instead of a body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		InputStream inStream = conn.getInputStream();
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Reads in 4096-byte chunks until read returns -1, so the whole body is held in memory at
		// once.
		byte[] buffer = new byte[4096];
		int len;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		conn.disconnect();
		return outStream.toByteArray();
	}

	/**
	 * 网络图片的输入流；请求不成功时返回null
	 */
	public static InputStream getImageStream(String path) throws Exception {
		HttpURLConnection conn = open(path);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		// The caller gets the open stream and has to close it.
		return conn.getInputStream();
	}

	/**
	 * 本地文件是否存在
	 */
	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 读取本地图片，读不到时返回null
	 */
	public static Bitmap getDiskBitmap(String path) {
		// The result is null both when the file is missing and, through decodeFile, when the file
		// cannot be decoded.
		if (!fileIsExists(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	private static HttpURLConnection open(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		// Five seconds to connect and twenty seconds between reads before the call throws.
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(20 * 1000);
		conn.setRequestMethod("GET");
		return conn;
	}
}
