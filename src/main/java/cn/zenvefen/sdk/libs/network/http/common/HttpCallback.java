/*
 * Adapts OkHttp's Callback to IResponseHandler. Network errors and non-2xx replies are posted to
 * the main looper through MyOkHttp.mHandler. A 2xx reply is passed on directly on OkHttp's
 * callback thread, with its body still open for the handler to read.
 */
package cn.zenvefen.sdk.libs.network.http.common;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpCallback implements Callback {

    private IResponseHandler mResponseHandler;

    public HttpCallback(IResponseHandler responseHandler) {
        this.mResponseHandler = responseHandler;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        MyOkHttp.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Transport errors have no HTTP status, so 0 is reported along with the exception
                // text.
                mResponseHandler.onFailure(0, e.toString());
            }
        });

    }

    @Override
    public void onResponse(Call call, final Response response) {
        if (response.isSuccessful())
            mResponseHandler.onSuccess(response);
        else {
            // The failed reply is closed before posting, and its status code is still read
            // afterwards; for example, a 404 gives onFailure(404, "fail status=404").
            response.close();
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mResponseHandler.onFailure(response.code(), "fail status=" + response.code());
                }
            });
        }
    }
}
