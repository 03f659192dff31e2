/*
 * Holder for three public bytes; the four-argument constructor sets state to -1, flags to 0, and
 * value.
 */
package Rendaza;

public final class ByteTriple {
	public byte state;
	public byte flags;
	public byte value;

	public ByteTriple(byte stateArg, byte flagsArg, byte extra, byte value) {
		this.state = -1;
		this.flags = 0;
		this.value = value;
	}

	public ByteTriple() {
	}
}
