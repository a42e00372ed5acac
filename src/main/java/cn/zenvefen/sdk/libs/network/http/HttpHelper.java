/*
 * Sends JSON POST requests to paths under HostManager's base URL through one shared MyOkHttp and
 * unwraps the reply envelope for an ILoadDataCallback. Each reply body is parsed as a JSON object
 * with code, msg and data; code 1 hands data to onSucceeded, while any other code or a read or
 * parse error goes to onFailed. doPostRequest queues the call and delivers every callback on the
 * main looper, while doPostSyncRequest runs it through execute and calls back with no thread
 * handoff. mRequestCount gates both paths and is set back to 0 by the failure branches.
 */
package cn.zenvefen.sdk.libs.network.http;

import android.os.Handler;
import android.os.Looper;

import cn.zenvefen.sdk.libs.network.http.common.IResponseHandler;
import cn.zenvefen.sdk.libs.network.http.common.MyOkHttp;
import cn.zenvefen.sdk.libs.network.http.protocol.ResponseData;
import com.tencent.tmgp.wkjw.utils.LogUtils;
import com.tencent.tmgp.wkjw.utils.TimeUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import okhttp3.Response;

public class HttpHelper {
    /**
     * 成功的状态码
     */
    public final static int SUCCESS_CODE = 200;

    /**
     * Status passed to onFailed when the body could not be read or parsed, as opposed to an HTTP
     * status or a server code.
     */
    public final static int FAILE_CODE = -1;

    /**
     * The caller's side of a request; the REQ_ constants are the possible answers of
     * doBeforeAction.
     */
    public interface ILoadDataCallback {
        /**
         * 请求成功
         */
        public final static int REQ_SUCCESS = 1;
        /**
         * 忽略改请求
         */
        public final static int REQ_IGNORE = 0;

        /**
         * 重复该请求
         */
        public final static int REQ_RETRY = -1;

        /**
         * Answers REQ_SUCCESS, REQ_IGNORE or REQ_RETRY for a response; DefaultLoadDataCallback
         * answers REQ_SUCCESS.
         */
        int doBeforeAction(ResponseData data);

        /**
         * 请求成功的回调
         */
        void onSucceeded(JsonElement jsonData);

        /**
         * 请求失败的回调
         */
        void onFailed(int statusCode, String message);
    }

    /**
     * Requests are sent only while this is below 1; the failure branches below set it back to 0,
     * and success leaves it unchanged.
     */
    private int mRequestCount = 0;
    /**
     * Single shared instance, created on the first getInstance call.
     */
    public static HttpHelper gHttpHelper;
    private MyOkHttp mMyOkHttp = null;

    /**
     * Private so callers go through getInstance; each instance wraps a MyOkHttp, which shares one
     * static OkHttpClient.
     */
    private HttpHelper() {
        mMyOkHttp = new MyOkHttp();
    }

    public static HttpHelper getInstance() {
        if (gHttpHelper == null) {
            gHttpHelper = new HttpHelper();
        }
        return gHttpHelper;
    }

    /**
     * Cancels queued and running calls whose request tag equals this tag; their failures carry
     * Canceled in the message and are filtered out below.
     */
    public void cancelRequest(Object tag) {
        if (mMyOkHttp != null) {
            mMyOkHttp.cancel(tag);
        }
    }

