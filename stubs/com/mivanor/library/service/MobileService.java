// Stand-in for the library's request service: runs a request off the main thread and calls back on it.
package com.mivanor.library.service;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class MobileService {

	private static final MobileService instance = new MobileService();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Set<Integer> cancelled = new HashSet<Integer>();

	public static MobileService getInstance() {
		return instance;
	}

	public void exeRequest(final int id, final Object params, final Interactive interact) {
		synchronized (cancelled) {
			cancelled.remove(id);
		}
		new Thread() {
			@Override
			public void run() {
				Object result = null;
				Exception error = null;
				try {
					result = interact.doRequest(id, params);
				} catch (Exception e) {
					error = e;
				}
				final Object finalResult = result;
				final Exception finalError = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (cancelled) {
							if (cancelled.remove(id)) {
								return;
							}
						}
						interact.onResult(id, finalResult, finalError);
					}
				});
			}
		}.start();
	}

	public void ReqestCancel(int id) {
		synchronized (cancelled) {
			cancelled.add(id);
		}
	}
}
