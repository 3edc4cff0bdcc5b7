/*
 * Parses the JSON envelope the server returns and builds the bean named by the request's type
 * code. An "error" object takes priority; otherwise the "result" value is cast to the object or
 * array that the type expects and copied field by field. Required fields are read with get..., so
 * a missing one throws JSONException, which RequestExecutor turns into a network_error. Optional
 * fields fall back to their defaults.
 */
package com.talvetro.lib.parser;

import com.talvetro.gamecenter.bean.Achievement;
import com.talvetro.gamecenter.bean.DownloadInfo;
import com.talvetro.gamecenter.bean.InitConfig;
import com.talvetro.gamecenter.bean.IntegralTypeInfo;
import com.talvetro.gamecenter.bean.Leaderboard;
import com.talvetro.gamecenter.bean.Order;
import com.talvetro.gamecenter.bean.PaymentResult;
import com.talvetro.gamecenter.payment.PayableProduct;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.resource.UpdateInfo;
import com.talvetro.lib.internal.RequestError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a server answer into the bean for its type: 1 login, 2 player, 3 game properties,
 * 10 leaderboards, 19 achievements, 120 products, 121 payment, 122 order, 130 download info,
 * 140 update, 150 ad, 207 init config, 208 integral type; any other type gives the raw body.
 * {"error": {...}} gives a RequestError.
 */
public final class ResponseParser {
	/**
	 * Type codes that expect a bean; for these, a missing or null result gives null rather than
	 * the body.
	 */
	private static final List<Integer> BEAN_TYPES = Arrays.asList(1, 2, 3, 10, 19, 120, 121, 122, 130, 140, 150,
			207, 208);
	private final Object result;

	private ResponseParser(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return result;
	}

	public static ResponseParser parse(int type, String body) throws JSONException {
		// A body that is not a JSON object throws here.
		JSONObject json = new JSONObject(body);
		JSONObject error = json.optJSONObject("error");
		if (error != null) {
			return new ResponseParser(new RequestError(error.optString("code"), error.optString("message")));
		}
		Object r = json.opt("result");
		if (r == null || r == JSONObject.NULL) {
			// Example: type 120 with {"result": null} gives null, while an unlisted type such as 5
			// gives the whole body text.
			return new ResponseParser(BEAN_TYPES.contains(type) ? null : body);
		}
		// The casts assume the result has the shape the type expects; a mismatch throws
		// ClassCastException, which RequestExecutor also catches.
		switch (type) {
		case 1:
			return new ResponseParser(loginResult((JSONObject) r));
		case 2:
			return new ResponseParser(player((JSONObject) r));
		case 3:
			// Copies every key of the object; a HashMap does not keep their order.
			HashMap<String, String> properties = new HashMap<String, String>();
			JSONObject o = (JSONObject) r;
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String key = keys.next();
				properties.put(key, o.getString(key));
			}
			return new ResponseParser(properties);
		case 10:
			ArrayList<Leaderboard> leaderboards = new ArrayList<Leaderboard>();
			JSONArray a = (JSONArray) r;
			// Each entry needs both id and identifier; one missing field fails the whole list.
			for (int i = 0; i < a.length(); i++) {
				Leaderboard l = new Leaderboard();
				l.id = a.getJSONObject(i).getString("id");
				l.identifier = a.getJSONObject(i).getString("identifier");
				leaderboards.add(l);
			}
			return new ResponseParser(leaderboards);
		case 19:
			ArrayList<Achievement> achievements = new ArrayList<Achievement>();
			JSONArray b = (JSONArray) r;
			for (int i = 0; i < b.length(); i++) {
				Achievement ach = new Achievement();
				ach.id = b.getJSONObject(i).getString("id");
				ach.identifier = b.getJSONObject(i).getString("identifier");
				achievements.add(ach);
			}
			return new ResponseParser(achievements);
		case 120:
			ArrayList<PayableProduct> products = new ArrayList<PayableProduct>();
			JSONArray c = (JSONArray) r;
			for (int i = 0; i < c.length(); i++) {
				JSONObject p = c.getJSONObject(i);
				PayableProduct product = new PayableProduct();
				product.id = p.getString("id");
				product.identifier = p.getString("identifier");
				// Optional fields: name and charge_code default to "", price to 0 and num to 0.
				product.name = p.optString("name");
				product.price = (float) p.optDouble("price", 0);
				product.chargeCode = p.optString("charge_code");
				product.num = p.optInt("num");
				products.add(product);
			}
			return new ResponseParser(products);
		case 121:
			PaymentResult payment = new PaymentResult();
			payment.orderId = ((JSONObject) r).getString("order_id");
			return new ResponseParser(payment);
		case 122:
			Order order = new Order();
			order.id = ((JSONObject) r).getString("id");
			order.extra = ((JSONObject) r).optString("extra");
			return new ResponseParser(order);
		case 130:
			DownloadInfo info = new DownloadInfo();
			info.url = ((JSONObject) r).getString("url");
			return new ResponseParser(info);
		case 140:
			return new ResponseParser(updateInfo((JSONObject) r));
		case 150:
			JSONObject d = (JSONObject) r;
			Ad ad = new Ad();
			ad.packageName = d.getString("package_name");
			ad.adName = d.getString("name");
			ad.url = d.getString("url");
			return new ResponseParser(ad);
		case 207:
			JSONObject e = (JSONObject) r;
			InitConfig config = new InitConfig();
			// The boolean flags are false when absent.
			config.forceUpdate = e.optBoolean("force_update");
			config.useLocalConfig = e.optBoolean("use_local_config");
			config.pf = e.optInt("pf", -1);
			config.debug = e.optBoolean("debug");
			// The nested update object is parsed only when it is present; otherwise config.update
			// is not set.
			if (e.optJSONObject("update") != null) {
				config.update = updateInfo(e.getJSONObject("update"));
			}
			return new ResponseParser(config);
		case 208:
			IntegralTypeInfo integral = new IntegralTypeInfo();
			integral.type = ((JSONObject) r).getInt("type");
			return new ResponseParser(integral);
		default:
			// Reached only by codes outside the switch, which all get the raw body, the same as
			// the null-result rule above.
			return new ResponseParser(body);
		}
	}

	/**
	 * id is required, and nickname defaults to "".
	 */
	private static Player player(JSONObject o) throws JSONException {
		Player player = new Player();
		player.id = o.getString("id");
		player.nickname = o.optString("nickname");
		return player;
	}

	/**
	 * Requires the nested player and session objects and the session's token; any one missing
	 * throws.
	 */
	private static LoginResult loginResult(JSONObject o) throws JSONException {
		LoginResult result = new LoginResult();
		result.player = player(o.getJSONObject("player"));
		result.session = new LoginResult.Session();
		result.session.token = o.getJSONObject("session").getString("token");
		return result;
	}

	/**
	 * Shared by type 140 and the update inside type 207; url is required and both flags default to
	 * false.
	 */
	private static UpdateInfo updateInfo(JSONObject o) throws JSONException {
		UpdateInfo update = new UpdateInfo();
		update.url = o.getString("url");
		update.forced = o.optBoolean("forced");
		update.autoInstall = o.optBoolean("auto_install");
		return update;
	}
}
