// Stand-in for the SK838 cameras' player SDK binding (com.dratelor.Jni over the player's native
// libraries), which can't be had. The cameras it reaches are devices, so this is a plain stand-in
// device in Java: each connected channel index is a link to a camera (any group letters with a
// positive number), which answers connect, play, pause, text requests, voice calls, record-file
// queries, remote playback and downloads by calling onNotify(what, arg1, arg2, obj) on the object
// given to init (PlayUtil.initSDK registers the application), from its own background thread like a
// real SDK. The codes are the ones the JV screens handle: 161 connection state, 162 playing (JSON),
// 164 voice call, 165 text replies, 169 first frame, 163 record-file XML, 166 download, 167/172
// remote playback, 174 LAN search results. Pictures are drawn from the link's state (device, channel,
// frame, rotation, PTZ pan); captures are JPEG files, recordings and downloads Motion-JPEG streams.
package com.dratelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.view.Surface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Jni {

	/** text request (sendBytes): opens the text channel, answered by 165 with arg2 82 */
	public static final byte TYPE_TEXT_REQUEST = 80;
	/** text data (sendTextData, sendString): stream settings, answered by 165 with arg2 81 */
	public static final byte TYPE_TEXT = 81;
	public static final int TEXT_ACCEPTED = 82;

	public static final int DEVICE_TYPE = 4;
	public static final int CHANNELS = 4;
	public static final String USER = "admin";
	public static final String PASSWORD = "";
	/** The camera's password now: PASSWORD until its owner changes it. */
	public static volatile String password = PASSWORD;
	public static final String RECORD_LIST_ROOT = "recordfiles";

	private static final int TICK_MS = 100;
	private static final int FRAME_W = 320;
	private static final int FRAME_H = 240;
	private static final int DOWNLOAD_CHUNK = 8 * 1024;
	private static final String KINDS = "AMTN";

	private static Object target;
	private static Method notifyMethod;
	private static final ScheduledExecutorService worker = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "jv-sdk");
					t.setDaemon(true);
					return t;
				}
			});

	private static final Map<Integer, Link> links = new HashMap<Integer, Link>();
	private static final Set<String> helpers = new HashSet<String>();
	private static final List<LanDevice> lan = new ArrayList<LanDevice>();
	/** a camera waiting for its Wi-Fi settings; it joins the LAN when it hears them */
	private static LanDevice unconfigured = new LanDevice("S", 800002, 9102, 1);
	private static boolean searching;
	private static boolean elianSending;
	private static long elianGeneration;

	private static int recordIndex = -1;
	private static FileOutputStream recordOut;
	/** the link the SDK itself records the microphone for (recordAndsendAudioData) */
	private static int sdkMicIndex = -1;

	static {
		lan.add(new LanDevice("S", 800001, 9101, 0));
		worker.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				tick();
			}
		}, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
	}

	private static class LanDevice {
		String group;
		int sn;
		int port;
		int netmod;

		LanDevice(String group, int sn, int port, int netmod) {
			this.group = group;
			this.sn = sn;
			this.port = port;
			this.netmod = netmod;
		}
	}

	/** one recording on a camera's disk */
	private static class RecordFile {
		String date;
		String time;
		char kind;
		String disk;
		int channel;
		int frames;
	}

	private static class Download {
		String savePath;
		byte[] content;
		int sent;
		FileOutputStream out;
	}

	private static class Link {
		int index;
		int channel;
		String group;
		int sn;
		Surface surface;
		boolean paused;
		long frame;
		boolean firstFrameSent;
		boolean audio;
		boolean textChat;
		int quality = 1;
		int effect = 0;
		boolean voiceCall;
		boolean talking;
		boolean ptzOn;
		int ptzCmd;
		int panX;
		int panY;
		boolean remote;
		RecordFile playing;
		int playFrame;
		boolean totalSent;
		Download download;

		String deviceId() {
			return group + sn;
		}
	}

	// ---------------------------------------------------------------- registration and events

	/** Registers the object whose onNotify(int, int, int, Object) gets the events. */
	public static synchronized boolean init(Object notifyTarget) {
		try {
			notifyMethod = notifyTarget.getClass().getMethod("onNotify", int.class, int.class,
					int.class, Object.class);
			target = notifyTarget;
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	private static void post(int what, int arg1, int arg2, Object obj) {
		Object t = target;
		if (t != null) {
			try {
				notifyMethod.invoke(t, what, arg1, arg2, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void later(int delayMs, final int what, final int arg1, final int arg2, final Object obj) {
		worker.schedule(new Runnable() {
			@Override
			public void run() {
				post(what, arg1, arg2, obj);
			}
		}, delayMs, TimeUnit.MILLISECONDS);
	}

	private static String json(Object... keyValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				o.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o.toString();
	}

	// ---------------------------------------------------------------- connection and live video

	/** Remembers a device so that its connection is found faster. */
	public static synchronized void setHelper(String group, int sn) {
		helpers.add(group + sn);
	}

	public static synchronized boolean connect(int index, int channel, String group, int sn,
			String user, String password, Surface surface) {
		links.remove(index);
		String failure = null;
		if (group == null || !group.matches("[A-Za-z]+") || sn <= 0) {
			failure = "connect timeout!";
		} else if (!USER.equals(user) || !Jni.password.equals(password)) {
			failure = "password is wrong!";
		} else if (channel < 1 || channel > CHANNELS) {
			failure = "channel is not open!";
		}
		if (failure != null) {
			later(500, 161, index, 4, json("msg", failure));
			return false;
		}
		Link link = new Link();
		link.index = index;
		link.channel = channel;
		link.group = group.toUpperCase(Locale.US);
		link.sn = sn;
		link.surface = surface;
		// nothing is sent until the connection is up
		link.paused = true;
		int delay = helpers.contains(link.deviceId()) ? 200 : 600;
		final Link connecting = link;
		links.put(index, link);
		worker.schedule(new Runnable() {
			@Override
			public void run() {
				synchronized (Jni.class) {
					if (links.get(connecting.index) != connecting) {
						return;
					}
					connecting.paused = false;
				}
				post(161, connecting.index, 1, null);
				post(162, connecting.index, 0, json("device_type", DEVICE_TYPE, "is_jfh", true,
						"audio_type", 0, "audio_bit", 16, "audio_enc_type", 0));
			}
		}, delay, TimeUnit.MILLISECONDS);
		return true;
	}

	public static synchronized boolean disconnect(int index) {
		Link link = links.remove(index);
		if (link != null) {
			if (recordIndex == index) {
				stopRecord();
			}
			closeDownload(link, false);
			later(200, 161, index, 2, null);
		}
		return true;
	}

	public static synchronized boolean pause(int index) {
		Link link = links.get(index);
		if (link == null) {
			return false;
		}
		link.paused = true;
		return true;
	}

	public static synchronized boolean resume(int index) {
		Link link = links.get(index);
		if (link == null) {
			return false;
		}
		if (link.paused) {
			link.paused = false;
			link.firstFrameSent = false;
		}
		return true;
	}

	public static synchronized void setSurface(int index, Surface surface) {
		Link link = links.get(index);
		if (link != null) {
			link.surface = surface;
		}
	}

	// ---------------------------------------------------------------- text, commands, audio

	public static synchronized boolean sendCmd(int index, byte type, byte[] data, int len) {
		return links.containsKey(index);
	}

	public static synchronized boolean sendBytes(int index, byte type, byte[] data, int len) {
		Link link = links.get(index);
		if (link == null) {
			return false;
		}
		if (type == TYPE_TEXT_REQUEST) {
			link.textChat = true;
			later(100, 165, index, TEXT_ACCEPTED, null);
		}
		return true;
	}

	public static synchronized boolean sendTextData(int index, byte type, int len, int flag) {
		Link link = links.get(index);
		if (link == null || type != TYPE_TEXT || !link.textChat) {
			return false;
		}
		later(100, 165, index, TYPE_TEXT, json("flag", flag, "msg", streamInfo(link)));
		return true;
	}

	/** Sets the "k=v;" values given (MobileQuality, effect_flag) and answers with the settings. */
	public static synchronized boolean sendString(int index, byte type, boolean b, int n, int flag, String text) {
		Link link = links.get(index);
		if (link == null || type != TYPE_TEXT || !link.textChat || text == null) {
			return false;
		}
		for (String pair : text.split(";")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq).trim();
			String value = pair.substring(eq + 1).trim();
			try {
				if ("MobileQuality".equals(key)) {
					int quality = Integer.parseInt(value);
					if (quality >= 1 && quality <= 3) {
						link.quality = quality;
					}
				} else if ("effect_flag".equals(key)) {
					link.effect = Integer.parseInt(value);
				}
			} catch (NumberFormatException e) {
				// a value the camera can't read leaves its setting as it was
			}
		}
		later(150, 165, index, TYPE_TEXT, json("flag", flag, "msg", streamInfo(link)));
		return true;
	}

	private static String streamInfo(Link link) {
		return "effect_flag=" + link.effect + ";MobileCH=2;MainStreamQos=" + link.quality
				+ ";MobileQuality=" + link.quality + ";width=" + frameWidth(link) + ";height="
				+ frameHeight(link) + ";";
	}

	/** 320x240 for quality 1 (high), 240x180 for 2, 160x120 for 3 (fluent) */
	private static int frameWidth(Link link) {
		return FRAME_W * (5 - link.quality) / 4;
	}

	private static int frameHeight(Link link) {
		return FRAME_H * (5 - link.quality) / 4;
	}

	public static synchronized boolean enableAudio(int index, boolean on) {
		Link link = links.get(index);
		if (link == null) {
			return false;
		}
		link.audio = on;
		return true;
	}

	public static synchronized boolean isPlayingAudio(int index) {
		Link link = links.get(index);
		return link != null && link.audio;
	}

	/** Opens or closes a voice call; the camera answers 164 with 66 (opened) or 67 (taken). */
	public static synchronized boolean voiceCall(int index, boolean start) {
		Link link = links.get(index);
		if (link == null) {
			return false;
		}
		if (start) {
			for (Link other : links.values()) {
				if (other != link && other.voiceCall && other.deviceId().equals(link.deviceId())) {
					later(300, 164, index, 67, null);
					return true;
				}
			}
			link.voiceCall = true;
			later(300, 164, index, 66, null);
		} else {
			link.voiceCall = false;
			link.talking = false;
		}
		return true;
	}

	/** Push-to-talk: while on, the camera plays what it is sent. */
	public static synchronized boolean talk(int index, boolean on) {
		Link link = links.get(index);
		if (link == null || !link.voiceCall) {
			return false;
		}
		link.talking = on;
		return true;
	}

	/** Audio from the phone's microphone; the camera takes it during a voice call. */
	public static synchronized boolean sendAudio(int index, byte[] data, int len) {
		Link link = links.get(index);
		if (link == null || !link.voiceCall) {
			return false;
		}
		return true;
	}

	/** The stand-in's sound needs no denoising, so there is nothing to set up. */
	public static synchronized void initDenoisePlayer() {
	}

	/** Ends the SDK's own microphone sending that recordAndsendAudioData started. */
	public static synchronized void stopDenoisePlayer() {
		sdkMicIndex = -1;
	}

	/** The SDK records the microphone itself and sends it to the link until stopDenoisePlayer. */
	public static synchronized void recordAndsendAudioData(int index) {
		Link link = links.get(index);
		if (link != null && link.voiceCall) {
			sdkMicIndex = index;
		}
	}

	public static synchronized boolean ptz(int index, int cmd, boolean start) {
		Link link = links.get(index);
		if (link == null) {
			return false;
		}
		link.ptzCmd = cmd;
		link.ptzOn = start;
		return true;
	}

	// ---------------------------------------------------------------- capture and record

	public static synchronized boolean screenshot(int index, String path) {
		Link link = links.get(index);
		if (link == null || link.paused || !link.firstFrameSent) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(jpeg(link));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static synchronized boolean startRecord(int index, String path) {
		Link link = links.get(index);
		if (link == null || link.paused || recordOut != null) {
			return false;
		}
		try {
			recordOut = new FileOutputStream(path);
			recordIndex = index;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static synchronized boolean isRecording(int index) {
		return recordOut != null && recordIndex == index;
	}

	public static synchronized boolean stopRecord() {
		if (recordOut == null) {
			return false;
		}
		try {
			recordOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		recordOut = null;
		recordIndex = -1;
		return true;
	}

	// ---------------------------------------------------------------- remote playback

	public static synchronized boolean enableRemote(int index, boolean on) {
		Link link = links.get(index);
		if (link == null) {
			return false;
		}
		link.remote = on;
		if (!on) {
			// back to live, which waits until it is resumed
			link.playing = null;
			link.paused = true;
		}
		return true;
	}

	/** Answers 163 with the camera's record-file XML for the first date of "yyyyMMddHHmmss" x 2. */
	public static synchronized boolean checkRecordFiles(int index, String dateRange) {
		Link link = links.get(index);
		if (link == null || dateRange == null || dateRange.length() < 8) {
			return false;
		}
		String date = dateRange.substring(0, 8);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		List<RecordFile> files = recordFiles(date, link.channel);
		xml.append("<").append(RECORD_LIST_ROOT).append(" total=\"").append(files.size()).append("\">");
		for (RecordFile f : files) {
			xml.append(String.format(Locale.US,
					"<filehead type=\"%c\" disk=\"%s\" channel=\"%02d\">%s%s</filehead>", f.kind,
					f.disk, f.channel, f.date, f.time));
		}
		xml.append("</").append(RECORD_LIST_ROOT).append(">");
		later(300, 163, index, 0, xml.toString().getBytes());
		return true;
	}

	/** Plays the file named "disk:/yyyyMMdd/<kind><channel 2 digits><HHmmss>.<ext>". */
	public static synchronized boolean playRemote(int index, String path) {
		Link link = links.get(index);
		RecordFile file = link == null ? null : findFile(path);
		if (file == null || !link.remote) {
			return false;
		}
		link.playing = file;
		link.playFrame = 0;
		link.paused = false;
		link.firstFrameSent = false;
		link.totalSent = false;
		return true;
	}

	public static synchronized boolean seek(int index, int frame) {
		Link link = links.get(index);
		if (link == null || link.playing == null) {
			return false;
		}
		link.playFrame = Math.max(0, Math.min(frame, link.playing.frames - 1));
		return true;
	}

	public static synchronized boolean stopRemote(int index) {
		Link link = links.get(index);
		if (link == null) {
			return false;
		}
		link.playing = null;
		return true;
	}

	/** Copies a camera file to savePath, answering 166 with 33 (progress), 34, 35 or 36. */
	public static synchronized boolean download(int index, byte[] file, String savePath) {
		Link link = links.get(index);
		RecordFile f = link == null || file == null ? null : findFile(new String(file));
		if (f == null || link.download != null) {
			later(100, 166, index, 35, null);
			return false;
		}
		Download d = new Download();
		d.savePath = savePath;
		d.content = fileContent(f);
		try {
			d.out = new FileOutputStream(savePath);
		} catch (IOException e) {
			later(100, 166, index, 35, null);
			return false;
		}
		link.download = d;
		return true;
	}

	public static synchronized boolean cancelDownload(int index) {
		Link link = links.get(index);
		if (link == null || link.download == null) {
			return false;
		}
		closeDownload(link, true);
		return true;
	}

	private static void closeDownload(Link link, boolean notifyCancel) {
		Download d = link.download;
		if (d != null) {
			link.download = null;
			try {
				d.out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			new File(d.savePath).delete();
			if (notifyCancel) {
				later(100, 166, link.index, 36, null);
			}
		}
	}

	private static List<RecordFile> recordFiles(String date, int channel) {
		List<RecordFile> files = new ArrayList<RecordFile>();
		Date day;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
			format.setLenient(false);
			day = format.parse(date);
		} catch (java.text.ParseException e) {
			return files;
		}
		if (day.after(new Date())) {
			return files;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		int d = c.get(Calendar.DAY_OF_MONTH);
		int m = c.get(Calendar.MONTH) + 1;
		int count = 1 + (d + m * 3 + channel) % 4;
		for (int i = 0; i < count; i++) {
			RecordFile f = new RecordFile();
			f.date = date;
			f.time = String.format(Locale.US, "%02d%02d%02d", 7 + i * 4, (d * 7 + i * 11) % 60, (i * 13 + m) % 60);
			f.kind = KINDS.charAt((d + i) % KINDS.length());
			f.disk = i % 2 == 0 ? "C" : "D";
			f.channel = channel;
			f.frames = 40 + ((d + i * 17) % 5) * 10;
			files.add(f);
		}
		return files;
	}

	private static RecordFile findFile(String path) {
		if (path == null) {
			return null;
		}
		String[] parts = path.trim().split("/");
		if (parts.length < 3) {
			return null;
		}
		String date = parts[parts.length - 2];
		String name = parts[parts.length - 1];
		if (name.length() < 9) {
			return null;
		}
		try {
			char kind = name.charAt(0);
			int channel = Integer.parseInt(name.substring(1, 3));
			String time = name.substring(3, 9);
			for (RecordFile f : recordFiles(date, channel)) {
				if (f.kind == kind && f.time.equals(time)) {
					return f;
				}
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}

	/** A camera file's bytes: one JPEG picture for every tenth frame of the recording. */
	private static byte[] fileContent(RecordFile f) {
		Link view = new Link();
		view.group = f.disk;
		view.channel = f.channel;
		view.playing = f;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < f.frames; i += 10) {
			view.playFrame = i;
			byte[] picture = jpeg(view);
			out.write(picture, 0, picture.length);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- LAN search and Wi-Fi setup

	public static synchronized boolean startLanSearch() {
		searching = true;
		return true;
	}

	/** Every camera on the LAN answers 174; after the search window one answer marks the timeout. */
	public static synchronized boolean searchLan() {
		if (!searching) {
			return false;
		}
		int delay = 300;
		for (LanDevice d : lan) {
			final String reply = json("gid", d.group, "no", d.sn, "ip", "127.0.0.1", "port", d.port,
					"count", 1, "netmod", d.netmod, "timeout", 0);
			worker.schedule(new Runnable() {
				@Override
				public void run() {
					if (searching) {
						post(174, 0, 0, reply);
					}
				}
			}, delay, TimeUnit.MILLISECONDS);
			delay += 200;
		}
		final String end = json("gid", "", "no", 0, "ip", "", "port", 0, "count", 0, "netmod", 0, "timeout", 1);
		worker.schedule(new Runnable() {
			@Override
			public void run() {
				if (searching) {
					post(174, 0, 0, end);
				}
			}
		}, 3000, TimeUnit.MILLISECONDS);
		return true;
	}

	public static synchronized void stopLanSearch() {
		searching = false;
	}

	/** The Elian sender multicasts over Wi-Fi, so it starts only while the phone's Wi-Fi is on. */
	public static synchronized boolean initElian() {
		WifiManager wifi = target instanceof Context
				? (WifiManager) ((Context) target).getSystemService(Context.WIFI_SERVICE) : null;
		return wifi != null && wifi.isWifiEnabled();
	}

	/**
	 * Sends the Wi-Fi settings. A camera waiting for them joins the LAN once it has heard them for
	 * a second, if the password can be a WPA one (8 characters or more).
	 */
	public static synchronized void sendElian(String ssid, String password, byte authMode) {
		elianSending = true;
		final long generation = ++elianGeneration;
		final boolean usable = ssid != null && !ssid.isEmpty() && password != null && password.length() >= 8;
		worker.schedule(new Runnable() {
			@Override
			public void run() {
				synchronized (Jni.class) {
					if (elianSending && generation == elianGeneration && usable && unconfigured != null) {
						lan.add(unconfigured);
						unconfigured = null;
					}
				}
			}
		}, 1000, TimeUnit.MILLISECONDS);
	}

	public static synchronized void stopElian() {
		elianSending = false;
	}

	// ---------------------------------------------------------------- the camera's clock

	private static void tick() {
		List<Object[]> events = new ArrayList<Object[]>();
		synchronized (Jni.class) {
			for (Link link : links.values()) {
				if (link.ptzOn) {
					int step = 4;
					if (link.ptzCmd == 1) {
						link.panY += step;
					} else if (link.ptzCmd == 2) {
						link.panY -= step;
					} else if (link.ptzCmd == 3) {
						link.panX += step;
					} else if (link.ptzCmd == 4) {
						link.panX -= step;
					}
				}
				if (!link.paused) {
					if (link.remote) {
						if (link.playing != null) {
							if (!link.totalSent) {
								link.totalSent = true;
								events.add(new Object[]{167, link.index, 8, json("total", link.playing.frames)});
							}
							link.playFrame++;
							if (!link.firstFrameSent) {
								link.firstFrameSent = true;
								events.add(new Object[]{169, link.index, 0, null});
							}
							events.add(new Object[]{167, link.index, 1, null});
							draw(link);
							if (link.playFrame >= link.playing.frames) {
								link.playing = null;
								events.add(new Object[]{172, link.index, 16, null});
							}
						}
					} else {
						link.frame++;
						if (!link.firstFrameSent) {
							link.firstFrameSent = true;
							events.add(new Object[]{169, link.index, 0, null});
						}
						draw(link);
					}
					if (recordOut != null && recordIndex == link.index) {
						try {
							recordOut.write(jpeg(link));
						} catch (IOException e) {
							stopRecord();
						}
					}
				}
				Download d = link.download;
				if (d != null) {
					int size = Math.min(DOWNLOAD_CHUNK, d.content.length - d.sent);
					try {
						d.out.write(d.content, d.sent, size);
						d.sent += size;
						events.add(new Object[]{166, link.index, 33,
								json("length", (long) d.content.length, "size", (long) size)});
						if (d.sent >= d.content.length) {
							d.out.close();
							link.download = null;
							events.add(new Object[]{166, link.index, 34, null});
						}
					} catch (IOException e) {
						closeDownload(link, false);
						events.add(new Object[]{166, link.index, 35, null});
					}
				}
			}
		}
		for (Object[] e : events) {
			post((Integer) e[0], (Integer) e[1], (Integer) e[2], e[3]);
		}
	}

	private static void draw(Link link) {
		Surface surface = link.surface;
		if (surface != null && surface.isValid()) {
			Canvas canvas = surface.lockCanvas(null);
			if (canvas != null) {
				Bitmap picture = picture(link);
				canvas.drawBitmap(picture, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
				surface.unlockCanvasAndPost(canvas);
				picture.recycle();
			}
		}
	}

	private static byte[] jpeg(Link link) {
		Bitmap picture = picture(link);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
		picture.recycle();
		return out.toByteArray();
	}

	/**
	 * The camera's picture: colour bars whose order depends on the channel, drifting with the frame
	 * and moved by the PTZ pan, upside down when effect_flag has bit 4, with the device, channel and
	 * time (or the played file and frame) written on it.
	 */
	private static Bitmap picture(Link link) {
		int w = link.playing != null ? FRAME_W : frameWidth(link);
		int h = link.playing != null ? FRAME_H : frameHeight(link);
		long frame = link.playing != null ? link.playFrame : link.frame;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		if ((link.effect & 4) != 0) {
			canvas.rotate(180, w / 2f, h / 2f);
		}
		Paint paint = new Paint();
		int barW = w / 8;
		for (int i = 0; i < 9; i++) {
			float hue = ((i + link.channel) % 8) * 45f;
			paint.setColor(Color.HSVToColor(new float[]{hue, 0.8f, 0.9f}));
			int x = (int) ((i * barW + frame * 3 + link.panX) % (barW * 8));
			if (x < 0) {
				x += barW * 8;
			}
			canvas.drawRect(x - barW, 0, x, h, paint);
		}
		paint.setColor(Color.WHITE);
		int lineY = (int) ((frame * 2 + link.panY) % h);
		canvas.drawRect(0, lineY < 0 ? lineY + h : lineY, w, (lineY < 0 ? lineY + h : lineY) + 2, paint);
		paint.setTextSize(h / 14f);
		String title;
		if (link.playing != null) {
			RecordFile f = link.playing;
			title = f.kind + " " + f.date + " " + f.time + "  #" + frame + "/" + f.frames;
		} else {
			title = link.deviceId() + " CH" + link.channel + "  "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		}
		canvas.drawText(title, 8, h / 10f, paint);
		return bitmap;
	}
}
