/*
 * Backs the binary protocol with one byte array and a single cursor shared by reads and writes.
 * Reads copy from the cursor and stop at the array's end. Writes copy at the cursor and enlarge
 * the array when needed. toByteArray returns everything before the cursor, and reset rewinds the
 * cursor.
 */
package com.mivano.qifengcrm.chat.protocol;

public final class TByteBuffer extends TTransport {
	private byte[] buffer;
	private int offset = 0;

	public TByteBuffer(byte[] payload) {
		this.buffer = payload;
	}

	@Override
	public boolean isOpen() {
		return true;
	}

	@Override
	public void open() {
	}

	@Override
	public void close() {
	}

	public void reset() {
		this.offset = 0;
	}

	@Override
	public int read(byte[] buf, int off, int len) throws TException {
		// Reads are clamped to what remains; for example, a 10-byte array with offset 8 and len 4
		// gives n = 2, and at the end n = 0 and 0 is returned.
		int n = Math.min(this.buffer.length - this.offset, len);
		if (n > 0)
			System.arraycopy(this.buffer, this.offset, buf, off, n);
		this.offset += n;
		return n;
	}

	@Override
	public void write(byte[] buf, int off, int len) throws TException {
		if (this.offset + len > this.buffer.length) {
			// The new array is exactly offset + len long, with no spare room, so every overflowing
			// write reallocates.
			byte[] t = new byte[this.offset + len];

			System.arraycopy(this.buffer, 0, t, 0, this.buffer.length);

			this.buffer = t;
		}

		System.arraycopy(buf, off, this.buffer, this.offset, len);
		this.offset += len;
	}

	public byte[] toByteArray() {
		byte[] t = new byte[this.offset];

		System.arraycopy(this.buffer, 0, t, 0, this.offset);

		return t;
	}
}
