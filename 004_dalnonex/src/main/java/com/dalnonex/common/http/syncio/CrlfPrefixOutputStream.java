/*
 * Wraps an output stream and, through one flag shared by all three write methods, emits CR LF just
 * before the first byte that any of them actually writes.
 */
package com.dalnonex.common.http.syncio;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a CRLF in front of the first byte written to the wrapped
 * output stream, then passes everything along unchanged.
 */
public final class CrlfPrefixOutputStream extends FilterOutputStream {

	/**
	 * Stays true until a write of at least one byte goes through, so empty writes leave it set.
	 */
	private boolean atStart;

	public CrlfPrefixOutputStream(OutputStream out) {
		super(out);
		this.atStart = true;
	}

	@Override
	public void write(byte[] b) throws IOException {
		if (this.atStart) {
			if (b.length > 0) {
				out.write(new byte[] {0xd, 0xa, b[0]});
				if (b.length > 1) {
					out.write(b, 1, b.length - 1);
				}
				this.atStart = false;
			}
		} else {
			// FilterOutputStream routes the array through write(b, 0, len) below, which sees
			// atStart already false.
			super.write(b);
		}
	}

	@Override
	public void write(int b) throws IOException {
		if (this.atStart) {
			out.write(new byte[] {0xd, 0xa, (byte)b});
			this.atStart = false;
		} else {
			super.write(b);
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (this.atStart) {
			if (len > 0) {
				out.write(new byte[] {0xd, 0xa, b[off]});
				if (len > 1) {
					out.write(b, off + 1, len - 1);
				}
				this.atStart = false;
			}
		} else {
			super.write(b, off, len);
		}
	}
}
