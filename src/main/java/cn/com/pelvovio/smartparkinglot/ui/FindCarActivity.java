/*
 * Find-car screen with two pages that change only by code: a no-photo fragment and an
 * ImagePagerActivity photo page. The intent extra "item" picks the first page, and every onResume
 * passes the "type_park_image" and "image_urls" extras to the photo page. The clear button is
 * shown only when URLs arrived. Clearing drops the saved photo entries from default
 * SharedPreferences, empties the three static lists on MainActivity, deletes everything under
 * Constants.PHOTO_PATH and returns to page 0.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.com.pelvovio.smartparkinglot.fragment.NoPhotographFragment;
import cn.com.pelvovio.smartparkinglot.listviewadapter.FindCarFragmentPagerAdapter;
import cn.com.pelvovio.smartparkinglot.ui.view.NoScrollViewPager;
import cn.com.pelvovio.smartparkinglot.utils.ImagePagerActivity;
import cn.com.pelvovio.smartparkinglot.utils.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：寻车
 */
public class FindCarActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Swiping is turned off in init, so pages change only through setCurrentItem.
	 */
	private NoScrollViewPager mPager;
	private List<Fragment> fragList = new ArrayList<Fragment>();
	/**
	 * Photo page; it gets the image type and URL array again on every onResume.
	 */
	private ImagePagerActivity yesPhoto;
	/**
	 * Request code 0, matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private TextView mTitleTv;
	private ImageView mScan;
	private ImageView mLeft;
	private ImageView mPhoto;
	private ImageView mNumber;
	private ImageView mClean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findcar);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		mPager = (NoScrollViewPager) findViewById(R.id.findcar_viewpager);
		mTitleTv = (TextView) findViewById(R.id.findcar_title_tv);
		mLeft = (ImageView) findViewById(R.id.findcar_left);
		mClean = (ImageView) findViewById(R.id.findcar_clean);
		mScan = (ImageView) findViewById(R.id.findcar_scan);
		mPhoto = (ImageView) findViewById(R.id.findcar_photo);
		mNumber = (ImageView) findViewById(R.id.findcar_number);
		mPager.setNoScroll(true);
		mScan.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
		mNumber.setOnClickListener(this);
		mClean.setOnClickListener(this);
		mLeft.setOnClickListener(this);

		// Order in fragList is the page index: 0 is noPhoto, 1 is yesPhoto, and the "item" extra
		// picks between them.
		NoPhotographFragment noPhoto = new NoPhotographFragment();
		yesPhoto = new ImagePagerActivity();
		fragList.add(noPhoto);
		fragList.add(yesPhoto);
		mPager.setAdapter(new FindCarFragmentPagerAdapter(
				getSupportFragmentManager(), fragList));
		Log.e("myLog", getIntent().getIntExtra("item", 0) + "");
		// With no "item" extra the pager opens on page 0.
		mPager.setCurrentItem(getIntent().getIntExtra("item", 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		String type = getIntent().getStringExtra("type_park_image");
		String urls[] = getIntent().getStringArrayExtra("image_urls");
		// Called before the null check, so the photo page also receives a null array.
		yesPhoto.SetType(type, urls, 0);
		// For example, an intent with 3 URLs logs each one and shows the clear button; no array
		// hides it.
		if (urls != null) {
			Log.e("paizhao", "type=" + type + "url.length=" + urls.length);
			for (int i = 0; i < urls.length; i++) {
				Log.e("paizhao", "url=" + urls[i]);
			}
			mClean.setVisibility(View.VISIBLE);
		} else {
			mClean.setVisibility(View.GONE);
		}

		MobclickAgent.onResume(this);
	}

	public boolean cleanArray() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor mEdit1 = sp.edit();
		// Indexed keys are removed up to the current sizes of the static lists, so the loops must
		// run before the clear calls below; clearing first would remove no keys.
		mEdit1.putInt("photo_uris_size", 0);
		for (int i = 0; i < MainActivity.photo_uris.size(); i++) {
			mEdit1.remove("photo_uris_" + i);
		}
		for (int i = 0; i < MainActivity.photo_date.size(); i++) {
			mEdit1.remove("photo_date_" + i);
		}
		for (int i = 0; i < MainActivity.photo_address.size(); i++) {
			mEdit1.remove("photo_address_" + i);
		}
		File f = new File(Constants.PHOTO_PATH);
		MainActivity.photo_uris.clear();
		MainActivity.photo_date.clear();
		MainActivity.photo_address.clear();

		// Deletes what is inside the folder; the folder itself is kept.
		deleteAllFiles(f);
		mPager.setCurrentItem(0);
		Log.e("paizhao",
				"FMainActivitys.photo_uris=" + MainActivity.photo_uris.size()
						+ "");
		// commit writes at once and returns whether it succeeded; onClick decides on its toast
		// from this.
		return mEdit1.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with non-null data is looked at.
		if (resultCode == RESULT_OK && null != data) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// The URI is read and logged; both branches of the check below are empty.
				String img_uri = data.getStringExtra(Constants.TAKEPICURI);
				Log.i("myLog", "TPicUri:::" + img_uri);
				if (!TextUtils.isEmpty(img_uri)) {
				} else {
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 递归删除 root 下的所有文件和子文件夹。
	 *
	 * @param root
	 *            需要清空的文件夹
	 */
	public static void deleteAllFiles(File root) {
		// listFiles gives null for a plain file or a read error, so a call on a file returns at
		// once.
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) {
					deleteAllFiles(f);

					try {
						// The boolean result of delete is ignored, so a failed delete passes
						// without notice.
						f.delete();
					} catch (Exception e) {
					}
				} else {
					if (f.exists()) {
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
						}
					}
				}
			}
	}

	/**
	 * 监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.findcar_left:
			finish();
			break;
		case R.id.findcar_clean:
			// cleanArray runs twice; the toast depends on the second run's commit result.
			cleanArray();
			if (cleanArray()) {
				ToastUtil.showStringShort(this, "清除成功");
			}
			// Hidden whatever the commit result was.
			mClean.setVisibility(View.GONE);
			break;
		case R.id.findcar_scan:
			// Scan and number only show a toast.
			ToastUtil.showStringShort(this, "此功能暂未开放");
			break;
		case R.id.findcar_number:
			ToastUtil.showStringShort(this, "此功能暂未开放");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics session started in onResume.
		MobclickAgent.onPause(this);
	}

}
