// Stand-in for the library's request callback: the work of a request and the delivery of its result.
package com.mivanor.library.service;

public interface Interactive {

	/** runs on a worker thread; returns the result of the request */
	Object doRequest(int id, Object params) throws Exception;

	/** runs on the main thread unless the request was cancelled; error is null on success */
	void onResult(int id, Object result, Exception error);
}
