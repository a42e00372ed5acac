/*
 * Builds and queues one asynchronous GET. The url is parsed, each param is appended as a query
 * parameter, headers and tag are added, and the call goes on MyOkHttp's client with an
 * HttpCallback wrapping the handler. Nothing is thrown to the caller: any exception while building
 * or queuing becomes onFailure with code 0 and the exception's message.
 */
package com.tencent.tmgp.wkjw.libs.network.http.protocol;

import com.tencent.tmgp.wkjw.libs.network.http.common.HttpCallback;
import com.tencent.tmgp.wkjw.libs.network.http.common.HttpRequestBuilderWithParams;
import com.tencent.tmgp.wkjw.libs.network.http.common.IResponseHandler;
import com.tencent.tmgp.wkjw.libs.network.http.common.MyOkHttp;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET whose params go in the query string.
 */
public class GetRequestBuilder extends HttpRequestBuilderWithParams<GetRequestBuilder> {

    public GetRequestBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    public void enqueue(IResponseHandler responseHandler) {
        try {
            // A null url and an unparsable url both leave parsed null, so both end in the same
            // exception and then onFailure(0, "url can not be null !").
            HttpUrl parsed = mUrl == null ? null : HttpUrl.parse(mUrl);
            if (parsed == null) {
                throw new IllegalArgumentException("url can not be null !");
            }
            HttpUrl.Builder url = parsed.newBuilder();
            if (mParams != null) {
                for (Map.Entry<String, String> param : mParams.entrySet()) {
                    url.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            Request.Builder builder = new Request.Builder().url(url.build()).get();
            appendHeaders(builder, mHeaders);
            if (mTag != null) {
                builder.tag(mTag);
            }
            mMyOkHttp.getOkHttpClient().newCall(builder.build()).enqueue(new HttpCallback(responseHandler));
        } catch (Exception e) {
            responseHandler.onFailure(0, e.getMessage());
        }
    }
}
