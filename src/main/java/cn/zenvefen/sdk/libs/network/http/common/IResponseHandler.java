/*
 * Callbacks a request reports to: a failure with status and message, progress in bytes, or the
 * successful Response.
 */
package cn.zenvefen.sdk.libs.network.http.common;

import okhttp3.Response;

public interface IResponseHandler {
    void onFailure(int statusCode, String errorMessage);
    void onProgress(long currentBytes, long totalBytes);
    void onSuccess(Response response);
}
