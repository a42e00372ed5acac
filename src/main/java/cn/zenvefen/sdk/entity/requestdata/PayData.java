/*
 * Builds the payment payload from the constructor's eleven arguments. Each field is written under
 * a fixed key. Null strings are sent as "", and a null coupon list is sent as an empty array. The
 * inherited extend is added only when non-empty.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayData extends BaseData implements IJson {
    /** 登录返回的Cookie */
    private String sid;
    /** 支付渠道 */
    private int payWay;
    /** 支付渠道名称 */
    private String payName;
    /** 服务区 */
    private int serverId;
    /** 角色id */
    private String roleId;
    /** 支付金额 */
    private double payAmount;
    /** 优惠卡类型 */
    private int cardType;
    /** 优惠卡号 */
    private String cardNo;
    /** 优惠卡密码 */
    private String cardPwd;
    /** 优惠券id列表 */
    private ArrayList<String> couponIdList;
    /** 扩展字段 */
    private String ext;
    
    public PayData(String sid, int payWay, String payName, int serverId,
			String roleId, double payAmount, int cardType, String cardNo,
			String cardPwd, ArrayList<String> couponIdList, String ext) {
		super();
		this.sid = sid;
		this.payWay = payWay;
		this.payName = payName;
		this.serverId = serverId;
		this.roleId = roleId;
		this.payAmount = payAmount;
		this.cardType = cardType;
		this.cardNo = cardNo;
		this.cardPwd = cardPwd;
		// The list reference is stored as passed, so changes the caller makes to it before toJson
		// are included in the output.
		this.couponIdList = couponIdList;
		this.ext = ext;
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (sid != null) {
				jsonObject.put("sid", sid);	
			} else{
				jsonObject.put("sid", "");
			}
			jsonObject.put("payWay", payWay);
			if (payName != null) {
				jsonObject.put("payName", payName);
			} else {
				jsonObject.put("payName", "");
			}
			jsonObject.put("serverId", serverId);
			if (roleId != null) {
				jsonObject.put("roleId", roleId);
			} else {
				jsonObject.put("roleId", "");
			}
			// org.json's put rejects a NaN or infinite double with a JSONException. When that
			// happens, the catch below returns the object without this key and every key after it.
			jsonObject.put("payAmount", payAmount);
			jsonObject.put("cardType", cardType);
			// The card number and password go out under the lowercase keys cardno and cardpwd,
			// unlike the camel-case field names.
			if (cardNo != null) {
				jsonObject.put("cardno", cardNo);
			} else {
				jsonObject.put("cardno", "");
			}
			if (cardPwd != null) {
				jsonObject.put("cardpwd", cardPwd);
			} else {
				jsonObject.put("cardpwd", "");
			}
			if (couponIdList != null) {
				JSONArray couponArray = new JSONArray();
				int length = couponIdList.size();
				// Ids are copied in list order, e.g. ["7","9"] becomes the JSON array ["7","9"];
				// an empty list also yields an empty array.
				for (int i = 0; i < length; i++) {
					couponArray.put(couponIdList.get(i));
				}
				jsonObject.put("couponIdList", couponArray);
			} else {
				jsonObject.put("couponIdList", new JSONArray());
			}			
			// ext is always sent, while extend below is sent only when set; they are two separate
			// values.
			if (ext != null) {
				jsonObject.put("ext", ext);
			} else {
				jsonObject.put("ext", "");
			}						
			if (!StringUtil.isNullOrEmpty(extend)) {
				jsonObject.put("extend", extend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return jsonObject;
	}
}
