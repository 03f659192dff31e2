package Rendaza;

public interface MessageHandler {
	void onMessage(Message message);

	void onConnected();

	void onClosed();
}
