// Stand-in for the alarm cloud server, which can't be had: one small program on 127.0.0.1 serving
// the action API (/sksys/api/mobileApi/mobileDoAction), the REST API (/sksys/api-v1/...), the SHIKE_AP
// Wi-Fi device's page (/cgi-bin/wificonfig.cgi, see wifiConfig) and the
// DDPush push port, every answer computed from its state in memory (CloudState). Its own calls under
// /standin/ make a panel raise an alarm or a watched device near its expiry, since panels are devices.
//
// Run:  java -cp <classes>:<gson.jar> standin.server.StandInServer <httpPort> [dataFile]
//           [--push-port N] [--panel SN:TYPE[:OWNER[:NAME]]]...
// Tests: StandInServer s = StandInServer.start(0, 0); ... s.getPort(), s.getPushPort(), s.state(), s.stop()
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StandInServer {

	/** The data file shipped with the stand-in, relative to the project root. */
	public static final String DEFAULT_DATA_FILE = "stubs/standin/server/standin-data.json";
	/** Constant.PUSH_CLIENT_PORT */
	public static final int DEFAULT_PUSH_PORT = 9966;

	private final CloudState state;
	private final HttpServer http;
	private final PushServer push;
	private final ActionApi actionApi;
	private final RestApi restApi;
	private final ExecutorService executor;
	private final ScheduledExecutorService timer;

	public StandInServer(int port, int pushPort, CloudState state) throws IOException {
		this.state = state;
		this.push = new PushServer(pushPort);
		state.setPushServer(push);
		this.actionApi = new ActionApi(state);
		this.restApi = new RestApi(state);
		this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/sksys/api/mobileApi/mobileDoAction", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Request r = Request.read(ex);
				send(ex, 200, actionApi.handle(r.params.get("HTTP_REQUEST_ACTION"), r.params.get("HTTP_REQUEST_BASE"),
						r.params.get("HTTP_REQUEST_SIG")));
			}
		});
		http.createContext("/sksys/api-v1/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Request r = Request.read(ex);
				String path = ex.getRequestURI().getPath().substring("/sksys/api-v1".length());
				send(ex, 200, restApi.handle(path, ex.getRequestHeaders().getFirst("Access-Token"), r.params, r.json));
			}
		});
		http.createContext("/standin/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Request r = Request.read(ex);
				send(ex, 200, control(ex.getRequestURI().getPath(), r.params));
			}
		});
		// the SHIKE_AP device's own page (the app posts to it at the address in -Dshike.ap.host)
		http.createContext("/cgi-bin/wificonfig.cgi", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String page = wifiConfig(Request.read(ex).params);
				byte[] bytes = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
				ex.sendResponseHeaders(page == null ? 400 : 200, bytes.length == 0 ? -1 : bytes.length);
				ex.getResponseBody().write(bytes);
				ex.close();
			}
		});
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.start();
		timer = Executors.newSingleThreadScheduledExecutor();
		timer.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				state.checkWatches();
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	/** Starts on the port (0 = any free one) with the shipped data, the push side on a free port. */
	public static StandInServer start(int port) throws IOException {
		return start(port, 0);
	}

	/** Starts with the shipped data file (or the classpath copy of it, or no data when neither is found). */
	public static StandInServer start(int port, int pushPort) throws IOException {
		CloudState s;
		Path file = Paths.get(DEFAULT_DATA_FILE);
		if (Files.exists(file)) {
			s = CloudState.load(file);
		} else {
			s = CloudState.loadResource("standin/server/standin-data.json");
			if (s == null) {
				s = new CloudState();
			}
		}
		return new StandInServer(port, pushPort, s);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public int getPushPort() {
		return push.getPort();
	}

	public CloudState state() {
		return state;
	}

	public PushServer pushServer() {
		return push;
	}

	public void stop() {
		timer.shutdownNow();
		http.stop(0);
		executor.shutdownNow();
		push.stop();
	}

	/** The panel raises an alarm on the zone (see CloudState.raiseAlarm). */
	public boolean raiseAlarm(String sn, int zoneIndex) {
		return state.raiseAlarm(sn, zoneIndex);
	}

	/** See CloudState.expireWatch. */
	public int expireWatch(String sn, String account, int minutesLeft) {
		return state.expireWatch(sn, account, minutesLeft);
	}

	// ------------------------------------------------------------------ /standin/ calls

	private JsonObject control(String path, Map<String, String> p) {
		JsonObject r = new JsonObject();
		boolean ok;
		if ("/standin/alarm".equals(path)) {
			int zone = 1;
			try {
				zone = p.get("zone") == null ? 1 : Integer.parseInt(p.get("zone"));
			} catch (NumberFormatException e) {
				zone = -1;
			}
			ok = zone > 0 && raiseAlarm(p.get("sn"), zone);
			r.addProperty("message", ok ? "alarm raised" : "no such panel or zone number");
		} else if ("/standin/expire".equals(path)) {
			int minutes = 5;
			try {
				minutes = p.get("minutes") == null ? 5 : Integer.parseInt(p.get("minutes"));
			} catch (NumberFormatException e) {
				minutes = 5;
			}
			int n = p.get("sn") == null ? 0 : expireWatch(p.get("sn"), p.get("account"), minutes);
			ok = n > 0;
			r.addProperty("watches", n);
			r.addProperty("message", ok ? (minutes > 0 ? "expiry reminder sent" : "watch ended") : "no active watch");
		} else {
			ok = false;
			r.addProperty("message", "unknown call");
		}
		r.addProperty("ok", ok);
		return r;
	}

	// ------------------------------------------------------------------ the SHIKE_AP device

	/**
	 * The device takes a network (wifi_access_point), its password (empty for an open network, else 8 to 63
	 * characters) and either DHCP (wlan_dhcp=on) or a fixed wlan_ip / wlan_netmask / wlan_gtway, keeps them in
	 * state.apWifi and answers a page; anything else it refuses (null: HTTP 400, empty body).
	 */
	String wifiConfig(Map<String, String> p) {
		String ssid = p.get("wifi_access_point");
		String pass = p.get("wifi_access_pass") == null ? "" : p.get("wifi_access_pass");
		boolean dhcp = "on".equals(p.get("wlan_dhcp"));
		boolean fixedOk = isIPv4(p.get("wlan_ip")) && isIPv4(p.get("wlan_netmask")) && isIPv4(p.get("wlan_gtway"));
		if (ssid == null || ssid.isEmpty() || (pass.length() > 0 && (pass.length() < 8 || pass.length() > 63))
				|| !(dhcp || fixedOk)) {
			return null;
		}
		synchronized (state) {
			state.apWifi.clear();
			state.apWifi.put("ssid", ssid);
			state.apWifi.put("password", pass);
			state.apWifi.put("dhcp", dhcp ? "on" : "off");
			state.apWifi.put("ip", dhcp ? "" : p.get("wlan_ip"));
			state.apWifi.put("netmask", dhcp ? "" : p.get("wlan_netmask"));
			state.apWifi.put("gateway", dhcp ? "" : p.get("wlan_gtway"));
		}
		return "<html><body>" + ssid + (dhcp ? " DHCP" : " " + p.get("wlan_ip")) + " saved</body></html>";
	}

	private static boolean isIPv4(String s) {
		if (s == null || !s.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return false;
		}
		for (String part : s.split("\\.")) {
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	// ------------------------------------------------------------------ HTTP plumbing

	/** Query, form and top-level JSON body parameters of one request. */
	static class Request {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		JsonObject json;

		static Request read(HttpExchange ex) throws IOException {
			Request r = new Request();
			r.addForm(ex.getRequestURI().getRawQuery());
			String body = readBody(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String trimmed = body.trim();
			if ((type != null && type.toLowerCase().contains("json")) || trimmed.startsWith("{")) {
				try {
					r.json = CloudState.GSON.fromJson(trimmed, JsonObject.class);
				} catch (RuntimeException e) {
					r.json = null;
				}
				if (r.json != null) {
					for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
						if (e.getValue().isJsonPrimitive()) {
							r.params.put(e.getKey(), e.getValue().getAsString());
						}
					}
				}
			} else {
				r.addForm(body);
			}
			return r;
		}

		private void addForm(String raw) throws UnsupportedEncodingException {
			if (raw == null || raw.length() == 0) {
				return;
			}
			for (String pair : raw.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}

		private static String readBody(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// ------------------------------------------------------------------ command line

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: StandInServer <httpPort> [dataFile] [--push-port N] [--panel SN:TYPE[:OWNER[:NAME]]]...");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		int pushPort = DEFAULT_PUSH_PORT;
		String dataFile = null;
		List<String> panels = new ArrayList<String>();
		for (int i = 1; i < args.length; i++) {
			if ("--push-port".equals(args[i]) && i + 1 < args.length) {
				pushPort = Integer.parseInt(args[++i]);
			} else if ("--panel".equals(args[i]) && i + 1 < args.length) {
				panels.add(args[++i]);
			} else {
				dataFile = args[i];
			}
		}
		CloudState s;
		if (dataFile != null) {
			s = CloudState.load(Paths.get(dataFile));
		} else if (Files.exists(Paths.get(DEFAULT_DATA_FILE))) {
			s = CloudState.load(Paths.get(DEFAULT_DATA_FILE));
		} else {
			s = new CloudState();
		}
		for (String spec : panels) {
			String[] f = spec.split(":", 4);
			CloudState.Device d = new CloudState.Device();
			d.sn = f[0];
			d.type = f.length > 1 ? f[1] : "SK239G";
			d.owner = f.length > 2 && f[2].length() > 0 ? f[2] : null;
			d.name = f.length > 3 ? f[3] : d.sn;
			s.addDevice(d);
		}
		StandInServer server = new StandInServer(port, pushPort, s);
		System.out.println("stand-in alarm cloud on 127.0.0.1:" + server.getPort() + ", push port " + server.getPushPort()
				+ "; " + s.accounts.size() + " accounts, " + s.devices.size() + " devices");
	}
}
