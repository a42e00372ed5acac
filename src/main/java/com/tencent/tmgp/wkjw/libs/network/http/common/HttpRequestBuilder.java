package com.tencent.tmgp.wkjw.libs.network.http.common;

import java.util.Map;

import okhttp3.Request;

/**
 * Base of the request builders: url, tag and headers of one request; T is the concrete builder so
 * chained calls keep returning it.
 */
public abstract class HttpRequestBuilder<T extends HttpRequestBuilder> {

    protected MyOkHttp mMyOkHttp;
    protected String mUrl;
    protected Object mTag;
    protected Map<String, String> mHeaders;

    public HttpRequestBuilder(MyOkHttp myOkHttp) {
        mMyOkHttp = myOkHttp;
    }

    /**
     * The cast is unchecked. It holds only while each subclass names itself as T, as
     * GetRequestBuilder does.
     */
    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.mUrl = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.mTag = tag;
        return (T) this;
    }

    public abstract void enqueue(IResponseHandler responseHandler);

    /**
     * A null map adds nothing. header() replaces an earlier value of the same name, so each name
     * ends with the map's value.
     */
    protected void appendHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
    }
}
