/*
 * Reports a request's result or error message, tagged with an action number.
 */
package com.tencent.tmgp.wkjw.base.callback;

public interface ReqDataCallback<T> {

	void onSucceeded(int action, T data);

	void onFailed(int action, String errMsg);

}
