/*
 * Static helpers that turn the JV screens' actions into calls on the native Jni layer, each aimed
 * at a channel index. connectDevice binds an index to a device and records the device number for
 * it in DEVICE_NAMES. fileName later reads that record to name snapshots and recordings, and both
 * accesses lock the map. Most methods hand back Jni's result unchanged. Local work is limited to
 * parsing key=value text, building and parsing remote record file names, toggling the flip bit and
 * creating the save directories.
 */
package com.dratelor;

import com.dratelor.bean.JVChannel;
import com.dratelor.bean.JVDevice;
import com.dratelor.bean.RemoteVideo;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;

import android.view.Surface;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The JV (SK838) player calls the JV screens make, over com.dratelor.Jni. Device events come back
 * through MyApplication.onNotify, which initSDK registers.
 */
public class PlayUtil {

	/**
	 * Login name that connectDevice sends with every connection.
	 */
	private static final String USER = "admin";
	private static final String PASSWORD = "";

	/** 通道索引 -> 设备号（组号+编号），用于抓拍、录像的文件名 */
	private static final HashMap<Integer, String> DEVICE_NAMES = new HashMap<Integer, String>();

	/**
	 * 初始化播放SDK，设备消息回调到application.onNotify
	 */
	public static void initSDK(MyApplication application) {
		Jni.init(application);
	}

	/**
	 * 预先告诉SDK要连接的设备，加快连接
	 */
	public static void setHelperToDevice(JVDevice device) {
		Jni.setHelper(device.getGroup(), device.getSn());
	}

	/**
	 * 连接设备并播放，结果通过161、162消息返回
	 */
	public static void connectDevice(JVDevice device, JVChannel channel, Surface surface) {
		// The lock matters because fileName reads the map under the same monitor. A later connect
		// on the same index replaces the stored name.
		synchronized (DEVICE_NAMES) {
			// Group and serial are joined with no separator, so group "S" and serial "800001" are
			// stored as "S800001".
			DEVICE_NAMES.put(channel.getIndex(), device.getGroup() + device.getSn());
		}
		Jni.connect(channel.getIndex(), channel.getChannel(), device.getGroup(), device.getSn(),
				USER, PASSWORD, surface);
	}

	/**
	 * @return true 已断开
	 */
	public static boolean disconnectChannel(int index) {
		return Jni.disconnect(index);
	}

	/**
	 * @return true 已暂停
	 */
	public static boolean pauseVideo(int index) {
		return Jni.pause(index);
	}

	/**
	 * @return true 已恢复播放
	 */
	public static boolean resumeVideo(int index, Surface surface) {
		// The surface is attached before resuming, so the resumed stream has somewhere to draw
		// even if pauseSurface left it null.
		Jni.setSurface(index, surface);
		return Jni.resume(index);
	}

	public static void pauseSurface(int index) {
		// A null surface only stops drawing; the connection stays open, and resumeSurface attaches
		// a new one.
		Jni.setSurface(index, null);
	}

	public static void resumeSurface(int index, Surface surface) {
		Jni.setSurface(index, surface);
	}

	/**
	 * 开启对讲，结果通过164消息返回
	 */
	public static void startVoiceCall(int index) {
		Jni.voiceCall(index, true);
	}

	public static void stopVoiceCall(int index) {
		Jni.voiceCall(index, false);
	}

	/**
	 * 云台控制：cmd 1下 2上 3右 4左
	 */
	public static void sendCtrlCMDLongPush(int index, int cmd, boolean start) {
		Jni.ptz(index, cmd, start);
	}

	/**
	 * 解析 "key=value;key=value;" 格式的文本
	 */
	public static HashMap<String, String> genMsgMap(String msg) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Null input gives an empty map rather than null, so callers can look up keys without a
		// null check.
		if (msg == null) {
			return map;
		}
		// Example: "a=1; b = 2;c;=x" gives {a=1, b=2}. "c" has no '=', and "=x" has an empty key,
		// so eq > 0 drops both. A repeated key keeps its last value.
		for (String pair : msg.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				// Only the first '=' splits the pair, so a value may itself contain '='.
				map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return map;
	}

