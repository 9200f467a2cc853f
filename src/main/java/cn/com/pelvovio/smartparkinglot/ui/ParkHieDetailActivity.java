/*
 * Shows a parking-lot floor plan with its name and level, taken from the launching intent, and
 * opens the full-screen image viewer when the picture is tapped. init reads the three extras,
 * fills the caption and loads the picture with Picasso. A tap hands the single URL to imageBrower,
 * which starts FindCarActivity on its image page.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;

import com.mivanor.library.utils.Tool;
import com.squareup.picasso.Picasso;

public class ParkHieDetailActivity extends BaseActivity {

	private String pic;
	private String name;
	private String level;
	private TextView park_name;
	private ImageView park_pic;
	
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_parkhiedetail;
	}

	@Override
	public void init() {
		setTitleString(getString(R.string._Parking_plan));
		setTitleColor(getResources().getColor(R.color._fafafa));
		
		pic = getIntent().getStringExtra("hieurl");
		name = getIntent().getStringExtra("hiename");
		level = getIntent().getStringExtra("hielevel");
		
		park_name = (TextView) findViewById(R.id.park_name);
		park_pic = (ImageView) findViewById(R.id.park_pic);
		
		park_name.setText(name + " " + level);
		// Picasso resizes the picture to 1000×1000 and crops the center, so the preview does not
		// keep the original aspect ratio.
		Picasso.with(ParkHieDetailActivity.this).load(pic).resize(1000, 1000).centerCrop().into(park_pic);
		
		park_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When no URL was passed, the tap does nothing, so the viewer is never opened with
				// an empty image list.
				if(!Tool.isEmpty(pic)) {
					String[] allBitmaps_ls = new String[1];
					allBitmaps_ls[0] = pic;
					imageBrower(0, allBitmaps_ls);
				}
			}
		});
	}
	
	
	/**
	 * 大图浏览器（查看）
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(getApplicationContext(), FindCarActivity.class);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from this activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("item", 1);		// 寻车页面的图片页
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("type_park_image", "1");		// 表示是从车场页面点击图片进入大图展示的
		getApplicationContext().startActivity(intent);
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

}
