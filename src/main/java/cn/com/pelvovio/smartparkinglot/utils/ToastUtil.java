/*
 * Static helpers that show toasts on the given context, either plain Toast.makeText toasts or
 * custom ones built from the toast layout with a text view and an image view. showTextToast hides
 * the image, while showImageToast fills it from a drawable; both centre the toast vertically and
 * lift it 100 pixels. The warning and success helpers fix the text size at 16 and the duration at
 * short, and differ only in the drawable they pass.
 */
package cn.com.pelvovio.smartparkinglot.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvovio.smartparkinglot.R;

/**
 * 弹窗提示工具类
 */
public class ToastUtil {

    /**
     * 弹出对应的吐丝框
     *
     * @param context  Context上下文
     * @param txt      内容
     * @param txtSize  文字大小
     * @param TimeKeep 显示时间
     */
    public static void showTextToast(Context context, String txt, int txtSize, int TimeKeep) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent because the toast supplies its own window to
        // hold it.
        View view = inflater.inflate(R.layout.toast, null);
        TextView txtv = (TextView) view.findViewById(R.id.txt);
        View imgv = view.findViewById(R.id.img);
        // GONE rather than INVISIBLE, so the image takes no space and the text alone sizes the
        // toast.
        imgv.setVisibility(View.GONE);
        // The one-argument setTextSize reads the value in sp.
        txtv.setTextSize(txtSize);
        txtv.setText(txt);
        Toast toast = new Toast(context);
        // Toast takes only the LENGTH_SHORT or LENGTH_LONG constants here, not a time in
        // milliseconds.
        toast.setDuration(TimeKeep);
        toast.setView(view);
        // A y offset of -100 moves the toast 100 pixels up from the vertical centre.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, -100);
        toast.show();
    }

    public static void showImageToast(Context context, String txt, int txtSize, int TimeKeep, int Resid) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast, null);
        TextView txtv = (TextView) view.findViewById(R.id.txt);
        View imgv = view.findViewById(R.id.img);
        // Set as the background, so the drawable is stretched to fill the image view's bounds.
        imgv.setBackgroundResource(Resid);
        txtv.setTextSize(txtSize);
        txtv.setText(txt);
        Toast toast = new Toast(context);
        toast.setDuration(TimeKeep);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, -100);
        toast.show();
    }

    public static void showLocalToast(Context context, String msg, int TimeKeep) {
        // Plain system toast with the default look and position; no layout or size is applied.
        Toast.makeText(context, msg, TimeKeep).show();
    }

    /**
     * 2s警告提醒
     *
     * @param context 上下文
     * @param msg     吐丝消息
     */

    public static void showToastWaring(Context context, String msg) {
        // Toast.LENGTH_SHORT is about two seconds, and the text size is 16 sp.
        showImageToast(context, msg, 16, Toast.LENGTH_SHORT, R.drawable.warn);
    }

    /**
     * 2s成功提醒
     *
     * @param context 上下文
     * @param msg     吐丝消息
     */

    public static void showToastSuccess(Context context, String msg) {
        // Same call as the warning toast, with the success drawable.
        showImageToast(context, msg, 16, Toast.LENGTH_SHORT, R.drawable.success);
    }

    /**
     * 简单方式Toast显示文字（2s）
     * @param context 上下文
     * @param content 内容
     */

    public static void showStringShort(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

}
