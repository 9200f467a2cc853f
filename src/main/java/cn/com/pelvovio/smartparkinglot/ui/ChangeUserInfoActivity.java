/*
 * Lets the user change avatar, sex and age and saves them to the server. init fills the screen
 * from shared preferences and the locally stored avatar. The dialogs and onActivityResult change
 * only the sex, age and mBitmap fields, and nothing is sent until the top-right button calls
 * updateInfo. updateInfo serializes and DES-encrypts the request on the main thread and posts it
 * as multipart part P on a worker thread. On success it writes the returned profile to
 * preferences, saves the new avatar file if one was picked, and finishes.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;
import cn.com.pelvovio.smartparkinglot.common.Constants;
import cn.com.pelvovio.smartparkinglot.common.SPcommon;
import cn.com.pelvovio.smartparkinglot.common.commenURLPart;
import cn.com.pelvovio.smartparkinglot.jsonbean.UpdateinfoInfo;
import cn.com.pelvovio.smartparkinglot.jsonbean.UpdateinfoRequest;
import cn.com.pelvovio.smartparkinglot.ui.view.CircleImageView;
import cn.com.pelvovio.smartparkinglot.ui.view.SVProgressHUD;
import cn.com.pelvovio.smartparkinglot.utils.CheckNet;
import cn.com.pelvovio.smartparkinglot.utils.ImageUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivanor.library.utils.Des;
import com.mivanor.library.utils.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 修改个人资料：头像、性别、年龄
 */
