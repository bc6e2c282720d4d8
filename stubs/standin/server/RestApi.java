// Stand-in for the alarm cloud server (which can't be had): the REST API under /sksys/api-v1/...
// Access-Token header; answers {errCode, errMsg, ...} with errCode 3000 for success and the other
// codes of com.veldetra.shikealarm.http.StatusCode (3100 not logged in, 3101 no right, 3103 bad
// parameter, 3104 repeated, 3105 no such resource, 3106 already taken).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RestApi {

	static final int SC_SUCCESS = 3000;
	static final int SC_UNAUTHORIZED = 3100;
	static final int SC_NO_AUTHORITY = 3101;
	static final int SC_REQ_PARAM_INVALID = 3103;
	static final int SC_REQ_PARAM_REPEAT = 3104;
	static final int SC_REQ_RES_NO_EXIST = 3105;
	static final int SC_REQ_RESOURCE_OCCUPY = 3106;
	static final int SC_SERVER_ERROR = 3200;
	/** wireless-num: the type has no wireless zones. */
	static final int NOT_SUPPORTED = -1;

	/** Types whose zones can be listed and edited (DeviceType.addZoneList). */
	static final String[] ZONE_TYPES = { "SK239B/C", "SK239D", "SK239G", "SK239K", "SK236K", "SK236G", "SK236IP",
			"SK236G-24", "SK968C-IP", "SK969IP", "SK968G", "SK216C", "SK216D", "SK216G", "SK7800-32", "SK7800-64",
			"SK7800-96" };
	/** Types armed zone by zone (DeviceType.zoneList). */
	static final String[] ZONE_ARM_TYPES = { "SK239B/C", "SK239G", "SK239D", "SK216C", "SK216D", "SK216G", "SK236K",
			"SK239K", "SK236G", "SK969IP", "SK968G", "SK236IP", "SK519G", "SK236G-24", "SK968C-IP", "SK5200", "SK5032",
			"SK370C", "SK519V", "SK8519V", "SK836" };

	private final CloudState state;

	public RestApi(CloudState state) {
		this.state = state;
	}

	static class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/**
	 * @param path the path after /sksys/api-v1
	 * @param token the Access-Token header
	 * @param p query, form and top-level JSON body parameters
	 * @param json the JSON body, or null
	 */
	public JsonObject handle(String path, String token, Map<String, String> p, JsonObject json) {
		try {
			synchronized (state) {
				return dispatch(path, token, p, json);
			}
		} catch (Fail f) {
			return fail(f.code, f.getMessage());
		} catch (Exception e) {
			return fail(SC_SERVER_ERROR, "服务器内部发生错误: " + e);
		}
	}

	private JsonObject dispatch(String path, String token, Map<String, String> p, JsonObject json) throws Fail {
		// without a token
		if ("/ad/notice-v1".equals(path)) {
			return notice();
		} else if ("/other/app-info-v1".equals(path)) {
			JsonObject r = CloudState.GSON.toJsonTree(state.appInfo).getAsJsonObject();
			return ok(r);
		}

		String account = state.accountOfToken(token);
		if (account == null) {
			throw new Fail(SC_UNAUTHORIZED, "未登录，请先登录");
		}
		if ("/acct-op-dev/hand-bind-v1".equals(path)) {
			return handBind(account, required(p, "sn"), p.get("deviceAlias"));
		} else if ("/acct-op-dev/add-838".equals(path)) {
			return add838(account, required(p, "sn"), p.get("name"));
		} else if ("/acct-op-dev/modify-nickname-v1".equals(path)) {
			CloudState.Device d = ownOrBound(account, required(p, "sn"));
			d.name = required(p, "nickname");
			return ok(null);
		} else if ("/account/guard/set-server2".equals(path)) {
			CloudState.Device d = ownOrBound(account, required(p, "sn"));
			d.server2 = required(p, "ip") + ":" + required(p, "port");
			return ok(null);
		} else if ("/account/guard/clear-server".equals(path)) {
			CloudState.Device d = ownOrBound(account, required(p, "sn"));
			d.server2 = null;
			return ok(null);
		} else if ("/account/guard/wire-num".equals(path)) {
			String type = required(p, "deviceType");
			if (!contains(ZONE_ARM_TYPES, type)) {
				throw new Fail(SC_REQ_PARAM_INVALID, "该设备不支持防区布防");
			}
			return count(wiredCount(type));
		} else if ("/account/guard/wireless-num".equals(path)) {
			String type = required(p, "deviceType");
			if (!contains(ZONE_TYPES, type)) {
				throw new Fail(NOT_SUPPORTED, "该设备不支持无线防区");
			}
			return count(wirelessCount(type));
		} else if ("/account/guard/zone-arm".equals(path)) {
			return zoneArm(account, json == null ? new JsonObject() : json);
		} else if ("/account/guard/partition-arm".equals(path)) {
			return partitionArm(account, json == null ? new JsonObject() : json);
		} else if ("/account/guard/zone-info-list".equals(path)) {
			return zoneList(usable(account, required(p, "sn")));
		} else if ("/account/guard/save-zone-info".equals(path)) {
			return saveZone(account, p);
		} else if ("/account/guard/delete-zone-info".equals(path)) {
			CloudState.Device d = ownOrBound(account, required(p, "sn"));
			// the app deletes only wireless (bus) zones, a group of eight numbers at a time; a number that
			// holds no zone is already deleted
			d.zones.remove(d.zone(intParam(p, "index"), false));
			return ok(null);
		} else if ("/device/8604/one-key-sos".equals(path)) {
			CloudState.SosCall c = new CloudState.SosCall();
			c.account = account;
			c.lat = doubleParam(p, "lat");
			c.lng = doubleParam(p, "lng");
			c.time = CloudState.now();
			state.sosCalls.add(c);
			JsonObject r = ok(null);
			r.addProperty("errMsg", "呼救信号已发出");
			return r;
		} else if ("/account/get-account-info-v1".equals(path)) {
			CloudState.Account a = self(account, required(p, "account"));
			JsonObject r = new JsonObject();
			r.addProperty("tel", a.tel);
			r.addProperty("email", a.email);
			return ok(r);
		} else if ("/account/modify-account-info-v1".equals(path)) {
			CloudState.Account a = self(account, required(p, "account"));
			a.tel = p.get("telphone");
			a.email = p.get("email");
			return ok(null);
		} else if ("/device/8208/admin/dev-list-v1".equals(path)) {
			return watchList(account, json == null ? new JsonObject() : json);
		} else if ("/device/8208/admin/dev-detail-v1".equals(path)) {
			return watchDetail(account, required(p, "sn"));
		} else if ("/device/8208/admin/temp-atte-v1".equals(path)) {
			CloudState.Device d = watchable(account, required(p, "sn"));
			if (state.watch(account, d.sn) != null) {
				throw new Fail(SC_REQ_PARAM_REPEAT, "该设备已在关注中");
			}
			state.startWatch(account, d.sn);
			return ok(null);
		} else if ("/device/8208/admin/cancel-atte-v1".equals(path)) {
			if (!state.cancelWatch(account, required(p, "sn"))) {
				throw new Fail(SC_REQ_RES_NO_EXIST, "该设备未被关注");
			}
			return ok(null);
		} else if ("/device/8208/admin/time-expand-v1".equals(path)) {
			CloudState.Watch w = state.watch(account, required(p, "sn"));
			if (w == null) {
				throw new Fail(SC_REQ_RES_NO_EXIST, "该设备未被关注");
			}
			// The app sends hours in milliseconds (hours * 3 600 000) under the name "sec".
			long add = longParam(p, "sec");
			if (add <= 0) {
				throw new Fail(SC_REQ_PARAM_INVALID, "延长时间无效");
			}
			w.expiresAt += add;
			w.warned = w.expiresAt - System.currentTimeMillis() <= CloudState.WATCH_WARN_MS;
			return ok(null);
		}
		throw new Fail(SC_REQ_RES_NO_EXIST, "请求资源不存在");
	}

	// ------------------------------------------------------------------ notices, binding

	private JsonObject notice() throws Fail {
		if (state.notices.isEmpty()) {
			throw new Fail(SC_REQ_RES_NO_EXIST, "暂无公告");
		}
		CloudState.Notice n = state.notices.get(state.notices.size() - 1);
		return ok(CloudState.GSON.toJsonTree(n).getAsJsonObject());
	}

	/** Binds a panel by the ID printed on it: the last 8 hex digits of its serial. */
	private JsonObject handBind(String account, String id, String alias) throws Fail {
		CloudState.Device found = null;
		String key = id.trim().toUpperCase();
		for (CloudState.Device d : state.devices.values()) {
			String sn = d.sn.toUpperCase();
			if (sn.equals(key) || (key.length() >= 8 && sn.endsWith(key))) {
				found = d;
				break;
			}
		}
		if (found == null) {
			throw new Fail(SC_REQ_RES_NO_EXIST, "该设备不存在");
		}
		if (found.owner != null) {
			throw new Fail(SC_REQ_RESOURCE_OCCUPY, "该设备已被绑定");
		}
		found.owner = account;
		found.boundTo.clear();
		if (alias != null && alias.trim().length() > 0) {
			found.name = alias;
		}
		return ok(null);
	}

	/** Adds an SK838 camera ("group-number"); a camera the cloud has not seen yet is recorded on the way. */
	private JsonObject add838(String account, String sn, String name) throws Fail {
		sn = sn.trim();
		if (!sn.matches("[A-Za-z]+-[0-9]+")) {
			throw new Fail(SC_REQ_RES_NO_EXIST, "请求设备不存在");
		}
		CloudState.Device d = state.device(sn);
		if (d == null) {
			d = new CloudState.Device();
			d.sn = sn;
			d.type = "SK838";
			d.online = true;
			state.addDevice(d);
		} else if (!"SK838".equals(d.type)) {
			throw new Fail(SC_REQ_RES_NO_EXIST, "请求设备不存在");
		}
		if (d.owner != null) {
			throw new Fail(SC_REQ_RESOURCE_OCCUPY, "设备已被绑定");
		}
		d.owner = account;
		d.name = name;
		return ok(null);
	}

	// ------------------------------------------------------------------ zones

	static int wiredCount(String type) {
		if ("SK5200".equals(type) || "SK5032".equals(type) || "SK370C".equals(type)) {
			return 16;
		}
		return 8;
	}

	static int wirelessCount(String type) {
		if (type.startsWith("SK7800-")) {
			return Integer.parseInt(type.substring(7));
		}
		return 16;
	}

	private JsonObject zoneList(CloudState.Device d) {
		List<CloudState.Zone> sorted = new ArrayList<CloudState.Zone>(d.zones);
		java.util.Collections.sort(sorted, new java.util.Comparator<CloudState.Zone>() {
			@Override
			public int compare(CloudState.Zone a, CloudState.Zone b) {
				return a.zoneIndex - b.zoneIndex;
			}
		});
		JsonArray arr = new JsonArray();
		for (CloudState.Zone z : sorted) {
			arr.add(CloudState.GSON.toJsonTree(z));
		}
		JsonObject r = new JsonObject();
		r.add("zoneInfos", arr);
		return ok(r);
	}

	private JsonObject saveZone(String account, Map<String, String> p) throws Fail {
		CloudState.Device d = ownOrBound(account, required(p, "sn"));
		int index = intParam(p, "index");
		int max = d.type != null && d.type.startsWith("SK7800-") ? wirelessCount(d.type) : 99;
		if (index < 1 || index > max) {
			throw new Fail(SC_REQ_PARAM_INVALID, "防区号无效");
		}
		boolean isWire = "true".equalsIgnoreCase(p.get("isWire"));
		CloudState.Zone z = d.zone(index, isWire);
		if (z == null) {
			z = new CloudState.Zone();
			z.zoneIndex = index;
			z.isWire = isWire;
			d.zones.add(z);
		}
		z.zoneName = p.get("name") == null ? "" : p.get("name");
		z.type = p.get("type");
		return ok(null);
	}

	private JsonObject zoneArm(String account, JsonObject json) throws Fail {
		CloudState.Device d = usable(account, ActionApi.str(json, "sn"));
		online(d);
		StringBuilder armed = new StringBuilder();
		for (int i = 1; i <= 16; i++) {
			d.armedZones[i] = flag(json, "partition" + i);
			if (d.armedZones[i]) {
				armed.append(armed.length() == 0 ? "" : "、").append(i);
			}
		}
		d.defenceState = armed.length() > 0 ? 3 : 2;
		// no commas: the app splits the pushed text on them for its notification
		String text = armed.length() > 0 ? "远程防区布防(" + armed + ")" : "远程撤防";
		state.command(d, account, text, text);
		return ok(null);
	}

	private JsonObject partitionArm(String account, JsonObject json) throws Fail {
		CloudState.Device d = usable(account, ActionApi.str(json, "sn"));
		online(d);
		StringBuilder armed = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			d.armedPartitions[i] = flag(json, "partition" + i);
			if (d.armedPartitions[i]) {
				armed.append(armed.length() == 0 ? "" : "、").append(i);
			}
		}
		d.localPartitionArmed = flag(json, "localZone");
		if (d.localPartitionArmed) {
			armed.append(armed.length() == 0 ? "" : "、").append("本地");
		}
		d.defenceState = armed.length() > 0 ? 3 : 2;
		String text = armed.length() > 0 ? "远程分区布防(" + armed + ")" : "远程撤防";
		state.command(d, account, text, text);
		return ok(null);
	}

	// ------------------------------------------------------------------ watched devices

	private JsonObject watchList(String account, JsonObject json) throws Fail {
		admin(account);
		int page = json.has("page") ? Math.max(1, json.get("page").getAsInt()) : 1;
		int size = json.has("size") ? Math.max(1, json.get("size").getAsInt()) : 10;
		String filter = ActionApi.str(json, "sn");
		List<CloudState.Device> all = new ArrayList<CloudState.Device>();
		for (CloudState.Device d : state.devices.values()) {
			if (filter == null || d.sn.toUpperCase().contains(filter.trim().toUpperCase())) {
				all.add(d);
			}
		}
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			rows.add(watchRow(account, all.get(i)));
		}
		JsonObject pg = new JsonObject();
		pg.addProperty("total", (long) all.size());
		pg.add("rows", rows);
		JsonObject r = new JsonObject();
		r.add("page", pg);
		return ok(r);
	}

	private JsonObject watchDetail(String account, String sn) throws Fail {
		admin(account);
		CloudState.Device d = state.device(sn);
		if (d == null) {
			throw new Fail(SC_REQ_RES_NO_EXIST, "设备不存在");
		}
		JsonObject r = watchRow(account, d);
		CloudState.Watch w = state.watch(account, sn);
		if (w != null) {
			r.addProperty("surplusTime", Math.max(0L, w.expiresAt - System.currentTimeMillis()));
		}
		return ok(r);
	}

	private JsonObject watchRow(String account, CloudState.Device d) {
		JsonObject o = new JsonObject();
		o.addProperty("sn", d.sn);
		o.addProperty("name", d.name);
		o.addProperty("type", d.type);
		o.addProperty("isOnline", d.online);
		o.addProperty("belong", state.belong(account, d));
		o.addProperty("isAttention", state.watch(account, d.sn) != null);
		return o;
	}

	private CloudState.Device watchable(String account, String sn) throws Fail {
		admin(account);
		CloudState.Device d = state.device(sn);
		if (d == null) {
			throw new Fail(SC_REQ_RES_NO_EXIST, "设备不存在");
		}
		if (state.isOwnerOrBound(account, d)) {
			throw new Fail(SC_REQ_PARAM_INVALID, "个人或授权设备无需关注");
		}
		return d;
	}

	private void admin(String account) throws Fail {
		if (state.account(account).userType != 1) {
			throw new Fail(SC_NO_AUTHORITY, "您当前无权进行此操作");
		}
	}

	// ------------------------------------------------------------------ helpers

	private CloudState.Account self(String account, String asked) throws Fail {
		if (!account.equals(asked)) {
			throw new Fail(SC_NO_AUTHORITY, "您当前无权进行此操作");
		}
		return state.account(account);
	}

	private CloudState.Device usable(String account, String sn) throws Fail {
		CloudState.Device d = state.device(sn);
		if (d == null) {
			throw new Fail(SC_REQ_RES_NO_EXIST, "设备不存在");
		}
		if (!state.canUse(account, d)) {
			throw new Fail(SC_NO_AUTHORITY, "您当前无权进行此操作");
		}
		return d;
	}

	private CloudState.Device ownOrBound(String account, String sn) throws Fail {
		CloudState.Device d = usable(account, sn);
		if (!state.isOwnerOrBound(account, d)) {
			throw new Fail(SC_NO_AUTHORITY, "您当前无权进行此操作");
		}
		return d;
	}

	private static void online(CloudState.Device d) throws Fail {
		if (!d.online) {
			throw new Fail(SC_REQ_PARAM_INVALID, "设备离线，命令未送达");
		}
	}

	private static boolean flag(JsonObject json, String key) {
		return json.has(key) && !json.get(key).isJsonNull() && json.get(key).getAsBoolean();
	}

	private static boolean contains(String[] list, String v) {
		for (String s : list) {
			if (s.equals(v)) {
				return true;
			}
		}
		return false;
	}

	private static String required(Map<String, String> p, String key) throws Fail {
		String v = p.get(key);
		if (v == null || v.length() == 0) {
			throw new Fail(SC_REQ_PARAM_INVALID, "缺少参数: " + key);
		}
		return v;
	}

	private static int intParam(Map<String, String> p, String key) throws Fail {
		try {
			return Integer.parseInt(required(p, key).trim());
		} catch (NumberFormatException e) {
			throw new Fail(SC_REQ_PARAM_INVALID, "参数无效: " + key);
		}
	}

	private static long longParam(Map<String, String> p, String key) throws Fail {
		try {
			return Long.parseLong(required(p, key).trim());
		} catch (NumberFormatException e) {
			throw new Fail(SC_REQ_PARAM_INVALID, "参数无效: " + key);
		}
	}

	private static double doubleParam(Map<String, String> p, String key) throws Fail {
		try {
			return Double.parseDouble(required(p, key).trim());
		} catch (NumberFormatException e) {
			throw new Fail(SC_REQ_PARAM_INVALID, "参数无效: " + key);
		}
	}

	private static JsonObject count(int n) {
		JsonObject r = new JsonObject();
		r.addProperty("count", n);
		return ok(r);
	}

	static JsonObject ok(JsonObject fields) {
		JsonObject r = new JsonObject();
		r.addProperty("errCode", SC_SUCCESS);
		r.addProperty("errMsg", "正常的处理请求");
		if (fields != null) {
			for (Map.Entry<String, com.google.gson.JsonElement> e : fields.entrySet()) {
				r.add(e.getKey(), e.getValue());
			}
		}
		return r;
	}

	static JsonObject fail(int code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("errCode", code);
		r.addProperty("errMsg", msg);
		return r;
	}
}
