/*
 * Opens the shared client's socket on a background thread. It starts a 20-second watchdog, opens
 * the socket and its data streams, starts the writer and reader threads, then sends a type -27
 * message; the reader handles the reply of that type as the key exchange. If any step throws, it
 * waits half a second and then does nothing if the watchdog has already given up; otherwise it
 * closes the client and tells the listener that connecting failed.
 */
package Rendaza;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

final class ConnectThread implements Runnable {
	private final String address;
	final SocketClient client;

	ConnectThread(SocketClient client, String address) {
		this.client = client;
		this.address = address;
	}

	public final void run() {
		// Cleared before the watchdog starts, so a flag left by an earlier timed-out attempt
		// cannot silence this attempt's failure report.
		SocketClient.closedByTimeout = false;
		(new Thread(new ConnectTimeout(this))).start();
		this.client.connecting = true;
		(Thread.currentThread()).setPriority(1);
		this.client.connected = true;

		try {
			String targetAddr = this.address;
			ConnectThread thread;
			SocketClient.setSocket(
					(thread = this).client,
					(SocketConnection) Connector
							.open(targetAddr));
			SocketClient.setOut(
					thread.client,
					((OutputConnection) SocketClient
							.getSocket(thread.client))
							.openDataOutputStream());
			thread.client.input = ((InputConnection) SocketClient
					.getSocket(thread.client))
					.openDataInputStream();
			(new Thread(SocketClient
					.getWriter(thread.client)))
					.start();
			thread.client.readThread = new Thread(
					new ReaderThread(thread.client));
			thread.client.readThread.start();
			thread.client.connectTime = System
					.currentTimeMillis();
			SocketClient.writeMessage(
					thread.client,
					new Message((byte) -27));
			// Clearing connecting tells the watchdog that the attempt succeeded, so it leaves the
			// socket open when it wakes.
			thread.client.connecting = false;
		} catch (Exception e) {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException ie) {
				;
			}

			if (SocketClient.closedByTimeout) {
				return;
			}

			if (this.client.listener != null) {
				this.client.close();
				this.client.listener.onConnectFailed();
			}
		}

	}
}
