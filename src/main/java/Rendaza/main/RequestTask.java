package Rendaza.main;

import Rendaza.Callback;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message to an sms:// address, then runs the success callback; any failure
 * (opening, sending or closing) runs the failure callback instead.
 */
final class RequestTask implements Runnable {
	private final String address;
	private final String text;
	private final Callback success;
	private final Callback failure;

	RequestTask(String address, String text, Callback success, Callback failure) {
		this.address = address;
		this.text = text;
		this.success = success;
		this.failure = failure;
	}

	public final void run() {
		try {
			// Any exception from opening, creating, sending or closing runs the failure callback
			// once.
			MessageConnection connection = (MessageConnection)Connector.open(this.address);
			try {
				TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
				message.setPayloadText(this.text);
				connection.send(message);
			} finally {
				// Closes even when sending throws; an exception from close itself still counts as
				// a failure, even after a send that went through.
				connection.close();
			}
		} catch (Exception e) {
			this.failure.run();
			return;
		}
		// Runs outside the try, so an exception thrown by the success callback never runs the
		// failure callback.
		this.success.run();
	}
}
