/*
 * Shows the start and end of a trip before navigation begins. Both are read from static fields of
 * Location: changeLocation is the start and selectParkname is the destination. Tapping the start
 * row opens MapSearchActivity, tapping go opens GPSNaviActivity, and the back row closes the
 * screen. onResume reads the start again, so a value changed while another screen was in front
 * shows on return. onDestroy puts the shared location fields back, since static state outlives
 * this activity.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;

public class ReadyNaviActivity extends BaseActivity implements View.OnClickListener{
    private TextView navi_start,navi_end;
    private LinearLayout back,navchangeloc,navigo;
    private String mSDCardPath = null;
    private static final String APP_FOLDER_NAME = "BNSDKDemo";

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_readynavi;
    }

    @Override
    public void init() {
        // The base title bar is hidden because this layout has its own back row (left_naviready),
        // which onClick handles.
        setHideTitle();
        setTitleString(getString(R.string.Route));
        navi_start = (TextView)findViewById(R.id.navi_start);
        navi_end = (TextView)findViewById(R.id.navi_end);
        back = (LinearLayout)findViewById(R.id.left_naviready);
        navchangeloc = (LinearLayout)findViewById(R.id.navchangeloc);
        navi_start.setText(Location.changeLocation);
        navi_end.setText(Location.selectParkname);
        navigo = (LinearLayout) findViewById(R.id.navigo);
        navchangeloc.setOnClickListener(this);
        back.setOnClickListener(this);
        navigo.setOnClickListener(this);
        Log.e("gddemo", "走onCreate");
    }


    @Override
    protected void LeftTopButtonClick() {
        finish();
    }

    @Override
    protected void RightTopButtonClick() {

    }
    //返回键

    @Override
    protected void onBackKeyDown() {
        finish();
    }

    public void navchangeloc(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared start label to a fixed literal and copies MyLatitude2/MyLongitude2
        // back into MyLatitude/MyLongitude. ReadyRoutePlanActivity does the same, but it takes the
        // label from a string resource.
        Location.changeLocation = "我的位置";
        Location.MyLatitude = Location.MyLatitude2;
        Location.MyLongitude = Location.MyLongitude2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        navi_start.setText(Location.changeLocation);
    }


    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    public static final String TAG = "NaviSDkDemo";

    @Override
    public void onClick(View v) {
        // All three rows share this one listener and are told apart by view id. An id not listed
        // here does nothing.
        Intent intent;
        switch (v.getId()){
            case R.id.left_naviready:
                finish();
                break;

            case R.id.navigo:
                // The activity is not finished here, so leaving GPSNaviActivity lands back on this
                // screen.
                startActivity(new Intent(this,GPSNaviActivity.class));
                break;
            case R.id.navchangeloc:
                intent = new Intent(this, MapSearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
