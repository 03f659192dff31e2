package Rendaza;

public interface MessageHandler {
	/**
	 * Runs on the reader thread for every message except the -27 key exchange.
	 */
	void onMessage(Message message);

	/**
	 * Called when connecting fails, and when the connection drops within half a second of opening.
	 */
	void onConnectFailed();

	void onClosed();
}
