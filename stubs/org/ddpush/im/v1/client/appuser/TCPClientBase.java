// Stand-in for the DDPush client library (org.ddpush.im.v1.client.appuser), which no registry serves:
// a TCP push client that registers its uuid, sends heartbeats, hands pushed frames to onPushMessage
// and reconnects after a drop. The frame format is described in Message.
package org.ddpush.im.v1.client.appuser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public abstract class TCPClientBase {

	/** How long a read waits before the loop checks the heartbeat and the stop flag. */
	private static final int READ_TICK_MS = 500;
	/** Pause before connecting again after a failed connect or a dropped connection. */
	private static final int RECONNECT_DELAY_MS = 1000;

	private final byte[] uuid;
	private final int appId;
	private final String serverAddr;
	private final int serverPort;
	/** Connect timeout, seconds. */
	private final int socketTimeout;
	/** Seconds between heartbeats. */
	private volatile int heartbeatInterval = 50;

	private volatile boolean running = false;
	private Thread worker;
	private Socket socket;
	private final Object lock = new Object();

	public TCPClientBase(byte[] uuid, int appid, String serverAddr, int serverPort, int socketTimeout) throws Exception {
		if (uuid == null || uuid.length != 16) {
			throw new IllegalArgumentException("uuid must be 16 bytes");
		}
		if (serverAddr == null || serverAddr.trim().length() == 0) {
			throw new IllegalArgumentException("push server address not set");
		}
		if (serverPort <= 0 || serverPort > 65535) {
			throw new IllegalArgumentException("bad push server port: " + serverPort);
		}
		this.uuid = uuid.clone();
		this.appId = appid;
		this.serverAddr = serverAddr.trim();
		this.serverPort = serverPort;
		this.socketTimeout = socketTimeout;
	}

	/**
	 * @param heartbeatInterval seconds between heartbeats (values below 1 are taken as 1)
	 */
	public void setHeartbeatInterval(int heartbeatInterval) {
		this.heartbeatInterval = Math.max(1, heartbeatInterval);
	}

	public synchronized void start() throws Exception {
		if (running) {
			return;
		}
		running = true;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				loop();
			}
		}, "DDPush-client");
		worker.setDaemon(true);
		worker.start();
	}

	public synchronized void stop() throws Exception {
		running = false;
		closeSocket();
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
	}

	/** A frame pushed by the server (commands 16, 17 and 32). Runs on the client's thread. */
	public abstract void onPushMessage(Message msg);

	/** Called after each heartbeat, when the client has nothing more to do for a while. */
	public abstract void trySystemSleep();

	/** The client waits instead of connecting while this answers false. */
	public abstract boolean hasNetworkConnection();

	/** Connects, and connects again after every drop, until stop() is called. */
	private void loop() {
		while (running) {
			try {
				if (!hasNetworkConnection()) {
					pause(RECONNECT_DELAY_MS);
					continue;
				}
				session();
			} catch (IOException e) {
				// dropped or refused: connect again after a pause
			} catch (RuntimeException e) {
				// a failing handler must not end the client
			}
			closeSocket();
			if (running) {
				pause(RECONNECT_DELAY_MS);
			}
		}
	}

	/** One connection: register, then read frames and send heartbeats until it drops or stop() is called. */
	private void session() throws IOException {
		Socket s = new Socket();
		synchronized (lock) {
			if (!running) {
				return;
			}
			socket = s;
		}
		s.connect(new InetSocketAddress(serverAddr, serverPort), Math.max(1, socketTimeout) * 1000);
		s.setSoTimeout(READ_TICK_MS);
		s.setTcpNoDelay(true);
		InputStream in = s.getInputStream();
		OutputStream out = s.getOutputStream();

		sendHeartbeat(out);
		long lastSent = System.currentTimeMillis();
		long lastHeard = lastSent;

		byte[] buf = new byte[4096];
		byte[] pending = new byte[0];
		while (running && !s.isClosed()) {
			int n;
			try {
				n = in.read(buf);
			} catch (SocketTimeoutException e) {
				n = 0;
			}
			if (n < 0) {
				throw new IOException("closed by server");
			}
			long now = System.currentTimeMillis();
			if (n > 0) {
				lastHeard = now;
				pending = append(pending, buf, n);
				pending = dispatchFrames(pending);
			}
			long interval = heartbeatInterval * 1000L;
			if (now - lastSent >= interval) {
				sendHeartbeat(out);
				lastSent = now;
				trySystemSleep();
			}
			if (now - lastHeard > 3 * interval + READ_TICK_MS) {
				throw new IOException("no answer from server");
			}
		}
	}

	private void sendHeartbeat(OutputStream out) throws IOException {
		out.write(Message.build(appId, Message.CMD_HEARTBEAT, uuid).getData());
		out.flush();
	}

	/** Hands every complete frame in the buffer on and returns what is left of it. */
	private byte[] dispatchFrames(byte[] pending) {
		int pos = 0;
		while (pending.length - pos >= Message.HEADER_LENGTH) {
			byte[] header = new byte[Message.HEADER_LENGTH];
			System.arraycopy(pending, pos, header, 0, Message.HEADER_LENGTH);
			int frameLength = Message.HEADER_LENGTH + Message.contentLengthOf(header);
			if (pending.length - pos < frameLength) {
				break;
			}
			byte[] frame = new byte[frameLength];
			System.arraycopy(pending, pos, frame, 0, frameLength);
			pos += frameLength;
			Message msg = new Message(frame);
			if (msg.getCmd() != Message.CMD_HEARTBEAT) {
				try {
					onPushMessage(msg);
				} catch (RuntimeException e) {
					// the handler's failure is its own; keep the connection
				}
			}
		}
		byte[] rest = new byte[pending.length - pos];
		System.arraycopy(pending, pos, rest, 0, rest.length);
		return rest;
	}

	private static byte[] append(byte[] a, byte[] b, int n) {
		byte[] r = new byte[a.length + n];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, n);
		return r;
	}

	private void closeSocket() {
		synchronized (lock) {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					// already closed
				}
				socket = null;
			}
		}
	}

	private void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// stop() interrupts; the loop checks running
		}
	}
}
