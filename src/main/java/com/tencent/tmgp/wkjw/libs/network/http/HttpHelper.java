/*
 * Sends JSON POST requests to the base URL through one shared MyOkHttp and turns each reply into a
 * callback on the main thread. doPostRequest builds the URL from the path and enqueues the call.
 * The body is read on the network callback thread. Parsing is then posted to the main-looper
 * handler, which sends the reply to onSucceeded or onFailed by its "code" field. mRequestCount is
 * shared by all requests and decides whether a request is sent; the error paths reset it to 0.
 */
package com.tencent.tmgp.wkjw.libs.network.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.tmgp.wkjw.libs.network.http.common.IResponseHandler;
import com.tencent.tmgp.wkjw.libs.network.http.common.MyOkHttp;
import com.tencent.tmgp.wkjw.libs.network.http.protocol.ResponseData;
import com.tencent.tmgp.wkjw.utils.LogUtils;
import com.tencent.tmgp.wkjw.utils.TimeUtil;

import java.util.Map;

import okhttp3.Response;

public class HttpHelper {

    public static final int SUCCESS_CODE = 200;
    public static final int FAILE_CODE = -1;

    public static HttpHelper gHttpHelper;
    /**
     * Bound to the main looper, so every ILoadDataCallback method here is invoked on the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Passed as the attempt count of each request; a request is sent only while this is below 1.
     */
    private int mRequestCount = 0;
    private MyOkHttp mMyOkHttp = null;


    private HttpHelper() {
        mMyOkHttp = new MyOkHttp();
    }

    /**
     * Creates the instance on first call; later calls return the same object and its single
     * MyOkHttp.
     */
    public static HttpHelper getInstance() {
        if (gHttpHelper == null) {
            gHttpHelper = new HttpHelper();
        }
        return gHttpHelper;
    }

    /**
     * Cancels queued and running calls whose request tag equals tag, such as the tag a BaseBean
     * sends with its requests; tag must not be null.
     */
    public void cancelRequest(Object tag) {
        if (mMyOkHttp != null) {
            mMyOkHttp.cancel(tag);
        }
    }

    /**
     * Receives the outcome of doPostRequest: the reply's "data" element on success, or on failure
     * the server's code and msg, -1 with an exception text, or a transport code.
     */
    public interface ILoadDataCallback {

        int REQ_IGNORE = 0;// 返回结果不处理
        int REQ_SUCCESS = 1;// 返回结果处理成功
        int REQ_RETRY = -1;// 返回结果处理出错，需要重试

        int doBeforeAction(ResponseData resp);

        void onSucceeded(JsonElement result);

        void onFailed(int errCode, String errMsg);

    }

    public void doPostRequest(String path, Map<String, Object> parm, Object tag, final ILoadDataCallback callback) {
        doPostRequest(mRequestCount, path, parm, tag, callback);
    }

    /**
     * When reqTimes is 1 or more nothing is sent and the callback is never called.
     */
    private void doPostRequest(final int reqTimes, final String path, Map<String, Object> parm, Object tag, final ILoadDataCallback callback) {

        if (reqTimes < 1) {

            // 转换为接口地址
            final String url = HostManager.getBasicUrl() + "/" + path;

            String time = TimeUtil.getTime();
            // The tag is set on the OkHttp request so cancelRequest can find this call later.
            mMyOkHttp.post().url(url).jsonParams(parm,time).tag(tag).enqueue(
            new IResponseHandler() {

                @Override
                public void onSuccess(Response response) {
                    if (response.isSuccessful()) {
                        try {
                            // Reads the whole body here, before switching threads; an exception
                            // while reading lands in the catch below.
                            final String data = response.body().string();

                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Parsing runs on the main thread; malformed JSON, a
                                    // non-object body or a missing "code" or "msg" key is
                                    // reported through onFailed.
                                    JsonObject json;
                                    int code;
                                    String msg;
                                    try {
                                        json = (JsonObject) new JsonParser().parse(data);

                                        // A null parse result ends here without any callback.
                                        if (json == null) {
                                            mRequestCount = 0;
                                            return;
                                        }
                                        code = json.get("code").getAsInt();
                                        msg = json.get("msg").getAsString();
                                    } catch (RuntimeException e) {
                                        mRequestCount = 0;
                                        callback.onFailed(FAILE_CODE, e.toString());
                                        return;
                                    }

                                    // Only a code of exactly -1 counts as failure; any other
                                    // value, 0 or 200 alike, goes to onSucceeded. Example:
                                    // {"code":-1,"msg":"bad"} gives onFailed(-1, "bad").
                                    if (json != null && code == FAILE_CODE) {
                                        mRequestCount = 0;
                                        callback.onFailed(code, msg);
                                        return;
                                    }
                                    // A missing "data" key makes get return null, which
                                    // onSucceeded then receives. Example:
                                    // {"code":200,"msg":"ok","data":[1]} passes the array [1].
                                    JsonElement dataJson = json.get("data");
                                    callback.onSucceeded(dataJson);

                                }
                            });

                        } catch (final Exception e) {
                            // Reached when reading the body throws; the URL is logged and the
                            // failure is reported as FAILE_CODE on the main thread.
                            mRequestCount = 0;
                            LogUtils.e("Error", "Request failed:" + url);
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
                public void onFailure(final int errCode, final String errMsg) {
                    mRequestCount = 0;

                    // A cancelled call, whose message carries "Canceled", ends silently with no
                    // callback.
                    if (errMsg != null && errMsg.contains("Canceled")) {
                        return;
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onFailed(errCode, errMsg);
                        }
                    });
                }

                @Override
                public void onProgress(long total, long current) {
                }
            });
        }
    }
}
