// Stand-in for the library's activity helper: hides the window title bar.
package com.mivanor.library.utils;

import android.app.Activity;
import android.view.Window;

public class ActivityUtil {

	public static void noTitleBar(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
