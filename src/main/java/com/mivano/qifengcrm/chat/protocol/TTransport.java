package com.mivano.qifengcrm.chat.protocol;

/**
 * Where TBinaryProtocol reads its bytes from and writes them to (TByteBuffer: one frame).
 */
public abstract class TTransport {

	public abstract boolean isOpen();

	public abstract void open() throws TException;

	public abstract void close();

	/**
	 * Reads up to len bytes into buf at off and returns how many were read.
	 */
	public abstract int read(byte[] buf, int off, int len) throws TException;

	public abstract void write(byte[] buf, int off, int len) throws TException;

	/**
	 * Reads exactly len bytes, or throws when the transport has no more.
	 */
	public int readAll(byte[] buf, int off, int len) throws TException {
		int got = 0;
		while (got < len) {
			int ret = read(buf, off + got, len - got);
			if (ret <= 0) {
				throw new TException("Cannot read. Remote side has closed. Tried to read " + len
						+ " bytes, but only got " + got + " bytes.");
			}
			got += ret;
		}
		return got;
	}
}
