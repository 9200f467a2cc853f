/*
 * Full-screen viewer for one picture named by the "uri" intent extra, with a bar holding back,
 * edit and delete buttons. init builds the layout, loads the image, attaches zoom handling and
 * wires one shared click listener to the three buttons. It runs on create and runs again on
 * restart, after the edit screen returns. Results go to the default EventBus: an empty string when
 * leaving by back while the "photoChanged" preference is true, or the picture's uri when it is
 * deleted.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.pelvovio.smartparkinglot.R;

import com.mivanor.library.otherview.photoview.PhotoViewAttacher;
import com.mivanor.library.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

public class ShowHandlePic extends Activity {
	private RelativeLayout handle_bar;
	private ImageView showedimage, img_delete, img_back, img_edit;
	private PhotoViewAttacher mAttacher;
	private String uri;
	private static final int PIC_CHANGED = 16;
	private Bundle bundle = null;
	public boolean isPicChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which init calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The old attacher is released before init replaces the content view and builds a new one,
		// so each rebuild leaves only one attacher bound.
		mAttacher.cleanup();
		init();
	}

	// 初始化方法
	private void init() {
		// 根据R文件的layout中的showhandle创造一个内容页
		setContentView(R.layout.showhandle);
		bundle = new Bundle();
		handle_bar = (RelativeLayout) findViewById(R.id.handle_bar);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_edit = (ImageView) findViewById(R.id.img_edit);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		showedimage = (ImageView) findViewById(R.id.showedimage);
		// The launching intent must supply this extra; it is also passed to the editor, so both
		// screens work on the same uri.
		uri = getIntent().getStringExtra("uri");
		showedimage.setImageURI(Uri.parse(uri));
		mAttacher = new PhotoViewAttacher(showedimage);
		// Taps on the photo flip the button bar between VISIBLE and GONE, hiding it for a clear
		// view and bringing it back on the next tap.
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				if (handle_bar.getVisibility() == View.VISIBLE) {
					handle_bar.setVisibility(View.GONE);
				} else {
					handle_bar.setVisibility(View.VISIBLE);
				}
			}
		});

		View.OnClickListener handlePicListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.img_back:

					// The preference defaults to true when unset, so the empty-string event is
					// posted unless false has been stored.
					if (SharedPreferencesUtil.getPrefBoolean("photoChanged",
							true, getApplicationContext()))
						EventBus.getDefault().post("");
					finish();
					break;

				case R.id.img_edit:
					Intent intent_edit = new Intent(ShowHandlePic.this,
							EditImg.class);
					intent_edit.putExtra("uri", uri);
					startActivity(intent_edit);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					break;

				case R.id.img_delete:
					showedimage.setImageBitmap(null);
					// Delete posts the picture's own uri, which sets it apart from the empty
					// string the back paths post.
					EventBus.getDefault().post(uri);
					Log.i("myLog", "uri::::::" + uri);
					finish();
					break;
				default:
					break;
				}
			}
		};
		img_back.setOnClickListener(handlePicListener);
		img_edit.setOnClickListener(handlePicListener);
		img_delete.setOnClickListener(handlePicListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the preference true, every key is reported as handled but only back posts the event
		// and closes; with it false the default key handling runs.
		boolean whetherExecteToDefault = true;
		if (SharedPreferencesUtil.getPrefBoolean("photoChanged", true,
				getApplicationContext())) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				EventBus.getDefault().post("");
				finish();
			}
		} else {
			whetherExecteToDefault = super.onKeyDown(keyCode, event);
		}
		return whetherExecteToDefault;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the attacher made by the latest init call.
		mAttacher.cleanup();
	}
}
