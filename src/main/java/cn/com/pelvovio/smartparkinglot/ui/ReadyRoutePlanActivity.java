/*
 * Shows a route-planning entry screen. The start comes from Location.changeLocation and the
 * destination from Location.selectParkname. The route row opens RoutePlanTwo, and changeMyLocation
 * opens MapSearchActivity to pick another start. onResume reads the start label again each time
 * the screen comes back. onDestroy resets the shared static location fields, so the next screen
 * that reads Location starts from the default label and the coordinates held in the "2" fields.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Location;

public class ReadyRoutePlanActivity extends BaseActivity {
    private TextView start,end;
    private LinearLayout left_routeready,route;
    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_readyrouteplan;
    }

    @Override
    public void init() {
        // The base title bar is hidden; left_routeready serves as this layout's own back control.
        setHideTitle();
        route = (LinearLayout)findViewById(R.id.route);
        start = (TextView)findViewById(R.id.route_start);
        end = (TextView)findViewById(R.id.route_end);
        left_routeready = (LinearLayout)findViewById(R.id.left_routeready);
        left_routeready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getIntent();
        start.setText(Location.changeLocation);
        end.setText(Location.selectParkname);
        /**路线规划*/
        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent route_intent = new Intent(ReadyRoutePlanActivity.this, RoutePlanTwo.class);
                // This screen stays open, so returning from RoutePlanTwo comes back here.
                startActivity(route_intent);
            }
        });
    }

    /**更换我的位置 */
    public void changeMyLocation(View view){
        Intent intent = new Intent(this, MapSearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs again on every return to the screen, so a start chosen on the search screen
        // appears here without recreating the activity.
        start.setText(Location.changeLocation);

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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this reset, the label and coordinates set while this screen was open would
        // remain in the static fields for every later screen.
        Location.changeLocation  = getString(R.string._My_position);
        Location.MyLatitude = Location.MyLatitude2;
        Location.MyLongitude = Location.MyLongitude2;
    }
}
