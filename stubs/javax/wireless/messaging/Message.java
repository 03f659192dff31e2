/*
 * STAND-IN for the Wireless Messaging API (JSR-120), which MicroEmulator 2.0.4 does not ship.
 * Only the members that Rendaza.main.RequestTask and the sms stand-in
 * (org.microemu.cldc.sms.Connection) use are declared.
 */
package javax.wireless.messaging;

public interface Message {
	String getAddress();

	void setAddress(String address);
}
