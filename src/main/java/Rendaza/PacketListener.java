/*
 * Receives a message; SocketClient implements it by queuing the message for sending.
 */
package Rendaza;

public interface PacketListener
{
	void onReceive(Message message);
}
