/*
 * Passes a user's item choice back to the web page by calling DGC.Application.selectCallback with
 * a JSON object holding the message id and the chosen item. For example, msgID 3, text "Red" and
 * value "r" give selectCallback({"msgID":3,"selectItem":{"text":"Red","value":"r"}}), though key
 * order may vary.
 */
package com.talvetro.gamecenter.ui;

import java.util.HashMap;

import org.json.JSONObject;

import com.talvetro.lib.util.DeviceUtils;

final class SelectItemCallback implements DeviceUtils.OnItemSelectListener {
	SelectItemCallback(DGCWebNav nav, int msgID) {
		this.nav = nav;
		this.msgID = msgID;
	}

	private final int msgID;

	@Override
	public final void onItemSelected(String text, String value) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("msgID", this.msgID);
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("text", text);
		item.put("value", value);
		result.put("selectItem", new JSONObject(item));
		this.nav.executeJavascript(
				String.format("DGC.Application.selectCallback(%s)",
						new JSONObject(result).toString()));
	}

	private DGCWebNav nav;
}
