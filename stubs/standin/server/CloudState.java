// Stand-in for the alarm cloud server (which can't be had): its state in memory, with the rules that
// both APIs share. Accounts, sub-accounts, sessions, panels with their status and zones, history,
// watched devices, notices and the company info come from a data file (see standin-data.json).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class CloudState {

	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** A new watch lasts this long. */
	public static final long WATCH_MS = 60L * 60L * 1000L;
	/** A watch with less than this left gets its NOTIFY_DEV_ATTE_EXPIRED_BECOMING push. */
	public static final long WATCH_WARN_MS = 5L * 60L * 1000L;

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	// ------------------------------------------------------------------ data

	public static class Account {
		public String account;
		/** Plain password, only in the data file; kept as passwordMd5. */
		public String password;
		public String passwordMd5;
		public String name;
		/** The security answer (the e-mail given at registration). */
		public String passAns;
		public String email;
		public String tel;
		/** 1 may watch other users' devices. */
		public int userType;
		public List<String> children = new ArrayList<String>();
	}

	public static class Zone {
		public int zoneIndex;
		public String zoneName;
		public boolean isWire;
		public String type;
	}

	public static class Device {
		public String sn;
		public String type;
		public String name;
		/** Owning account, null while nobody has registered the device. */
		public String owner;
		public boolean online = true;
		/** 1 armed, 2 disarmed, 3 half / zone / partition armed. */
		public int defenceState = 2;
		/** 1 while the siren sounds. */
		public int hornState;
		public int relayState;
		/** 0 mains present. */
		public int powerState;
		public String cameraSN;
		public int cameraNum;
		public List<Zone> zones = new ArrayList<Zone>();
		/** Sub-accounts of the owner that may use the device. */
		public Set<String> boundTo = new LinkedHashSet<String>();
		public boolean[] armedZones = new boolean[17];
		public boolean[] armedPartitions = new boolean[13];
		public boolean localPartitionArmed;
		public String server2;
		public List<History> history = new ArrayList<History>();

		public Zone zone(int index) {
			for (Zone z : zones) {
				if (z.zoneIndex == index) {
					return z;
				}
			}
			return null;
		}

		/** Wired and wireless (bus) zones are numbered apart, so zone 1 may be both. */
		public Zone zone(int index, boolean isWire) {
			for (Zone z : zones) {
				if (z.zoneIndex == index && z.isWire == isWire) {
					return z;
				}
			}
			return null;
		}
	}

	public static class History {
		/** "报警" or "布撤防". */
		public String type;
		public String content;
		public String time;
		public String username;
		public String location;
		public long timeMillis;
	}

	public static class Watch {
		public String account;
		public String sn;
		public long expiresAt;
		public boolean warned;
	}

	public static class Session {
		public String token;
		public String account;
		public long since;
	}

	public static class Notice {
		public String id;
		public String content;
		public String username;
		public String time;
	}

	public static class AppInfo {
		public String companyName;
		public String companyTel;
		public String companyEmail;
		public String companyFax;
		public String serviceTel;
		public String companySite;
		public String companyAddr;
	}

	public static class SosCall {
		public String account;
		public double lat;
		public double lng;
		public String time;
	}

	/** What the data file holds. */
	public static class Data {
		public List<Account> accounts = new ArrayList<Account>();
		public List<Device> devices = new ArrayList<Device>();
		public List<Notice> notices = new ArrayList<Notice>();
		public AppInfo appInfo = new AppInfo();
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, Device> devices = new TreeMap<String, Device>();
	public final List<Notice> notices = new ArrayList<Notice>();
	public AppInfo appInfo = new AppInfo();
	/** token to session */
	public final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	public final List<Watch> watches = new ArrayList<Watch>();
	public final List<SosCall> sosCalls = new ArrayList<SosCall>();
	/** app key to the captcha code last shown for it */
	public final Map<String, String> captchas = new LinkedHashMap<String, String>();
	/** The SHIKE_AP device's Wi-Fi settings as its wificonfig CGI last took them (see StandInServer.wifiConfig). */
	public final Map<String, String> apWifi = new LinkedHashMap<String, String>();

	private PushServer pushServer;

	void setPushServer(PushServer pushServer) {
		this.pushServer = pushServer;
	}

	// ------------------------------------------------------------------ loading

	public static CloudState load(Path file) throws IOException {
		Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8);
		try {
			return fromData(GSON.fromJson(r, Data.class));
		} finally {
			r.close();
		}
	}

	public static CloudState loadResource(String name) throws IOException {
		java.io.InputStream in = CloudState.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
		try {
			return fromData(GSON.fromJson(r, Data.class));
		} finally {
			r.close();
		}
	}

	public static CloudState fromData(Data data) {
		CloudState s = new CloudState();
		if (data == null) {
			return s;
		}
		for (Account a : data.accounts) {
			if (a.passwordMd5 == null && a.password != null) {
				a.passwordMd5 = md5Hex(a.password);
			}
			a.password = null;
			if (a.children == null) {
				a.children = new ArrayList<String>();
			}
			s.accounts.put(a.account, a);
		}
		for (Device d : data.devices) {
			s.addDevice(d);
		}
		if (data.notices != null) {
			s.notices.addAll(data.notices);
		}
		if (data.appInfo != null) {
			s.appInfo = data.appInfo;
		}
		return s;
	}

	public synchronized void addDevice(Device d) {
		if (d.zones == null) {
			d.zones = new ArrayList<Zone>();
		}
		if (d.boundTo == null) {
			d.boundTo = new LinkedHashSet<String>();
		}
		if (d.history == null) {
			d.history = new ArrayList<History>();
		}
		if (d.armedZones == null || d.armedZones.length < 17) {
			d.armedZones = new boolean[17];
		}
		if (d.armedPartitions == null || d.armedPartitions.length < 13) {
			d.armedPartitions = new boolean[13];
		}
		devices.put(d.sn, d);
	}

	// ------------------------------------------------------------------ lookups

	public synchronized Account account(String name) {
		return name == null ? null : accounts.get(name);
	}

	public synchronized Device device(String sn) {
		return sn == null ? null : devices.get(sn);
	}

	/** The account a live token belongs to, or null for a stale or unknown token. */
	public synchronized String accountOfToken(String token) {
		if (token == null) {
			return null;
		}
		Session s = sessions.get(token);
		return s == null ? null : s.account;
	}

	public synchronized String tokenOf(String account) {
		for (Session s : sessions.values()) {
			if (s.account.equals(account)) {
				return s.token;
			}
		}
		return null;
	}

	public synchronized String parentOf(String child) {
		for (Account a : accounts.values()) {
			if (a.children.contains(child)) {
				return a.account;
			}
		}
		return null;
	}

	public synchronized Watch watch(String account, String sn) {
		long now = System.currentTimeMillis();
		for (Watch w : watches) {
			if (w.account.equals(account) && w.sn.equals(sn) && w.expiresAt > now) {
				return w;
			}
		}
		return null;
	}

	/** Whether the account owns the device or was given it by the owner. */
	public synchronized boolean isOwnerOrBound(String account, Device d) {
		if (account.equals(d.owner)) {
			return true;
		}
		return d.owner != null && d.boundTo.contains(account) && account(d.owner) != null
				&& account(d.owner).children.contains(account);
	}

	/** Whether the device is in the account's device list: own, given by the parent, or watched. */
	public synchronized boolean canUse(String account, Device d) {
		return isOwnerOrBound(account, d) || watch(account, d.sn) != null;
	}

	/** The devices of the account's list, own ones first. */
	public synchronized List<Device> devicesOf(String account) {
		List<Device> own = new ArrayList<Device>();
		List<Device> others = new ArrayList<Device>();
		for (Device d : devices.values()) {
			if (account.equals(d.owner)) {
				own.add(d);
			} else if (canUse(account, d)) {
				others.add(d);
			}
		}
		own.addAll(others);
		return own;
	}

	/** Accounts whose list holds the device (they get its pushes). */
	public synchronized Set<String> viewersOf(Device d) {
		Set<String> r = new LinkedHashSet<String>();
		for (Account a : accounts.values()) {
			if (canUse(a.account, d)) {
				r.add(a.account);
			}
		}
		return r;
	}

	/** 0 given by the parent, 1 own, 2 anybody else's (may be watched). */
	public synchronized int belong(String account, Device d) {
		if (account.equals(d.owner)) {
			return 1;
		}
		if (isOwnerOrBound(account, d)) {
			return 0;
		}
		return 2;
	}

	// ------------------------------------------------------------------ sessions

	/**
	 * Opens a new session for the account. Any older session of the account ends; its client
	 * gets NOTIFY_ACTION_OTHER_LOGIN with sn = the old token.
	 */
	public synchronized String login(String account) {
		List<String> old = new ArrayList<String>();
		for (Session s : sessions.values()) {
			if (s.account.equals(account)) {
				old.add(s.token);
			}
		}
		for (String t : old) {
			sessions.remove(t);
			pushToToken(t, "NOTIFY_ACTION_OTHER_LOGIN", t, "您的账号在别处登录，请重新登入");
		}
		Session s = new Session();
		s.token = UUID.randomUUID().toString().replace("-", "");
		s.account = account;
		s.since = System.currentTimeMillis();
		sessions.put(s.token, s);
		return s.token;
	}

	public synchronized void logout(String token) {
		sessions.remove(token);
	}

	// ------------------------------------------------------------------ panel operations

	/** Applies an arm-type command to the panel, writes its history and pushes the new state. */
	public synchronized void command(Device d, String operator, String content, String historyContent) {
		History h = addHistory(d, "布撤防", historyContent, operator, null);
		pushStatus(d);
		JsonObject def = new JsonObject();
		def.addProperty("content", content);
		def.addProperty("time", h.time);
		def.addProperty("account", operator);
		pushToDevice(d, "NOTIFY_DEFENCE_STATUS", def.toString());
	}

	/** The panel raises an alarm on a zone: siren on, history row, NOTIFY_ALARM and NOTIFY_STATUS. */
	public synchronized boolean raiseAlarm(String sn, int zoneIndex) {
		Device d = device(sn);
		if (d == null) {
			return false;
		}
		Zone z = d.zone(zoneIndex);
		String content = z != null && z.type != null && z.type.length() > 0 ? z.type : "报警";
		String location = z != null && z.zoneName != null && z.zoneName.length() > 0 ? z.zoneName
				: "防区" + zoneIndex;
		d.hornState = 1;
		History h = addHistory(d, "报警", content, null, location);
		JsonObject alarm = new JsonObject();
		alarm.addProperty("content", content);
		alarm.addProperty("location", location);
		alarm.addProperty("time", h.time);
		pushToDevice(d, "NOTIFY_ALARM", alarm.toString());
		pushStatus(d);
		return true;
	}

	public synchronized History addHistory(Device d, String type, String content, String username, String location) {
		History h = new History();
		h.type = type;
		h.content = content;
		h.username = username;
		h.location = location;
		h.timeMillis = System.currentTimeMillis();
		h.time = format(h.timeMillis);
		d.history.add(0, h);
		return h;
	}

	public synchronized void pushStatus(Device d) {
		pushToDevice(d, "NOTIFY_STATUS", statusJson(d).toString());
	}

	public static JsonObject statusJson(Device d) {
		JsonObject st = new JsonObject();
		st.addProperty("isOnline", d.online);
		st.addProperty("defenceState", d.defenceState);
		st.addProperty("hornState", d.hornState);
		st.addProperty("relayState", d.relayState);
		st.addProperty("powerState", d.powerState);
		return st;
	}

	// ------------------------------------------------------------------ watched devices

	public synchronized Watch startWatch(String account, String sn) {
		Watch w = watch(account, sn);
		if (w == null) {
			w = new Watch();
			w.account = account;
			w.sn = sn;
			watches.add(w);
		}
		w.expiresAt = System.currentTimeMillis() + WATCH_MS;
		w.warned = false;
		return w;
	}

	public synchronized boolean cancelWatch(String account, String sn) {
		Watch w = watch(account, sn);
		if (w == null) {
			return false;
		}
		watches.remove(w);
		return true;
	}

	/**
	 * Moves the end of the device's watches (by one account, or by every watcher when account is
	 * null) to minutesLeft from now. Above zero the watchers get NOTIFY_DEV_ATTE_EXPIRED_BECOMING;
	 * otherwise the watches end and they get NOTIFY_DEV_ATTE_EXPIRED. Answers how many watches
	 * it touched.
	 */
	public synchronized int expireWatch(String sn, String account, int minutesLeft) {
		int n = 0;
		for (Watch w : new ArrayList<Watch>(watches)) {
			if (!w.sn.equals(sn) || (account != null && !account.equals(w.account))
					|| w.expiresAt <= System.currentTimeMillis()) {
				continue;
			}
			n++;
			if (minutesLeft > 0) {
				w.expiresAt = System.currentTimeMillis() + minutesLeft * 60L * 1000L;
				warn(w);
			} else {
				end(w);
			}
		}
		return n;
	}

	/** Runs every second: warns watches near their end and ends the expired ones. */
	public synchronized void checkWatches() {
		long now = System.currentTimeMillis();
		for (Watch w : new ArrayList<Watch>(watches)) {
			if (w.expiresAt <= now) {
				end(w);
			} else if (!w.warned && w.expiresAt - now <= WATCH_WARN_MS) {
				warn(w);
			}
		}
	}

	private void warn(Watch w) {
		w.warned = true;
		long minutes = Math.max(1, (w.expiresAt - System.currentTimeMillis() + 59999) / 60000);
		pushToAccount(w.account, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", w.sn,
				"设备【" + displayName(w.sn) + "】的临时关注将在" + minutes + "分钟后到期");
	}

	private void end(Watch w) {
		watches.remove(w);
		pushToAccount(w.account, "NOTIFY_DEV_ATTE_EXPIRED", w.sn, "设备【" + displayName(w.sn) + "】的临时关注已到期");
	}

	private String displayName(String sn) {
		Device d = device(sn);
		return d == null || d.name == null || d.name.trim().isEmpty() ? sn : d.name;
	}

	// ------------------------------------------------------------------ pushes

	public synchronized void pushToDevice(Device d, String action, String innerDataVo) {
		for (String account : viewersOf(d)) {
			pushToAccount(account, action, d.sn, innerDataVo);
		}
	}

	public synchronized void pushToAccount(String account, String action, String sn, String innerDataVo) {
		for (Session s : new ArrayList<Session>(sessions.values())) {
			if (s.account.equals(account)) {
				pushToToken(s.token, action, sn, innerDataVo);
			}
		}
	}

	/** Sends ResponseBaseShiKeVo {operateAction, dataVo: "{sn, dataVo}"} to the client of the token. */
	public synchronized void pushToToken(String token, String action, String sn, String innerDataVo) {
		JsonObject inner = new JsonObject();
		inner.addProperty("sn", sn);
		inner.addProperty("dataVo", innerDataVo);
		JsonObject outer = new JsonObject();
		outer.addProperty("operateAction", action);
		outer.addProperty("dataVo", inner.toString());
		outer.addProperty("errCode", 0);
		outer.addProperty("errMessage", "");
		outer.addProperty("isSuccess", true);
		if (pushServer != null) {
			pushServer.push(uuidOfToken(token), token, action, sn, outer.toString());
		}
	}

	/** The client's uuid as the app derives it from its token: MD5 of the token's UTF-8 bytes, in hex. */
	public static String uuidOfToken(String token) {
		return hex(md5(token));
	}

	// ------------------------------------------------------------------ helpers

	public static String now() {
		return format(System.currentTimeMillis());
	}

	public static String format(long millis) {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(millis));
	}

	static byte[] md5(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String md5Hex(String s) {
		return hex(md5(s));
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xFF));
		}
		return sb.toString();
	}
}
