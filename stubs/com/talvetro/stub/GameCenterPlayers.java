package com.talvetro.stub;

import static com.talvetro.stub.GameCenterServer.need;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for the game-center server (see GameCenterServer): not the real server.
 * Accounts, sessions, each game's leaderboards and achievements, and what each player reported.
 */
public final class GameCenterPlayers {
	private final Map<String, String[]> users = new HashMap<String, String[]>(); // name -> {id, password}
	private final Map<String, String> nicknames = new HashMap<String, String>(); // id -> nickname
	private final Map<String, String> sessions = new HashMap<String, String>(); // token -> player id
	private final Map<String, Map<String, String>> leaderboards = new HashMap<String, Map<String, String>>();
	private final Map<String, Map<String, String>> achievements = new HashMap<String, Map<String, String>>();
	private final Map<String, Long> scores = new HashMap<String, Long>(); // player id + leaderboard id
	private final Map<String, Float> progress = new HashMap<String, Float>(); // player id + achievement id
	private final List<String> statistics = new ArrayList<String>();
	private final List<String> statuses = new ArrayList<String>();
	private final List<String> payments = new ArrayList<String>();
	private int nextId = 100;

	/** The payment integral type that paymentintegral answers; tests may change it. */
	public int integralType = 1;

	/** Answers the requests of login, settings sync, scores and achievements, and the player's reports. */
	synchronized Object route(String path, Map<String, String> p) throws JSONException {
		switch (path) {
		case "login":
			return login(need(p, "user_name"), need(p, "password"));
		case "accounts":
			return create(need(p, "user_name"), need(p, "password"));
		case "player":
			return player(playerOf(p));
		case "game":
			return gameProperties(need(p, "game_id"));
		case "leaderboards":
			return list(need(p, "game_id"), false);
		case "achievements":
			return list(need(p, "game_id"), true);
		case "scores":
			return score(p);
		case "achievements/unlock":
			return unlock(p);
		case "statistics":
			return statistics(p);
		case "sina/status":
			return status(p);
		case "payments/create":
			return payment(p);
		case "paymentintegral":
			need(p, "channel_id");
			settings(need(p, "game_id"), false);
			return new JSONObject().put("type", integralType);
		case "license/update":
			playerOf(p);
			throw new GameCenterServer.Fail("license_refused", "The licence " + p.get("license_id") + " cannot be activated.");
		default:
			throw new GameCenterServer.Fail("not_found", "no such request: " + path);
		}
	}

	private JSONObject create(String userName, String password) throws JSONException {
		if (users.containsKey(userName))
			throw new GameCenterServer.Fail("user_exists", "The user name " + userName + " is taken.");
		String id = String.valueOf(nextId++);
		users.put(userName, new String[] { id, password });
		nicknames.put(id, userName);
		return session(id);
	}

	private JSONObject login(String userName, String password) throws JSONException {
		String[] user = users.get(userName);
		if (user == null || !user[1].equals(password))
			throw new GameCenterServer.Fail("wrong_password", "Wrong user name or password.");
		return session(user[0]);
	}

	private JSONObject session(String playerId) throws JSONException {
		String token = UUID.randomUUID().toString();
		sessions.put(token, playerId);
		return new JSONObject().put("player", player(playerId)).put("session", new JSONObject().put("token", token));
	}

	private JSONObject player(String playerId) throws JSONException {
		return new JSONObject().put("id", playerId).put("nickname", nicknames.get(playerId));
	}

	/** The player of the request's session token. */
	synchronized String playerOf(Map<String, String> p) {
		String id = sessions.get(p.get("token"));
		if (id == null)
			throw new GameCenterServer.Fail("invalid_token", "The session has ended; please log in again.");
		return id;
	}

