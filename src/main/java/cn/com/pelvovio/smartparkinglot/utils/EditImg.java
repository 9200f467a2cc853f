/*
 * Lets the user turn a photo file by quarter turns, then either write the result back over the
 * same file or leave without saving. onCreate reads the file path from the "uri" extra and decodes
 * it into the bitmap field. rotate replaces that bitmap and save compresses it. Confirming also
 * sets the "photoChanged" preference before the screen fades out.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.com.pelvovio.smartparkinglot.R;

import com.mivanor.library.utils.SharedPreferencesUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 编辑照片：向左、向右旋转，确定后写回原文件，关闭则不保存。照片由extra "uri"给出
 */
public class EditImg extends Activity implements View.OnClickListener {
	private ImageView rotateImageView;
	private String path;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_img);
		rotateImageView = (ImageView) findViewById(R.id.rotateImageView);
		findViewById(R.id.icon_close).setOnClickListener(this);
		findViewById(R.id.icon_ok).setOnClickListener(this);
		findViewById(R.id.icon_rotate_left).setOnClickListener(this);
		findViewById(R.id.icon_rotate_right).setOnClickListener(this);

		path = Uri.parse(getIntent().getStringExtra("uri")).getPath();
		bitmap = BitmapFactory.decodeFile(path);
		// decodeFile gives null for a missing or unreadable file. Returning right after finish
		// keeps the null bitmap out of the image view and out of later rotation.
		if (bitmap == null) {
			ToastUtil.showStringShort(this, getString(R.string._Pictures_do_not_exist));
			finish();
			return;
		}
		rotateImageView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_rotate_left:
			rotate(-90);
			break;
		case R.id.icon_rotate_right:
			rotate(90);
			break;
		case R.id.icon_ok:
			// save catches its own IOException, so the preference and close always follow it.
			save();
			SharedPreferencesUtil.setPrefBoolean("photoChanged", true,
					getApplicationContext());
			close();
			break;
		case R.id.icon_close:
			close();
			break;
		default:
			break;
		}
	}

	/**
	 * Each call turns the current bitmap, not the one first loaded, so turns add up: left then
	 * right gives the starting orientation back, and one turn makes a 400x300 picture 300x400.
	 */
	private void rotate(int degrees) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		rotateImageView.setImageBitmap(bitmap);
	}

	private void save() {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// The file is rewritten as JPEG at quality 100, whatever format it had before.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void close() {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
