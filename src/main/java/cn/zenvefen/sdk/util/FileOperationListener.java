/*
 * Single-method callback receiving one result of a file operation; copyAssetsFile2OtherPath calls
 * it once per copied file.
 */
package cn.zenvefen.sdk.util;

public interface FileOperationListener<T> {
	
	void callback(T obj);

}
