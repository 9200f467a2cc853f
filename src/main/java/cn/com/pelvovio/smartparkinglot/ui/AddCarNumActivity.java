/*
 * An on-screen keyboard for entering a seven-character licence plate, one character per slot, then
 * sending it to the server to be added to the user's cars. A static cursor, index, names the slot
 * being edited. onClick routes key taps to setTextViewIndex, which fills the slot and moves
 * forward, and routes delete keys to DeleteTextViewIndex, which clears a slot and moves back.
 * Tapping a slot directly goes through clearStyle and addkey, which move the highlight and swap
 * keyboard panels. Submitting joins the slots and calls addCarNum, which does the encrypted POST
 * on a worker thread and posts UI work back through handler.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.AddCarNoInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.AddCarNoRequest;
import cn.com.pelvovio.smartparkinglot.utils.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Single click listener for every slot, key and the submit button; the back arrow has its own
 * listener that just closes the screen.
 */
public class AddCarNumActivity extends Activity implements View.OnClickListener{
	private ImageView addcar_left;
	private TextView editText;
	/**
	 * Cursor over slots 1..7. It is static, so all instances share it, which is why init resets it
	 * to 1 each time the screen is built.
	 */
	private static int index;
	private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7;
	/**
	 * Only deletetext reads or edits this buffer; the slot-based flow keeps its text in tv1..tv7
	 * instead.
	 */
	StringBuilder sb=new StringBuilder();
	private String num;//车牌字符串
	private Button mSubmit;
	/**
	 * firstPanel holds the keys for slot 1 only; secondPanel serves slots 2..7; mNumber is an
	 * extra key row shown only from slot 3 onward.
	 */
	private LinearLayout firstPanel,secondPanel,mNumber;
	/**
	 * Created on the UI thread in init, so runnables posted from the network thread in addCarNum
	 * run where toasts and activity changes are allowed.
	 */
	private Handler handler;
	/**
	 * Encrypted request body, written by addCarNum on the calling thread and read by its worker
	 * thread.
	 */
	String add;
	/**
	 * Grows with the querry list of every successful response; nothing here clears it.
	 */
	private List<AddCarNoInfo.Querry> numlist=new ArrayList<AddCarNoInfo.Querry>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcarnum);
		// Must run after setContentView, because every findViewById in init reads the layout
		// inflated there.
		init();
	}
	

	
	/*
	 * 方法：初始化所有控件和组件的方法
	 */
	public void init(){
		
		// Starts on slot 1, so only the first keyboard panel is visible.
		firstPanel=(LinearLayout)findViewById(R.id.addcarnum1);
		secondPanel=(LinearLayout)findViewById(R.id.addcarnum2);
		firstPanel.setVisibility(View.VISIBLE);
		secondPanel.setVisibility(View.GONE);
		
		mSubmit=(Button)findViewById(R.id.addcar_determine);
		mSubmit.setOnClickListener(this);
		mNumber=(LinearLayout)findViewById(R.id.addcar_num);
		// Submit stays disabled and gray until setTextViewIndex fills slot 7; DeleteTextViewIndex
		// disables it again when slot 7 is cleared.
		mSubmit.setEnabled(false);
		mSubmit.setBackgroundResource(R.color.gray_clo1);
		handler=new Handler();
		// Resets the shared static cursor so a new screen never resumes from a slot left by an
		// earlier one.
		index=1;
		tv1=(TextView) findViewById(R.id.tv1);
		tv2=(TextView) findViewById(R.id.tv2);
		tv3=(TextView) findViewById(R.id.tv3);
		tv4=(TextView) findViewById(R.id.tv4);
		tv5=(TextView) findViewById(R.id.tv5);
		tv6=(TextView) findViewById(R.id.tv6);
		tv7=(TextView) findViewById(R.id.tv7);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		tv6.setOnClickListener(this);
		tv7.setOnClickListener(this);
		addcar_left=(ImageView)findViewById(R.id.addcar_left);
		addcar_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		
		// Marks slot 1 as the active slot to match index=1.
		tv1.setBackgroundResource(R.drawable.addcar_tv_true);
		// Every key button shares this activity as listener; onClick tells character keys from
		// delete keys by id.
		findViewById(R.id.a1).setOnClickListener(this);
		findViewById(R.id.a2).setOnClickListener(this);
		findViewById(R.id.a3).setOnClickListener(this);
		findViewById(R.id.a4).setOnClickListener(this);
		findViewById(R.id.a5).setOnClickListener(this);
		findViewById(R.id.a6).setOnClickListener(this);
		findViewById(R.id.a7).setOnClickListener(this);
		findViewById(R.id.a8).setOnClickListener(this);
		findViewById(R.id.a9).setOnClickListener(this);
		findViewById(R.id.a10).setOnClickListener(this);
		findViewById(R.id.a11).setOnClickListener(this);
		findViewById(R.id.a12).setOnClickListener(this);
		findViewById(R.id.a13).setOnClickListener(this);
		findViewById(R.id.a14).setOnClickListener(this);
		findViewById(R.id.a15).setOnClickListener(this);
		findViewById(R.id.a16).setOnClickListener(this);
		findViewById(R.id.a17).setOnClickListener(this);
		findViewById(R.id.a18).setOnClickListener(this);
		findViewById(R.id.a19).setOnClickListener(this);
		findViewById(R.id.a20).setOnClickListener(this);
		findViewById(R.id.a21).setOnClickListener(this);
		findViewById(R.id.a22).setOnClickListener(this);
		findViewById(R.id.a23).setOnClickListener(this);
		findViewById(R.id.a24).setOnClickListener(this);
		findViewById(R.id.a25).setOnClickListener(this);
		findViewById(R.id.a26).setOnClickListener(this);
		findViewById(R.id.a27).setOnClickListener(this);
		findViewById(R.id.a28).setOnClickListener(this);
		findViewById(R.id.a30).setOnClickListener(this);
		findViewById(R.id.a31).setOnClickListener(this);
		findViewById(R.id.a32).setOnClickListener(this);
		findViewById(R.id.a33).setOnClickListener(this);
		findViewById(R.id.a34).setOnClickListener(this);
		findViewById(R.id.a35).setOnClickListener(this);
		findViewById(R.id.a36).setOnClickListener(this);
		findViewById(R.id.a37).setOnClickListener(this);
		findViewById(R.id.a38).setOnClickListener(this);
		findViewById(R.id.a39).setOnClickListener(this);
		findViewById(R.id.a40).setOnClickListener(this);
		findViewById(R.id.a41).setOnClickListener(this);
		findViewById(R.id.a42).setOnClickListener(this);
		findViewById(R.id.a43).setOnClickListener(this);
		findViewById(R.id.a44).setOnClickListener(this);
		findViewById(R.id.a45).setOnClickListener(this);
		findViewById(R.id.a46).setOnClickListener(this);
		findViewById(R.id.a47).setOnClickListener(this);
		findViewById(R.id.a48).setOnClickListener(this);
		findViewById(R.id.a49).setOnClickListener(this);
		findViewById(R.id.a50).setOnClickListener(this);
		findViewById(R.id.a51).setOnClickListener(this);
		findViewById(R.id.a52).setOnClickListener(this);
		findViewById(R.id.a53).setOnClickListener(this);
		findViewById(R.id.a54).setOnClickListener(this);
		findViewById(R.id.a55).setOnClickListener(this);
		findViewById(R.id.a56).setOnClickListener(this);
		findViewById(R.id.a57).setOnClickListener(this);
		findViewById(R.id.a58).setOnClickListener(this);
		findViewById(R.id.a59).setOnClickListener(this);
		findViewById(R.id.a60).setOnClickListener(this);
		findViewById(R.id.a61).setOnClickListener(this);
		findViewById(R.id.a62).setOnClickListener(this);
		findViewById(R.id.a63).setOnClickListener(this);
		findViewById(R.id.a64).setOnClickListener(this);
		findViewById(R.id.a65).setOnClickListener(this);
		findViewById(R.id.a77).setOnClickListener(this);
		findViewById(R.id.a78).setOnClickListener(this);
		findViewById(R.id.a79).setOnClickListener(this);
		findViewById(R.id.a80).setOnClickListener(this);
		findViewById(R.id.a81).setOnClickListener(this);
		findViewById(R.id.a82).setOnClickListener(this);
		findViewById(R.id.a83).setOnClickListener(this);
		findViewById(R.id.a84).setOnClickListener(this);
	}
	
	/**
	 * Drops the last character of sb and shows the rest. On the first panel it may empty the
	 * buffer; otherwise it keeps at least one character, e.g. length 1 stays 1 and length 3
	 * becomes 2.
	 */
	public void deletetext(View v) {
		if(firstPanel.getVisibility()==View.VISIBLE){
			if (sb.length() != 0) {
				sb.setLength(sb.length() - 1);
				// 设置EditText的显示
				editText.setText(sb.toString());
			}
		}else{
			if(sb.length()!=1 && sb.length()!=0){
				sb.setLength(sb.length() - 1);
				// 设置EditText的显示
				editText.setText(sb.toString());
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		Log.e("myLog", "点击了"+v.getId());
		// 省份键a2到a7的id小于a1，a7最小
		if (v.getId() <= R.id.a84 && v.getId() >= R.id.a7   && v.getId()!=R.id.a36 && v.getId()!=R.id.a84 && v.getId()!=R.id.addcar_determine) {
			Log.e("myLog", "true"+v.getId());
			// Only keys that pass the range test are cast to Button; their label becomes the
			// character written into the current slot.
			Button but=(Button)v;
			setTextViewIndex(index, but.getText()+"");
		}
		switch (v.getId()) {
		// Order matters in each slot case: clearStyle unhighlights the old slot using the old
		// index, then index is moved, then addkey swaps panels. The highlight is set last because
		// addkey resets tv1 and tv2 to the plain background.
		case R.id.tv1:
			clearStyle(index);
			index=1;
			addkey(index);
			tv1.setBackgroundResource(R.drawable.addcar_tv_true);
			break;
		case R.id.tv2:
			clearStyle(index);
			index=2;
			addkey(index);
			tv2.setBackgroundResource(R.drawable.addcar_tv_true);
			break;
		case R.id.tv3:
			clearStyle(index);
			index=3;
			addkey(index);
			tv3.setBackgroundResource(R.drawable.addcar_tv_true);
			break;
		case R.id.tv4:
			clearStyle(index);
			index=4;
			addkey(index);
			tv4.setBackgroundResource(R.drawable.addcar_tv_true);
			break;
		case R.id.tv5:
			clearStyle(index);
			index=5;
			addkey(index);
			tv5.setBackgroundResource(R.drawable.addcar_tv_true);
			break;
		case R.id.tv6:
			clearStyle(index);
			index=6;
			addkey(index);
			tv6.setBackgroundResource(R.drawable.addcar_tv_true);
			break;
		case R.id.tv7:
			clearStyle(index);
			index=7;
			addkey(index);
			tv7.setBackgroundResource(R.drawable.addcar_tv_true);
			break;
		case R.id.addcar_determine:
			// Requires all seven slots to hold text; any empty slot gives a toast and nothing is
			// sent.
			if(!tv1.getText().equals("") && !tv2.getText().equals("") && !tv3.getText().equals("") && !tv4.getText().equals("") && !tv5.getText().equals("") && !tv6.getText().equals("") && !tv7.getText().equals("")){
				num=tv1.getText().toString()+tv2.getText().toString()+tv3.getText().toString()+tv4.getText().toString()+tv5.getText().toString()+tv6.getText().toString()+tv7.getText().toString();
				// The user id comes from shared preferences with "" as the default, so a missing
				// id is sent as an empty string.
				addCarNum(SharedPreferencesUtil.getPrefString(SPcommon.USERID, "", this), num);//车牌
			}else{
				Toast.makeText(AddCarNumActivity.this, "请添写完整", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// Both delete keys clear the current slot and step the cursor back.
		case R.id.a36:
			DeleteTextViewIndex(index, "");
			break;
		case R.id.a84:
			DeleteTextViewIndex(index, "");
			break;
		}
	}
  
	/**
	 * Shows the keyboard for the slot just selected: slot 1 shows firstPanel; slot 2 shows
	 * secondPanel without mNumber; slots 3..7 show secondPanel with mNumber. It also resets slot
	 * backgrounds for slots 1 and 2 only.
	 */
	public void addkey(int index) {
		switch (index) {
		case 1:
			tv1.setBackgroundResource(R.drawable.addcar_tv);
			firstPanel.setVisibility(View.VISIBLE);
			secondPanel.setVisibility(View.GONE);
			mNumber.setVisibility(View.GONE);
			
			break;
		case 2:
			firstPanel.setVisibility(View.GONE);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.GONE);
			tv2.setBackgroundResource(R.drawable.addcar_tv);
			tv1.setBackgroundResource(R.drawable.addcar_tv);
			
			break;
		case 3:
			firstPanel.setVisibility(View.GONE);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			
			break;
		case 4:
			firstPanel.setVisibility(View.GONE);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			break;
		case 5:
			firstPanel.setVisibility(View.GONE);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			break;
		case 6:
			firstPanel.setVisibility(View.GONE);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			break;
		case 7:
			firstPanel.setVisibility(View.GONE);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * Removes the highlight from the slot the cursor is leaving and always from tv1, since tv1 can
	 * stay highlighted from init. Any other index, such as 0, changes nothing.
	 */
	public void clearStyle(int index){
		switch (index) {
		case 1:
			tv1.setBackgroundResource(R.drawable.addcar_tv);
			break;
		case 2:
			tv2.setBackgroundResource(R.drawable.addcar_tv);
			tv1.setBackgroundResource(R.drawable.addcar_tv);
			break;
		case 3:
			tv3.setBackgroundResource(R.drawable.addcar_tv);
			tv1.setBackgroundResource(R.drawable.addcar_tv);
			break;
		case 4:
			tv4.setBackgroundResource(R.drawable.addcar_tv);
			tv1.setBackgroundResource(R.drawable.addcar_tv);
			break;
		case 5:
			tv5.setBackgroundResource(R.drawable.addcar_tv);
			tv1.setBackgroundResource(R.drawable.addcar_tv);
			break;
		case 6:
			tv6.setBackgroundResource(R.drawable.addcar_tv);
			tv1.setBackgroundResource(R.drawable.addcar_tv);
			break;
		case 7:
			// Slot 7 goes back to its own addcar_tv7 background, not the shared addcar_tv one.
			tv7.setBackgroundResource(R.drawable.addcar_tv7);
			tv1.setBackgroundResource(R.drawable.addcar_tv);
			break;
		}
	}
	
	
    /*
     * 方法：输入包含所有信息的车牌
     */
	public void setTextViewIndex(int index,String value){
		
		
		// Writes value into slot index, moves the highlight one slot right and advances the static
		// cursor. Example: with index 1 a tapped key fills tv1, switches to secondPanel,
		// highlights tv2 and sets index to 2. The cursor never passes 7, so a further key on slot
		// 7 overwrites tv7.
		switch (index) {
		
		case 1:
			tv1.setText(value);
			firstPanel.setVisibility(View.GONE);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.GONE);
			tv1.setBackgroundResource(R.drawable.addcar_tv);
			tv2.setBackgroundResource(R.drawable.addcar_tv_true);
			// The static field is set by class name because the parameter index shadows it;
			// assigning the parameter would not move the cursor.
			AddCarNumActivity.index=2;
			break;
		case 2:
			tv2.setText(value);
			secondPanel.setVisibility(View.VISIBLE);
			firstPanel.setVisibility(View.GONE);
			mNumber.setVisibility(View.VISIBLE);
			tv3.setBackgroundResource(R.drawable.addcar_tv_true);
			tv2.setBackgroundResource(R.drawable.addcar_tv);
			AddCarNumActivity.index=3;
			break;
		case 3:
			tv3.setText(value);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			tv4.setBackgroundResource(R.drawable.addcar_tv_true);
			tv3.setBackgroundResource(R.drawable.addcar_tv);
			AddCarNumActivity.index=4;
			break;
		case 4:
			tv4.setText(value);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			tv5.setBackgroundResource(R.drawable.addcar_tv_true);
			tv4.setBackgroundResource(R.drawable.addcar_tv);
			AddCarNumActivity.index=5;
			break;
		case 5:
			tv5.setText(value);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			tv6.setBackgroundResource(R.drawable.addcar_tv_true);
			tv5.setBackgroundResource(R.drawable.addcar_tv);
			AddCarNumActivity.index=6;
			break;
		case 6:
			tv6.setText(value);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			tv7.setBackgroundResource(R.drawable.addcar_tv_true);
			tv6.setBackgroundResource(R.drawable.addcar_tv);
			AddCarNumActivity.index=7;
			break;
		case 7:
			tv7.setText(value);
			
			// Filling the last slot is the only place that enables submit and turns it blue.
			mSubmit.setEnabled(true);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			mSubmit.setBackgroundResource(R.drawable.blue_btn);
			AddCarNumActivity.index=7;
			break;
		}
	}
	
	
	/**
	 * Clears the slot under the cursor rather than the one before it, then moves the highlight and
	 * cursor back one. Example: after filling tv1..tv3 the cursor is 4, so the first delete clears
	 * the empty tv4 and moves to 3, and a second delete clears tv3. At slot 1 the text is cleared
	 * and the cursor stays at 1.
	 */
	public void DeleteTextViewIndex(int index,String value){
		switch (index) {
		case 1:
			tv1.setText(value);
			firstPanel.setVisibility(View.VISIBLE);
			secondPanel.setVisibility(View.GONE);
			mNumber.setVisibility(View.GONE);
			tv2.setBackgroundResource(R.drawable.addcar_tv);
			tv1.setBackgroundResource(R.drawable.addcar_tv_true);
			break;
		case 2:
			tv2.setText(value);
			tv2.setBackgroundResource(R.drawable.addcar_tv);
			tv1.setBackgroundResource(R.drawable.addcar_tv_true);
			firstPanel.setVisibility(View.VISIBLE);
			secondPanel.setVisibility(View.GONE);
			mNumber.setVisibility(View.GONE);
			// Going back to slot 1 brings back firstPanel, the only panel with slot-1 keys.
			AddCarNumActivity.index=1;
			break;
		case 3:
			tv3.setText(value);
			tv3.setBackgroundResource(R.drawable.addcar_tv);
			tv2.setBackgroundResource(R.drawable.addcar_tv_true);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.GONE);
			AddCarNumActivity.index=2;
			break;
		case 4:
			tv4.setText(value);
			tv4.setBackgroundResource(R.drawable.addcar_tv);
			tv3.setBackgroundResource(R.drawable.addcar_tv_true);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			AddCarNumActivity.index=3;
			break;
		case 5:
			tv5.setText(value);
			tv5.setBackgroundResource(R.drawable.addcar_tv);
			tv4.setBackgroundResource(R.drawable.addcar_tv_true);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			AddCarNumActivity.index=4;
			break;
		case 6:
			tv6.setText(value);
			tv6.setBackgroundResource(R.drawable.addcar_tv);
			tv5.setBackgroundResource(R.drawable.addcar_tv_true);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			AddCarNumActivity.index=5;
			break;
		case 7:
			tv7.setText(value);
			tv7.setBackgroundResource(R.drawable.addcar_tv7);
			tv6.setBackgroundResource(R.drawable.addcar_tv_true);
			secondPanel.setVisibility(View.VISIBLE);
			mNumber.setVisibility(View.VISIBLE);
			AddCarNumActivity.index=6;
			// Clearing slot 7 disables submit again, keeping it enabled only while tv7 was just
			// filled.
			mSubmit.setEnabled(false);
			mSubmit.setBackgroundResource(R.color.gray_clo1);
			break;
		}
	}
	
	
	/**
	 * Builds the request from userid and the num field, which onClick sets just before the call,
	 * then encrypts it with Des and sends it on a new thread. Every UI change after the network
	 * call is posted through handler.
	 */
	public void addCarNum(String userid,String carno){
		Gson son=new Gson();
		AddCarNoRequest carNoRequest=new AddCarNoRequest();
		carNoRequest.id=userid;
		carNoRequest.carnum=num;
		try {
			// The JSON form of the request is DES-encrypted; if encryption throws, add keeps
			// whatever value it held before and that is what gets sent.
			add=Des.encryptDES(son.toJson(carNoRequest), "CHANGEME", "CHANGEME");
			Log.i("myLog", add);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The network call runs off the UI thread. Whether it ends in success, a non-200 status or
		// an exception, the code after the try shuts down the client's connection manager.
		new Thread() {
			@Override
			public void run() {
				DefaultHttpClient httpclient=null;
				try {
					httpclient = new DefaultHttpClient();// 打开HttpClient
					httpclient.getParams().setParameter(
							"http.protocol.version", HttpVersion.HTTP_1_1);
					HttpPost httpPost = new HttpPost(
							commenURLPart.URL_ADDCARNO);// 创建HttpPost对象
					MultipartEntity entity = new MultipartEntity();
					// The whole encrypted payload travels as a single multipart form field named
					// P.
					entity.addPart("P" ,new StringBody(add));
					httpPost.setEntity(entity);
					HttpResponse response = httpclient.execute(httpPost);// 执行post请求
					// Only status 200 is processed; any other status is just logged and the user
					// sees nothing.
					if (response.getStatusLine().getStatusCode() == 200) {
						// The response body is decrypted with the same Des keys before it is
						// parsed.
						String str=Des.decryptDES(EntityUtils.toString(response.getEntity(), "UTF-8"), "CHANGEME", "CHANGEME");
						Log.i("myLog", str);
						Gson gson=new Gson();
						Type type = new TypeToken<AddCarNoInfo>(){}.getType();
						AddCarNoInfo info=gson.fromJson(str, type);
						// The decrypted text is parsed twice: once into AddCarNoInfo to collect
						// querry entries, and once as a raw JsonObject to read result and content.
						numlist.addAll(info.querry);
						final JsonObject root=new JsonParser().parse(str).getAsJsonObject();
						Log.i("myLog", numlist.size()+"");
						// JsonElement.toString() returns JSON text, so this matches only a numeric
						// result of 1; a string "1" prints with quotes and falls to the else
						// branch.
						if(root.get("result").toString().equals("1")){
							handler.post(new Runnable(){

								@Override
								public void run() {
									DialogUtils.DismissProgressDialog();
									Toast.makeText(AddCarNumActivity.this, root.get("content").toString(), Toast.LENGTH_SHORT).show();
									// On success the screen closes and CarDataActivity opens.
									// Toasts show content in JSON form, so a string value keeps
									// its quotes.
									finish();
									startActivity(new Intent(AddCarNumActivity.this, CarDataActivity.class));
								}
								
							});
						}else{
							handler.post(new Runnable(){

								@Override
								public void run() {
									Toast.makeText(AddCarNumActivity.this, root.get("content").toString(), Toast.LENGTH_SHORT).show();
								}
								
							});
						}
					} else {
						// A non-200 status is only logged; the activity stays open with no
						// message.
						Log.i("myLog", "test");
					}

				} catch (Exception e) {
					// Any failure, including decryption or parsing, is only logged, so the user
					// gets no toast.
					Log.e("Exception", e.toString());
					Log.i("myLog", e.toString());
				}
				// 连接池的管理是通过ClientConnectionManager实现
				httpclient.getConnectionManager().shutdown();
			};
		}.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume to MobclickAgent; onPause sends the matching pause so the
		// visit is timed.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