public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 头像文件改过后为true，个人中心回到前台时据此重新加载头像
	 */
	public static boolean isLeft = false;
	/**
	 * Indexed by sex − 1, so 1 shows 男 and 2 shows 女.
	 */
	private static final String[] SEXES = { "男", "女" };
	private CircleImageView mUserImg;
	private TextView mPhone;
	private TextView mSex;
	private TextView mAge;
	private Handler handler;
	private SVProgressHUD mSVProgressHUD;
	private String mFileName;
	/**
	 * 性别：1男 2女，0未设置
	 */
	private int sex;
	/**
	 * Age in years; 0 or less means unset and shows as empty text.
	 */
	private int age;
	/**
	 * 新选的头像，未换头像时为null
	 */
	private Bitmap mBitmap;
	/**
	 * Set on the main thread in updateInfo and read by the upload thread started right after.
	 */
	String encryptedUpdateinfoRequest;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_changeuserinfo;
	}

	@Override
	public void init() {
		setTitleString("个人资料");
		setTitleColor(getResources().getColor(R.color._fafafa));
		setTopRightButtonText("保存");
		handler = new Handler();
		mSVProgressHUD = new SVProgressHUD(this);
		mUserImg = (CircleImageView) findViewById(R.id.changeUserImg);
		mPhone = (TextView) findViewById(R.id.chang_phone);
		mSex = (TextView) findViewById(R.id.chang_sex_tv);
		mAge = (TextView) findViewById(R.id.chang_age_tv);
		findViewById(R.id.chang_img_lin).setOnClickListener(this);
		findViewById(R.id.chang_sex_lin).setOnClickListener(this);
		findViewById(R.id.chang_age_lin).setOnClickListener(this);

		mPhone.setText(SharedPreferencesUtil.getPrefString(SPcommon.USERPHONE, "", this));
		sex = SharedPreferencesUtil.getPrefInt(SPcommon.SEX, 0, this);
		age = SharedPreferencesUtil.getPrefInt(SPcommon.AGE, 0, this);
		showInfo();
		// The avatar file is named after the user id: id 42 gives 42.jpg under ALBUM_PATH, and an
		// unset id gives 0.jpg.
		mFileName = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", this) + ".jpg";
		if (ImageUtils.fileIsExists(Constants.ALBUM_PATH + mFileName)) {
			mUserImg.setImageBitmap(ImageUtils.getDiskBitmap(Constants.ALBUM_PATH + mFileName));
		}
	}

	private void showInfo() {
		// Any value other than 1 or 2 shows as empty, for example 0 from unset preferences.
		mSex.setText(sex == 1 || sex == 2 ? SEXES[sex - 1] : "");
		mAge.setText(age > 0 ? String.valueOf(age) : "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chang_img_lin:
			new AlertDialog.Builder(this).setItems(new String[] { "拍照", "从相册选择" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// Without an output URI, the camera returns only a small thumbnail
								// in the "data" extra, which onActivityResult reads.
								startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
										Constants.REQUEST_CODE_IMAGE_CAMERA);
							} else {
								startActivityForResult(new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
										Constants.REQUEST_CODE_IMAGE_LOCAL);
							}
						}
					}).show();
			break;
		case R.id.chang_sex_lin:
			new AlertDialog.Builder(this).setTitle("性别").setItems(SEXES,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog item index is 0-based and the stored code is 1-based.
							sex = which + 1;
							showInfo();
						}
					}).show();
			break;
		case R.id.chang_age_lin:
			final EditText ageText = new EditText(this);
			ageText.setInputType(InputType.TYPE_CLASS_NUMBER);
			new AlertDialog.Builder(this).setTitle("年龄").setView(ageText)
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Text that does not parse as an int, such as empty text or a
								// number beyond int range, leaves age unchanged and shows a toast;
								// 0 is accepted and shows as empty.
								age = Integer.parseInt(ageText.getText().toString());
								showInfo();
							} catch (NumberFormatException e) {
								Toast.makeText(ChangeUserInfoActivity.this, "请输入正确的年龄", Toast.LENGTH_SHORT).show();
							}
						}
					}).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled pick or a result without data leaves the current avatar unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == Constants.REQUEST_CODE_IMAGE_CAMERA) {
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == Constants.REQUEST_CODE_IMAGE_LOCAL) {
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// 头像上传前缩到宽200像素以内
		if (bitmap.getWidth() > 200) {
			// Height scales by the same ratio in integer math, so 800×600 becomes 200×150;
			// narrower images are kept as they are.
			bitmap = Bitmap.createScaledBitmap(bitmap, 200, bitmap.getHeight() * 200 / bitmap.getWidth(), true);
		}
		// The bitmap is only kept and shown here. It is uploaded with the next save and written to
		// disk only after the server accepts it.
		mBitmap = bitmap;
		mUserImg.setImageBitmap(mBitmap);
	}

	/**
	 * 提交资料；photo 为新头像的 JPEG 的 Base64，未换头像时不传
	 */
	public void updateInfo() {
		if (!CheckNet.isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.network_no_response), 3000).show();
			return;
		}
		Gson son = new Gson();
		UpdateinfoRequest request = new UpdateinfoRequest();
		// Id and name come from preferences; truename is sent unchanged because this screen does
		// not edit it.
		request.id = SharedPreferencesUtil.getPrefString(SPcommon.USERID, "0", this);
		request.truename = SharedPreferencesUtil.getPrefString(SPcommon.USERNAME, "", this);
		request.sex = sex;
		request.age = age;
		// Photo is set only when a new avatar was picked, so a save without one leaves
		// request.photo at its default.
		if (mBitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			request.photo = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		}
		try {
			// Encryption happens before the thread starts, so the worker only sends the stored
			// string.
			encryptedUpdateinfoRequest = Des.encryptDES(son.toJson(request),
					"DES_KEY_PLACEHOLDER", "DES_IV_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSVProgressHUD.show();
		new Thread() {
			@Override
			public void run() {
				DefaultHttpClient defaulthttpclient = null;
				try {
					defaulthttpclient = new DefaultHttpClient();
					defaulthttpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					HttpPost httpPost = new HttpPost(commenURLPart.URL_UPDATEINFO);
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("P", new StringBody(encryptedUpdateinfoRequest));
					httpPost.setEntity(entity);
					HttpResponse response = defaulthttpclient.execute(httpPost);
					// A status other than 200 only hides the progress view and leaves the screen
					// open with no message.
					if (response.getStatusLine().getStatusCode() == 200) {
						String decrypted = Des.decryptDES(EntityUtils.toString(response.getEntity(), "UTF-8"),
								"DES_KEY_PLACEHOLDER", "DES_IV_PLACEHOLDER");
						Log.i("myLog", "updateinfo:::" + decrypted);
						Type type = new TypeToken<UpdateinfoInfo>() {
						}.getType();
						final UpdateinfoInfo info = new Gson().fromJson(decrypted, type);
						// Preferences are updated only when result is "1" and the reply has at
						// least one profile; the first entry is taken as the user's values.
						if ("1".equals(info.result) && info.querry != null && !info.querry.isEmpty()) {
							UpdateinfoInfo.Querry user = info.querry.get(0);
							SharedPreferencesUtil.setPrefString(SPcommon.PHOTO, user.photo, getApplicationContext());
							SharedPreferencesUtil.setPrefString(SPcommon.USERNAME, user.truename, getApplicationContext());
							SharedPreferencesUtil.setPrefInt(SPcommon.SEX, user.sex, getApplicationContext());
							SharedPreferencesUtil.setPrefInt(SPcommon.AGE, user.age, getApplicationContext());
							// The avatar is written after the preferences. An exception here goes
							// to the catch below, so the screen stays open with no message even
							// though the preferences were already updated.
							if (mBitmap != null) {
								saveAvatar();
							}
						}
						// Back on the main thread, the server's content message is shown in every
						// case, and the screen closes only on result "1".
						handler.post(new Runnable() {
							@Override
							public void run() {
								mSVProgressHUD.dismiss();
								Toast.makeText(ChangeUserInfoActivity.this, info.content, Toast.LENGTH_SHORT).show();
								if ("1".equals(info.result)) {
									finish();
								}
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								mSVProgressHUD.dismiss();
							}
						});
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					// Any failure, including decryption or JSON parsing, only hides the progress
					// view.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mSVProgressHUD.dismiss();
						}
					});
				}
				defaulthttpclient.getConnectionManager().shutdown();
			}
		}.start();
	}

	/**
	 * 新头像写到本地相册目录，个人中心从这里读取
	 */
	private void saveAvatar() throws Exception {
		// The directory is created on first use; the file overwrites the earlier avatar for this
		// user id.
		File destDir = new File(Constants.ALBUM_PATH);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(Constants.ALBUM_PATH + mFileName));
		mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		out.flush();
		out.close();
		isLeft = true;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// Saving happens only through the top-right button; the back button and back key just
		// finish, so unsaved changes are dropped.
		updateInfo();
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}
}
