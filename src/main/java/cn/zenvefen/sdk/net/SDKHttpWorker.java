/*
 * Runs the SDK's blocking HTTP calls. The syncPost overloads wrap the request data in a
 * RequestParams envelope and hand its JSON text to syncPostInternal. That method checks the
 * network, resolves the URL, passes the body through M1.encode, posts it, and parses the reply
 * only when M1.isEncoded accepts it. syncGet skips the envelope and the M1 steps, sending a
 * parameter map and wrapping the raw reply. Failures caught along the way are logged and answered
 * with the error response that SdkResponse builds for the service or URL.
 */
package cn.zenvefen.sdk.net;

import cn.zenvefen.sdk.codec.M1;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.entity.requestdata.kuku.IData;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.NetworkUtil;
import cn.zenvefen.sdk.util.StringUtil;
import cn.zenvefen.sdk.util.net.HttpConnection;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class SDKHttpWorker {
    private static final String CLASS_NAME = "SDKHttpWorker";

    /**
     * same as {@link #syncPost(String, IJson)}, but posts to the given url; if the url is empty, the url of the service is used.
     */
    public static SdkResponse syncPost(String url, String service, IJson iJson) {
        RequestParams requestParams = new RequestParams(service);
        // setData ignores a null iJson, leaving data as an empty string in the envelope.
        requestParams.setData(iJson);
        return syncPostInternal(url, requestParams.toString(), service);
    }

    /**
     * * create http post to server with params *
     *
     * @param service path info
     * @param iJson json format request params
     * @return response
     */
    public static SdkResponse syncPost(String service, IJson iJson) {

        RequestParams requestParams = new RequestParams(service, iJson);
        // The URL is the domain and the service joined with no separator added, so any separator
        // must already be part of one of them.
        return syncPostInternal(GlobalVars.env.getDomain() + service, requestParams.toString(), service);
    }

    public static SdkResponse syncGet(IData httpData) {
        // The path is appended to the domain the same way; params go as a map to getBodyStrByGet,
        // and the reply is wrapped without any M1 step.
        return syncGetInternal(GlobalVars.env.getDomain() + httpData.getPath(), httpData.getParams());
    }

    /**
     * same as {@link #syncPost(String, String, IJson)}, but the request data is given as a json string.
     */
    public static SdkResponse syncPost(String url, String service, String jsonStr) {
        RequestParams requestParams = new RequestParams(service);
        // Unparseable jsonStr is logged by setDataJsonStr and the request is still sent, with an
        // empty data field.
        requestParams.setDataJsonStr(jsonStr);
        return syncPostInternal(url, requestParams.toString(), service);
    }

    private static SdkResponse syncPostInternal(String url, String content, String service) {
        SdkResponse sdkResponse = null;

        // 首先检测网络连接情况

        if (!NetworkUtil.isNetworkAvailable(GlobalVars.context)) {
            Logger.error(CLASS_NAME, "syncPostInternal", "error: 网络未连接，请检查网络");
            return SdkResponse.getErrorReponseWithService(service);
        }

        HttpConnection con = new HttpConnection();
        // An empty url falls back to the service lookup; the second check below catches a lookup
        // that finds nothing.
        if (StringUtil.isNullOrEmpty(url)) {
            url = SdkServerUrl.getUrlByService(service);
        }
        String connectInfo = " url=" + url + ",service=" + service;
        String errorMsgPre = connectInfo + ",errorMsg=";
        if (StringUtil.isNullOrEmpty(url)) {
            Logger.error(CLASS_NAME, "syncPostInternal", "error:" + errorMsgPre + ",请求sdkserver的url为空!!! ");
            return SdkResponse.getErrorReponseWithService(service);
        }

        // Passwords are masked before logging. The lazy .*? stops at the first closing quote, so
        // "password":"abc1" is logged as "password":"*", while the request body itself is
        // unchanged.
        Logger.debug(CLASS_NAME, "syncPostInternal", "request:" + connectInfo + ",content=" + (content.contains("\"password\":\"") ? content.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"") : content));
        // getBytes uses the platform default charset; the encoded bytes, not the plain JSON, form
        // the POST body.
        byte[] buf = M1.encode(content.getBytes());
        try {
            byte[] ret = con.getBodyStrByPost(url, buf);
            StringBuffer sb = new StringBuffer();
            // Only a reply that M1.isEncoded accepts is decoded and parsed. Anything else becomes
            // the error response, logged at debug level when getResponseCode gives -1 and at error
            // level otherwise.
            if (M1.isEncoded(ret)) {
                M1.decode(ret, sb);
                String cnt = sb.toString();
                Logger.debug(CLASS_NAME, "syncPostInternal", "response:" + connectInfo + ",content=" + (cnt.contains("\"password\":\"") ? cnt.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"") : cnt));
                sdkResponse = new SdkResponse(service, cnt);
            } else {
                if (con.getResponseCode() != -1) {
                    Logger.error(CLASS_NAME, "syncPostInternal", errorMsgPre + "response m1decode failed" + ",content=" + (ret != null ? new String(ret) : null));
                } else {
                    Logger.debug(CLASS_NAME, "syncPostInternal", errorMsgPre + "client not network" + ",content=" + (ret != null ? new String(ret) : null));
                }
                sdkResponse = SdkResponse.getErrorReponseWithService(service);
            }
        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException and ClientProtocolException are IOException subclasses, so
            // they must be caught before IOException for this to compile. These transport errors
            // log at warn level; the last two cases log at error level with the stack trace.
            Logger.warn(CLASS_NAME, "syncPostInternal", errorMsgPre + e.getMessage());
        } catch (ClientProtocolException e) {
            Logger.warn(CLASS_NAME, "syncPostInternal", errorMsgPre + e.getMessage());
        } catch (IOException e) {
            Logger.warn(CLASS_NAME, "syncPostInternal", errorMsgPre + e.getMessage());
        } catch (IllegalStateException e) {
            Logger.error(CLASS_NAME, "syncPostInternal", errorMsgPre + e.getMessage(), e);
        } catch (Exception e) {
            Logger.error(CLASS_NAME, "syncPostInternal", errorMsgPre + e.getMessage(), e);
        }
        // Every caught exception leaves sdkResponse null, so those paths get their error response
        // here.
        if (sdkResponse == null) {
            sdkResponse = SdkResponse.getErrorReponseWithService(service);
        }
        return sdkResponse;
    }

    /**
     * Unlike the post path, error responses here are keyed by the URL, since no service name is
     * passed in.
     */
    private static SdkResponse syncGetInternal(String url, Map<String, String> paramMap) {
        SdkResponse sdkResponse = null;

        if (!NetworkUtil.isNetworkAvailable(GlobalVars.context)) {
            Logger.error(CLASS_NAME, "syncGetInternal", "error: 网络未连接，请检查网络");
            return SdkResponse.getErrorReponseWithService(url);
        }

        HttpConnection con = new HttpConnection();
        // There is no fallback lookup for GET, so an empty URL ends the call here.
        if (StringUtil.isEmpty(url)) {
            Logger.error(CLASS_NAME, "syncPostInternal", "error:" + ",请求sdkserver的url为空!!! ");
            return SdkResponse.getErrorReponseWithService(url);
        }

        try {
            String retString = con.getBodyStrByGet(url, paramMap);
            // The raw reply text goes straight into SdkResponse with the URL as its service; an
            // exception skips this return and falls through to the error response below.
            sdkResponse = new SdkResponse(url, retString);
            return sdkResponse;
        } catch (IllegalStateException e) {
            Logger.error(CLASS_NAME, "syncPostInternal", e.getMessage(), e);
        } catch (Exception e) {
            Logger.error(CLASS_NAME, "syncPostInternal", e.getMessage(), e);
        }

        return SdkResponse.getErrorReponseWithService(url);
    }
}
