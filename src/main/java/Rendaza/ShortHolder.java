/*
 * Mutable box holding one short in a public field.
 */
package Rendaza;

public final class ShortHolder {
	public short value;

	public ShortHolder() {
	}

	public ShortHolder(short value) {
		this.value = value;
	}
}
