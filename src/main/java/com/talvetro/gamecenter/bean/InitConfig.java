/*
 * Carries the init flags, pf and optional update info, and can write them back out as JSON.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitConfig {
	public boolean forceUpdate;
	public boolean useLocalConfig;
	public int pf;
	public boolean debug;
	public UpdateInfo update;

	/** The answer that type 207 parses back into this config. */
	public JSONObject generate() throws JSONException {
		// The output has the form {"result": {...}}. The "update" object, with url, forced and
		// auto_install, is left out when update is null.
		JSONObject o = new JSONObject();
		o.put("force_update", forceUpdate);
		o.put("use_local_config", useLocalConfig);
		o.put("pf", pf);
		o.put("debug", debug);
		if (update != null) {
			o.put("update", new JSONObject().put("url", update.url).put("forced", update.forced)
					.put("auto_install", update.autoInstall));
		}
		return new JSONObject().put("result", o);
	}
}
