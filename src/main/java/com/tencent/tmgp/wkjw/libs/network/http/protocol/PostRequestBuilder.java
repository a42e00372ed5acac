/*
 * Builds form-encoded POST requests on OkHttp from a URL, headers, an optional tag and two
 * parameter maps, then either queues the request or runs it on the calling thread. Both paths
 * check the URL, copy the headers and the tag, then add the map set by jsonParams before the
 * inherited mParams, so a key present in both is sent twice rather than replaced. The result and
 * any thrown exception both reach the supplied IResponseHandler; code 0 stands for a local
 * exception rather than an HTTP status.
 */
package com.tencent.tmgp.wkjw.libs.network.http.protocol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.tmgp.wkjw.MyApplication;
import com.tencent.tmgp.wkjw.libs.network.http.common.HttpCallback;
import com.tencent.tmgp.wkjw.libs.network.http.common.HttpRequestBuilderWithParams;
import com.tencent.tmgp.wkjw.libs.network.http.common.IResponseHandler;
import com.tencent.tmgp.wkjw.libs.network.http.common.MyOkHttp;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PostRequestBuilder extends HttpRequestBuilderWithParams<PostRequestBuilder> {

    private boolean sessionOld = false;
    /**
     * Extra parameters stored by jsonParams; they stay null until that call, and appendParams
     * skips a null map.
     */
    private Map<String, Object> params;

    public PostRequestBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    /**
     * Keeps a reference to constantData rather than a copy, so changes made to that map later show
     * up in the next request; returns this for chaining.
     */
    public PostRequestBuilder jsonParams(Map<String, Object> constantData, String jsonStr) {
        this.params = constantData;
        return this;
    }

    @Override
    public void enqueue(final IResponseHandler responseHandler) {
        try {
            // A null or empty URL becomes an IllegalArgumentException, which the catch below turns
            // into onFailure(0, "url can not be null !").
            if (mUrl == null || mUrl.length() == 0) {
                throw new IllegalArgumentException("url can not be null !");
            }
            Request.Builder builder = new Request.Builder()
                    .url(mUrl);
            appendHeaders(builder, mHeaders);
            if (mTag != null) {
                builder.tag(mTag);
            }
            FormBody.Builder formBuilder = new FormBody.Builder();

            appendParams(formBuilder, params);
            appendParams(formBuilder, mParams);
            RequestBody formBody = formBuilder.build();
            builder.post(formBody);
            Request request = builder.build();
            // Returns at once without waiting for the response; the outcome reaches the handler
            // through HttpCallback.
            mMyOkHttp.getOkHttpClient().newCall(request).enqueue(new HttpCallback(responseHandler));
        } catch (Exception e) {
            // Any exception while the request is built, including one from a null parameter value,
            // is reported with code 0 and the exception message, which may be null.
            responseHandler.onFailure(0, e.getMessage());
        }
    }

    /**
     * Runs the call on the calling thread and blocks there, so it cannot run on Android's main
     * thread, which forbids network I/O.
     */
    public void execute(final IResponseHandler responseHandler) {
        Response response;
        try {
            if (mUrl == null || mUrl.length() == 0) {
                throw new IllegalArgumentException("url can not be null !");
            }
            Request.Builder builder = new Request.Builder()
                    .url(mUrl);
            appendHeaders(builder, mHeaders);
            if (mTag != null) {
                builder.tag(mTag);
            }
            PackageManager pm = MyApplication.getMyContext().getPackageManager();
            Context ctx = MyApplication.getMyContext();
            // getPackageInfo can throw NameNotFoundException, which reaches the catch and fails
            // the whole request with code 0.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            int versionCode = pi.versionCode;

            // Built but not sent with the request
            JSONObject obj = new JSONObject();
            obj.put("platform", "android");
            obj.put("versionCode", versionCode);
            obj.put("channel", "kuku");
            obj.toString();

            FormBody.Builder formBuilder = new FormBody.Builder();

            appendParams(formBuilder, this.params);
            appendParams(formBuilder, mParams);

            RequestBody formBody = formBuilder.build();
            builder.post(formBody);
            Request request = builder.build();
            response = mMyOkHttp.getOkHttpClient().newCall(request).execute();
            // isSuccessful means a status from 200 to 299; the response goes to the handler still
            // open.
            if (response.isSuccessful()) {
                responseHandler.onSuccess(response);
            } else {
                // The response is closed before the callback, but its status code can still be
                // read, so a 404 gives onFailure(404, "fail status=404").
                response.close();
                responseHandler.onFailure(response.code(), "fail status=" + response.code());
            }
        } catch (Exception e) {
            responseHandler.onFailure(0, e.getMessage());
        }
    }

    /**
     * Adds each entry as its toString() form; a null or empty map adds nothing, and a null value
     * throws NullPointerException, which the caller's catch reports as a failure.
     */
    private void appendParams(FormBody.Builder mFormBodyBuilder, Map<String, ?> params) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                mFormBodyBuilder.add(key, params.get(key).toString());
            }
        }
    }
}
