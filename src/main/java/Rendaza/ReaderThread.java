/*
 * Runs the client's read loop. Each frame is a type byte, a two-byte big-endian length and that
 * many payload bytes, all XOR-decrypted once a key is set. Frames of type -27 install the key, and
 * every other frame goes to the listener's onMessage. If the loop ends while the client still
 * counts as connected, the listener hears onClosed, or onConnectFailed if at most 500 ms have
 * passed since connecting. The client is then disconnected.
 */
package Rendaza;

import java.io.IOException;

final class ReaderThread implements Runnable {
	private SocketClient client;

	ReaderThread(SocketClient client) {
		this.client = client;
	}

	public final void run() {
		try {
			while (this.client.isConnected()) {
				ReaderThread reader = this;
				byte type = this.client.input
						.readByte();
				// Each decryptByte call advances the shared read-key position, so every received
				// byte must pass through it in stream order.
				if (reader.client.encrypted) {
					type = SocketClient
							.decryptByte(
									reader.client,
									type);
				}

				int length;
				if (reader.client.encrypted) {
					byte lengthHigh = reader.client.input
							.readByte();
					byte lengthLow = reader.client.input
							.readByte();
					// The two length bytes are decrypted separately and joined big-endian,
					// matching readUnsignedShort in the plain case.
					length = (SocketClient
							.decryptByte(
									reader.client,
									lengthHigh) & 255) << 8
							| SocketClient
									.decryptByte(
											reader.client,
											lengthLow)
									& 255;
				} else {
					length = reader.client.input
							.readUnsignedShort();
				}

				byte[] data = new byte[length];
				int count = 0;

				int offset = 0;
				// read may return fewer bytes than asked for; the loop ends once the payload is
				// full or at end of stream (-1).
				while (count != -1 && offset < length) {
					if ((count = reader.client.input
							.read(data, offset, length
									- offset)) > 0) {
						offset += count;
						// The first chunk of a frame also adds 5 bytes for the header, the same
						// per-frame allowance that write uses.
						reader.client.bytesReceived += offset == count ? count + 5 : count;
						int totalBytes = SocketClient
								.getInstance().bytesReceived
								+ SocketClient
										.getInstance().bytesSent;
						// Shows total traffic in kilobytes with one decimal. Example: 2600 bytes
						// gives 2600/1024 = 2 and 552/102 = 5, so the text is "2.5Kb".
						reader.client.statusText = (new StringBuffer(
								String.valueOf(totalBytes
										/ 1024)))
								.append(".")
								.append(totalBytes
										% 1024
										/ 102)
								.append("Kb")
								.toString();
					}
				}

				if (reader.client.encrypted) {
					for (int i = 0; i < data.length; ++i) {
						data[i] = SocketClient
								.decryptByte(
										reader.client,
										data[i]);
					}
				}

				Message message = new Message(type,
						data);
				Message received;
				if ((received = message) == null) {
					break;
				}

				try {
					if (received.type == -27) {
						this.handleKeyExchange(received);
					} else {
						this.client.listener
								.onMessage(received);
					}
				} catch (Exception e) {
					// A handler exception is printed, and the loop goes on to the next frame.
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			;
		}

		// disconnect clears connected, so a close made elsewhere skips these callbacks.
		if (this.client.connected) {
			if (this.client.listener != null) {
				if (System.currentTimeMillis()
						- this.client.connectTime > 500L) {
					this.client.listener.onClosed();
				} else {
					this.client.listener
							.onConnectFailed();
				}
			}

			if (SocketClient
					.getSocket(this.client) != null) {
				SocketClient
						.disconnectQuietly(this.client);
			}
		}

	}

	/**
	 * The key arrives as a length byte followed by that many bytes. Each byte is then XORed with
	 * the already-transformed previous byte, so key[i] becomes the XOR of received bytes 0 to i.
	 * Example: received 1, 2, 4 becomes 1, 3, 7.
	 */
	private void handleKeyExchange(Message message) throws IOException {
		byte keyLength = message.getInput().readByte();
		this.client.key = new byte[keyLength];

		int i;
		for (i = 0; i < keyLength; ++i) {
			this.client.key[i] = message.getInput().readByte();
		}

		for (i = 0; i < this.client.key.length - 1; ++i) {
			this.client.key[i + 1] ^= this.client.key[i];
		}

		// From the next frame on, write and the read loop both pass every byte through the key.
		this.client.encrypted = true;
	}
}