    /**
     * Same envelope handling as doPostRequest, but the call runs through execute and the callback
     * is invoked on whatever thread delivers the response, with no handoff to the main looper.
     */
    public void doPostSyncRequest(String url, Map<String, Object> requestData, Object tag, final ILoadDataCallback callback) {
        if (mRequestCount < 1) {
            // Example: base URL plus sdk.api/gameInit gives base/sdk.api/gameInit, so url should
            // not start with a slash or the result gets two.
            final String fullUrl = HostManager.getBasicUrl() + "/" + url;
            // A fresh timestamp for each request is handed to jsonParams together with the body
            // map.
            String xTimestamp = TimeUtil.getTime();
            mMyOkHttp.post().url(fullUrl).jsonParams(requestData, xTimestamp).tag(tag).execute(new IResponseHandler() {
                @Override
                public void onSuccess(Response response) {
                    if (response.isSuccessful()) {
                        final String data;
                        try {
                            data = response.body().string();
                            // A body that is not a JSON object throws here and is caught below,
                            // where it is reported through onFailed.
                            JsonObject object = (JsonObject) new JsonParser().parse(data);
                            if (object == null) {
                                mRequestCount = 0;
                            } else {
                                // Envelope needs code and msg fields; a missing one throws and
                                // ends in the catch, again reported through onFailed.
                                int code = object.get("code").getAsInt();
                                String msg = object.get("msg").getAsString();
                                // Example: {"code":1,"msg":"ok","data":[...]} passes the array to
                                // onSucceeded, and {"code":3,"msg":"bad"} calls onFailed(3,
                                // "bad"); a missing data member reaches onSucceeded as null.
                                if (code == 1) {
                                    JsonElement jsonData = object.get("data");
                                    callback.onSucceeded(jsonData);
                                } else {
                                    mRequestCount = 0;
                                    callback.onFailed(code, msg);
                                }
                            }

                        } catch (Exception e) {
                            // Read and parse errors reset the gate, log the full URL and report
                            // FAILE_CODE with the exception text.
                            mRequestCount = 0;
                            LogUtils.e("Error", "Request failed:" + fullUrl);
                            e.printStackTrace();
                            callback.onFailed(FAILE_CODE, e.toString());
                        }
                    }
                }

                @Override
                public void onProgress(long progress, long total) {

                }

                @Override
                public void onFailure(final int errCode, final String msg) {
                    mRequestCount = 0;
                    // A failure message containing Canceled is treated as a cancelled call and
                    // dropped without calling onFailed.
                    if (msg != null && msg.contains("Canceled")) {

                    } else {
                        callback.onFailed(errCode, msg);
                    }
                }
            });
        }
    }

    /**
     * 进行一次POST操作
     *
     * @param url         相对url
     * @param requestData 请求参数
     * @param tag         标记
     * @param callback    回调
     */
    public void doPostRequest(String url, Map<String, Object> requestData, Object tag, final ILoadDataCallback callback) {
        // Asynchronous entry point; passes the current gate value to the private overload, which
        // decides whether to send.
        doPostRequest(mRequestCount, url, requestData, tag, callback);
    }

    /**
     * requestCount is a snapshot taken when the request starts; the callbacks reset the field, not
     * this parameter.
     */
    private void doPostRequest(final int requestCount, String url, Map<String, Object> requestData, Object tag, final ILoadDataCallback callback) {
        if (requestCount < 1) {
            final String fullUrl = HostManager.getBasicUrl() + "/" + url;
            String xTimestamp = TimeUtil.getTime();
            // enqueue returns at once; the body is read in these handler methods before any
            // handoff, and each call to the caller's callback goes through handler.post so it runs
            // on the main looper.
            mMyOkHttp.post().url(fullUrl).jsonParams(requestData, xTimestamp).tag(tag).enqueue(new IResponseHandler() {
                @Override
                public void onSuccess(Response response) {
                    if (response.isSuccessful()) {
                        final String data;
                        try {
                            // The body is read here, once, and only the resulting string crosses
                            // to the main thread.
                            data = response.body().string();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main looper; a body that is not a JSON object
                                    // with code and msg is reported through onFailed.
                                    JsonObject object;
                                    int code;
                                    String msg;
                                    try {
                                        object = (JsonObject) new JsonParser().parse(data);
                                        if (object == null) {
                                            mRequestCount = 0;
                                            return;
                                        }
                                        code = object.get("code").getAsInt();
                                        msg = object.get("msg").getAsString();
                                    } catch (RuntimeException e) {
                                        mRequestCount = 0;
                                        callback.onFailed(FAILE_CODE, e.toString());
                                        return;
                                    }
                                    // Only code 1 counts as success; the data member, or null when
                                    // it is absent, goes to onSucceeded.
                                    if (code == 1) {
                                        JsonElement jsonData = object.get("data");
                                        callback.onSucceeded(jsonData);
                                    } else {
                                        mRequestCount = 0;
                                        callback.onFailed(code, msg);
                                    }
                                }
                            });
                        } catch (final Exception e) {
                            mRequestCount = 0;
                            LogUtils.e("Error", "Request failed:" + fullUrl);
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailed(FAILE_CODE, e.toString());
                                }
                            });
                        }
                    }
                }

                @Override
                public void onProgress(long progress, long total) {

                }

                @Override
                public void onFailure(final int errCode, final String msg) {
                    mRequestCount = 0;
                    // Same Canceled filter as the synchronous path; all other failures are posted
                    // to the main looper.
                    if (msg != null && msg.contains("Canceled")) {

                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(errCode, msg);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Handler bound to the main looper; each callback of doPostRequest is delivered through it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
}