	/** A game's leaderboards or achievements: identifier -> server id, made on first sight of the game. */
	private Map<String, String> settings(String gameId, boolean achievementSide) {
		// Every game id gets the same set here, the Line Follower highscore board and achievements
		// 1 to 5, made on first use; a real game center serves each game its own configured boards
		// and achievements.
		if (!leaderboards.containsKey(gameId)) {
			Map<String, String> l = new LinkedHashMap<String, String>();
			l.put("com.talvetro.linefollower.highscore", String.valueOf(nextId++));
			leaderboards.put(gameId, l);
			Map<String, String> a = new LinkedHashMap<String, String>();
			for (int i = 1; i <= 5; i++)
				a.put("com.talvetro.linefollower.achievement." + i, String.valueOf(nextId++));
			achievements.put(gameId, a);
		}
		return (achievementSide ? achievements : leaderboards).get(gameId);
	}

	private JSONArray list(String gameId, boolean achievementSide) throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> e : settings(gameId, achievementSide).entrySet())
			list.put(new JSONObject().put("id", e.getValue()).put("identifier", e.getKey()));
		return list;
	}

	private JSONObject gameProperties(String gameId) throws JSONException {
		return new JSONObject().put("game_id", gameId)
				.put("leaderboards", String.valueOf(settings(gameId, false).size()))
				.put("achievements", String.valueOf(settings(gameId, true).size()));
	}

	private void check(String id, Map<String, Map<String, String>> all) {
		for (Map<String, String> game : all.values())
			if (game.containsValue(id))
				return;
		throw new GameCenterServer.Fail("not_found", "no such leaderboard or achievement: " + id);
	}

	/** Keeps the player's best score on the leaderboard. */
	private JSONObject score(Map<String, String> p) throws JSONException {
		String player = playerOf(p), board = need(p, "leaderboard_id");
		check(board, leaderboards);
		long score = Long.parseLong(need(p, "score"));
		Long best = scores.get(player + "/" + board);
		if (best == null || score > best)
			scores.put(player + "/" + board, best = score);
		return new JSONObject().put("leaderboard_id", board).put("score", best);
	}

	private JSONObject unlock(Map<String, String> p) throws JSONException {
		String player = playerOf(p), achievement = need(p, "achievement_id");
		check(achievement, achievements);
		Float before = progress.get(player + "/" + achievement);
		if (before != null && before >= 1f)
			throw new GameCenterServer.Fail("has_got_before", "You have this achievement already.");
		float now = Float.parseFloat(need(p, "progress"));
		progress.put(player + "/" + achievement, Math.max(now, before == null ? 0f : before));
		return new JSONObject().put("achievement_id", achievement).put("unlocked", now >= 1f);
	}

	private JSONObject statistics(Map<String, String> p) throws JSONException {
		statistics.add(playerOf(p) + " " + need(p, "login_time"));
		return new JSONObject().put("reports", statistics.size());
	}

	private JSONObject status(Map<String, String> p) throws JSONException {
		statuses.add(playerOf(p) + " " + need(p, "status"));
		return new JSONObject().put("id", statuses.size());
	}

	private JSONObject payment(Map<String, String> p) throws JSONException {
		String order = "P" + (nextId++);
		payments.add(order + " " + playerOf(p) + " " + need(p, "product_id") + " " + need(p, "recharge") + " "
				+ need(p, "quantity") + " " + need(p, "paymethod") + " " + need(p, "type"));
		return new JSONObject().put("order_id", order);
	}

	/** What the players reported, one line each: statistics, Sina statuses, uploaded payments. */
	public synchronized List<String> reports(String kind) {
		return new ArrayList<String>("statistics".equals(kind) ? statistics
				: "statuses".equals(kind) ? statuses : payments);
	}

	/** A player's best score on a leaderboard (server id), or null. */
	public synchronized Long score(String playerId, String leaderboardId) {
		return scores.get(playerId + "/" + leaderboardId);
	}

	/** A player's progress on an achievement (server id), or null. */
	public synchronized Float progress(String playerId, String achievementId) {
		return progress.get(playerId + "/" + achievementId);
	}
}
