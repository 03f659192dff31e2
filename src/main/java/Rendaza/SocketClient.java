/*
 * Singleton socket client that coordinates the connect, reader and writer threads around one
 * socket. connect starts a ConnectThread only when idle. Messages passed to onReceive are queued
 * for the writer task, and write frames each one as a type byte, a two-byte length and the
 * payload. After the key exchange, every byte in each direction is XORed with the repeating key,
 * and each direction keeps its own key position. The static accessors let the helper threads reach
 * private fields.
 */
package Rendaza;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class SocketClient implements PacketListener {
	private static SocketClient instance = new SocketClient();
	private DataOutputStream out;
	public DataInputStream input;
	public MessageHandler listener;
	private SocketConnection socket;
	public boolean connected;
	public boolean connecting;
	private final WriterTask writerTask = new WriterTask(this);
	private Thread connectThread;
	public Thread readThread;
	public int bytesSent;
	public int bytesReceived;
	/**
	 * Set by the reader after the key exchange and cleared by connect.
	 */
	boolean encrypted;
	public byte[] key = null;
	/**
	 * Read and write positions into key, kept separately for each direction; both are reset to 0
	 * by disconnect. They stay below key.length, which itself arrived as a single byte.
	 */
	private byte readKeyPos;
	private byte writeKeyPos;
	long connectTime;
	public String statusText = "";
	/**
	 * Shared by ConnectThread and ConnectTimeout, so the connect thread stays silent after the
	 * watchdog has reported the failure.
	 */
	public static boolean closedByTimeout;

	public static SocketClient getInstance() {
		return instance;
	}

	public final boolean isConnected() {
		return this.connected;
	}

	public final void setListener(MessageHandler listener) {
		this.listener = listener;
	}

	/**
	 * Ignored while connected or connecting. Otherwise it drops the old socket reference, the
	 * encryption flag and any queued writes before starting a new attempt.
	 */
	public final void connect(String address) {
		if (!this.connected && !this.connecting) {
			this.encrypted = false;
			this.socket = null;
			this.writerTask.clear();
			this.connectThread = new Thread(new ConnectThread(this, address));
			this.connectThread.start();
		}
	}

	/**
	 * Outgoing messages go to writerTask, which ConnectThread runs on its own thread.
	 */
	public final void onReceive(Message message) {
		this.writerTask.enqueue(message);
	}

	/**
	 * Synchronized so that frames from the writer thread and the initial message from
	 * ConnectThread cannot interleave on the stream.
	 */
	private synchronized void write(Message msg) {
		byte[] data = msg.toByteArray();

		try {
			// Each byte goes through encryptByte in output order, so the receiver's key sequence
			// stays aligned.
			if (this.encrypted) {
				byte type = this.encryptByte(msg.type);
				this.out.writeByte(type);
			} else {
				this.out.writeByte(msg.type);
			}

			if (data != null) {
				int length = data.length;
				if (this.encrypted) {
					byte lengthByte = this.encryptByte((byte) (length >> 8));
					this.out.writeByte(lengthByte);
					lengthByte = this.encryptByte((byte) length);
					this.out.writeByte(lengthByte);
				} else {
					// Length goes out as two big-endian bytes.
					this.out.writeShort(length);
				}

				int i;
				if (this.encrypted) {
					for (i = 0; i < data.length; ++i) {
						// Encrypts in place; the message's own buffer is untouched because
						// ByteArrayOutputStream.toByteArray returns a copy.
						data[i] = this.encryptByte(data[i]);
					}
				}

				this.out.write(data);
				// Adds a fixed 5-byte overhead per frame to the traffic counter.
				this.bytesSent += 5 + data.length;
			} else {
				if (this.encrypted) {
					this.out.writeByte(this.encryptByte((byte) 0));
					this.out.writeByte(this.encryptByte((byte) 0));
				} else {
					this.out.writeShort(0);
				}
				this.bytesSent += 5;
			}

			this.out.flush();
		} catch (IOException e) {
			// Write failures are only printed; the connection state is left unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * XORs with the key byte at writeKeyPos and advances the position, wrapping to 0 at
	 * key.length. For a 3-byte key the positions run 0, 1, 2, 0, 1, and so on.
	 */
	private byte encryptByte(byte value) {
		byte result = (byte) (this.key[this.writeKeyPos++] & 255 ^ value & 255);
		if (this.writeKeyPos >= this.key.length) {
			this.writeKeyPos %= this.key.length;
		}

		return result;
	}

	public final void close() {
		this.disconnect();
	}

	/**
	 * The key and both positions are reset first, so the next connection starts unencrypted at key
	 * position 0. Any exception from closing is printed.
	 */
	private void disconnect() {
		this.key = null;
		this.readKeyPos = 0;
		this.writeKeyPos = 0;

		try {
			this.connected = false;
			this.connecting = false;
			if (this.socket != null) {
				this.socket.close();
				this.socket = null;
			}

			if (this.out != null) {
				this.out.close();
				this.out = null;
			}

			if (this.input != null) {
				this.input.close();
				this.input = null;
			}

			this.readThread = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Package-level accessors that let ConnectThread, ConnectTimeout and ReaderThread reach
	 * private members.
	 */
	static SocketConnection getSocket(SocketClient client) {
		return client.socket;
	}

	static void setSocket(SocketClient client, SocketConnection socket) {
		client.socket = socket;
	}

	static void setOut(SocketClient client, DataOutputStream out) {
		client.out = out;
	}

	static WriterTask getWriter(SocketClient client) {
		return client.writerTask;
	}

	static void writeMessage(SocketClient client, Message message) {
		client.write(message);
	}

	static void disconnectQuietly(SocketClient client) {
		client.disconnect();
	}

	/**
	 * Read-side counterpart of encryptByte, using readKeyPos.
	 */
	static byte decryptByte(SocketClient client, byte value) {
		SocketClient target;
		byte result = (byte) ((target = client).key[target.readKeyPos++] & 255
				^ value & 255);
		if (target.readKeyPos >= target.key.length) {
			target.readKeyPos %= target.key.length;
		}

		return result;
	}
}
