/*
 * Adapts OkHttp's Callback to IResponseHandler. Transport errors and non-2xx responses are posted
 * to the main thread through MyOkHttp.mHandler. Successful responses go to onSuccess directly on
 * the thread that delivered them.
 */
package com.tencent.tmgp.wkjw.libs.network.http.common;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpCallback implements Callback {

    private IResponseHandler mResponseHandler;

    public HttpCallback(IResponseHandler responseHandler) {
        mResponseHandler = responseHandler;
    }

    @Override
    public void onFailure(Call call, final IOException e) {  
    	MyOkHttp.mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Transport errors carry code 0 and the exception text.
				mResponseHandler.onFailure(0, e.toString());
			}
		});
    }

    @Override
    public void onResponse(Call call, final Response response) {
        if (response.isSuccessful()) {
        	mResponseHandler.onSuccess(response);
        } else {
        	// The response is closed before posting. Its status code still feeds the message: 404
        	// becomes onFailure(404, "fail status=404").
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
