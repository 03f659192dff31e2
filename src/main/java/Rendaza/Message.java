/*
 * Typed payload that is used either for writing or for reading. The one-argument constructor
 * creates an in-memory writer for building outgoing data. The two-argument constructor wraps
 * received bytes for reading.
 */
package Rendaza;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Message {
	public byte type;
	private ByteArrayOutputStream byteBuffer = null;
	private DataOutputStream dataOut = null;
	private ByteArrayInputStream byteIn = null;
	private DataInputStream dataIn = null;

	public Message() {
	}

	public Message(byte type) {
		this.type = type;
		this.byteBuffer = new ByteArrayOutputStream();
		this.dataOut = new DataOutputStream(this.byteBuffer);
	}

	public Message(byte type, byte[] data) {
		this.type = type;
		this.byteIn = new ByteArrayInputStream(data);
		this.dataIn = new DataInputStream(this.byteIn);
	}

	/**
	 * Valid only on a message built with the one-argument constructor; otherwise byteBuffer is
	 * null.
	 */
	public final byte[] toByteArray() {
		return this.byteBuffer.toByteArray();
	}

	public final DataInputStream getInput() {
		return this.dataIn;
	}

	public final DataOutputStream getOutput() {
		return this.dataOut;
	}

	/**
	 * Closes whichever of the two streams exists; an IOException is ignored.
	 */
	public final void close() {
		try {
			if (this.dataIn != null) {
				this.dataIn.close();
			}

			if (this.dataOut == null) {
				return;
			}

			this.dataOut.close();
		} catch (IOException e) {
			;
		}

	}
}