	public static boolean checkRecord(int index) {
		return Jni.isRecording(index);
	}

	/**
	 * 开始录像，文件保存在录像目录
	 */
	public static boolean startRecord(int index) {
		createDirectory(Constant.VIDEO_RECORD_SAVE_PATH);
		// The file name is the device number (or "CH" + index) followed by the local time, plus
		// ".mp4".
		return Jni.startRecord(index, Constant.VIDEO_RECORD_SAVE_PATH + fileName(index) + ".mp4");
	}

	public static boolean stopRecord() {
		return Jni.stopRecord();
	}

	public static boolean isPlayAudio(int index) {
		return Jni.isPlayingAudio(index);
	}

	public static boolean startAudioMonitor(int index) {
		return Jni.enableAudio(index, true);
	}

	public static boolean stopAudioMonitor(int index) {
		return Jni.enableAudio(index, false);
	}

	/**
	 * 翻转画面：当前为翻转（screenTag 4）时去掉effect_flag的第3位，否则加上
	 */
	public static void rotateVideo(int index, int screenTag, int effectFlag) {
		// A negative effectFlag is read as "no flags set", so the flip bit is added on top of
		// zero.
		int effect = effectFlag < 0 ? 0 : effectFlag;
		// The flip bit is toggled: if the current screenTag equals SCREEN_OVERTURN the bit is
		// cleared, otherwise it is set. Every other bit of effectFlag is kept.
		if (screenTag == JVChannel.SCREEN_OVERTURN) {
			effect = effect & ~JVChannel.SCREEN_OVERTURN;
		} else {
			effect = effect | JVChannel.SCREEN_OVERTURN;
		}
		// The device receives the whole flag set as text, for example "effect_flag=" followed by
		// the new value and ";".
		Jni.sendString(index, Jni.TYPE_TEXT, false, 0, 3, "effect_flag=" + effect + ";");
	}

	/**
	 * 请求文本聊天，设备回165（82）后再取码流信息
	 */
	public static void requestTextChat(int index) {
		Jni.sendBytes(index, Jni.TYPE_TEXT_REQUEST, new byte[0], 8);
	}

	/**
	 * 抓拍，图片保存在截图目录
	 */
	public static boolean capture(int index) {
		createDirectory(Constant.VIDEO_SCREENSHOTS_SAVE_PATH);
		return Jni.screenshot(index, Constant.VIDEO_SCREENSHOTS_SAVE_PATH + fileName(index) + ".jpg");
	}

	public static void seekTo(int index, int frame) {
		Jni.seek(index, frame);
	}

	public static void stopRemoteFile(int index) {
		Jni.stopRemote(index);
	}

	public static void enableRemotePlay(int index, boolean enable) {
		Jni.enableRemote(index, enable);
	}

	/**
	 * 查询远程录像，dateRange为 "yyyyMMddHHmmss" 起止时间，结果通过163消息返回
	 */
	public static void checkRemoteData(int index, String dateRange) {
		Jni.checkRecordFiles(index, dateRange);
	}

	/**
	 * @return true 正在播放
	 */
	public static boolean goonPlay(int index) {
		return Jni.resume(index);
	}

	/**
	 * @return true 已暂停
	 */
	public static boolean pausePlay(int index) {
		return Jni.pause(index);
	}

	/**
	 * 远程文件在设备上的路径："盘符:/yyyyMMdd/类型+通道(2位)+HHmmss.扩展名"
	 *
	 * @param month 1-12
	 */
	public static String getPlayFileString(RemoteVideo video, boolean isJFH, int deviceType,
			int year, int month, int day, int position) {
		// Example: disk "C:", kind "A", channel "01" and remoteDate "08:30:00" give "C:/" plus the
		// eight-digit yyyyMMdd, then "/A01083000.dat". Month and day are zero-padded, and isJFH
		// switches the extension to mp4.
		return String.format(Locale.US, "%s/%04d%02d%02d/%s%s%s.%s", video.remoteDisk, year, month,
				day, video.remoteKind, video.remoteChannel, video.remoteDate.replace(":", ""),
				isJFH ? "mp4" : "dat");
	}

