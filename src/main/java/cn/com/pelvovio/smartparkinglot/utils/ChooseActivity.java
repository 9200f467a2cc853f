/*
 * A full-screen camera screen that captures photos one at a time. It records each photo in three
 * parallel static lists in MainActivity: photo_uris, photo_date and photo_address. The shutter
 * button plays a click, shows a HUD, locks itself and asks the Preview for a picture. onCameraEnd
 * then rotates the bitmap, writes it as a JPEG and appends its path, time and city to those lists.
 * It also replaces the Preview with a new one and unlocks the button. Leaving through the back
 * arrow or the back key first persists the lists with saveArray, then hands over to
 * FindCarActivity.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.com.pelvovio.smartparkinglot.common.Location;
import cn.com.pelvovio.smartparkinglot.ui.FindCarActivity;
import cn.com.pelvovio.smartparkinglot.ui.MainActivity;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class ChooseActivity extends Activity implements Preview.CameraCallback,
		View.OnClickListener {
	private LinearLayout container;
	private Preview preview;
	private MediaPlayer shootMP;
	private SVProgressHUD mSVProgressHUD;
	private ImageView action_takephoto;
	private LinearLayout takepic_cancel;
	private ImageView left;

	/**
	 * Static, so it is shared by every instance: 0 makes onCameraEnd rotate captures by 90
	 * degrees, and any other value by 270.
	 */
	public static int cameraPosition = 0;
	private Bitmap result = null;
	/**
	 * Monitor object for the synchronized block that resets result in onCameraChanged.
	 */
	private String lock = "lock";

	private static final int CHOOSE_PICSTYLE = 6;

	/**
	 * Path of the most recently saved photo. It is null before the first capture or after a failed
	 * save, and is forwarded under Constants.TAKEPICURI.
	 */
	private String fileUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);
		initView();
	}

	private void initView() {
		container = (LinearLayout) findViewById(R.id.container);
		// Emptied first so the container only ever holds the single Preview created here.
		container.removeAllViews();
		preview = new Preview(this);
		container.addView(preview);
		preview.setOnCameraCallback(this);
		action_takephoto = (ImageView) findViewById(R.id.action_takephoto);
		left = (ImageView) findViewById(R.id.choose_leftimg);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseActivity.this,
						FindCarActivity.class);
				// With photos taken, the lists are persisted and FindCarActivity receives item 1,
				// the last path, every path and start index 0. With none, it gets only item 0.
				if (MainActivity.photo_uris.size() > 0) {
					Log.e("paizhao", "CMainActivitys.photo_uris.size="
							+ MainActivity.photo_uris.size() + "跳item1");
					saveArray();

					// The list is copied into a String[] because the viewer pager reads the
					// "image_urls" extra as a string array, together with "image_index".
					String[] allBitmaps_ls = new String[MainActivity.photo_uris.size()];
					intent.putExtra("item", 1);
					intent.putExtra(Constants.TAKEPICURI, fileUri);
					for (int i = 0; i < MainActivity.photo_uris.size(); i++) {
						allBitmaps_ls[i] = MainActivity.photo_uris.get(i);
					}
					intent.putExtra("image_urls", allBitmaps_ls);
					intent.putExtra("image_index", 0);

					startActivity(intent);
					overridePendingTransition(R.anim.anim_slide_in_right,
							R.anim.anim_slide_out_right);
				} else {
					Log.e("paizhao", "CMainActivitys.photo_uris.size="
							+ MainActivity.photo_uris.size() + "跳item0");
					intent.putExtra("item", 0);
					startActivity(intent);
				}
				// Finished in both branches, so returning from FindCarActivity does not land back
				// on the camera.
				ChooseActivity.this.finish();
			}
		});
		action_takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shootSound();
				mSVProgressHUD = new SVProgressHUD(ChooseActivity.this);
				mSVProgressHUD.show();
				
				// Re-enabled only at the end of onCameraEnd, so a second tap cannot start another
				// capture while one is being processed.
				action_takephoto.setClickable(false);
				// 设置照片大小为1080p
				preview.setPictureSize(1080, 1920);
				preview.takePicture();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_OK carrying the last saved path, persists the lists and finishes with a
		// slide animation. super.onKeyDown is still called afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ChooseActivity.this,
					FindCarActivity.class);
			intent.putExtra(Constants.TAKEPICURI, fileUri);
			ChooseActivity.this.setResult(RESULT_OK, intent);
			saveArray();

			ChooseActivity.this.finish();
			overridePendingTransition(R.anim.anim_slide_in_right,
					R.anim.anim_slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCameraStart() {
	}

	@Override
	public void onCameraFocus(boolean isSuccess) {

	}

	@Override
	public void onCameraChanged() {
		synchronized (lock) {
			result = null;
		}
	}

	@Override
	public void onCameraEnd(Bitmap bitmap) {
		preview.pausePreview();
		Matrix matrix = new Matrix();
		matrix.reset();
		// Rotation example: with cameraPosition 0, a 1920x1080 capture becomes a 1080x1920 bitmap,
		// because createBitmap applies the 90 degree matrix and swaps the dimensions.
		if (cameraPosition == 0)
			matrix.setRotate(90);
		else
			matrix.setRotate(270);
		Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		Log.i("myLog", "bitmap:::" + bitmap1);

		// If the write fails, fileUri becomes null, and that null is what gets appended to
		// photo_uris below.
		fileUri = saveFile(bitmap1);
		Time current = new Time("GMT+8");
		current.setToNow();

		int year = current.year;
		// Time.month runs from 0 to 11, hence the +1.
		int month = current.month + 1;
		int day = current.monthDay;
		int minute = current.minute;
		int hour = current.hour + 8;

		// The fields are not zero-padded, so a minute of 7 is printed as "7".
		String timeString = year + "-" + month + "-" + day + "  " + hour
				+ ": " + minute;
		// All three lists are appended together, so index i in each refers to the same photo. The
		// pager viewer relies on this when it looks up date and address by page number.
		MainActivity.photo_uris.add(fileUri);
		MainActivity.photo_date.add(timeString);
		MainActivity.photo_address.add(Location.MyCity);
		Log.i("myLog", "fileUri:::" + fileUri + "时间:" + timeString + "地址:"
				+ Location.MyCity);
		Log.i("myLog", "photo_uris.size:::" + MainActivity.photo_uris.size());
		// A fresh Preview replaces the paused one and has the callback registered again, so the
		// next shot starts from a new camera view.
		container.removeAllViews();
		preview = new Preview(this);
		container.addView(preview);
		preview.setOnCameraCallback(this);
		action_takephoto.setClickable(true);
		// The HUD was created in the shutter click handler, so this method assumes that click
		// happened before the callback.
		mSVProgressHUD.dismiss();
	}

	/**
	 * Names the file from the current second, for example 20xx..._HHmmss.jpg, and appends it
	 * straight to PHOTO_PATH, so that path must end with a separator. Two captures within the same
	 * second write to the same file. Returns the path, or null if opening or writing the stream
	 * fails.
	 */
	public String saveFile(Bitmap bm) {
		String dirString = Constants.PHOTO_PATH;
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String photoname = dateformat.format(date);
		photoname += ".jpg";
		File dirFile = new File(dirString);

		// The mkdirs result is not checked; if the directory is still missing, the
		// FileOutputStream below throws and the method returns null.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		String uriString = dirString + photoname;

		Log.i("myLog", "uriString:::" + uriString);

		try {
			FileOutputStream out = new FileOutputStream(uriString);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			uriString = null;
		} catch (IOException e) {
			e.printStackTrace();
			uriString = null;
		}
		return uriString;
	}

	/**
	 * Writes the photo count and one key per index for each list into the default
	 * SharedPreferences. It returns the result of the synchronous commit. Only the size of
	 * photo_uris is stored, so the date and address lists are assumed to have the same length.
	 * Keys past the current count that were left by an earlier, longer save are not removed.
	 */
	public boolean saveArray() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor mEdit1 = sp.edit();
		mEdit1.putInt("photo_uris_size", MainActivity.photo_uris.size());
		Log.i("myLog", "sp_photo_uris.size:::" + MainActivity.photo_uris.size());
		for (int i = 0; i < MainActivity.photo_uris.size(); i++) {
			mEdit1.remove("photo_uris_" + i);
			mEdit1.putString("photo_uris_" + i, MainActivity.photo_uris.get(i));
			Log.i("myLog", "photo_uris.get(" + i + "):::" + MainActivity.photo_uris.get(i));
		}
		for (int i = 0; i < MainActivity.photo_date.size(); i++) {
			mEdit1.remove("photo_date_" + i);
			mEdit1.putString("photo_date_" + i, MainActivity.photo_date.get(i));
			Log.i("myLog", "photo_uris.get(" + i + "):::" + MainActivity.photo_uris.get(i));
		}
		for (int i = 0; i < MainActivity.photo_address.size(); i++) {
			mEdit1.remove("photo_address_" + i);
			mEdit1.putString("photo_address_" + i, MainActivity.photo_address.get(i));
			Log.i("myLog",
					"photo_address.get(" + i + "):::" + MainActivity.photo_address.get(i));
		}

		return mEdit1.commit();
	}

	/**
	 * Plays only when the notification stream volume is above zero. The player is created on first
	 * use and reused afterwards. MediaPlayer.create can return null, which the second check guards
	 * against.
	 */
	public void shootSound() {
		AudioManager meng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

		if (volume != 0) {
			if (shootMP == null)
				shootMP = MediaPlayer.create(this,
						Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
			if (shootMP != null)
				shootMP.start();
		}
	}
}
