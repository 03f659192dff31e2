package Rendaza;

import javax.microedition.io.Connection;

final class ConnectTimeout implements Runnable {
	private ConnectThread connector;

	ConnectTimeout(ConnectThread connector) {
		this.connector = connector;
	}

	public final void run() {
		try {
			Thread.sleep(20000L);
		} catch (InterruptedException e) {
			;
		}

		ConnectThread connectThread;
		if ((connectThread = this.connector).client.connecting) {
			try {
				connectThread = this.connector;
				((Connection) SocketClient
						.getSocket(connectThread.client)).close();
			} catch (Exception e) {
				;
			}

			SocketClient.closedByTimeout = true;
			connectThread = this.connector;
			connectThread.client.connecting = false;
			connectThread = this.connector;
			connectThread.client.connected = false;
			connectThread = this.connector;
			connectThread.client.listener.onConnected();
		}

	}
}
