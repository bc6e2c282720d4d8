// Stand-in for the alarm cloud server (which can't be had): the push side of DDPush. Clients connect
// over TCP, register their 16-byte uuid with heartbeat frames (see org.ddpush...appuser.Message), and
// get cmd-32 frames whose content is the push's JSON. A push for a client that is not connected waits
// until it registers.
package standin.server;

import org.ddpush.im.v1.client.appuser.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PushServer {

	/** Pushes kept for a client that is not connected. */
	private static final int MAX_PENDING = 100;

	/** One push as it was sent, for tests and logs. */
	public static class Record {
		public String uuid;
		public String token;
		public String action;
		public String sn;
		public String json;
		public boolean delivered;
	}

	private final ServerSocket serverSocket;
	private final Map<String, Connection> connections = new HashMap<String, Connection>();
	private final Map<String, LinkedList<Record>> pending = new HashMap<String, LinkedList<Record>>();
	public final List<Record> log = Collections.synchronizedList(new ArrayList<Record>());
	private volatile boolean running = true;

	public PushServer(int port) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "standin-push-accept");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Whether a client with this uuid (hex) is connected and registered. */
	public synchronized boolean isConnected(String uuid) {
		return connections.containsKey(uuid);
	}

	public void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException e) {
			// closing anyway
		}
		List<Connection> all;
		synchronized (this) {
			all = new ArrayList<Connection>(connections.values());
			connections.clear();
		}
		for (Connection c : all) {
			c.close();
		}
	}

	/** Sends a cmd-32 frame with the JSON to the client with the uuid, or keeps it until that client registers. */
	public void push(String uuid, String token, String action, String sn, String json) {
		Record r = new Record();
		r.uuid = uuid;
		r.token = token;
		r.action = action;
		r.sn = sn;
		r.json = json;
		log.add(r);
		Connection c;
		synchronized (this) {
			c = connections.get(uuid);
			if (c == null) {
				queue(r);
				return;
			}
		}
		if (!c.send(r)) {
			synchronized (this) {
				queue(r);
			}
		}
	}

	private void queue(Record r) {
		LinkedList<Record> q = pending.get(r.uuid);
		if (q == null) {
			q = new LinkedList<Record>();
			pending.put(r.uuid, q);
		}
		q.add(r);
		while (q.size() > MAX_PENDING) {
			q.removeFirst();
		}
	}

	private void acceptLoop() {
		while (running) {
			try {
				final Socket s = serverSocket.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						new Connection(s).serve();
					}
				}, "standin-push-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	private void registered(Connection c, String uuid) {
		List<Record> toSend;
		Connection old;
		synchronized (this) {
			old = connections.put(uuid, c);
			LinkedList<Record> q = pending.remove(uuid);
			toSend = q == null ? new ArrayList<Record>() : new ArrayList<Record>(q);
		}
		if (old != null && old != c) {
			old.close();
		}
		for (Record r : toSend) {
			if (!c.send(r)) {
				synchronized (this) {
					queue(r);
				}
			}
		}
	}

	private void dropped(Connection c) {
		synchronized (this) {
			if (c.uuid != null && connections.get(c.uuid) == c) {
				connections.remove(c.uuid);
			}
		}
	}

	private class Connection {
		private final Socket socket;
		private OutputStream out;
		private String uuid;
		private int appId;

		Connection(Socket socket) {
			this.socket = socket;
		}

		void serve() {
			try {
				socket.setTcpNoDelay(true);
				out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] header = new byte[Message.HEADER_LENGTH];
				while (running) {
					in.readFully(header);
					byte[] content = new byte[Message.contentLengthOf(header)];
					in.readFully(content);
					int cmd = header[2] & 0xFF;
					if (cmd == Message.CMD_HEARTBEAT && content.length == 16) {
						appId = header[1] & 0xFF;
						String id = CloudState.hex(content);
						boolean first = !id.equals(uuid);
						uuid = id;
						write(Message.build(appId, Message.CMD_HEARTBEAT, null).getData());
						if (first) {
							registered(this, id);
						}
					}
				}
			} catch (IOException e) {
				// client gone
			} finally {
				dropped(this);
				close();
			}
		}

		boolean send(Record r) {
			try {
				write(Message.build(appId, Message.CMD_PUSH_32, r.json.getBytes(StandardCharsets.UTF_8)).getData());
				r.delivered = true;
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		private synchronized void write(byte[] frame) throws IOException {
			out.write(frame);
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}
}
