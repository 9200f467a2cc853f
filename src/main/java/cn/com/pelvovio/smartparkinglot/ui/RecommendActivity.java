/*
 * Offers two WeChat share targets through ShareSDK: a text share to a friend and an image share to
 * Moments. Each click builds its share parameters from string resources, registers this activity
 * as the result listener, and calls share. The SDK reports results through onCancel, onComplete
 * and onError. For share actions, these post one of three local message codes through UIHandler to
 * handleMessage on this same instance. handleMessage only logs a success, but it shows a short
 * toast for a cancel or an error.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * The activity is its own click listener, its own share listener and its own Handler.Callback, so
 * share results come back to the same instance that started them.
 */
public class RecommendActivity extends Activity implements View.OnClickListener,PlatformActionListener,Handler.Callback {
    private LinearLayout mFriends,mCircleOfFriends;
    private ImageView left;
    /**
     * The three controls are wired to onClick and ShareSDK is set up before onCreate returns.
     * Click events arrive only after that, so the SDK is ready before any share starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        mFriends = (LinearLayout) findViewById(R.id.recommend_friends);
        mCircleOfFriends = (LinearLayout)findViewById(R.id.recommend_circle_of_friends);
        left = (ImageView)findViewById(R.id.recommend_left);
        mFriends.setOnClickListener(this);
        mCircleOfFriends.setOnClickListener(this);
        left.setOnClickListener(this);
        ShareSDK.initSDK(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; other keys keep their default handling. The Back event is
        // still passed on to the default handling as well.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        finish();
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public void onClick(View v) {
        // The back icon closes the screen. Each share row first shows a long toast naming its
        // target and then starts the share.
        switch(v.getId()){
            case R.id.recommend_left:
                finish();
                break;
            case R.id.recommend_friends:
                //微信好友分享
                Toast.makeText(this,getString(R.string._Micro_channel_share),Toast.LENGTH_LONG).show();
                // The friend share is text only: a title, a text and a link, with no image
                // attached.
                Wechat.ShareParams wxparams = new Wechat.ShareParams();
                //分享出去的标题
                wxparams.setTitle(getString(R.string._Parking_help));
                //分享出去的内容
                wxparams.setText(getString(R.string._http_www_pelvovio_com_cn));
                //点击后跳转的地址
                wxparams.setUrl(getString(R.string.http_www_pelvovio_com_cn));
                wxparams.setShareType(Platform.SHARE_TEXT);
                Platform wx = ShareSDK.getPlatform(this, Wechat.NAME);
                // The listener is attached before share, so the result comes back to this
                // activity's callbacks.
                wx.setPlatformActionListener(this);
                wx.share(wxparams);
                break;
            case R.id.recommend_circle_of_friends:
                //微信朋友圈分享
                Toast.makeText(this,getString(R.string._Circle_of_Friends),Toast.LENGTH_LONG).show();
                // The Moments share also uses Wechat.ShareParams. It fills title, site and link
                // fields, marks the share as an image share, and attaches the app icon decoded as
                // a Bitmap.
                Wechat.ShareParams momentparams = new Wechat.ShareParams();
                //分享出去的标题
                momentparams.setTitle(getString(R.string._Parking_help));
                momentparams.setTitleUrl(getString(R.string.http_www_pelvovio_com_cn_p));
                momentparams.setSite(getString(R.string._Parking_help));
                momentparams.setSiteUrl(getString(R.string.http_www_pelvovio_com_cn_p));
                //分享出去的内容
                momentparams.setUrl(getString(R.string.http_www_pelvovio_com_cn_p));
                momentparams.setText(getString(R.string._http_www_pelvovio_com_cn_p));
                momentparams.setShareType(Wechat.SHARE_IMAGE);
                //微信朋友圈的分享的图标
                Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                //设置分享好友圈的图标
                momentparams.setImageData(imageData);
                Platform circle = ShareSDK.getPlatform(this,WechatMoments.NAME);
                circle.setPlatformActionListener(this);
                // 执行分享
                circle.share(momentparams);
                break;
        }
    }
    /**
     * These are local message codes read only by handleMessage. They only need to differ from one
     * another.
     */
    private static final int SHARE_SUCCESS = 1;
    private static final int SHARE_CANCEL = 2;
    private static final int SHARE_ERROR = 3;
    /**
     * Only a cancel of ACTION_SHARE reaches the user; a cancel of any other action is just logged.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Log.i("msg", "onCancel");
        // 分享动作
        if (action == Platform.ACTION_SHARE) {
            UIHandler.sendEmptyMessage(SHARE_CANCEL, this);
        }
    }

    /**
     * A share success is forwarded as SHARE_SUCCESS. handleMessage only logs it, so the user gets
     * no confirmation toast.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        Log.i("msg", "onComplete");
        // 分享动作
        if (action == Platform.ACTION_SHARE) {
            UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
            Log.i("", "响应分享事件");
        }
        // A text share also counts as success. Cancel and error are reported only for ACTION_SHARE.
        if (action == Platform.SHARE_TEXT) {
            Log.i("", "响应分享文本事件");
            UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
            Log.i("", "..");
        }
    }
    /**
     * As with cancel, only errors for ACTION_SHARE are forwarded, and the user is told through
     * handleMessage.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Log.i("msg", "onError");
        // 分享动作
        if (action == Platform.ACTION_SHARE) {
            UIHandler.sendEmptyMessage(SHARE_ERROR, this);
        }
    }

    /**
     * The user-facing part of each result happens here, in the handler rather than in the SDK
     * callbacks. Any what value other than the three codes is only logged.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.i("msg", "what = " + msg.what);
        switch (msg.what){
            case SHARE_SUCCESS:
                Log.i("msg", "arg1 = " + "分享成功");
                break;
            case SHARE_CANCEL:
                Log.i("msg", "arg1 = " + "取消分享");
                Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                break;
            case SHARE_ERROR:
                Log.i("msg", "arg1 = " + "分享错误");
                Toast.makeText(this, "分享错误", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning false marks the message as not consumed, which by the Handler.Callback
        // contract lets the Handler's own handleMessage run as well.
        return false;
    }
}
