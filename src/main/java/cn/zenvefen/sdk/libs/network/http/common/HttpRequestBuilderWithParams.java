/*
 * Request-builder base that adds a string parameter map; the self type T lets params and addParam
 * return the concrete builder, so chained calls keep its methods.
 */
package cn.zenvefen.sdk.libs.network.http.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 包含参数的Http请求
 **/

public abstract class HttpRequestBuilderWithParams<T extends HttpRequestBuilderWithParams> extends HttpRequestBuilder<T> {

    protected Map<String, String> mParams;

    public HttpRequestBuilderWithParams(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    /**
     * Stores the given map itself, replacing any earlier one; later addParam calls write into that
     * same map.
     */
    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        this.mParams = params;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParam(String key, String val) {
        // Created on first use as a LinkedHashMap so parameters keep insertion order; a repeated
        // key overwrites the earlier value.
        if (this.mParams == null) {
            mParams = new LinkedHashMap<>();
        }
        mParams.put(key, val);
        return (T) this;
    }
}
