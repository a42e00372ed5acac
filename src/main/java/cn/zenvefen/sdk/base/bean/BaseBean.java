/*
 * Base for request beans: each instance holds one request tag and passes it with every POST it
 * sends through the shared HttpHelper instance.
 */
package cn.zenvefen.sdk.base.bean;

import cn.zenvefen.sdk.libs.network.http.HttpHelper;

import java.util.Map;

public class BaseBean {

    protected Object mReqTag = null;

    /**
     * Private, so subclasses must call the tagged constructor.
     */
    private BaseBean() {}

    public BaseBean(Object pReqTag) {
        mReqTag = pReqTag;
    }

    protected void httpRequest(String pAddrURL, Map<String, Object> pParams, HttpHelper.ILoadDataCallback pCallback) {
        HttpHelper.getInstance().doPostRequest(pAddrURL, pParams, mReqTag, pCallback);
    }

    protected void httpSyncRequest(String pAddrURL, Map<String, Object> pParams, HttpHelper.ILoadDataCallback pCallback) {
        HttpHelper.getInstance().doPostSyncRequest(pAddrURL, pParams, mReqTag, pCallback);
    }
}
