/*
 * Contract for request payloads that turn themselves into a JSONObject; some implementations
 * return null.
 */
package cn.zenvefen.sdk.entity;

import org.json.JSONObject;

public interface IJson {

	public JSONObject toJson();

}
