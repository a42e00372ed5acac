/*
 * Sends HTTP GET, HEAD and POST requests for the SDK and keeps the outcome of the last call in
 * instance fields, which getResponseCode and getHttpStatusCode read. Each request first checks
 * network availability through APNUtil. It then builds a fresh Apache DefaultHttpClient through
 * buildDefalutHttpClient, which sets timeouts, an APN proxy, gzip handling and an HTTPS scheme. On
 * newer platforms, POST uses HttpURLConnection with JVM-wide proxy system properties instead. GET
 * URLs pass through encodeUrlWithParams and rectifyHttpsUrl. GET also exchanges cookies with the
 * WebView CookieManager. GET and HEAD log failures and map them to negative ERR_ codes, while the
 * POST paths let exceptions propagate after recording the code.
 */
package cn.zenvefen.sdk.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.UAUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Http连接扩展类
 */
public class HttpConnection {

	private static final String CLASS_NAME = "HttpConnection";
	private static final String CHARSET_UTF8 = "UTF-8";
	/**
	 * Values are in milliseconds and are used for both the connect and the read timeout: 20000
	 * normally, and 40000 when APNUtil says a proxy must be set.
	 */
	private static final int TIMEOUT = 20000;
	private static final int TIMEOUT_CMWAP = 40000;

	/**
	 * 错误码
	 */
	public static final int ERR_NO_NEWORK = -1;
	/**
	 * These codes are negative, so they never collide with real HTTP status codes, which share
	 * _responseCode with them. ERR_NO_RESPONSE means no response or no complete body was obtained.
	 */
	public static final int ERR_NO_RESPONSE = -2;
	public static final int ERR_TIME_OUT = -3;
	/**
	 * 服务器当前的Http状态码
	 */
	private int _httpStatusCode = -1;
	/**
	 * Holds either the HTTP status or an ERR_ code from the most recent request. _httpStatusCode
	 * changes only when GET or HEAD receives a real status, so after a failure it still shows the
	 * previous status. POST never touches it.
	 */
	protected int _responseCode;

	/**
	 * Header names are matched case-insensitively by HTTP, so the lowercase spelling works for
	 * both setHeader and lookups.
	 */
	protected static final String HEADER_CONTENT_TYPE = "content-type";
	protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String HEADER_LOCATION = "location";
	protected static final String ACCEPT_ENCODING_GZIP = "gzip";

	protected static final String CONTENT_TYPE_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";

	/**
	 * Must not be null, because several methods call length() on it. An empty string means no
	 * User-Agent parameter is set.
	 */
	protected String userAgent = "";

	/**
	 * Captured once in the constructor. GET and HEAD install it as the route's default proxy,
	 * which replaces any proxy checkAndSettingProxy set inside the client builder.
	 */
	protected HttpHost proxy = null;
	protected Context _context = null;

	private String redirectUrl = null;

	/**
	 * Example: when APNUtil.needSetProxy(context) is true this returns 40000, otherwise 20000.
	 */
	public static int getTIMEOUT(Context context) {

		if (APNUtil.needSetProxy(context)) {
			return TIMEOUT_CMWAP;
		} else {
			return TIMEOUT;
		}
	}

	public int getResponseCode() {

		return _responseCode;
	}

	public int getHttpStatusCode() {

		return _httpStatusCode;
	}

	/**
	 * The application context and APN proxy are read once here, so a later network switch is not
	 * reflected by this instance. The default user agent is GlobalVars.UA followed by
	 * UAUtil.getExtUa().
	 */
	public HttpConnection() {
		_context = KUApplication.getContext();

		proxy = APNUtil.getDefaultProxyHost(_context);
		userAgent = GlobalVars.UA + UAUtil.getExtUa();
	}

	public HttpConnection(String userAgent) {
		// The no-argument constructor runs first so that the context and proxy are set. The given
		// user agent then replaces the default entirely, without the ext suffix.
		this();
		this.userAgent = userAgent;
	}

