/*
 * Base callback whose doBeforeAction answers REQ_SUCCESS for every response, so subclasses only
 * write onSucceeded and onFailed.
 */
package cn.zenvefen.sdk.libs.network.http;

import cn.zenvefen.sdk.libs.network.http.protocol.ResponseData;

public abstract class DefaultLoadDataCallback implements HttpHelper.ILoadDataCallback {
    @Override
    public int doBeforeAction(ResponseData data) {
        return HttpHelper.ILoadDataCallback.REQ_SUCCESS;
    }
}