	/**
	 * @return true 开始播放
	 */
	public static boolean playRemoteFile(int index, String fileString) {
		return Jni.playRemote(index, fileString);
	}

	/**
	 * 解析设备返回的录像文件列表：
	 * &lt;recordfiles&gt;&lt;filehead type="A" disk="C" channel="01"&gt;yyyyMMddHHmmss&lt;/filehead&gt;…&lt;/recordfiles&gt;，
	 * 只取channelNo通道的文件
	 *
	 * @return 解析失败时为null
	 */
	public static ArrayList<RemoteVideo> getRemoteList(byte[] xml, int deviceType, int channelNo) {
		// Null input is reported as null, the same as a parse failure.
		if (xml == null) {
			return null;
		}
		ArrayList<RemoteVideo> list = new ArrayList<RemoteVideo>();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml));
			Element root = doc.getDocumentElement();
			// A document with another root element also gives null. So an empty list means a valid
			// reply that held no files for this channel.
			if (!"recordfiles".equals(root.getTagName())) {
				return null;
			}
			NodeList files = root.getElementsByTagName("filehead");
			for (int i = 0; i < files.getLength(); i++) {
				Element file = (Element) files.item(i);
				String time = file.getTextContent().trim();
				// A missing or non-numeric channel attribute throws here, and the catch below then
				// turns the whole result into null instead of skipping that entry.
				int channel = Integer.parseInt(file.getAttribute("channel"));
				// Entries for other channels, and times that are not exactly 14 characters of
				// yyyyMMddHHmmss, are skipped.
				if (channel != channelNo || time.length() != 14) {
					continue;
				}
				RemoteVideo video = new RemoteVideo();
				video.remoteKind = file.getAttribute("type");
				// The colon is added here, so disk "C" is stored as "C:", ready for
				// getPlayFileString.
				video.remoteDisk = file.getAttribute("disk") + ":";
				video.remoteChannel = String.format(Locale.US, "%02d", channel);
				// Only the time of day is kept: "yyyyMMdd083000" becomes "08:30:00".
				// getPlayFileString strips the colons back to "083000".
				video.remoteDate = time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14);
				list.add(video);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	public static void cancelRemoteDownload(int index) {
		Jni.cancelDownload(index);
	}

	/**
	 * 下载远程文件到下载目录，进度通过166消息返回
	 *
	 * @param name 文件名（不含扩展名）
	 */
	public static void startRemoteDownload(int index, byte[] fileString, String name) {
		createDirectory(Constant.VIDEO_DOWNLOAD_SAVE_PATH);
		// Colons in the name become hyphens, so "08:30:00" is saved as "08-30-00.mp4".
		Jni.download(index, fileString, Constant.VIDEO_DOWNLOAD_SAVE_PATH + name.replace(":", "-") + ".mp4");
	}

	public static void startSearchLan() {
		Jni.startLanSearch();
	}

	/**
	 * 广播搜索局域网设备，结果通过174消息返回
	 */
	public static void searchLanDev() {
		Jni.searchLan();
	}

	public static void stopSearchLan() {
		Jni.stopLanSearch();
	}

	public static boolean initElian() {
		return Jni.initElian();
	}

	public static void stopElian() {
		Jni.stopElian();
	}

	/**
	 * 智联路由：把WIFI名称和密码发给待配置的设备
	 */
	public static void sendElian(String ssid, String password, byte authMode) {
		Jni.sendElian(ssid, password, authMode);
	}

	/**
	 * 创建目录（含上级目录）
	 */
	public static void createDirectory(String path) {
		File dir = new File(path);
		// An existing directory is left as it is; mkdirs also creates any missing parent
		// directories.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 设备号_时间，如 S800001_2024-01-05 08-30-00
	 */
	private static String fileName(int index) {
		String device;
		synchronized (DEVICE_NAMES) {
			device = DEVICE_NAMES.get(index);
		}
		// An index that was never connected still gets a name, for example "CH2" for index 2.
		if (device == null) {
			device = "CH" + index;
		}
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
		// time uses hyphens, not colons, so the name stays usable as a file name.
		return device + "_" + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(new Date());
	}
}
