/*
 * Receives a request's outcome: the successful response, an error code and message, or byte
 * progress.
 */
package com.tencent.tmgp.wkjw.libs.network.http.common;

import okhttp3.Response;

public interface IResponseHandler {

    void onSuccess(Response response);

    void onFailure(int errCode, String errMsg);

    void onProgress(long currentBytes, long totalBytes);
    
}
