// Stand-in for the alarm cloud server (which can't be had): the old action API,
// POST /sksys/api/mobileApi/mobileDoAction with HTTP_REQUEST_ACTION, HTTP_REQUEST_BASE (JSON) and
// HTTP_REQUEST_SIG. Answers ResponseBaseVo {isSuccess, errCode, errMessage, dataVo}, dataVo being a
// JSON string where the app parses one. Error codes are those of com.veldetra.http.vo.ErrorParameter;
// codes outside its table (4001...) come with their text in errMessage.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActionApi {

	static final int SYS_ERR = 1000;
	static final int SYS_ERR_SIG = 1001;
	static final int SYS_ERR_TOKEN = 1002;
	static final int SYS_ERR_PAMERA = 1003;
	static final int PAMERA_ERR = 2000;
	static final int PAMERA_ERR_EMPTY = 2001;
	static final int FUNC_ERR_NOMETHOD = 3000;
	static final int FUNC_ERR_LOGIN_NO_ACCOUNT = 3011;
	static final int FUNC_ERR_LOGIN_ERR_PWD = 3012;
	static final int FUNC_ERR_LOGIN_ERR_VIFY = 3013;
	/** Codes the app has no text for: it shows errMessage. */
	static final int ERR_DEVICE_OFFLINE = 4001;
	static final int ERR_NO_DEVICE = 4002;
	static final int ERR_EXISTS = 4003;
	static final int ERR_NOT_ALLOWED = 4004;
	static final int ERR_SECURITY_ANSWER = 4005;

	private final CloudState state;

	public ActionApi(CloudState state) {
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

	public JsonObject handle(String action, String baseJson, String sig) {
		try {
			if (empty(action) || empty(baseJson)) {
				throw new Fail(SYS_ERR_PAMERA, "请求参数不全");
			}
			JsonObject base;
			try {
				base = CloudState.GSON.fromJson(baseJson, JsonObject.class);
			} catch (RuntimeException e) {
				base = null;
			}
			if (base == null) {
				throw new Fail(SYS_ERR_PAMERA, "请求参数不全");
			}
			synchronized (state) {
				return dispatch(action, base, sig);
			}
		} catch (Fail f) {
			return fail(f.code, f.getMessage());
		} catch (Exception e) {
			return fail(SYS_ERR, "系统内部异常: " + e);
		}
	}

	private JsonObject dispatch(String action, JsonObject base, String sig) throws Fail, IOException {
		if ("USER_LOGIN".equals(action)) {
			return userLogin(base);
		} else if ("USER_VERIFY".equals(action)) {
			return userVerify(base, sig);
		} else if ("USER_REGIST".equals(action)) {
			return userRegist(base);
		} else if ("USER_FORGET_PWD".equals(action)) {
			return userForgetPwd(base);
		} else if ("USER_CHANGE_PWD".equals(action)) {
			return userChangePwd(base);
		} else if ("USER_LOGIN_OUT".equals(action)) {
			String account = sessionAccount(base);
			state.logout(str(base, "accessToken"));
			return ok("已退出登录：" + account, null);
		} else if ("DEVICE_LIST".equals(action)) {
			return deviceList(sessionAccount(base));
		} else if ("DEVICE_DELETE".equals(action)) {
			return deviceDelete(sessionAccount(base), required(base, "commData"));
		} else if ("DEVICE_REGIST_NEW".equals(action)) {
			return deviceRegist(sessionAccount(base), base);
		} else if ("USER_CHILD_LIST".equals(action)) {
			return childList(sessionAccount(base));
		} else if ("USER_CHILD_ADD".equals(action)) {
			return childAdd(sessionAccount(base), required(base, "commData"));
		} else if ("USER_CHILD_DELETE".equals(action)) {
			return childDelete(sessionAccount(base), required(base, "commData"));
		} else if ("DEVICE_ACCOUNT_LIST".equals(action)) {
			return deviceAccountList(sessionAccount(base), required(base, "commData"));
		} else if ("DEVICE_ACCOUNT_BIND".equals(action)) {
			return deviceAccountBind(sessionAccount(base), required(base, "account"), required(base, "sn"), true);
		} else if ("DEVICE_ACCOUNT_UN_BIND".equals(action)) {
			return deviceAccountBind(sessionAccount(base), required(base, "account"), required(base, "sn"), false);
		} else if ("DEVICE_HISTORY".equals(action)) {
			return deviceHistory(sessionAccount(base), base);
		} else if ("SEARCH_STATUS".equals(action) || "SET_DEFENCE".equals(action)
				|| "SET_UN_DEFENCE".equals(action) || "SET_HOME_DEFENCE".equals(action)
				|| "SET_RECOVER_ALARM".equals(action) || "SET_RELAY".equals(action)) {
			return panelCommand(sessionAccount(base), action, required(base, "sn"), str(base, "dataVo"));
		}
		throw new Fail(FUNC_ERR_NOMETHOD, "此业务不存在");
	}

	// ------------------------------------------------------------------ account

	private JsonObject userLogin(JsonObject base) throws Fail {
		String name = str(base, "account");
		String pwd = str(base, "password");
		if (empty(name) || empty(pwd)) {
			throw new Fail(PAMERA_ERR_EMPTY, "必填参数为空");
		}
		String appKey = str(base, "appKey");
		String code = state.captchas.remove(appKey == null ? "" : appKey);
		if (code != null && !code.equalsIgnoreCase(str(base, "verifyCode"))) {
			throw new Fail(FUNC_ERR_LOGIN_ERR_VIFY, "验证码错误");
		}
		CloudState.Account a = state.account(name);
		if (a == null) {
			throw new Fail(FUNC_ERR_LOGIN_NO_ACCOUNT, "用户名不存在");
		}
		if (!pwd.equalsIgnoreCase(a.passwordMd5)) {
			throw new Fail(FUNC_ERR_LOGIN_ERR_PWD, "密码错误");
		}
		String token = state.login(name);
		JsonObject r = new JsonObject();
		r.addProperty("apiVersion", 1);
		r.addProperty("accessToken", token);
		r.addProperty("userType", a.userType);
		JsonArray notices = new JsonArray();
		for (CloudState.Notice n : state.notices) {
			notices.add(CloudState.GSON.toJsonTree(n));
		}
		r.add("noticeVos", notices);
		return ok("登录成功", r.toString());
	}

	private JsonObject userVerify(JsonObject base, String sig) throws Fail, IOException {
		if (empty(sig)) {
			throw new Fail(SYS_ERR_SIG, "签名参数错误");
		}
		String appKey = str(base, "commData");
		String code = Captcha.newCode();
		state.captchas.put(appKey == null ? "" : appKey, code);
		return ok("", Captcha.toCsv(Captcha.png(code)));
	}

	private JsonObject userRegist(JsonObject base) throws Fail {
		String name = str(base, "account");
		String pwd = str(base, "password");
		if (empty(name) || empty(pwd) || empty(str(base, "passAns"))) {
			throw new Fail(PAMERA_ERR_EMPTY, "必填参数为空");
		}
		if (name.length() < 6 || name.length() > 20) {
			throw new Fail(PAMERA_ERR, "必填参数错误");
		}
		if (state.account(name) != null) {
			throw new Fail(ERR_EXISTS, "该账号已被注册");
		}
		CloudState.Account a = new CloudState.Account();
		a.account = name;
		a.passwordMd5 = pwd;
		a.passAns = str(base, "passAns");
		a.email = a.passAns;
		a.name = str(base, "name");
		a.tel = str(base, "telphone");
		state.accounts.put(name, a);
		return ok("注册成功", null);
	}

	private JsonObject userForgetPwd(JsonObject base) throws Fail {
		String name = required(base, "account");
		String ans = required(base, "passAns");
		String want = required(base, "wantPassword");
		CloudState.Account a = state.account(name);
		if (a == null) {
			throw new Fail(FUNC_ERR_LOGIN_NO_ACCOUNT, "用户名不存在");
		}
		if (!ans.trim().equalsIgnoreCase(a.passAns == null ? "" : a.passAns.trim())) {
			throw new Fail(ERR_SECURITY_ANSWER, "密保邮箱不正确");
		}
		a.passwordMd5 = want;
		return ok("密码已重置", null);
	}

	private JsonObject userChangePwd(JsonObject base) throws Fail {
		String name = required(base, "commData");
		String oldPwd = required(base, "oldPwd");
		String newPwd = required(base, "newPwd");
		CloudState.Account a = state.account(name);
		if (a == null) {
			throw new Fail(FUNC_ERR_LOGIN_NO_ACCOUNT, "用户名不存在");
		}
		if (!oldPwd.equalsIgnoreCase(a.passwordMd5)) {
			throw new Fail(FUNC_ERR_LOGIN_ERR_PWD, "密码错误");
		}
		a.passwordMd5 = newPwd;
		return ok("密码修改成功", null);
	}

	// ------------------------------------------------------------------ devices

	private JsonObject deviceList(String account) {
		JsonArray arr = new JsonArray();
		for (CloudState.Device d : state.devicesOf(account)) {
			arr.add(deviceVo(account, d));
		}
		return ok("", arr.toString());
	}

	private JsonObject deviceVo(String account, CloudState.Device d) {
		int wired = 0;
		int wireless = 0;
		for (CloudState.Zone z : d.zones) {
			if (z.isWire) {
				wired++;
			} else {
				wireless++;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("deviceName", d.name);
		o.addProperty("sn", d.sn);
		o.addProperty("deviceType", d.type);
		o.addProperty("cameraSN", d.cameraSN);
		o.addProperty("cameraNum", d.cameraNum);
		o.addProperty("yxNum", wired);
		o.addProperty("wxNum", wireless);
		o.addProperty("ldNum", 0);
		o.addProperty("isOnline", d.online);
		o.addProperty("ownerDevice", account.equals(d.owner));
		o.addProperty("defenceState", d.defenceState);
		o.addProperty("hornState", d.hornState);
		o.addProperty("relayState", d.relayState);
		o.addProperty("powerState", d.powerState);
		return o;
	}

	private JsonObject deviceDelete(String account, String sn) throws Fail {
		CloudState.Device d = state.device(sn);
		if (d == null || !state.canUse(account, d)) {
			throw new Fail(ERR_NO_DEVICE, "设备不存在");
		}
		if (account.equals(d.owner)) {
			d.owner = null;
			d.boundTo.clear();
		} else {
			d.boundTo.remove(account);
			state.cancelWatch(account, sn);
		}
		return ok("删除成功", null);
	}

	private JsonObject deviceRegist(String account, JsonObject base) throws Fail {
		String sn = required(base, "sn");
		CloudState.Device d = state.device(sn.trim());
		if (d == null) {
			throw new Fail(ERR_NO_DEVICE, "设备不存在，请检查序列号");
		}
		if (account.equals(d.owner)) {
			throw new Fail(ERR_EXISTS, "该设备已在您的设备列表中");
		}
		if (d.owner != null) {
			throw new Fail(ERR_EXISTS, "该设备已被其他账号注册");
		}
		d.owner = account;
		d.boundTo.clear();
		String name = str(base, "deviceName");
		if (!empty(name)) {
			d.name = name;
		}
		return ok("设备注册成功", null);
	}

	// ------------------------------------------------------------------ sub-accounts

	private JsonObject childList(String account) {
		JsonArray arr = new JsonArray();
		for (String c : state.account(account).children) {
			CloudState.Account a = state.account(c);
			JsonObject o = new JsonObject();
			o.addProperty("account", c);
			if (a != null) {
				o.addProperty("name", a.name);
				o.addProperty("email", a.email);
				o.addProperty("telphone", a.tel);
			}
			arr.add(o);
		}
		return ok("", arr.toString());
	}

	private JsonObject childAdd(String account, String child) throws Fail {
		child = child.trim();
		if (state.account(child) == null) {
			throw new Fail(FUNC_ERR_LOGIN_NO_ACCOUNT, "用户名不存在");
		}
		if (child.equals(account)) {
			throw new Fail(ERR_NOT_ALLOWED, "不能添加自己为子账号");
		}
		if (state.parentOf(child) != null) {
			throw new Fail(ERR_EXISTS, "该账号已是子账号");
		}
		if (!state.account(child).children.isEmpty()) {
			throw new Fail(ERR_NOT_ALLOWED, "该账号有自己的子账号，不能添加");
		}
		state.account(account).children.add(child);
		return ok("添加成功", null);
	}

	private JsonObject childDelete(String account, String child) throws Fail {
		CloudState.Account me = state.account(account);
		if (!me.children.remove(child)) {
			throw new Fail(ERR_NOT_ALLOWED, "该账号不是您的子账号");
		}
		for (CloudState.Device d : state.devices.values()) {
			if (account.equals(d.owner)) {
				d.boundTo.remove(child);
			}
		}
		return ok("删除成功", null);
	}

	private JsonObject deviceAccountList(String account, String child) throws Fail {
		if (!state.account(account).children.contains(child)) {
			throw new Fail(ERR_NOT_ALLOWED, "该账号不是您的子账号");
		}
		JsonArray arr = new JsonArray();
		for (CloudState.Device d : state.devices.values()) {
			if (account.equals(d.owner)) {
				JsonObject o = new JsonObject();
				o.addProperty("account", child);
				o.addProperty("sn", d.sn);
				o.addProperty("isBind", d.boundTo.contains(child));
				arr.add(o);
			}
		}
		return ok("", arr.toString());
	}

	private JsonObject deviceAccountBind(String account, String child, String sn, boolean bind) throws Fail {
		if (!state.account(account).children.contains(child)) {
			throw new Fail(ERR_NOT_ALLOWED, "该账号不是您的子账号");
		}
		CloudState.Device d = state.device(sn);
		if (d == null || !account.equals(d.owner)) {
			throw new Fail(ERR_NO_DEVICE, "设备不存在或不属于您");
		}
		if (bind) {
			d.boundTo.add(child);
			return ok("授权成功", null);
		}
		d.boundTo.remove(child);
		return ok("取消授权成功", null);
	}

	// ------------------------------------------------------------------ history

	private JsonObject deviceHistory(String account, JsonObject base) throws Fail {
		CloudState.Device d = usableDevice(account, required(base, "sn"));
		long start = base.has("startTime") ? base.get("startTime").getAsLong() : 0L;
		long end = base.has("endTime") ? base.get("endTime").getAsLong() : Long.MAX_VALUE;
		String type = str(base, "histotyType");
		int page = base.has("page") ? Math.max(1, base.get("page").getAsInt()) : 1;
		int rows = base.has("rows") ? Math.max(1, base.get("rows").getAsInt()) : 10;
		List<CloudState.History> matching = new ArrayList<CloudState.History>();
		for (CloudState.History h : d.history) {
			if (h.timeMillis < start || h.timeMillis > end) {
				continue;
			}
			if (!empty(type) && !"全部".equals(type) && !type.equals(h.type)) {
				continue;
			}
			matching.add(h);
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * rows; i < Math.min(matching.size(), page * rows); i++) {
			CloudState.History h = matching.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("type", h.type);
			o.addProperty("content", h.content);
			o.addProperty("time", h.time);
			o.addProperty("username", h.username);
			o.addProperty("location", h.location);
			list.add(o);
		}
		JsonObject r = new JsonObject();
		r.addProperty("total", matching.size());
		r.addProperty("list", list.toString());
		return ok("", r.toString());
	}

	// ------------------------------------------------------------------ panel commands

	private JsonObject panelCommand(String account, String action, String sn, String dataVo) throws Fail {
		CloudState.Device d = usableDevice(account, sn);
		if (!d.online) {
			throw new Fail(ERR_DEVICE_OFFLINE, "设备离线，命令未送达");
		}
		if ("SEARCH_STATUS".equals(action)) {
			state.pushStatus(d);
			return ok("状态查询已发送", null);
		} else if ("SET_DEFENCE".equals(action)) {
			d.defenceState = 1;
			clearPartialArm(d);
			state.command(d, account, "远程布防", "远程布防");
		} else if ("SET_UN_DEFENCE".equals(action)) {
			d.defenceState = 2;
			d.hornState = 0;
			clearPartialArm(d);
			state.command(d, account, "远程撤防", "远程撤防");
		} else if ("SET_HOME_DEFENCE".equals(action)) {
			d.defenceState = 3;
			clearPartialArm(d);
			state.command(d, account, "远程半布防(在家布防)", "远程在家布防");
		} else if ("SET_RECOVER_ALARM".equals(action)) {
			d.hornState = 0;
			state.command(d, account, "远程解除警号", "远程解除警号");
		} else if ("SET_RELAY".equals(action)) {
			int index = 1;
			boolean on = true;
			if (!empty(dataVo)) {
				JsonObject relay = CloudState.GSON.fromJson(dataVo, JsonObject.class);
				if (relay != null && relay.has("index")) {
					index = relay.get("index").getAsInt();
				}
				if (relay != null && relay.has("state")) {
					on = relay.get("state").getAsBoolean();
				}
			}
			d.relayState = on ? 1 : 0;
			// Contact-ID style report; the app reads event code 1422 (lock opened) at 11..15.
			String report = String.format("CID%04d 18 %s %02d 001", index, on ? "1422" : "3422", index);
			state.command(d, account, report, on ? "远程开锁" : "远程关锁");
		}
		return ok(commandText(action), null);
	}

	private static void clearPartialArm(CloudState.Device d) {
		for (int i = 0; i < d.armedZones.length; i++) {
			d.armedZones[i] = false;
		}
		for (int i = 0; i < d.armedPartitions.length; i++) {
			d.armedPartitions[i] = false;
		}
		d.localPartitionArmed = false;
	}

	private static String commandText(String action) {
		if ("SET_DEFENCE".equals(action)) {
			return "布防命令已发送";
		} else if ("SET_UN_DEFENCE".equals(action)) {
			return "撤防命令已发送";
		} else if ("SET_HOME_DEFENCE".equals(action)) {
			return "半布防命令已发送";
		} else if ("SET_RECOVER_ALARM".equals(action)) {
			return "解除警号命令已发送";
		}
		return "开锁命令已发送";
	}

	private CloudState.Device usableDevice(String account, String sn) throws Fail {
		CloudState.Device d = state.device(sn);
		if (d == null || !state.canUse(account, d)) {
			throw new Fail(ERR_NO_DEVICE, "设备不存在或无权操作");
		}
		return d;
	}

	// ------------------------------------------------------------------ helpers

	/** The account of the request's token; a stale or missing token is error 1002. */
	private String sessionAccount(JsonObject base) throws Fail {
		String account = state.accountOfToken(str(base, "accessToken"));
		if (account == null || state.account(account) == null) {
			throw new Fail(SYS_ERR_TOKEN, "您的账号在别处登录，请重新登入");
		}
		return account;
	}

	private static String required(JsonObject base, String key) throws Fail {
		String v = str(base, key);
		if (empty(v)) {
			throw new Fail(PAMERA_ERR_EMPTY, "必填参数为空: " + key);
		}
		return v;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	static JsonObject ok(String message, String dataVo) {
		JsonObject r = new JsonObject();
		r.addProperty("isSuccess", true);
		r.addProperty("errCode", 0);
		r.addProperty("errMessage", message);
		if (dataVo != null) {
			r.addProperty("dataVo", dataVo);
		}
		return r;
	}

	static JsonObject fail(int code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("isSuccess", false);
		r.addProperty("errCode", code);
		r.addProperty("errMessage", message);
		return r;
	}
}
