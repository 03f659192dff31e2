/*
 * STAND-IN for the "sms" protocol. MicroEmulator 2.0.4 has no SMS support; its ConnectorImpl
 * opens "sms://..." by instantiating org.microemu.cldc.sms.Connection (a public no-arg
 * ConnectionImplementation), so this class is found there. There is no SMS here: every send
 * fails with an IOException ("unpaid"). Only a test may switch sending on, with
 * setPaidForTest(true); then send just records the last address and text (lastAddress(),
 * lastText()) and sends nothing.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {
	private static volatile boolean paid;
	private static volatile String lastAddress;
	private static volatile String lastText;

	public Connection() {
	}

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		return new SmsConnection(name);
	}

	/** For tests only: true makes send succeed and record; false restores failing. Clears the record. */
	public static void setPaidForTest(boolean on) {
		paid = on;
		lastAddress = null;
		lastText = null;
	}

	/** Address of the last message sent while switched on, or null. */
	public static String lastAddress() {
		return lastAddress;
	}

	/** Text of the last message sent while switched on, or null. */
	public static String lastText() {
		return lastText;
	}

	static final class SmsConnection implements MessageConnection {
		private final String url;

		SmsConnection(String url) {
			this.url = url;
		}

		public Message newMessage(String type) {
			// Rejects binary messages too, unlike JSR-120.
			if (!TEXT_MESSAGE.equals(type)) {
				throw new IllegalArgumentException("only text messages: " + type);
			}
			SmsText message = new SmsText();
			message.setAddress(url);
			return message;
		}

		public void send(Message msg) throws IOException {
			if (!paid) {
				throw new IOException("unpaid: no SMS in this emulator");
			}
			lastAddress = msg.getAddress();
			lastText = ((TextMessage) msg).getPayloadText();
		}

		/**
		 * Empty: send works after close, unlike JSR-120, where a closed connection throws
		 * IOException.
		 */
		public void close() {
		}
	}

	static final class SmsText implements TextMessage {
		private String address;
		private String text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
