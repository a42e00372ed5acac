/*
 * Builds a form-encoded POST from the url, headers, tag and two maps: the one given to jsonParams
 * and the inherited mParams. enqueue and execute share buildRequest. enqueue answers later through
 * HttpCallback, while execute blocks the calling thread. Both turn any exception into onFailure
 * with code 0.
 */
package cn.zenvefen.sdk.libs.network.http.protocol;

import cn.zenvefen.sdk.libs.network.http.common.HttpCallback;
import cn.zenvefen.sdk.libs.network.http.common.HttpRequestBuilderWithParams;
import cn.zenvefen.sdk.libs.network.http.common.IResponseHandler;
import cn.zenvefen.sdk.libs.network.http.common.MyOkHttp;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts the params as a form, the way the app's PostRequestBuilder does.
 */
public class PostRequestBuilder extends HttpRequestBuilderWithParams<PostRequestBuilder> {

    /**
     * Values may be any object. buildRequest sends each one through toString, so a null value
     * throws and ends in onFailure with code 0.
     */
    private Map<String, Object> params;

    public PostRequestBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    /**
     * Only the map is kept; it is sent as form fields. The timestamp string is not sent.
     */
    public PostRequestBuilder jsonParams(Map<String, Object> constantData, String jsonStr) {
        // A second call replaces the earlier map instead of merging with it.
        this.params = constantData;
        return this;
    }

    @Override
    public void enqueue(final IResponseHandler responseHandler) {
        try {
            mMyOkHttp.getOkHttpClient().newCall(buildRequest()).enqueue(new HttpCallback(responseHandler));
        } catch (Exception e) {
            responseHandler.onFailure(0, e.getMessage());
        }
    }

    /**
     * Blocks until the answer arrives and hands it to onSuccess on the calling thread, unclosed;
     * an error status goes to onFailure.
     */
    public void execute(final IResponseHandler responseHandler) {
        try {
            Response response = mMyOkHttp.getOkHttpClient().newCall(buildRequest()).execute();
            if (response.isSuccessful()) {
                responseHandler.onSuccess(response);
            } else {
                // The response is closed here because the handler gets only the status. For
                // example, a 404 reaches onFailure as (404, "fail status=404").
                response.close();
                responseHandler.onFailure(response.code(), "fail status=" + response.code());
            }
        } catch (Exception e) {
            responseHandler.onFailure(0, e.getMessage());
        }
    }

    private Request buildRequest() {
        // An empty url is rejected as well as null. Other malformed urls make Request.Builder.url
        // throw, and they reach onFailure the same way.
        if (mUrl == null || mUrl.length() == 0) {
            throw new IllegalArgumentException("url can not be null !");
        }
        Request.Builder builder = new Request.Builder().url(mUrl);
        appendHeaders(builder, mHeaders);
        if (mTag != null) {
            builder.tag(mTag);
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                // Entries from the jsonParams map are added first, then mParams.
                // FormBody.Builder.add appends, so a key present in both maps is sent twice.
                formBuilder.add(key, params.get(key).toString());
            }
        }
        if (mParams != null) {
            for (String key : mParams.keySet()) {
                formBuilder.add(key, mParams.get(key));
            }
        }
        return builder.post(formBuilder.build()).build();
    }
}
