/*
 * Wraps one OkHttpClient shared by all instances, built on the first construction, and hands out
 * GET and POST builders tied to it. The default client has a cookie jar that keeps the yinli_sid
 * session cookie in SDKPreferences, mirrors it into the WebView CookieManager and attaches it only
 * to URLs under HostManager's base URL. The default client also sets 20-second connect and read
 * timeouts and adds a Stetho network interceptor. cancel walks the client's dispatcher to stop
 * calls by tag, and mHandler is the main-looper handler that HttpCallback posts through.
 */
package cn.zenvefen.sdk.libs.network.http.common;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.webkit.CookieManager;

import cn.zenvefen.sdk.libs.network.http.HostManager;
import cn.zenvefen.sdk.libs.network.http.protocol.GetRequestBuilder;
import cn.zenvefen.sdk.libs.network.http.protocol.PostRequestBuilder;
import cn.zenvefen.sdk.util.SDKPreferences;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MyOkHttp {

    /**
     * Static, so the first constructor call fixes the client for the whole process; a client
     * passed to a later constructor is ignored.
     */
    private static OkHttpClient mOkHttpClient;

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public MyOkHttp() {
        this(null);
    }

    public MyOkHttp(OkHttpClient okHttpClient) {
        // Checked again inside the lock so two threads entering together still build only one
        // client.
        if (mOkHttpClient == null) {
            synchronized (MyOkHttp.class) {
                if (mOkHttpClient == null) {
                    if (okHttpClient == null) {
                        mOkHttpClient = new OkHttpClient().newBuilder()
                                .cookieJar(new CookieJar() {
                                    // removeAllCookies with a callback argument and flush on
                                    // CookieManager need API 21.
                                    @RequiresApi(api = 21)
                                    @Override
                                    public void saveFromResponse(HttpUrl url, List<Cookie> cookie) {
                                        // Only cookies from URLs under the current base URL are
                                        // looked at; cookies from other URLs are not kept
                                        // anywhere.
                                        if (cookie.size() > 0 && url.url().toString().startsWith(HostManager.getBasicUrl())) {
                                            for (Cookie c : cookie) {
                                                String cc = c.name() + "=" + c.value();
                                                // A non-empty yinli_sid is saved to preferences;
                                                // then all WebView cookies are removed, only this
                                                // name=value is set under the cookie's domain with a
                                                // leading dot, and the cookie store is flushed.
                                                if (c.name().equals("yinli_sid") && !c.value().isEmpty()) {
                                                    SDKPreferences.setKeyValue(SDKPreferences.PREF_SDK_LOGIN_SID, c.value());
                                                    // 同步到本地
                                                    CookieManager.getInstance().removeAllCookies(null);
                                                    CookieManager.getInstance().setCookie("." + c.domain(), cc);
                                                    CookieManager.getInstance().flush();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public List<Cookie> loadForRequest(HttpUrl url) {
                                        List<Cookie> sendCk = new ArrayList<>();
                                        // Starts from what the WebView holds for this host; for
                                        // example, "a=1; yinli_sid=x" splits into two parts, and
                                        // each part is parsed against the request URL.
                                        String cookies = CookieManager.getInstance().getCookie(url.host());
                                        if (cookies != null) {
                                            String[] cs = cookies.split(";");
                                            for (int i = 0; i < cs.length; i++) {
                                                Cookie cookie = Cookie.parse(url, cs[i]);
                                                // WebView copies of yinli_sid are skipped, so the
                                                // only sid sent is the one from preferences added
                                                // below; parts that fail to parse are skipped too.
                                                if (!cs[i].trim().startsWith("yinli_sid=") && cookie != null)
                                                    sendCk.add(cookie);
                                            }
                                        }

                                        // 添加sid
                                        if (url.url().toString().startsWith(HostManager.getBasicUrl())) {
                                            // With the empty default, no sid cookie is added until
                                            // one has been stored.
                                            String v = SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
                                            if (!v.isEmpty()) {
                                                sendCk.add(Cookie.parse(url, "yinli_sid=" + v));
                                            }
                                        }
                                        return sendCk;
                                    }
                                })
                                .connectTimeout(20, TimeUnit.SECONDS)
                                .readTimeout(20, TimeUnit.SECONDS)
                                .addNetworkInterceptor(new StethoInterceptor())
                                .build();
                    } else {
                        // A caller-supplied client is used as it is, without this cookie jar, the
                        // timeouts or the interceptor.
                        mOkHttpClient = okHttpClient;
                    }
                }
            }
        }

    }

    /**
     * get请求
     */
    public GetRequestBuilder get() {
        // Each call returns a new builder bound to this instance.
        return new GetRequestBuilder(this);
    }

    /**
     * post请求
     */
    public PostRequestBuilder post() {
        return new PostRequestBuilder(this);
    }

    /**
     * Main-looper handler that HttpCallback posts failures through.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    //取消tag对应的请求
    public void cancel(Object tag) {
        // tag must not be null, since equals is called on it; queued calls are matched first, then
        // running ones, each by equals against the request's tag.
        Dispatcher dispatcher = mOkHttpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }
}
