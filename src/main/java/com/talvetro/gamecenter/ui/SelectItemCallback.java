package com.talvetro.gamecenter.ui;

import java.util.HashMap;

import org.json.JSONObject;

import com.talvetro.lib.util.DeviceUtils;

final class SelectItemCallback implements DeviceUtils.OnItemSelectListener {
	SelectItemCallback(DGCWebNav paramDGCWebNav, int paramInt) {
		this.nav = paramDGCWebNav;
		this.msgID = paramInt;
	}

	private final int msgID;

	@Override
	public final void onItemSelected(String paramString1, String paramString2) {
		DGCWebNav localDGCWebNav = this.nav;
		int i = this.msgID;

		HashMap localHashMap1 = new HashMap();
		localHashMap1.put("msgID", Integer.valueOf(i));
		HashMap localHashMap2 = new HashMap();
		localHashMap2.put("text", paramString1);
		localHashMap2.put("value", paramString2);
		localHashMap1.put("selectItem", new JSONObject(localHashMap2));
		localDGCWebNav.executeJavascript(
				String.format("DGC.Application.selectCallback(%s)",
						new Object[] { new JSONObject(localHashMap1).toString() }));
		return;
	}

	private DGCWebNav nav;
}
