/*
 * Lets the user pick a preset top-up amount or type one, then pay it through one of three channels
 * chosen with mutually exclusive check boxes. The preset tiles and the text box keep `money` in
 * step: a tile click writes its amount into the box, and onTextChanged re-highlights the matching
 * tile. On commit, the checked channel builds a request bean with the user id from shared
 * preferences, the amount and a channel code ("1" WeChat, "2" Alipay, "3" UnionPay). It
 * DES-encrypts the bean's JSON and posts it on a new thread as multipart part "P" to the recharge
 * URL. The decrypted reply becomes a WeChat PayReq, a signed Alipay order string, or a UnionPay
 * transaction number that is passed to handleMessage on the main thread. Alipay results come back
 * through mHandler and UnionPay results through onActivityResult; on success both finish this
 * screen and open MyWalletActivity.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.AlipayInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.AlipayRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.WxpayRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.YlpayRequest;
import cn.com.pelvovio.smartparkinglot.jsonbean.ylpayInfo;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.alipay.sdk.pay.demo.SignUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * @Description: 余额充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, Runnable, Handler.Callback {

    /**
     * Five preset amount tiles, each paired with tv_1..tv_5, whose label is the amount followed by
     * one character that the code strips off.
     */
    private LinearLayout linBut_1, linBut_2, linBut_3, linBut_4, linBut_5, linBut_6;

    private TextView tv_1, tv_2;
    private TextView tv_3, tv_4, tv_5, tv_6;
    private SVProgressHUD mSVProgressHUD;

    private EditText balance_edit;
    private TextView amount_of_charge;    // 充值金额
    private Button commit;
    private TextView recharge_protocol;   // 充值协议
    private LinearLayout mZfb, mWx, mYl;    //充值方式支付宝,微信,银联
    private CheckBox isZfb, isWx, isYl;

    /**
     * Amount string sent to the server. onTextChanged overwrites it on every edit of balance_edit,
     * and a tile click then resets it from the tile label, so after a click it holds the
     * label-derived value.
     */
    private String money = null;
    /**
     * Created on the main thread in init; worker threads post HUD dismissals through it.
     */
    private Handler handler;
    private IWXAPI api;

    /** 银联支付请求参数 */
    String yl;
    /**
     * Uses this activity as its Callback, so messages sent from ylpay's worker thread are handled
     * by handleMessage on the main thread.
     */
    private Handler mHandlerUnion = null;                     //传递银联TN码
    /**
     * Passed to UPPayAssistEx.startPay as the mode argument.
     */
    private final String mMode = "00";                           //参数:00:生产环境
    /**
     * Cleared at the start of every handleMessage and then copied from yltn when a transaction
     * number arrived.
     */
    private String tn = null;
    String yltn;

    /**
     * 银联支付控件检查结果
     */
    public static final int PLUGIN_VALID = 0;
    /**
     * Either of these return values from UPPayAssistEx.startPay makes handleMessage offer to
     * install the plugin.
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    public Resources resource;

    /**
     * 支付宝参数
     */
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    // 商户PID
    public String PARTNER;
    // 商户收款账号
    public String SELLER;
    // 商户私钥
    public static String RSA_PRIVATE;

    /**
     * SDK_PAY_FLAG is the message 'what' that usealipay's thread uses to hand the Alipay result
     * string to mHandler; for SDK_CHECK_FLAG, mHandler only toasts msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * These fields are filled from the server's Alipay reply in getAlipayInfo and read by
     * getOrderInfo, so they must all be set before usealipay runs.
     */
    public String subject;
    public String body;
    public String price;
    public String url;
    public String transnumber;
    /**
     * Static copy of money taken at the moment commit is pressed.
     */
    static String moneys = null;
    /**
     * The encrypted payloads are kept in fields because the anonymous worker threads read them
     * after the enclosing method returns.
     */
    String alipayParams;
    String params;

    @Override
    protected int getCurrentLayoutID() {
        // Layout inflated by BaseActivity; every findViewById in init depends on its ids.
        return R.layout.activity_recharge;
    }

    @Override
    public void init() {
        this.setTitleString("充值");
        this.setTitleColor(this.getResources().getColor(R.color._fafafa));
        // Must exist before ylpay runs, because its worker thread sends the transaction number
        // through this handler.
        mHandlerUnion = new Handler(this);

        linBut_1 = (LinearLayout) findViewById(R.id.balance_1);
        linBut_2 = (LinearLayout) findViewById(R.id.balance_2);
        linBut_3 = (LinearLayout) findViewById(R.id.balance_3);
        linBut_4 = (LinearLayout) findViewById(R.id.balance_4);
        linBut_5 = (LinearLayout) findViewById(R.id.balance_5);

        isZfb = (CheckBox) findViewById(R.id.recharge_check_iszfb);
        isWx = (CheckBox) findViewById(R.id.recharge_check_iswx);
        isYl = (CheckBox) findViewById(R.id.recharge_check_isyl);
        mZfb = (LinearLayout) findViewById(R.id.recharge_lin_iszfb);
        mWx = (LinearLayout) findViewById(R.id.recharge_lin_iswx);
        mYl = (LinearLayout) findViewById(R.id.recharge_lin_isyl);
        // Both the check box and its surrounding row are clickable. A row click forces its box on,
        // while a box click has already toggled the box before onClick runs.
        isZfb.setOnClickListener(this);
        isWx.setOnClickListener(this);
        isYl.setOnClickListener(this);
        mZfb.setOnClickListener(this);
        mWx.setOnClickListener(this);
        mYl.setOnClickListener(this);

        linBut_1.setOnClickListener(this);
        linBut_2.setOnClickListener(this);
        linBut_3.setOnClickListener(this);
        linBut_4.setOnClickListener(this);
        linBut_5.setOnClickListener(this);

        tv_1 = (TextView) findViewById(R.id.tv_balance_1);
        tv_2 = (TextView) findViewById(R.id.tv_balance_2);
        tv_3 = (TextView) findViewById(R.id.tv_balance_3);
        tv_4 = (TextView) findViewById(R.id.tv_balance_4);
        tv_5 = (TextView) findViewById(R.id.tv_balance_5);
        recharge_protocol = (TextView) findViewById(R.id.tv_recharge_protocol);
        recharge_protocol.setOnClickListener(this);
        recharge_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(this);
        balance_edit = (EditText) findViewById(R.id.balance_edit);
        // The listener is attached before the setText("10") below, so that call fires
        // onTextChanged and highlights tile 1 at startup.
        balance_edit.addTextChangedListener(this);


        //微信支付
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // Fires onTextChanged, which sets money to "10" and highlights tile 1; the next two lines
        // then re-derive money from tv_1's label.
        balance_edit.setText("10");
        mSVProgressHUD = new SVProgressHUD(this);
        // 充值金额的获取
        money = tv_1.getText().toString();
        // Removes the label's final character, e.g. a label "10" plus one unit character becomes
        // "10".
        money = money.substring(0, money.length() - 1);

        // Alipay is preselected; setSytleZfbCheBox then makes sure the other two boxes are
        // cleared.
        isZfb.setChecked(true);//默认支付宝

        handler = new Handler();
        setSytleZfbCheBox();
    }

    @Override
    protected void LeftTopButtonClick() {
        this.finish();
    }

    @Override
    protected void RightTopButtonClick() {

    }

    @Override
    protected void onBackKeyDown() {
        this.finish();

    }

    @Override
    public void onClick(View v) {
        // Tile cases highlight their own tile, reset the other four, write the amount into the
        // edit box and take money from the tile label. Channel cases keep the three check boxes
        // radio-like.
        switch (v.getId()) {
            // 支付宝
            case R.id.recharge_lin_iszfb:
                isZfb.setChecked(true);
                setSytleZfbCheBox();
                break;
            // setText re-enters onTextChanged, which highlights this same tile again and sets
            // money from the text; the label-derived value assigned after it is the one that
            // stays.
            case R.id.balance_1:

                linBut_1.setBackgroundResource(R.drawable.recharge_lin_true);
                tv_1.setTextColor(getResources().getColor(R.color.white));
                setSytleBut2();
                setSytleBut3();
                setSytleBut4();
                setSytleBut5();
                balance_edit.setText("10");
                money = tv_1.getText().toString();
                money = money.substring(0, money.length() - 1);
                break;
            case R.id.balance_2:

                linBut_2.setBackgroundResource(R.drawable.recharge_lin_true);
                tv_2.setTextColor(getResources().getColor(R.color.white));
                setSytleBut1();
                setSytleBut3();
                setSytleBut4();
                setSytleBut5();
                balance_edit.setText("30");
                money = tv_2.getText().toString();
                money = money.substring(0, money.length() - 1);
                break;
            case R.id.balance_3:

                linBut_3.setBackgroundResource(R.drawable.recharge_lin_true);
                tv_3.setTextColor(getResources().getColor(R.color.white));
                setSytleBut1();
                setSytleBut2();
                setSytleBut4();
                setSytleBut5();
                balance_edit.setText("50");
                money = tv_3.getText().toString();
                money = money.substring(0, money.length() - 1);
                break;
            case R.id.balance_4:

                linBut_4.setBackgroundResource(R.drawable.recharge_lin_true);
                tv_4.setTextColor(getResources().getColor(R.color.white));
                setSytleBut1();
                setSytleBut2();
                setSytleBut3();
                setSytleBut5();
                balance_edit.setText("100");
                money = tv_4.getText().toString();
                money = money.substring(0, money.length() - 1);
                break;
            case R.id.balance_5:

                linBut_5.setBackgroundResource(R.drawable.recharge_lin_true);
                tv_5.setTextColor(getResources().getColor(R.color.white));
                setSytleBut1();
                setSytleBut2();
                setSytleBut4();
                setSytleBut3();
                balance_edit.setText("200");
                money = tv_5.getText().toString();
                money = money.substring(0, money.length() - 1);
                break;

            // The click has already toggled the box. The helper only clears the others when this
            // box ended up checked, so unchecking it can leave no channel selected.
            case R.id.recharge_check_iszfb:
                setSytleZfbCheBox();
                break;
            case R.id.recharge_lin_iswx:
                isWx.setChecked(true);
                setSytleWxCheBox();
                break;
            case R.id.recharge_check_iswx:
                setSytleWxCheBox();
                break;
            case R.id.recharge_lin_isyl:
                isYl.setChecked(true);
                setSytleYlCheBox();
                break;
            case R.id.recharge_check_isyl:
                setSytleYlCheBox();
                break;
            case R.id.commit:
                Log.e("myLog", money + "," + balance_edit.getText().length());

                // moneys keeps a static copy of the amount being submitted.
                moneys = money;
                // 充值金额为空或为0元时不能充值
                if ((money == null) || money.equals("")
                        || money.equals("0")) {
                    Toast.makeText(this, "请选择或输入金额", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("myLog", money + "," + balance_edit.getText().length());
                    // Channels are tried in the order UnionPay, WeChat, Alipay. If no box is
                    // checked, commit shows nothing and sends nothing. UnionPay uses the
                    // DialogUtils spinner while the other two use mSVProgressHUD.
                    if (isYl.isChecked()) {
                        resource = this.getBaseContext().getResources();
                        DialogUtils.startProgressDialog(this);
                        ylpay();
                    } else if (isWx.isChecked()) {
                        // 转圈
                        mSVProgressHUD.show();
                        wxpay();
                    } else if (isZfb.isChecked()) {

                        mSVProgressHUD.show();
                        getAlipayInfo(money);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * BUT1 样式
     */
    public void setSytleBut1() {
        // Restores the tile's unselected background and text colour. The tile handlers call four
        // of these helpers so that only one tile stays highlighted.
        linBut_1.setBackgroundResource(R.drawable.recharge_lin);
        tv_1.setTextColor(getResources().getColor(R.color._0599d9));
    }

    /**
     * BUT2 样式
     */
    public void setSytleBut2() {
        linBut_2.setBackgroundResource(R.drawable.recharge_lin);
        tv_2.setTextColor(getResources().getColor(R.color._0599d9));
    }

    /**
     * BUT3 样式
     */
    public void setSytleBut3() {
        linBut_3.setBackgroundResource(R.drawable.recharge_lin);
        tv_3.setTextColor(getResources().getColor(R.color._0599d9));
    }

    /**
     * BUT4样式
     */
    public void setSytleBut4() {
        linBut_4.setBackgroundResource(R.drawable.recharge_lin);
        tv_4.setTextColor(getResources().getColor(R.color._0599d9));
    }

    /**
     * BUT5样式
     */
    public void setSytleBut5() {
        linBut_5.setBackgroundResource(R.drawable.recharge_lin);
        tv_5.setTextColor(getResources().getColor(R.color._0599d9));
    }

    /**
     * 单选框Zfb样式
     */
    public void setSytleZfbCheBox() {

        // Only acts when this box is checked, so it enforces at most one channel without ever
        // checking a box itself.
        if (isZfb.isChecked()) {
            isWx.setChecked(false);
            isYl.setChecked(false);
        }
    }

    /**
     * 单选框WX样式
     */
    public void setSytleWxCheBox() {

        if (isWx.isChecked()) {
            isZfb.setChecked(false);
            isYl.setChecked(false);
        }
    }

    /**
     * 单选框Yl样式
     */
    public void setSytleYlCheBox() {

        if (isYl.isChecked()) {
            isWx.setChecked(false);
            isZfb.setChecked(false);
        }
    }

    /**
     * Receives the UnionPay plugin's result whatever the requestCode. Only "success" leaves the
     * screen; "fail" and "cancel" toast and stay, and any other string is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        /*************************************************
         * 处理银联手机支付控件返回的支付结果*
         ************************************************/
        if (data == null) {
            // No returned intent means no result to report, so nothing is shown.
            return;
        }

        String msg = "";
        /** 支付控件返回字符串:success、fail、cancel分别代表支付成功，支付失败，支付取消 */
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功";
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            // Finishes this screen first and then opens the wallet, so back from the wallet does
            // not return here.
            finish();
            startActivity(new Intent(this, MyWalletActivity.class));

        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败";
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "取消支付";
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    int startpay(Activity act, String tn, int serverIdentifier) {
        // Ignores its arguments and always returns 0.
        return 0;
    }

    /**
     * 微信支付
     */
    private void wxpay() {

        // Request for the WeChat channel, code "1", carrying the user id (default "0" when none is
        // stored) and the current money text.
        Gson son = new Gson();
        WxpayRequest wxpayRequest = new WxpayRequest();
        wxpayRequest.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", this);
        wxpayRequest.amount = money;
        wxpayRequest.channel = "1";
        Log.e("wxpay", wxpayRequest.userid + "," + wxpayRequest.amount + "," + wxpayRequest.channel);
        try {
            // The server expects the bean's JSON DES-encrypted; the worker thread reads the result
            // from the params field.
            params = Des.encryptDES(son.toJson(wxpayRequest), "KEY_HERE", "KEY_HERE");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The HTTP round trip runs off the main thread; only the HUD dismissal is posted back
        // through handler.
        new Thread() {
            public void run() {
                HttpClient httpclient = null;
                try {
                    // 初始化请求
                    httpclient = new DefaultHttpClient();

                    // 设置请求参数
                    httpclient.getParams().setParameter(
                            CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);

                    // 设置请求地址
                    HttpPost httppost = new HttpPost(commenURLPart.URL_Recharge);

                    // 设置请求参数
                    MultipartEntity mpecompanyNews = new MultipartEntity();
                    // The whole encrypted request travels as one multipart string part named "P",
                    // the same shape used by ylpay and getAlipayInfo.
                    mpecompanyNews.addPart("P", new StringBody(params));

                    // 设置请求实体
                    httppost.setEntity(mpecompanyNews);

                    HttpResponse response = httpclient.execute(httppost);
                    // Only a 200 reply is decrypted and parsed.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // 返回json格式
                        String decryptStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                        // The reply body is itself DES-encrypted and is decrypted with the same
                        // key pair before it is parsed as JSON.
                        decryptStr = Des.decryptDES(decryptStr, "KEY_HERE", "KEY_HERE");
                        Log.e("wxpay", decryptStr);
                        JSONObject jsonobject = new JSONObject(decryptStr);
                        // Payment parameters sit under the "querry" object. getString throws if
                        // any key is missing, which sends control to the catch block.
                        JSONObject jsonobject1 = jsonobject.getJSONObject("querry");
                        Log.e("wxpay", jsonobject1.getString("appId") + "," + jsonobject1.getString("partnerId") + "," + jsonobject1.getString("prepayId") + "," + jsonobject1.getString("nonceStr") + "," + jsonobject1.getString("timeStamp") + "," + jsonobject1.getString("package") + "," + jsonobject1.getString("sign") + "," + "app data");
                        // Every PayReq field comes from the server, including the sign, so the
                        // client signs nothing for WeChat.
                        PayReq req = new PayReq();
                        req.appId = jsonobject1.getString("appId");
                        req.partnerId = jsonobject1.getString("partnerId");
                        req.prepayId = jsonobject1.getString("prepayId");
                        req.packageValue = jsonobject1.getString("package");
                        req.nonceStr = jsonobject1.getString("nonceStr");
                        req.timeStamp = jsonobject1.getString("timeStamp");
                        req.sign = jsonobject1.getString("sign");
                        req.extData = "app data"; // optional
                        // Posted to the main thread because the HUD is a view owned by the UI
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mSVProgressHUD.dismiss();
                            }
                        });
                        // Hands the request to the WeChat app; this activity does not receive the
                        // payment result in the code shown.
                        api.sendReq(req);
                    } else {
                        mSVProgressHUD.dismiss();
                    }

                } catch (Exception e) {
                    // Reached on network errors, a failed decrypt or missing JSON keys; the HUD is
                    // closed and the error is only logged.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSVProgressHUD.dismiss();
                        }
                    });
                    Log.e("Exception", e.toString());
                }
                // 释放连接
                httpclient.getConnectionManager().shutdown();
            }
        }.start();
    }

    // 银联支付
    public void ylpay() {
        // Request for the UnionPay channel, code "3".
        Gson son = new Gson();
        YlpayRequest ylpayRequest = new YlpayRequest();
        ylpayRequest.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", this);
        ylpayRequest.channel = "3";
        // money must be a plain integer string here. The round trip through int drops leading
        // zeros, e.g. "050" becomes "50".
        int num = Integer.parseInt(money);
        ylpayRequest.amount = num + "";
        try {
            yl = Des.encryptDES(son.toJson(ylpayRequest), "KEY_HERE", "KEY_HERE");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        new Thread() {
            public void run() {
                HttpClient httpclient = null;
                try {
                    // 初始化请求
                    httpclient = new DefaultHttpClient();

                    // 设置请求参数
                    httpclient.getParams().setParameter(
                            CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);

                    // 设置请求地址
                    HttpPost httppost = new HttpPost(commenURLPart.URL_Recharge);
                    // 设置请求参数
                    MultipartEntity mpecompanyNews = new MultipartEntity();
                    mpecompanyNews.addPart("P", new StringBody(yl));

                    //请求发送数据
                    httppost.setEntity(mpecompanyNews);

                    HttpResponse response = httpclient.execute(httppost);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // 返回json格式
                        String decryptStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                        decryptStr = Des.decryptDES(decryptStr, "KEY_HERE", "KEY_HERE");
                        Gson gson = new Gson();
                        // TypeToken gives Gson the target type so the decrypted JSON maps onto
                        // ylpayInfo and its nested querry object.
                        Type type = new TypeToken<ylpayInfo>() {
                        }.getType();
                        // 将返回数据转化成javabean
                        ylpayInfo ylpaydata = gson.fromJson(decryptStr, type);
                        // yltn is stored in a field before the message is sent, because
                        // handleMessage reads the field rather than msg.obj.
                        yltn = ylpaydata.getQuerry().getTn();
                        if (yltn != null && !yltn.equals("")) {
                            // A non-empty obj tells handleMessage to launch the plugin with this
                            // transaction number.
                            Message msg = mHandlerUnion.obtainMessage();
                            msg.obj = yltn;
                            mHandlerUnion.sendMessage(msg);
                            DialogUtils.DismissProgressDialog();// 这里去掉转圈


                        } else {
                            // An empty or missing transaction number only removes the spinner; no
                            // message is sent, so no dialog appears.
                            DialogUtils.DismissProgressDialog();// 这里去掉转圈
                        }

                    } else {
                        // An empty message has a null obj, which handleMessage turns into the
                        // network-error dialog.
                        mHandlerUnion.sendEmptyMessage(0);
                        DialogUtils.DismissProgressDialog();
                    }

                } catch (Exception e) {
                    // Same path as a non-200 reply: handleMessage shows the network-error dialog.
                    mHandlerUnion.sendEmptyMessage(0);
                    DialogUtils.DismissProgressDialog();
                    Log.e("Exception", e.toString());
                }
                // 释放连接
                httpclient.getConnectionManager().shutdown();
            }
        }.start();
    }

    /**
     * Required by the Runnable interface and left empty; the network work runs in anonymous Thread
     * subclasses instead.
     */
    public void run() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        tn = "";
        if (msg.obj == null || ((String) msg.obj).length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("错误提示");
            builder.setMessage("网络连接失败,请重试!");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            // Uses the yltn field, which ylpay set to the same value it placed in msg.obj.
            tn = yltn;

            // 调起银联支付控件
            int ret = UPPayAssistEx.startPay(RechargeActivity.this, null, null, tn,
                    mMode);
            if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        RechargeActivity.this);
                builder.setTitle("提示");
                builder.setMessage("完成购买需要安装银联支付控件，请先安装控件");
                // The confirm button starts the plugin install, and the cancel button only closes
                // the dialog.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UPPayAssistEx.installUPPayPlugin(RechargeActivity.this);
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    public void backgroundAlpha(float bgAlpha) {
        // Writes alpha into the window's layout params, dimming the whole window; 1.0 is fully
        // opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 支付宝
     */

    private void getAlipayInfo(String money) {
        // Request for the Alipay channel, code "2". The amount is the money argument passed from
        // onClick.
        Gson son = new Gson();
        AlipayRequest alipayRequest = new AlipayRequest();
        alipayRequest.userid = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", this);
        alipayRequest.amount = money;
        Log.e("test", "money=" + money);
        alipayRequest.channel = "2";
        try {
            alipayParams = Des.encryptDES(son.toJson(alipayRequest), "KEY_HERE", "KEY_HERE");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        new Thread() {
            public void run() {
                HttpClient httpclient = null;
                try {
                    // 初始化请求
                    httpclient = new DefaultHttpClient();

                    // 设置请求参数
                    httpclient.getParams().setParameter(
                            CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);

                    // 设置请求地址
                    HttpPost httppost = new HttpPost(commenURLPart.URL_Recharge);

                    // 设置请求参数
                    MultipartEntity mpecompanyNews = new MultipartEntity();
                    // The encrypted request is posted as the single "P" part, matching the other
                    // two channels.
                    mpecompanyNews.addPart("P", new StringBody(alipayParams));

                    // 设置请求实体
                    httppost.setEntity(mpecompanyNews);

                    HttpResponse response = httpclient.execute(httppost);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // 返回json格式
                        String decryptStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                        decryptStr = Des.decryptDES(decryptStr, "KEY_HERE", "KEY_HERE");
                        JSONObject jsonobject = new JSONObject(decryptStr);
                        JSONObject jsonobject1 = jsonobject.getJSONObject("querry");
                        AlipayInfo alipayInfo = new AlipayInfo();
                        Log.e("test", jsonobject1.getString("partner"));
                        // The signing key comes from the server reply and is stored in the static
                        // RSA_PRIVATE, which sign() reads.
                        RSA_PRIVATE = jsonobject1.getString("privateKey");
                        PARTNER = jsonobject1.getString("partner");
                        SELLER = jsonobject1.getString("seller");
                        subject = jsonobject1.getString("productName");
                        body = jsonobject1.getString("productDescription");
                        // The order total is the server's "amount" value, not the local money
                        // text.
                        price = jsonobject1.getString("amount");
                        // The notify URL and transaction number from the server become notify_url
                        // and out_trade_no in the order string.
                        url = jsonobject1.getString("notifyURL");
                        transnumber = jsonobject1.getString("transnumber");
                        // The HUD is dismissed on the main thread before the Alipay task starts.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mSVProgressHUD.dismiss();
                            }
                        });
                        // Called on this worker thread after all order fields are set; usealipay
                        // starts a further thread for the blocking PayTask.
                        usealipay();
                    } else {
                        mSVProgressHUD.dismiss();
                    }

                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSVProgressHUD.dismiss();
                        }
                    });
                    Log.e("Exception", e.toString());
                }
                // 释放连接
                httpclient.getConnectionManager().shutdown();
            }
        }.start();
    }


    // 处理支付宝支付结果
    private Handler mHandler = new Handler() {
        // Created during field initialisation on the main thread, so Alipay results posted from
        // the pay thread are handled on the UI thread.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string returned by PayTask.pay into a status
                    // and a result body.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                        startActivity(new Intent(RechargeActivity.this, MyWalletActivity.class));

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败
                            Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object was attached to the message.
                    Toast.makeText(RechargeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void usealipay() {
        // 订单
        String orderInfo = getOrderInfo();
        // Logs the unsigned order string.
        Log.e("myLog", orderInfo);
        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // PayTask.pay blocks until the user finishes in the Alipay UI, so it runs on its own
        // thread and reports back through mHandler with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // Delegates to SignUtils with the static key set by getAlipayInfo; that key must be filled
        // before this call.
        return SignUtils.sign(content, RSA_PRIVATE);
    }


    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended after the signature so the receiving side knows which algorithm produced it.
        return "sign_type=\"RSA\"";
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo() {


        // 生成订单信息
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + transnumber + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";


        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + url + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间为30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后跳转的页面路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes and joined with &, e.g.
        // partner="…"&seller_id="…"&out_trade_no="…". This exact text is what sign() covers, and
        // usealipay appends only the sign and sign_type after it.
        return orderInfo;
    }


    /**
     * get the sdk version. 获取SDK版本号
     */
    public void getSDKVersion() {
        // Reads the Alipay SDK's version through a PayTask and toasts it.
        PayTask payTask = new PayTask(RechargeActivity.this);
        String version = payTask.getVersion();
        Toast.makeText(RechargeActivity.this, version, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // Every edit stores the trimmed text, so an empty box leaves money as "", which commit
        // rejects.
        money = s.toString().trim();
        // When the box is empty the switch is skipped and the tiles keep their last highlight.
        if (s.length() > 0) {
            Log.e("myLog", "充值=" + s);
            // Matches the untrimmed text, so " 10" highlights no tile even though money becomes
            // "10".
            switch (s.toString()) {
                case "10":

                    linBut_1.setBackgroundResource(R.drawable.recharge_lin_true);
                    tv_1.setTextColor(getResources().getColor(R.color.white));
                    setSytleBut2();
                    setSytleBut3();
                    setSytleBut4();
                    setSytleBut5();
                    break;
                case "30":

                    linBut_2.setBackgroundResource(R.drawable.recharge_lin_true);
                    tv_2.setTextColor(getResources().getColor(R.color.white));
                    setSytleBut1();
                    setSytleBut3();
                    setSytleBut4();
                    setSytleBut5();
                    break;
                case "50":

                    linBut_3.setBackgroundResource(R.drawable.recharge_lin_true);
                    tv_3.setTextColor(getResources().getColor(R.color.white));
                    setSytleBut1();
                    setSytleBut2();
                    setSytleBut4();
                    setSytleBut5();
                    break;
                case "100":

                    linBut_4.setBackgroundResource(R.drawable.recharge_lin_true);
                    tv_4.setTextColor(getResources().getColor(R.color.white));
                    setSytleBut1();
                    setSytleBut2();
                    setSytleBut3();
                    setSytleBut5();
                    break;
                case "200":

                    linBut_5.setBackgroundResource(R.drawable.recharge_lin_true);
                    tv_5.setTextColor(getResources().getColor(R.color.white));
                    setSytleBut1();
                    setSytleBut2();
                    setSytleBut3();
                    setSytleBut4();
                    break;
                // A custom amount matches no preset, so all five tiles are reset to unselected.
                default:
                    setSytleBut1();
                    setSytleBut2();
                    setSytleBut3();
                    setSytleBut4();
                    setSytleBut5();
                    break;
            }
        }
    }
}
