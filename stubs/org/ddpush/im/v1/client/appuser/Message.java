// Stand-in for the DDPush client library (org.ddpush.im.v1.client.appuser), which no registry serves:
// one frame of the small push protocol that TCPClientBase and the stand-in server (standin.server.PushServer) speak.
package org.ddpush.im.v1.client.appuser;

/**
 * One frame as read from the push connection: a 5-byte header followed by the content.
 * <p>
 * Header: byte 0 version, byte 1 app id, byte 2 command, bytes 3-4 content length (big-endian,
 * unsigned). The content follows at offset 5, so readers take
 * {@code new String(getData(), 5, getContentLength(), "UTF-8")}.
 */
public class Message {

	public static final int VERSION = 1;
	public static final int HEADER_LENGTH = 5;
	/** Client to server: register the uuid / heartbeat (content = 16-byte uuid). Server to client: acknowledgement (no content). */
	public static final int CMD_HEARTBEAT = 0;
	/** Server to client: push messages handed to onPushMessage. */
	public static final int CMD_PUSH_16 = 16;
	public static final int CMD_PUSH_17 = 17;
	public static final int CMD_PUSH_32 = 32;
	public static final int MAX_CONTENT_LENGTH = 0xFFFF;

	private byte[] data;

	/**
	 * @param data the whole frame: header and content
	 */
	public Message(byte[] data) {
		this.data = data;
	}

	/**
	 * Builds a frame from its parts.
	 */
	public static Message build(int appId, int cmd, byte[] content) {
		int len = content == null ? 0 : content.length;
		if (len > MAX_CONTENT_LENGTH) {
			throw new IllegalArgumentException("content too long: " + len);
		}
		byte[] data = new byte[HEADER_LENGTH + len];
		data[0] = (byte) VERSION;
		data[1] = (byte) appId;
		data[2] = (byte) cmd;
		data[3] = (byte) (len >> 8);
		data[4] = (byte) len;
		if (len > 0) {
			System.arraycopy(content, 0, data, HEADER_LENGTH, len);
		}
		return new Message(data);
	}

	/**
	 * Length of a frame's content as its header gives it.
	 */
	public static int contentLengthOf(byte[] header) {
		return ((header[3] & 0xFF) << 8) | (header[4] & 0xFF);
	}

	public byte[] getData() {
		return data;
	}

	public int getVersion() {
		return data[0] & 0xFF;
	}

	public int getAppId() {
		return data[1] & 0xFF;
	}

	public int getCmd() {
		return data[2] & 0xFF;
	}

	public int getContentLength() {
		return contentLengthOf(data);
	}

	/**
	 * A copy of the content bytes (without the header).
	 */
	public byte[] getContent() {
		byte[] content = new byte[getContentLength()];
		System.arraycopy(data, HEADER_LENGTH, content, 0, content.length);
		return content;
	}
}
