// Stand-in for the library's copy of Universal Image Loader's FailReason; the served com.nostra13 class with its FailType.
package com.mivanor.library.universalimageloader.core.assist;

public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {

	public FailReason(FailType type, Throwable cause) {
		super(type, cause);
	}
}
