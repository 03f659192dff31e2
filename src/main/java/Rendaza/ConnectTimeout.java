/*
 * Watchdog that sleeps 20 seconds. If the client is still connecting, it closes the socket and
 * sets closedByTimeout so the connect thread reports nothing more. It then clears both state flags
 * and reports the failure itself.
 */
package Rendaza;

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

		if (this.connector.client.connecting) {
			try {
				SocketClient.getSocket(this.connector.client).close();
			} catch (Exception e) {
				;
			}

			SocketClient.closedByTimeout = true;
			this.connector.client.connecting = false;
			this.connector.client.connected = false;
			this.connector.client.listener.onConnectFailed();
		}

	}
}
