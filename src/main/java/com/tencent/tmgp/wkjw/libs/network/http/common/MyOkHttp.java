/*
 * Holds one OkHttpClient shared by every MyOkHttp instance and hands out GET and POST builders
 * bound to it. The first constructor call fixes the client: either the one passed in or a built
 * one. The built client has 20-second connect and read timeouts, a Stetho network interceptor, and
 * a cookie jar that mirrors cookies between OkHttp and the WebView CookieManager. Arguments to
 * later constructor calls are ignored. HttpCallback uses mHandler to reach the main thread, and
 * cancel finds calls by request tag.
 */
package com.tencent.tmgp.wkjw.libs.network.http.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.webkit.CookieManager;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.tencent.tmgp.wkjw.MyApplication;
import com.tencent.tmgp.wkjw.libs.network.http.protocol.GetRequestBuilder;
import com.tencent.tmgp.wkjw.libs.network.http.protocol.PostRequestBuilder;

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
	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	/**
	 * Static, so every MyOkHttp shares it; assigned once, under the class lock, in the
	 * constructor.
	 */
	private static OkHttpClient mOkHttpClient;
	public static Handler mHandler = new Handler(Looper.getMainLooper());

	public MyOkHttp() {
		this(null);
	}

	public MyOkHttp(OkHttpClient okHttpClient) {

		// The outer check skips locking once the client exists; the inner one keeps two threads
		// that both passed it from building two clients.
		if (mOkHttpClient == null) {
			synchronized (MyOkHttp.class) {
				if (mOkHttpClient == null) {
					if (okHttpClient == null) {
						mOkHttpClient = new OkHttpClient()
								.newBuilder()
								.cookieJar(new CookieJar() {
									// removeAllCookies exists only from API 21, hence the
									// annotation.
									@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
									@Override
									public void saveFromResponse(HttpUrl url,
													 List<Cookie> cookies) {
										// An empty list changes nothing; otherwise all WebView
										// cookies are cleared first, then these ones are written.
										if (cookies.size() > 0) {
											//第一步：清空保存在webview中的cookie
											CookieManager.getInstance().removeAllCookies(null);
											SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
											SharedPreferences.Editor editor = preferences.edit();
											//第二步：将okhttpclient保存的cookies中每一个cookie快速取出，保存到webview
											for (Cookie cookie : cookies) {
												// A cookie named a with value 1 is set in the
												// WebView as "a=1" under "." plus its domain.
												String cookieStr = cookie.name() + "=" + cookie.value();
												//save cookie to webview
												CookieManager.getInstance().setCookie("." + cookie.domain(), cookieStr);
												// Only these two cookies are also kept in the
												// "cookie" preferences, keyed by name; a repeated
												// name overwrites the earlier value.
												if (cookie.name().equals("yinli_sid")||cookie.name().equals("yinli_tid")) {
													editor.putString(cookie.name(),cookie.value());
												}
											}
											// commit writes the preferences synchronously on the
											// calling thread.
											editor.commit();
										}
									}

									@Override
									public List<Cookie> loadForRequest(HttpUrl url) {
										// Rebuilds request cookies from the WebView cookie string
										// for the URL's host, so cookies set in the WebView also
										// go with OkHttp requests.
										List<Cookie> cookies = new ArrayList<Cookie>();
										//第一步：读取webview中保存的cookie
										String webCookies = CookieManager
												.getInstance().getCookie(url.host());
										//第二步：如果不为空，将其快速保存到okhttpclient
										if (webCookies != null) {
											// Example: "a=1;b=2" splits into "a=1" and "b=2", each
											// parsed against the request URL.
											String[] cookarray = webCookies.split(";");
											for (int i = 0; i < cookarray.length; i++) {
												// A piece without '=' is skipped.
												int charn = cookarray[i].indexOf("=");
												if (charn < 0) continue;
												// Cookie.parse returns null for an unparseable
												// piece, which is left out.
												Cookie cookie = Cookie.parse(url,
														cookarray[i]);
												if (cookie != null) cookies.add(cookie);
											}

										}
										return cookies;
									}
								}

								)
								.connectTimeout(20, TimeUnit.SECONDS)
								.readTimeout(20, TimeUnit.SECONDS)
								.addNetworkInterceptor(
										new StethoInterceptor())
								.build();
					} else {
						// A client passed in is used as is, without the timeouts, interceptor or
						// cookie jar above.
						mOkHttpClient = okHttpClient;
					}
				}
			}
		}
	}

	/**
	 * Each call returns a new builder tied to this instance.
	 */
	public GetRequestBuilder get() {
		return new GetRequestBuilder(this);
	}

	public PostRequestBuilder post() {
		return new PostRequestBuilder(this);
	}

	/**
	 * Checks queued calls, then running ones, and cancels each whose request tag equals tag; tag
	 * must be non-null, since equals is called on it.
	 */
	public void cancel(Object tag) {
		Dispatcher dispatcher = mOkHttpClient.dispatcher();
		List<Call> calls = dispatcher.queuedCalls();
		for (Call call : calls) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		calls = dispatcher.runningCalls();
		for (Call call : calls) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
