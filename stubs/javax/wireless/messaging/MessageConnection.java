/*
 * STAND-IN for the Wireless Messaging API (JSR-120), which MicroEmulator 2.0.4 does not ship.
 * Only the members that Rendaza.main.RequestTask uses are declared. Connector.open("sms://...")
 * returns one through org.microemu.cldc.sms.Connection (also a stand-in).
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
