/*
 * Serves as the home screen of a parking app. It shows cached weather at once, then starts three
 * background requests when the network is up: weather, app update and banners. Each request builds
 * its payload with Gson, encrypts it with Des.encryptDES, posts it as multipart field "P", and
 * decrypts the reply; any screen changes are posted back through handler. The "my car" tile shows
 * the first saved car photo. Its paths live in default SharedPreferences under "photo_uris_size"
 * and "photo_uris_<i>", are reloaded into the static photo_uris on each onResume, scaled by
 * handleBitmap, and swapped into slot 0 of the tile by addPic. The update flow starts and binds
 * MainActivityDownloadService, and conn supplies the binder that the confirm button later calls.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.application.MyApplication;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.dialog.MyAlartDialog;
import cn.com.pelvovio.smartparkinglot.fragment.UserCenterFragment;
import cn.com.pelvovio.smartparkinglot.fragment.UserCenterOkFragment;
import cn.com.pelvovio.smartparkinglot.jsonbean.BannersRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.UpdateApk;
import cn.com.pelvovio.smartparkinglot.jsonbean.WeatherInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.WeatherRequest;
import cn.com.pelvovio.smartparkinglot.service.MainActivityDownloadService;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.ChooseActivity;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;
import cn.com.pelvovio.smartparkinglot.utils.ImagePagerActivity;
import cn.com.pelvovio.smartparkinglot.utils.ImageUtils;
import cn.com.pelvovio.smartparkinglot.utils.ToastUtil;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.ImageTools;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.mivanor.library.utils.Tool;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * Home activity. It also handles clicks for the centre button and the three feature tiles.
 */
@SuppressLint("NewApi")
public class MainActivitys extends Activity implements View.OnClickListener {
    /**
     * Request code that TakePicture passes to startActivityForResult when it opens ChooseActivity.
     */
    private static final int TAKE_PICTURE = 0x000000;
    private static final String saveFileName = "/sdcard/pelvovio/Update.apk";
    private static final String savePath = "/sdcard/pelvovio/";
    /**
     * Static list of car photo paths shared by every instance; loadArray clears and refills it
     * from preferences, and onEventMainThread removes entries from it.
     */
    public static List<String> photo_uris = new ArrayList<String>();
    private String Last_time_url;
    private MyApplication app;
    /**
     * Null until onServiceConnected runs; the update dialog's confirm button and onDestroy both
     * read it.
     */
    private MainActivityDownloadService.DownloadBinder binder;
    private Bitmap bitmaps;
    private TextView date;
    /**
     * Screen width in pixels, set in init; handleBitmap uses it as the target size when it shrinks
     * a car photo.
     */
    private int factor;
    /**
     * Screen height in pixels, set in init next to factor.
     */
    private int factor1;
    private boolean falg;

    private LinearLayout find_parking;
    private Handler handler;
    /**
     * Set true only when the user confirms an update, so onDestroy unbinds only after that
     * confirmation.
     */
    private boolean isBinded;
    private Bitmap mBitmap;
    private DrawerLayout mDrawerLayout;

    private String mFileName;
    private LinearLayout mMenuListView;

