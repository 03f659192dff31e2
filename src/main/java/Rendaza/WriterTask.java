package Rendaza;

import java.util.Vector;

/**
 * The queue of SocketClient's messages and the thread that writes them, in order, once the key
 * exchange is done; it ends when the connection does.
 */
final class WriterTask implements Runnable {
	private final SocketClient client;
	private final Vector queue = new Vector();

	WriterTask(SocketClient client) {
		this.client = client;
	}

	final void enqueue(Message message) {
		// Locked because the writer thread takes from this queue while other threads add to it.
		synchronized (this.queue) {
			this.queue.addElement(message);
		}
	}

	final void clear() {
		synchronized (this.queue) {
			this.queue.removeAllElements();
		}
	}

	public final void run() {
		while (this.client.connected) {
			Message message = null;
			synchronized (this.queue) {
				// Nothing leaves the queue before the key exchange is done; requests queued
				// earlier wait, in order.
				if (this.client.encrypted && this.queue.size() > 0) {
					message = (Message) this.queue.elementAt(0);
					this.queue.removeElementAt(0);
				}
			}
			if (message != null) {
				// Written outside the lock, so enqueue never waits on a slow write.
				SocketClient.writeMessage(this.client, message);
			} else {
				try {
					// An idle queue is checked every 10 ms.
					Thread.sleep(10L);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
