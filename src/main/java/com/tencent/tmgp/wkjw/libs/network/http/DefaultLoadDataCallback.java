/*
 * Base ILoadDataCallback whose doBeforeAction accepts every response as REQ_SUCCESS, so subclasses
 * implement only onSucceeded and onFailed.
 */
package com.tencent.tmgp.wkjw.libs.network.http;

import com.tencent.tmgp.wkjw.libs.network.http.protocol.ResponseData;

public abstract class DefaultLoadDataCallback implements HttpHelper.ILoadDataCallback {

	@Override
	public int doBeforeAction(ResponseData resp) {
		return HttpHelper.ILoadDataCallback.REQ_SUCCESS;
	}

}
