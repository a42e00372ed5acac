/*
 * Adds a string parameter map to a request builder; the setters return the concrete builder type
 * for chaining.
 */
package com.tencent.tmgp.wkjw.libs.network.http.common;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HttpRequestBuilderWithParams<T extends HttpRequestBuilderWithParams> extends HttpRequestBuilder<T> {
	
	protected Map<String, String> mParams;

	public HttpRequestBuilderWithParams(MyOkHttp myOkHttp) {
		super(myOkHttp);
	}
	
	@SuppressWarnings("unchecked")
	public T params(Map<String, String> params) {
        // Keeps the caller's map itself, replacing any earlier one; later addParam calls write
        // into it.
        this.mParams = params;
        return (T) this;
    }

    /**
     * Add http request params
     */
    @SuppressWarnings("unchecked")
    public T addParam(String key, String val) {
        if (this.mParams == null) {
            // Created lazily as a LinkedHashMap so parameters keep insertion order; a repeated key
            // overwrites its value.
            mParams = new LinkedHashMap<>();
        }
        mParams.put(key, val);
        return (T) this;
    }
}
