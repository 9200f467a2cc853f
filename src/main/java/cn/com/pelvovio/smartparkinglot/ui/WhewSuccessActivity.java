/*
 * Shows a coupon won by a whew. init fills four labels from the "name", "facevalue", "enoughmoney"
 * and "endtime" extras sent by WhewActivity, and the left icon closes the screen. onResume and
 * onPause report the session to the analytics agent.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;

import com.umeng.analytics.MobclickAgent;

/** 咻一咻成功界面 **/
public class WhewSuccessActivity extends Activity {
	private ImageView left;
	private TextView mName;
	private TextView mEntTime;
	private TextView mMoney;
	private TextView mEnoughMoney;
	private LinearLayout lin1,lin2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whew_success);
		init();
	}

	public void init() {
		Intent intent = getIntent();
		mName = (TextView) findViewById(R.id.whew_success_name);
		mEntTime = (TextView) findViewById(R.id.whew_success_time);
		mMoney = (TextView) findViewById(R.id.whew_success_money);
		mEnoughMoney = (TextView) findViewById(R.id.whew_success_enoughmoney);
		left = (ImageView) findViewById(R.id.whewsuccess_left);
		// Fields are filled only when an intent is present; otherwise the layout's defaults stay.
		if(intent!=null){
			mName.setText(intent.getStringExtra("name"));
			mMoney.setText(intent.getStringExtra("facevalue"));
			// Wraps the threshold as "满X元可用"; for example, "100" shows as 满100元可用.
			mEnoughMoney.setText("满"+intent.getStringExtra("enoughmoney")+"元可用");
			mEntTime.setText(intent.getStringExtra("endtime"));
		}
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