	/**
	 * Reports whether redirectUrl is non-null. getRedirectUrl returns it unchanged.
	 */
	public boolean hasRedirectUrl() {
		if (this.redirectUrl == null) {
			return false;
		} else {
			return true;
		}
	}

	public String getRedirectUrl() {
		return this.redirectUrl;
	}

	/**
	 * Returns the response body as text, or "" when there is no network or the body could not be
	 * read in full. Every exit path sets _responseCode.
	 */
	public String getBodyStrByGet(String urlAddr,
			Map<String, String> paramsMap) {

		if (!APNUtil.isNetworkAvailable(_context)) {
			_responseCode = ERR_NO_NEWORK;
			return "";
		}

		BufferedReader bufReader = null;
		HttpResponse httpResponse = null;
		HttpClient httpClient = null;

		StringBuilder strBuilder = new StringBuilder();
		boolean completed = false;
		// The URL is rewritten before logging and before the cookie lookup. That lookup therefore
		// uses the encoded form, including any added :443.
		urlAddr = encodeUrlWithParams(urlAddr, paramsMap);
		Logger.debug(CLASS_NAME, "getBodyStrByGet", urlAddr);

		String logStr = "Http Request Get UrlAddr:" + urlAddr + "\n";
		try {
			httpClient = buildDefalutHttpClient(_context, this.userAgent);
			final HttpParams httpParams = httpClient.getParams();

			// This replaces any proxy that buildDefalutHttpClient set from the APN.
			if (proxy != null) {
				httpParams.setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				Logger.debug(CLASS_NAME, "getBodyStrByGet",
						(proxy.getHostName() + "," + proxy.getPort()));
			} else {
				Logger.debug(CLASS_NAME, "getBodyStrByGet",
						"proxy is null");
			}

			if (this.userAgent.length() > 0) {
				httpParams.setParameter(HTTP.USER_AGENT,
						this.userAgent);
				Logger.debug(CLASS_NAME, "getBodyStrByGet",
						("User-agent :" + this.userAgent));
			} else {
				Logger.debug(CLASS_NAME, "getBodyStrByGet",
						"User-agent null");
			}
			HttpGet httpGet = new HttpGet(urlAddr);

			httpGet
					.addHeader("Accept",
							"*/*");

			// The form content type is sent even though a GET carries no body.
			httpGet.setHeader(HEADER_CONTENT_TYPE,
					this.CONTENT_TYPE_X_WWW_FORM_URLENCODED);

			String url = urlAddr;
			// Cookies are read from the WebView CookieManager for this exact URL, so requests
			// share the WebView's session.
			String cookie = getCookieString(url);
			if (cookie != null && cookie.length() > 0) {
				httpGet.setHeader("Cookie", cookie);
			}

			// 请求http
			httpResponse = httpClient.execute(httpGet);

			// 获取返回的数据
			HttpEntity entity = httpResponse.getEntity();

			// InputStreamReader without a charset decodes with the platform default. Gzip is
			// already undone by the response interceptor. A response without an entity throws
			// here, and the generic catch logs it, leaving completed false.
			bufReader = new BufferedReader(
					new InputStreamReader(entity.getContent()),
					1024);
			String str = "";
			// readLine strips terminators, so each line gets "\r\n" re-appended. Example: "a\nb"
			// becomes "a\r\nb\r\n", with a trailing break even after the last line.
			while ((str = bufReader.readLine()) != null) {
				strBuilder.append(str);
				strBuilder.append("\r\n");
			}
			completed = true;

			// buildDefalutHttpClient returns a DefaultHttpClient, so the cast holds. Cookies are
			// copied back only after a complete read.
			DefaultHttpClient defaultClient = (DefaultHttpClient) httpClient;
			synCookies(url, defaultClient);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Only the first line of the exception text is logged: splitting on \n or \r keeps
			// element 0.
			Logger.error(CLASS_NAME, "getBodyStrByGet",
					logStr
							+ e.toString().split("\n|\r")[0]);
		} catch (IOException e) {
			Logger.error(CLASS_NAME, "getBodyStrByGet",
					logStr
							+ e.toString().split("\n|\r")[0]);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Logger.error(CLASS_NAME, "getBodyStrByGet",
					logStr
							+ e.toString().split("\n|\r")[0]);
			e.printStackTrace();
		} catch (Exception e) {

			Logger.error(CLASS_NAME, "getBodyStrByGet",
					logStr
							+ e.toString().split("\n|\r")[0]);
			e.printStackTrace();
		} finally {

			// Runs in finally; a body that could not be read in full counts as no response.
			if (httpResponse != null && completed) {
				_responseCode = httpResponse.getStatusLine().getStatusCode();
				_httpStatusCode = _responseCode;
			} else {
				_responseCode = ERR_NO_RESPONSE;

			}

			// 关闭资源
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			// Each call owns its client, so shutting down the connection manager releases its
			// pooled connections without affecting other calls.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		// 返回的html
		Logger.debug(CLASS_NAME, "getBodyStrByGet", strBuilder
				.toString());
		// A partial body from a failed read is discarded, and the caller gets "".
		return completed ? strBuilder.toString() : "";
	}

	/**
	 * 
	 * 
	 * @param urlAddr
	 *            http或https的地址
	 * @return 失败返回null
	 */
	public HttpResponse getResponseByHead(String urlAddr) {
		// Returns null both when no network is available and when the request fails. _responseCode
		// tells the two apart (ERR_NO_NEWORK vs ERR_NO_RESPONSE).
		if (!APNUtil.isNetworkAvailable(_context)) {
			_responseCode = ERR_NO_NEWORK;
			return null;
		}

		if (urlAddr != null) {
			// A null urlAddr skips rectification and then fails when HttpHead is built inside the
			// try, ending as ERR_NO_RESPONSE.
			urlAddr = rectifyHttpsUrl(urlAddr);
		}
		HttpResponse httpResponse = null;
		StringBuilder strBuilder = new StringBuilder();
		Logger.debug(CLASS_NAME, "getResponseByHead", urlAddr);
		try {

			HttpClient httpClient = buildDefalutHttpClient(_context, this.userAgent);
			final HttpParams httpParams = httpClient.getParams();
			if (proxy != null) {
				httpParams.setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				Logger.debug(CLASS_NAME, "getResponseByHead",
						(proxy.getHostName() + "," + proxy.getPort()));
			} else {
				Logger.debug(CLASS_NAME, "getResponseByHead",
						"proxy is null");
			}
			if (this.userAgent.length() > 0) {
				httpParams.setParameter(HTTP.USER_AGENT,
						this.userAgent);
				Logger.debug(CLASS_NAME, "getResponseByHead",
						("User-agent :" + this.userAgent));
			} else {
				Logger.debug(CLASS_NAME, "getResponseByHead",
						"User-agent null");
			}
			// Unlike GET, no cookies are sent and none are synced back.
			HttpHead httpHead = new HttpHead(urlAddr);
			httpHead.setHeader(HEADER_CONTENT_TYPE,
					this.CONTENT_TYPE_X_WWW_FORM_URLENCODED);

			// 请求http
			httpResponse = httpClient.execute(httpHead);

			// Only the status line and headers of the returned HttpResponse are needed, because a
			// HEAD response has no body.
			httpClient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Logger.error(CLASS_NAME, "getResponseByHead",
					e.toString().split("\n|\r")[0]);
		} catch (IOException e) {
			Logger.error(CLASS_NAME, "getResponseByHead",
					e.toString().split("\n|\r")[0]);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Logger.error(CLASS_NAME, "getResponseByHead",
					e.toString().split("\n|\r")[0]);
			e.printStackTrace();
		} catch (Exception e) {

			Logger.error(CLASS_NAME, "getResponseByHead",
					e.toString().split("\n|\r")[0]);
			e.printStackTrace();
		} finally {

			if (httpResponse != null) {
				_responseCode = httpResponse.getStatusLine().getStatusCode();
				_httpStatusCode = _responseCode;
			} else {
				_responseCode = ERR_NO_RESPONSE;
			}

		}

		// 返回的html
		Logger.debug(CLASS_NAME, "getResponseByHead", strBuilder
				.toString());
		return httpResponse;
	}

	/**
	 * Returns true only when an active network exists and its state is CONNECTED. It queries
	 * ConnectivityManager directly rather than APNUtil.
	 */
	public boolean isConnect() {

		ConnectivityManager mConnectivityManager = (ConnectivityManager) _context
				.getSystemService(_context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * http post 处理
	 * 
	 * @param urlAddr
	 * @param bArray
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public byte[] getBodyStrByPost(String urlAddr, byte[] bArray)
			throws ClientProtocolException, IOException {

		// Build.VERSION.SDK is a string, so it is parsed. Example: API 9 or higher uses
		// HttpURLConnection. API 8 uses HttpClient when an APN proxy is needed, otherwise
		// HttpURLConnection. API 7 or lower uses HttpClient. The proxy check is reached only below
		// API 9.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			// 2.3及以上版本，采用java api处理
			return getBodyStrByPostHttpUrlConnection(urlAddr, bArray);
		} else if (APNUtil.needSetProxy(this._context)) {
			// 需要设置代理
			return getBodyStrByPostHttpClient(urlAddr, bArray);
		} else if (Integer.parseInt(android.os.Build.VERSION.SDK) <= Build.VERSION_CODES.ECLAIR_MR1) {
			// 2.1及以下版本，采用apache httpclient处理
			return getBodyStrByPostHttpClient(urlAddr, bArray);
		} else {
			// 2.2版本 采用java api处理
			return getBodyStrByPostHttpUrlConnection(urlAddr, bArray);
		}
	}
	
	/**
	 * 调用apache httpclient处理
	 * @param urlAddr
	 * @param bArray
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private byte[] getBodyStrByPostHttpClient(String urlAddr, byte[] bArray)
			throws ClientProtocolException, IOException {

		// No network returns null with ERR_NO_NEWORK; no exception is thrown.
		if (!APNUtil.isNetworkAvailable(_context)) {
			_responseCode = ERR_NO_NEWORK;
			return null;
		}

		HttpClient httpClient = null;
		HttpResponse httpResponse = null;
		HttpEntity entity = null;

		byte[] resDataBytes = null;
		try {
			// 初始化
			httpClient = buildDefalutHttpClient(_context, this.userAgent);
			// The proxy comes only from checkAndSettingProxy inside the builder; the proxy field
			// is not applied here.
			HttpPost httpPost = new HttpPost(urlAddr);

			httpPost.setHeader(HEADER_CONTENT_TYPE,
					this.CONTENT_TYPE_X_WWW_FORM_URLENCODED);

			// bArray is sent as the raw body under the form content type, so the caller must
			// already have form-encoded it.
			ByteArrayEntity stringEntity = new ByteArrayEntity(
					(byte[]) bArray);
			httpPost.setEntity(stringEntity);

			// 请求http
			httpResponse = httpClient.execute(httpPost);
			entity = httpResponse.getEntity();

			// Reads the whole (already gunzipped) body into memory. _responseCode keeps the status
			// even for non-2xx replies that have a body.
			resDataBytes = EntityUtils.toByteArray(entity);
			_responseCode = httpResponse.getStatusLine().getStatusCode();

			httpClient.getConnectionManager().shutdown();
		} finally {
			// Runs on every exit: without a body getResponseCode() returns ERR_NO_RESPONSE.
			if (resDataBytes == null) {
				_responseCode = ERR_NO_RESPONSE;
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		return resDataBytes;
	}

	/**
	 * 生成一个HttpClient对象
	 * 
	 * @param context
	 * @param userAgent
	 * @return
	 */
	protected static DefaultHttpClient buildDefalutHttpClient(
			Context context, String userAgent) {
		// Plain http goes to port 80. https goes to port 443 through MySSLSocketFactory. If
		// building the TLS factory throws, the exception is logged and only http is registered, so
		// https URLs then cannot be routed by this client.
		SchemeRegistry schemeRegistry = new SchemeRegistry();

		schemeRegistry.register(new Scheme("http",
				PlainSocketFactory.getSocketFactory(), 80));

		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null arguments creates an empty keystore. A KeyStore must be loaded
			// before SSLSocketFactory can use it.
			trustStore.load(null, null);
			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(hostnameVerifier);
			schemeRegistry.register(new Scheme("https", sf, 443));
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpParams paramsHttpDefaultParams = new BasicHttpParams();

		// The connection manager and the client share this params object. That is why the user
		// agent and timeouts set below still reach both.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(
				paramsHttpDefaultParams, schemeRegistry);

		if (userAgent.length() > 0) {
			paramsHttpDefaultParams.setParameter(HTTP.USER_AGENT,
					userAgent);
		}

		HttpConnectionParams.setConnectionTimeout(
				paramsHttpDefaultParams, getTIMEOUT(context));
		HttpConnectionParams.setSoTimeout(
				paramsHttpDefaultParams, getTIMEOUT(context));

		DefaultHttpClient httpClient = new DefaultHttpClient(cm,
				paramsHttpDefaultParams);

		// Applies the APN proxy at build time. Callers can still override it through
		// ConnRoutePNames.DEFAULT_PROXY.
		checkAndSettingProxy(httpClient, context);

		// Asks for gzip on every request unless the caller already set an Accept-Encoding header.
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			public void process(final HttpRequest request,
					final HttpContext context) throws HttpException, IOException {
				if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
					request.addHeader(HEADER_ACCEPT_ENCODING,
							ACCEPT_ENCODING_GZIP);
				}
			}
		});

		// When Content-Encoding lists gzip in any letter case, for example "gzip" or "GZIP", the
		// entity is wrapped so that callers read decompressed bytes. Returning after the first
		// match prevents wrapping twice.
		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(final HttpResponse response,
					final HttpContext context) throws HttpException, IOException {
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					return;
				}
				Header contentEncoding = entity.getContentEncoding();
				if (contentEncoding != null) {
					HeaderElement[] codecs = contentEncoding.getElements();
					for (int i = 0; i < codecs.length; i++) {
						if (codecs[i].getName().equalsIgnoreCase(
								ACCEPT_ENCODING_GZIP)) {
							response.setEntity(new GzipDecompressingEntity(
									response.getEntity()));
							return;
						}
					}
				}
			}
		});

		return httpClient;
	}

	/**
	 * 采用java api处理http post
	 * 
	 * @param urlAddr
	 * @param bArray
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private byte[] getBodyStrByPostHttpUrlConnection(String urlAddr,
			byte[] bArray) throws ClientProtocolException, IOException {
		// Times out via getTIMEOUT and follows redirects. As on the other paths, a missing network
		// yields null with ERR_NO_NEWORK.
		Context context = _context;
		if (!APNUtil.isNetworkAvailable(context)) {
			_responseCode = ERR_NO_NEWORK;
			return null;
		}

		HttpURLConnection httpConnection = null;
		DataOutputStream dos = null;
		byte[] resDataBytes = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(urlAddr);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(getTIMEOUT(context));
			httpConnection.setReadTimeout(getTIMEOUT(context));
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setUseCaches(false);
			httpConnection.setInstanceFollowRedirects(true);
			httpConnection.setRequestProperty("Content-Type",
					CONTENT_TYPE_X_WWW_FORM_URLENCODED);

			// System properties are JVM-wide. Each call therefore disables keep-alive and sets or
			// clears the proxy host and port for every HttpURLConnection user in the process.
			System.setProperty("http.keepAlive", "false");
			if (APNUtil.needSetProxy(this._context)) {
				String proxyHost = APNUtil.getApnProxyIP(this._context);

				if (proxyHost != null) {
					System.setProperty("http.proxyHost", proxyHost);
					System.setProperty("http.proxyPort", String
							.valueOf(APNUtil.getApnPortInt(this._context)));
				} else {
					System.clearProperty("http.proxyHost");
					System.clearProperty("http.proxyPort");
				}

			} else {
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}

			// The connection is opened explicitly, then the whole body is written and the stream
			// closed before the response is requested.
			httpConnection.connect();
			dos = new DataOutputStream(httpConnection.getOutputStream());
			dos.write(bArray);
			dos.flush();
			dos.close();

			// getInputStream throws an IOException for error statuses (400 and above). That
			// exception propagates, and finally sets ERR_NO_RESPONSE.
			inputStream = httpConnection.getInputStream();

			resDataBytes = InputStreamTOByte(inputStream);
			_responseCode = httpConnection.getResponseCode();

			httpConnection.disconnect();
		} finally {
			// Runs on every exit: without a body getResponseCode() returns ERR_NO_RESPONSE.
			if (resDataBytes == null) {
				_responseCode = ERR_NO_RESPONSE;
			}
		}
		return resDataBytes;
	}

	/**
	 * 从流中获取字节码
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	private static byte[] InputStreamTOByte(InputStream in) throws IOException {
		// Copies the stream in chunks of up to 1024 bytes until read returns -1. An empty stream
		// yields a zero-length array, not null, so a POST with an empty reply keeps its real
		// status code.
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		int bufLen = 1024;
		byte[] buf = new byte[bufLen];
		while ((ch = in.read(buf, 0, bufLen)) != -1) {
			bytestream.write(buf, 0, ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		return imgdata;
	}

	/**
	 * get请求中参数的处理
	 * 
	 * @param urlAddr
	 * @param paramsMap
	 * @return
	 */
	public String encodeUrlWithParams(String urlAddr,
			Map<String, String> paramsMap) {
		final String encoding = "UTF-8";
		String strEncodeUrl = rectifyHttpsUrl(urlAddr);
		StringBuilder builderParams = new StringBuilder("");
		if (paramsMap != null && paramsMap.size() > 0) {
			for (Entry<String, String> entry : paramsMap.entrySet()) {
				try {
					builderParams.append(entry.getKey());
					builderParams.append("=");

					String strValue = entry.getValue();
					if (strValue == null) {
						strValue = "";
					}

					builderParams
							.append(URLEncoder.encode(strValue, encoding));
					builderParams.append("&");
				} catch (UnsupportedEncodingException e) {
					Logger.warn(CLASS_NAME, "encodeUrlWithParams", "", e);
				} catch (Exception e) {
					Logger.warn(CLASS_NAME, "encodeUrlWithParams", "", e);
				}
			}
			// Drops the trailing "&". builderParams and params have the same length, so either one
			// gives the cut point.
			String params = builderParams.toString();
			if (params.length() > 0) {
				params = params.substring(0, builderParams.length() - 1);
			}

			// Runs for any non-empty map. If every entry threw, params is empty and the result
			// still ends in "?" (or "&" when urlAddr already has a query).
			strEncodeUrl = (strEncodeUrl + (strEncodeUrl.contains("?") ? "&" : "?") + params);
		}
		return strEncodeUrl;
	}

	/**
	 * 修正Https的地址，未指定端口时补上443
	 * @param originUrl 源地址
	 * @return 返回处理好的地址如果不出现异常
	 */
	public String rectifyHttpsUrl(String originUrl) {
		String resultUrl = originUrl;

		if (URLUtil.isHttpsUrl(originUrl)) {
			try {
				URL url = new URL(originUrl);
				int port = url.getPort();
				if (port == -1) {
					StringBuilder strBuilder = new StringBuilder();
					
					//实际的处理过程
					strBuilder.append(url.getProtocol()).append("://").append(url.getHost()).append(":443").append(url.getPath());
					if(url.getQuery() != null){
						strBuilder.append("?").append(url.getQuery());
					}
					
					resultUrl = strBuilder.toString();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		return resultUrl;
	}

	/**
	 * Sets a proxy only when the APN needs one and its IP is known. The port comes from
	 * APNUtil.getApnPortInt.
	 */
	private static void checkAndSettingProxy(final DefaultHttpClient httpClient,
			Context context) {

		if (APNUtil.needSetProxy(context)) {
			String proxyHost = APNUtil.getApnProxyIP(context);
			if (proxyHost != null) {
				HttpHost proxy = new HttpHost(proxyHost, APNUtil
						.getApnPortInt(context));
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}

	}

	/**
	 * 获取HttpClient对象
	 * 
	 * @return
	 */
	protected DefaultHttpClient buildHttpBasicClient() {
		// Lets subclasses get a client built with this instance's context and user agent. The
		// proxy field is not applied.
		DefaultHttpClient httpClient = buildDefalutHttpClient(_context, userAgent);
		return httpClient;
	}

	/**
	 * Returns whatever CookieManager holds for the URL, possibly null or empty, which the caller
	 * checks.
	 */
	private String getCookieString(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url);
		return cookie;
	}

	/**
	 * Example: "a=1; b=2" gives two cookies without domain or path. An item such as "t=x=y" splits
	 * into three parts and is skipped, as is any item without "=".
	 */
	private CookieStore genCookieStore(String url) {
		CookieStore cookieStore = new BasicCookieStore();
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url);
		if (cookie != null) {
			String[] splits = cookie.split(";");
			for (String item : splits) {
				item = item.trim();
				String[] pair = item.split("\\=");
				if (pair.length == 2) {
					cookieStore.addCookie(new BasicClientCookie(pair[0],
							pair[1]));
				}
			}
		}
		return cookieStore;
	}

	/**
	 * createInstance must run before CookieSyncManager.getInstance is used below. It takes
	 * GlobalVars.context rather than _context. With an empty cookie store, nothing is written.
	 */
	public void synCookies(String urlAddr, DefaultHttpClient httpClient) {
		CookieSyncManager.createInstance(GlobalVars.context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		CookieStore cookieStore = httpClient.getCookieStore();
		List<Cookie> cookies = cookieStore.getCookies();

		StringBuilder builder = new StringBuilder();
		for (Cookie cookie : cookies) {
			// Each cookie becomes a Set-Cookie style string such as "sid=1; Domain=h; Path=/;
			// Expires=...". Attributes are appended only when present.
			builder.append(cookie.getName()).append("=")
					.append(cookie.getValue());
			if (cookie.getDomain() != null)
				builder.append("; Domain=").append(cookie.getDomain());
			if (cookie.getPath() != null)
				builder.append("; Path=").append(cookie.getPath());
			if (cookie.getExpiryDate() != null)
				builder.append("; Expires=").append(
						cookie.getExpiryDate().toGMTString());

			// The ";" added here is removed again just below, so ck equals the attribute string
			// built above.
			builder.append(";");
			String ck = builder.toString();
			if (ck.length() > 0) {
				ck = ck.substring(0, builder.length() - 1);
			}

			// Every cookie is stored against the request URL, and the store is synced after each
			// one.
			cookieManager.setCookie(urlAddr, ck);
			cookieManager.removeExpiredCookie();
			CookieSyncManager.getInstance().sync();
			// A fresh builder per cookie makes sure each setCookie call receives exactly one
			// cookie.
			builder = new StringBuilder();
		}

	}

	/**
	 * Used by MySSLSocketFactory.createSocket to check the certificate against the requested host
	 * name.
	 */
	private static X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

	/**
	 * The superclass is given the empty keystore, but the layered and unconnected sockets both
	 * come from sslContext, which uses the platform's default key and trust managers.
	 */
	private static class MySSLSocketFactory extends SSLSocketFactory {
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// 使用系统默认的证书校验
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			// Wraps an existing connected socket, for example a tunnel through a proxy, in TLS.
			// verify throws on a host name mismatch, so no socket is returned in that case.
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * Each getContent call creates a new GZIPInputStream over the wrapped entity's stream.
	 */
	public static class GzipDecompressingEntity extends HttpEntityWrapper {

		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {
			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();

			// The GZIPInputStream constructor reads the gzip header at once, so a body that is not
			// actually gzip throws an IOException here.
			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}

	}
}
