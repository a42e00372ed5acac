/*
 * A button that paints its own rounded pressed/unpressed background from three colours and can be
 * restyled from a JSON object. It also carries an action string and a back/rect shape flag for
 * callers to read.
 */
package cn.zenvefen.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import org.json.JSONObject;

public class SimpleButton extends Button {

	private static final String CLASS_NAME = "SimpleButton";
	private boolean _enabled = true;
	private String action;

	public int colorEnabled = Color.parseColor("#f14118");
	public int colorPressed = Color.parseColor("#96280e");
	public int borderColor = Color.parseColor("#f14118");
	private boolean isBackBtn = false;
	
	public SimpleButton(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		refreshBackground();
	}

	/**
	 * Only keys that are present change anything. Colour strings go through Color.parseColor,
	 * which throws IllegalArgumentException on an unknown format. The background is rebuilt once,
	 * after all colours and the shape have been read.
	 */
	public void config(JSONObject jsonObject){
		if (jsonObject == null) return;
		if (jsonObject.has("borderColor"))
			borderColor = Color.parseColor(jsonObject.optString("borderColor"));
		if (jsonObject.has("colorPressed"))
			colorPressed = Color.parseColor(jsonObject.optString("colorPressed"));
		if (jsonObject.has("colorEnabled"))
			colorEnabled = Color.parseColor(jsonObject.optString("colorEnabled"));
		if (jsonObject.has("btnShape")){
			String shape = jsonObject.optString("btnShape");
			// Any btnShape other than "rect" or "back" leaves the flag as it was.
			if ("rect".equals(shape)) isBackBtn = false;
			if ("back".equals(shape)) isBackBtn = true;
		}
		refreshBackground();
		if (jsonObject.has("text"))
			setText(jsonObject.optString("text", ""));
		if (jsonObject.has("btnAction")){
			action = jsonObject.optString("btnAction");
		}
	}
	
	public String getAction(){
		return action;
	}
	
	public void refreshBackground(){
		setPadding(ViewUtil.pxFromDip(15), ViewUtil.pxFromDip(2), ViewUtil.pxFromDip(12), ViewUtil.pxFromDip(2));
		setBackgroundDrawable(DrawableUtil.getStateDrawable(colorEnabled, colorPressed, borderColor));
	}

	/**
	 * Toggles visibility instead of the framework's enabled state: false makes the button GONE so
	 * it takes no layout space, and isEnabled reports this flag.
	 */
	@Override
	public void setEnabled(boolean enabeld) {
		_enabled = enabeld;
		if (_enabled) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isEnabled() {
		return _enabled;
	}

	public boolean isBackBtn() {
		return isBackBtn;
	}
}