    private LinearLayout my_car;
    private Button my_center;
    String myapkurl;
    String myversionCode;
    private TextView nongli;
    /**
     * Written on the main thread in loadData before the worker thread starts, which then reads it
     * as the "P" part.
     */
    String encryptedWeatherRequest;
    private LinearLayout pay_fee;
    private TextView pm;
    private TextView qual;
    /**
     * Shown or hidden by loadData according to the unpaid value in the weather reply.
     */
    private ImageView redpoint;
    private SharedPreferences sharedPreferences;
    private View showView;
    private TextView temp;
    private TextView temprange;
    private ImageView testimage;
    /**
     * Natural height of the placeholder image measured in init; every view placed in slot 0 of
     * my_car gets this height, so the tile keeps its size.
     */
    int testimageh;
    int testimagew;
    private String token;
    String pendingUrl;
    private String url;
    private ImageView weather_image;
    private TextView week;
    private TextView wtype;
    private TextView zhishu;
    /**
     * Tracks whether the left drawer is open. onClick and onDrawerOpened set it, while
     * onDrawerClosed and onBackPressed clear it.
     */
    private boolean isDirection_left=false;
    private boolean isFirstOpen=false;
    private ImageView bmpThumbnail=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loads the layout and push library, then runs init, which binds views and may start
        // network requests; logs the device JSON from getDeviceInfo.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        JPushInterface.init(getApplicationContext());// 极光
        init();
        Log.e("testyoumeng",getDeviceInfo(this)+"");
    }
    public void init() {
        // Created on the main thread, so runnables the worker threads post through it run on the
        // UI thread and may touch views.
        handler = new Handler();
        redpoint = (ImageView) findViewById(R.id.main_redpoint);
        my_center = (Button) findViewById(R.id.my_center);
        my_center.setOnClickListener(this);
        find_parking = (LinearLayout) findViewById(R.id.find_parking);
        my_car = (LinearLayout) findViewById(R.id.my_car);
        pay_fee = (LinearLayout) findViewById(R.id.pay_fee);
        find_parking.setOnClickListener(this);
        my_car.setOnClickListener(this);
        pay_fee.setOnClickListener(this);
        // 天气控件
        weather_image = (ImageView) findViewById(R.id.main_image);
        wtype = (TextView) findViewById(R.id.main_type);
        temp = (TextView) findViewById(R.id.main_temperature);
        date = (TextView) findViewById(R.id.main_data);
        week = (TextView) findViewById(R.id.main_week);
        pm = (TextView) findViewById(R.id.main_pm);
        qual = (TextView) findViewById(R.id.main_quality);
        temprange = (TextView) findViewById(R.id.main_city_temprange);
        nongli = (TextView) findViewById(R.id.main_nongli);
        zhishu = (TextView) findViewById(R.id.main_zhishu);
        // 车辆相关
        testimage = (ImageView) findViewById(R.id.testimage);
        // Application object; its isDownload flag tells whether an update download is already
        // under way.
        app = (MyApplication) getApplication();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuListView = (LinearLayout) findViewById(R.id.left_drawer);
        showView = mMenuListView;
        // The shadow is attached to the START edge, the same side as the left drawer
        // mMenuListView.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());
        // An UNSPECIFIED measure spec with size 0 lets testimage report the size its content wants
        // before any layout pass, so testimageh is known during onCreate.
        int width2 = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height2 = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        testimage.measure(width2, height2);
        testimageh = testimage.getMeasuredHeight();
        testimagew = testimage.getMeasuredWidth();
        // Registration lets EventBus deliver String events to onEventMainThread; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int t = wm.getDefaultDisplay().getWidth();
        int t1 = wm.getDefaultDisplay().getHeight();
        // Only the DisplayMetrics width and height are kept; t and t1 from the WindowManager are
        // read but not used below.
        factor = width;
        factor1 = height;
        // The "weather" preferences file is written by loadData after each successful reply, so
        // this screen can show the last known weather before the network answers. On first launch
        // every key falls back to an empty string.
        sharedPreferences = getSharedPreferences("weather", MODE_PRIVATE);

        wtype.setText(sharedPreferences.getString("wtype", ""));
        temp.setText(sharedPreferences.getString("temp", ""));
        date.setText(sharedPreferences.getString("date", ""));
        week.setText(sharedPreferences.getString("week", ""));
        pm.setText(sharedPreferences.getString("pm", ""));
        qual.setText(sharedPreferences.getString("qual", ""));
        temprange.setText(sharedPreferences.getString("temprange", ""));
        nongli.setText(sharedPreferences.getString("nongli", ""));
        zhishu.setText(sharedPreferences.getString("zhishu", ""));
        Last_time_url = sharedPreferences.getString("weather_image", null);
        String image_name = sharedPreferences.getString("image_name",
                "weather.png");
        // 判断网络是否可用
        if (!CheckNet.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_no_response), 3000)
                    .show();
        } else {
            // Banners, loadData and updateApkData each start their own thread, so their replies
            // can arrive in any order.
            Banners();
            loadData();

            updateApkData();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        // The analytics session is resumed here and paused in onPause; the photo list is then
        // reloaded so photos saved on other screens appear on return.
        super.onResume();
        MobclickAgent.onResume(this);
        loadArray();
        // Only the first stored path is shown in the tile; the rest are reached through
        // FindCarActivity from onClick.
        if (photo_uris.size() > 0 && !Tool.isEmpty(photo_uris)) {
            Log.i("myLog", "sp_photo_uris.size:::" + photo_uris.size());
            // handleBitmap returns null when the file cannot be opened, which is the case the next
            // check catches.
            bmpThumbnail = handleBitmap(photo_uris.get(0));
            // An unreadable first photo wipes all stored photos. The size is set to 0, keys
            // photo_uris_0 to photo_uris_(n-1) are removed, and then the list is cleared. Clearing
            // before the loop would remove no keys.
            if (Tool.isEmpty(bmpThumbnail)) {
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor mEdit1 = sp.edit();
                mEdit1.putInt("photo_uris_size", 0);
                Log.i("myLog", "sp_photo_uris.size:::" + 0);
                for (int i = 0; i < photo_uris.size(); i++) {
                    mEdit1.remove("photo_uris_" + i);
                }
                mEdit1.commit();
                photo_uris.clear();
                Log.i("myLog", "cleanallpic-----------------");
                // Slot 0 of my_car must already hold a view; it is replaced by the default car
                // drawable at height testimageh.
                my_car.removeViewAt(0);
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setBackgroundResource(R.drawable.mian_car);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, testimageh);
                my_car.addView(imageView, 0, layoutParams);
                Log.i("myLog", "reset-----------------");

                // Returning here skips addPic, so the placeholder stays in place.
                return;
            }
            addPic(bmpThumbnail);
        } else {
            // With no stored photos, the tile shows the default car drawable. It is rebuilt on
            // every resume because a photo may have been shown before.
            my_car.removeViewAt(0);
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setBackgroundResource(R.drawable.mian_car);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, testimageh);
            my_car.addView(imageView, 0, layoutParams);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinding only when isBinded is true keeps unbindService from being called for a binding
        // the user never confirmed.
        if (isBinded) {
            System.out.println(" onDestroy   unbindservice");
            unbindService(conn);
        }
        // The service is stopped only when the binder reports it cancelled, so a download in
        // progress outlives this activity.
        if (binder != null && binder.isCanceled()) {
            System.out.println(" onDestroy  stopservice");
            Intent it = new Intent(this, MainActivityDownloadService.class);
            stopService(it);
        }

    }

    public void onBackPressed() {
        // The first back press closes an open drawer; only when the drawer is closed does the exit
        // dialog appear.
        if (isDirection_left) {
            mDrawerLayout.closeDrawer(mMenuListView);
            isDirection_left = false;
        } else {

            new MyAlartDialog(MainActivitys.this,
                    getString(R.string._Exit_procedure),
                    getString(R.string._Determine_the_exit_procedure),
                    getString(R.string.btn_str_cancel),
                    getString(R.string.btn_str_ok),
                    new MyAlartDialog.DialogBtnClickListener() {
                        @Override
                        public void RightBtnOnClick(View view) {
                            // Confirming exit clears the stored token before the activity
                            // finishes.
                            SharedPreferencesUtil.setPrefString("token", null,
                                    getApplicationContext());

                            MainActivitys.this.finish();
                        }

                        @Override
                        public void LeftBtnOnClick(View view) {

                        }
                    }).show();

        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.my_center:
                // Both branches open the drawer in the same way; which user-centre fragment
                // appears is decided in onDrawerOpened from the login flag.
                boolean islogin = SharedPreferencesUtil.getPrefBoolean(
                        "isLogin", false, MainActivitys.this);
                if (islogin) {
                    isDirection_left=true;
                    mDrawerLayout.openDrawer(mMenuListView);
                } else {
                    isDirection_left=true;
                    mDrawerLayout.openDrawer(mMenuListView);
                }
                break;
            case R.id.find_parking:
                intent = new Intent(MainActivitys.this, MapUIActivity.class);
                startActivity(intent);

                break;
            case R.id.my_car:
                // With stored photos, all paths are copied into an array and FindCarActivity opens
                // at index 0. The break inside the if skips TakePicture, which runs only when
                // there are no photos.
                if (photo_uris.size() > 0 && !Tool.isEmpty(photo_uris)) {
                    String[] allBitmaps_ls = new String[photo_uris.size()];
                    for (int i = 0; i < photo_uris.size(); i++) {
                        allBitmaps_ls[i] = photo_uris.get(i);
                    }
                    imageBrower(0, allBitmaps_ls);
                    break;
                }
                TakePicture();
                break;

            case R.id.pay_fee:
                boolean islogin2 = SharedPreferencesUtil.getPrefBoolean(
                        "isLogin", false, MainActivitys.this);
                // A guest sees a login prompt, and its OK button opens UserLoginActivity. The
                // break after it means payment history opens only for a user who is already logged
                // in.
                if (!islogin2) {
                    new MyAlartDialog(MainActivitys.this,
                            getString(R.string.remind),
                            getString(R.string.Whether_to_login),
                            getString(R.string.btn_str_cancel),
                            getString(R.string.btn_str_ok),
                            new MyAlartDialog.DialogBtnClickListener() {

                                @Override
                                public void RightBtnOnClick(View view) {
                                    Intent intent = new Intent(
                                            MainActivitys.this,
                                            UserLoginActivity.class);

                                    MainActivitys.this.startActivity(intent);
                                }

                                @Override
                                public void LeftBtnOnClick(View view) {

                                }
                            }).show();
                    break;
                }
                intent = new Intent(MainActivitys.this,
                        PayHistoryActivity.class);
                startActivity(intent);
                break;
        }
    }
    private void TakePicture() {
        Intent openCameraIntent = new Intent(MainActivitys.this,
                ChooseActivity.class);
        // The "type" extra "0" is passed to ChooseActivity as a string.
        openCameraIntent.putExtra("type", "0");
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
        this.overridePendingTransition(R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left);
    }
    // 当传图片路径过来时
    private ImageView handleBitmap(String uri) {

        FileInputStream is = null;
        Bitmap handledBitmap = null;
        ImageView imgThumb = null;
        try {

            is = new FileInputStream(uri);
            if (!Tool.isEmpty(is)){
                imgThumb = new ImageView(MainActivitys.this);
                BitmapFactory.Options first_options = new BitmapFactory.Options();
                // 设置这个属性只返回这个bitmap的宽高给bfoptions，而非将bitmap加载到内存。
                first_options.inJustDecodeBounds = true;
                // This bounds-only decode fills outWidth and outHeight without allocating pixels.
                BitmapFactory.decodeFileDescriptor(is.getFD(), null,
                        first_options);
                // 这里得到的options中的宽高便是bitmap的宽高
                int height = first_options.outHeight;
                int width = first_options.outWidth;
                int scale = 1;
                // 查看它的宽比较大还是高比较大
                if (height < width) {
                    scale = width / factor;
                } else {
                    scale = height / factor;
                }
                // scale is above 1 only when the longer side is at least twice factor. A 1600 px
                // photo on a 1080 px screen gives 1 and takes the else branch, which decodes the
                // full file.
                if (scale > 1) {
                    BitmapFactory.Options second_options = new BitmapFactory.Options();
                    second_options.inSampleSize = scale;
                    first_options.inJustDecodeBounds = false;
                    handledBitmap = BitmapFactory.decodeFileDescriptor(is.getFD(),
                            null, second_options);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(uri);
                    if (bitmap != null) {
                        // Landscape photos go to getfixWeighBitmap and portrait or square ones to
                        // getfixHeightBitmap, both with factor.
                        if (bitmap.getHeight() < bitmap.getWidth()) {
                            handledBitmap = ImageTools.getfixWeighBitmap(bitmap,
                                    factor);
                        } else {
                            handledBitmap = ImageTools.getfixHeightBitmap(bitmap,
                                    factor);
                        }
                    } else {
                        // When the file cannot be decoded, a toast appears, but imgThumb is still
                        // returned with a null bitmap, so callers get a blank view rather than
                        // null.
                        ToastUtil.showStringShort(MainActivitys.this,
                                getString(R.string._Pictures_do_not_exist));
                    }
                }
                // FIT_XY stretches the bitmap to the MATCH_PARENT by testimageh box that addPic
                // gives it.
                imgThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                imgThumb.setImageBitmap(handledBitmap);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released whether decoding worked or failed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return imgThumb;
    }

    /**
     * Puts the given view into slot 0 of my_car in place of whatever was there; a null view leaves
     * the tile unchanged and shows a toast.
     */
    private void addPic(ImageView imageView) {
        if(imageView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, testimageh);
            my_car.removeViewAt(0);
            my_car.addView(imageView, 0, layoutParams);
        } else{

            Toast.makeText(MainActivitys.this, getString(R.string._Photo_is_empty), Toast.LENGTH_SHORT).show();
        }
    }
    private void initData() {
        // Starts one BitmapWorkerTask per non-empty path. Each task's onPostExecute replaces slot
        // 0, so the task that finishes last decides the picture.
        for (String uri : photo_uris) {
            if (!TextUtils.isEmpty(uri)){
                new BitmapWorkerTask().execute(uri);
            }else{
                ToastUtil.showStringShort(MainActivitys.this,getString(R.string._Picture_address_is_empty));
            }
        }
    }
    /**
     * EventBus calls this on the main thread with a path to drop. The removal changes only the
     * in-memory list, and the next onResume refills it from preferences. An empty event just
     * rebuilds the thumbnails.
     */
    public void onEventMainThread(String event) {
        if (!TextUtils.isEmpty(event)) {
            photo_uris.remove(event);
        }
        initData();
    }
    private void imageBrower(int position, String[] urls) {
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed:
        // Android requires it when a non-Activity context starts an activity.
        Intent intent = new Intent(getApplicationContext(),
                FindCarActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("item", 1); // 寻车页面的图片页
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        getApplicationContext().startActivity(intent);
    }
    /**
     * Rebuilds photo_uris from default preferences. Clearing first keeps repeated calls from
     * adding duplicates. A missing key adds a null entry, and a size of 0 leaves the list empty.
     */
    public void loadArray() {
        SharedPreferences mSharedPreference1 = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        photo_uris.clear();
        int size = mSharedPreference1.getInt("photo_uris_size", 0);
        for (int i = 0; i < size; i++) {
            Log.i("myLog", "photo_uris_" + i + ":::"
                    + mSharedPreference1.getString("photo_uris_" + i, null));
            photo_uris.add(mSharedPreference1.getString("photo_uris_" + i,
                    null));
        }
    }
    public void loadData() {
        Gson son = new Gson();
        WeatherRequest req = new WeatherRequest();
        // The request carries the stored user id, which defaults to "0" when none is saved.
        req.id = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0",
                this);
        try {
            // If encryption throws, the field keeps its previous value, which is null on the first
            // call, and that value is still posted.
            encryptedWeatherRequest = Des.encryptDES(son.toJson(req), "YOUR_KEY",
                    "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                DefaultHttpClient defaulthttpclient = null;
                try {
                    defaulthttpclient = new DefaultHttpClient();
                    // Each call builds a new client and forces HTTP/1.1; the client is shut down
                    // at the end of run.
                    defaulthttpclient.getParams().setParameter(
                            CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                    HttpPost httpPost = new HttpPost(commenURLPart.URL_WEATHER);

                    MultipartEntity entity = new MultipartEntity();
                    entity.addPart("P", new StringBody(encryptedWeatherRequest));
                    httpPost.setEntity(entity);
                    HttpResponse response = defaulthttpclient.execute(httpPost);
                    // Only a 200 reply is used; any other status leaves the screen and cache on
                    // their earlier values.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String responseBody = EntityUtils.toString(response.getEntity(),
                                "UTF-8");
                        final String decryptedJson = Des.decryptDES(responseBody, "YOUR_KEY",
                                "YOUR_KEY");
                        Log.i("myLog", "weather" + decryptedJson);
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<WeatherInfo>() {
                        }.getType();
                        final WeatherInfo info = gson.fromJson(decryptedJson,
                                type);
                        Log.i("myLog", info.querry.city + "");
                        // View updates and the cache write run on the UI thread through handler,
                        // because this code runs on a worker thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                wtype.setText(info.querry.type);
                                temp.setText(info.querry.temperature);
                                date.setText(info.querry.date);
                                week.setText(info.querry.week);
                                pm.setText(info.querry.pm);
                                qual.setText(info.querry.quality);
                                temprange
                                        .setText(info.querry.city
                                                + " "
                                                + info.querry.temprange);
                                nongli.setText(getString(R.string._Lunar_calendar)
                                        + info.querry.nongli);
                                zhishu.setText(getString(R.string._Car_wash_index)
                                        + info.querry.zhishu);

                                // Every value shown is also written to the "weather" file in its
                                // displayed form, prefixes included, so init can set the texts as
                                // they are on the next launch.
                                sharedPreferences = getSharedPreferences(
                                        "weather", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("wtype", info.querry.type);
                                editor.putString("temp",
                                        info.querry.temperature);
                                editor.putString("date", info.querry.date);
                                editor.putString("week", info.querry.week);
                                editor.putString("pm", info.querry.pm);
                                editor.putString("qual", info.querry.quality);
                                editor.putString("temprange",
                                        info.querry.city
                                                + " "
                                                + info.querry.temprange);
                                editor.putString("nongli",
                                        getString(R.string._Lunar_calendar)
                                                + info.querry.nongli);
                                editor.putString("zhishu",
                                        getString(R.string._Car_wash_index)
                                                + info.querry.zhishu);

                                // The stored flag is true when unpaid ends with "0", the same test
                                // that hides redpoint below.
                                editor.putBoolean("redpoint",
                                        info.querry.unpaid.endsWith("0"));
                                editor.putString("weather_image",
                                        info.querry.typeicon);
                                url = info.querry.typeicon;
                                // The last three characters of typeicon become the extension. For
                                // example, a typeicon ending in "png" gives "weather.png", which
                                // connectNet uses as the file name.
                                mFileName = "weather."
                                        + info.querry.typeicon.substring(
                                        info.querry.typeicon.length() - 3,
                                        info.querry.typeicon.length());
                                editor.putString("image_name", mFileName);
                                editor.commit();

                                // Tracing the test: unpaid "10" ends with "0", so the dot is
                                // hidden; unpaid "3" does not, so it is shown.
                                if (info.querry.unpaid.endsWith("0")) {

                                    redpoint.setVisibility(View.GONE);
                                } else {
                                    redpoint.setVisibility(View.VISIBLE);
                                }

                            }
                        });

                        DialogUtils.DismissProgressDialog();
                    }

                } catch (Exception e) {
                    // Any failure on this thread is only logged: network errors, decryption,
                    // parsing, or a reply without querry.
                    Log.e("myLog", "weather" + e.toString());
                    DialogUtils.DismissProgressDialog();
                }

                defaulthttpclient.getConnectionManager().shutdown(); // 当前连接不能再次使用，如果下次还要连接，下次只能重新建立新的连接
            }

        };
        thread.start();
    }
    public void updateApkData() {
        // Checks the server for a newer build and, when the version differs, starts the download
        // service and asks the user to update.
        Thread thread = new Thread() {
            @Override
            public void run() {
                DefaultHttpClient defaulthttpclient = null;
                try {
                    defaulthttpclient = new DefaultHttpClient();
                    defaulthttpclient.getParams().setParameter(
                            CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);

                    // This request sends no body, unlike the weather and banner requests.
                    HttpPost httpPost = new HttpPost(commenURLPart.URL_UPAPK);

                    HttpResponse response = defaulthttpclient.execute(httpPost);

                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                        HttpEntity entitys = response.getEntity();
                        String result = EntityUtils.toString(entitys, "UTF-8");

                        Log.e("myLog", "update" + result);
                        String decryptedJson = Des.decryptDES(result, "YOUR_KEY",
                                "YOUR_KEY");
                        Log.e("myLog", "update" + decryptedJson);
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<UpdateApk>() {
                        }.getType();
                        final UpdateApk info = gson.fromJson(decryptedJson, type);
                        // Only the first entry of the querry list is used for both the download
                        // url and the version code.
                        myapkurl = info.querry.get(0).url;
                        myversionCode = info.querry.get(0).versionCode;
                        Log.e("myLog", "update" + info.querry.get(0).url + ","
                                + info.querry.get(0).versionCode);
                        // The installed versionCode is read here so the main thread can compare it
                        // with the server value.
                        PackageManager manager = getPackageManager();
                        final int upversionCode = manager.getPackageInfo(
                                getPackageName(), 0).versionCode;

                        // The download url is saved in the "updateapk" preferences file before the
                        // prompt appears.
                        SharedPreferences sharedPref = getSharedPreferences(
                                "updateapk", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("url", info.querry.get(0).url);
                        editor.commit();
                        Log.e("MainActivity", info.querry.get(0).url);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Any difference, higher or lower, triggers the prompt, unless
                                // app.isDownload() says a download is already running. For
                                // example, installed 5 against server "6" prompts, and so does 7
                                // against "6".
                                if (upversionCode != Integer
                                        .parseInt(myversionCode)
                                        && !app.isDownload()) {
                                    Intent it = new Intent(
                                            MainActivitys.this,
                                            MainActivityDownloadService.class);
                                    // startService before bindService keeps the service running
                                    // after the binding ends. The binder arrives later through
                                    // conn.onServiceConnected, so it is filled only once the
                                    // service has connected.
                                    startService(it);

                                    bindService(it, conn, Context.BIND_AUTO_CREATE);

                                    new MyAlartDialog(
                                            MainActivitys.this,
                                            getString(R.string.remind),
                                            getString(R.string._Update_immediately),
                                            getString(R.string.btn_str_cancel),
                                            getString(R.string.btn_str_ok),
                                            new MyAlartDialog.DialogBtnClickListener() {

                                                @Override
                                                public void RightBtnOnClick(
                                                        View view) {

                                                    Log.e("MainActivity",
                                                            "确定更新");
                                                    // Marks the binding as one onDestroy must release,
                                                    // then tells the service to begin the download.
                                                    isBinded = true;
                                                    binder.start();
                                                }

                                                @Override
                                                public void LeftBtnOnClick(
                                                        View view) {

                                                }
                                            }).show();

                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                    DialogUtils.DismissProgressDialog();
                    Log.i("myLog", "Exption" + e.toString());
                }

                defaulthttpclient.getConnectionManager().shutdown(); // 当前连接不能再次使用，如果下次还要连接，下次只能重新建立新的连接
            }

        };
        thread.start();
    }
    String params;
    public void Banners() {
        Gson son = new Gson();
        BannersRequest banner = new BannersRequest();
        // Only getSource() is serialised, so the encrypted payload is the JSON form of this single
        // string.
        banner.setSource("tingdaowei");
        try {
            params = Des.encryptDES(son.toJson(banner.getSource()), "YOUR_KEY",
                    "YOUR_KEY");
        } catch (Exception e) {

            e.printStackTrace();
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                DefaultHttpClient defaulthttpclient = null;
                try {
                    defaulthttpclient = new DefaultHttpClient();
                    defaulthttpclient.getParams().setParameter(
                            CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);
                    HttpPost httpPost = new HttpPost(
                            commenURLPart.URL_Banners);
                    MultipartEntity entity = new MultipartEntity();
                    entity.addPart("P", new StringBody(params));
                    httpPost.setEntity(entity);
                    HttpResponse response = defaulthttpclient.execute(httpPost);

                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                        String result = EntityUtils.toString(
                                response.getEntity(), "UTF-8");

                        String decryptedJson = Des.decryptDES(result, "YOUR_KEY",
                                "YOUR_KEY");
                        // The decrypted banner reply is only logged; nothing on screen changes.
                        Log.e("myLog", decryptedJson);

                    }
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }

                defaulthttpclient.getConnectionManager().shutdown(); // 当前连接不能再次使用，如果下次还要连接，下次只能重新建立新的连接
            }

        };
        thread.start();
    }
    /**
     * True from creation until the first onStop; onNewIntent uses it to rebind only while the
     * activity has not been stopped.
     */
    private boolean isDestroy=true;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is re-delivered an intent during a download, the service is started
        // and bound again, so conn receives a fresh binder.
        if (isDestroy&&app.isDownload()) {
            Intent it = new Intent(
                    MainActivitys.this,
                    MainActivityDownloadService.class);
            startService(it);
            bindService(it, conn, Context.BIND_AUTO_CREATE);
        }
        System.out.println(" notification  onNewIntent");
    }
    @Override
    protected void onStop() {
        super.onStop();
        isDestroy=false;
    }
    /**
     * Fetches the weather icon at url, which loadData set, decodes it into mBitmap, and saves it
     * as PNG under Constants.ALBUM_PATH with mFileName. falg becomes true once the file is
     * written.
     */
    private Runnable connectNet = new Runnable() {
        public void run() {
            try {
                if (null != url) {

                    byte[] data = ImageUtils.getImage(url);
                    if (null != data) {
                        mBitmap = BitmapFactory.decodeByteArray(data, 0,
                                data.length);

                    } else {
                        Toast.makeText(MainActivitys.this, "Image error!", Toast.LENGTH_LONG)
                                .show();

                    }

                    mBitmap = BitmapFactory.decodeStream(ImageUtils
                            .getImageStream(url));
                }

                // Missing parent folders are created first, so the file can be opened for writing.
                File destDir = new File(Constants.ALBUM_PATH);
                if (!destDir.exists()) {
                    destDir.mkdirs();

                }
                File file = new File(Constants.ALBUM_PATH + mFileName);
                // Any old icon with the same name is deleted, so the new file fully replaces it.
                if (file.exists()) {
                    file.delete();
                }
                try {
                    FileOutputStream out = new FileOutputStream(file);

                    if (mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                        falg = true;
                        out.flush();
                        out.close();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Receives the download service's binder. onServiceDisconnected clears isBinded so onDestroy
     * does not unbind a connection that is already gone.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works because the bound service returns a
            // MainActivityDownloadService.DownloadBinder from the same process.
            binder = (MainActivityDownloadService.DownloadBinder) service;
            Log.e("MainAcvitity", "服务启动");
        }
    };
    /**
     * 滑动控件事件
     */
    private class DrawerLayoutStateListener extends
            DrawerLayout.SimpleDrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Remembers whichever drawer view is sliding.
            showView = drawerView;
        }
        @Override
        public void onDrawerOpened(View drawerView) {
            // Each opening of the left drawer swaps in the logged-in or guest user-centre fragment
            // according to SPcommon.ISLOGIN, so a login made elsewhere shows on the next opening.
            if (drawerView == mMenuListView) {
                isDirection_left=true;
                boolean falg=SharedPreferencesUtil.getPrefBoolean(SPcommon.ISLOGIN,false,MainActivitys.this);
                if(falg) {
                    FragmentManager fragmentManager=getFragmentManager();
                    FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                    UserCenterOkFragment fragment=new UserCenterOkFragment();
                    fragmentTransaction.replace(R.id.fragment,fragment);
                    // Each transaction is added to the back stack, so every opening leaves another
                    // entry there.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                } else{
                    FragmentManager fragmentManager=getFragmentManager();
                    FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                    UserCenterFragment fragment=new UserCenterFragment();
                    fragmentTransaction.replace(R.id.fragment,fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        }
        @Override
        public void onDrawerClosed(View drawerView) {
            // Clearing the flag here keeps onBackPressed in step when the drawer is closed by
            // swipe or by closeLeft.
            if (drawerView == mMenuListView) {
                isDirection_left=false;
            }
        }
    }
    /**
     * Lets callers outside this class close the drawer; isDirection_left is reset afterwards by
     * onDrawerClosed.
     */
    public void closeLeft() {
        mDrawerLayout.closeDrawer(mMenuListView);
    }
    /**
     * Builds a JSON string with "mac" and "device_id". The id falls back from the telephony device
     * id to the Wi-Fi MAC, then to ANDROID_ID when both are empty. Any exception makes it return
     * null.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Runs handleBitmap off the main thread for one path and hands the result to addPic on the
     * main thread.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, ImageView> { // 参数一，执行时参数，
        // 参数二，进度参数
        // 参数三，完成时参数
        @Override
        protected ImageView doInBackground(String... uris) {
            String uri = uris[0];
            ImageView bmpThumb = handleBitmap(uri);
            return bmpThumb;
        }
        protected void onPostExecute(ImageView bmpThumb) {
            addPic(bmpThumb);
        }
    }
    public interface ICallbackResult {
        /**
         * 回调函数
         */
        public void OnBackResult(Object s);
    }
    /**
     * The string "finish" closes the activity; any other value must be an Integer, or the cast
     * throws ClassCastException, and its number is sent to mHandler as an empty message.
     */
    public ICallbackResult callback = new ICallbackResult() {
        @Override
        public void OnBackResult(Object s) {
            // 操作完成，要更新ui界面时，需要执行一个Runnable对象，使用Handler对象
            if ("finish".equals(s)) {
                finish();
            } else {
                int mPosition = (Integer) s;
                mHandler.sendEmptyMessage(mPosition);
            }
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
}
