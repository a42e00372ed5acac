/*
 * Base for request beans: each holds a tag given at construction and sends POST requests through
 * the shared HttpHelper with that tag, so HttpHelper.cancelRequest(tag) can cancel them.
 */
package com.tencent.tmgp.wkjw.base.bean;

import com.tencent.tmgp.wkjw.libs.network.http.HttpHelper;

import java.util.Map;

public class BaseBean {

	protected Object mReqTag = null;

	@SuppressWarnings("unused")
	private BaseBean() {

	}

	public BaseBean(Object tag) {
		mReqTag = tag;
	}

	protected void httpRequest(String path, Map<String,Object> data, HttpHelper.ILoadDataCallback callback) {
		HttpHelper.getInstance().doPostRequest(path, data,mReqTag, callback);
	}

}
