/*
 * Callback that receives whether a download finished and was recorded.
 */
package cn.zenvefen.sdk.service;

public interface OnDownloadListener {
    public void onDownloadResult(boolean success);
}
