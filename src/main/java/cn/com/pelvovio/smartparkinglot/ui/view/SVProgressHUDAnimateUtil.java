/*
 * Maps a HUD gravity to its enter or exit animation: top and bottom slide, centre fades.
 */
package cn.com.pelvovio.smartparkinglot.ui.view;

import android.view.Gravity;

import cn.com.pelvovio.smartparkinglot.R;

public class SVProgressHUDAnimateUtil {

	private final static int INVALID = -1;
	
	static int getAnimationResource(int gravity, boolean isInAnimation) {
		// Stays -1 unless gravity is exactly TOP, CENTER or BOTTOM, so a combined value such as
		// TOP|CENTER_HORIZONTAL matches no case and gets -1.
		int animId = INVALID;
		switch (gravity) {

		case Gravity.TOP:
			animId = isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;
			break;
		case Gravity.CENTER:
			animId = isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;
			break;
		case Gravity.BOTTOM:
			animId = isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
			break;
		}
		return animId;
	}
}
