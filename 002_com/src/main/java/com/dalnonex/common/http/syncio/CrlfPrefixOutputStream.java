/*
 * Prepends CR LF to the first non-empty write and then passes all later bytes through unchanged.
 * One flag, cleared on that first write, is shared by all three write methods.
 */
package com.dalnonex.common.http.syncio;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Filters a stream so that every output stream begins with CR LF.  
 *
 */
public final class CrlfPrefixOutputStream extends FilterOutputStream {

	private boolean pendingPrefix = true ;
	
	public CrlfPrefixOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(int b) throws IOException {
		if (this.pendingPrefix) {
			// Writing 'G' first sends the three bytes CR, LF, 'G' in a single call.
			this.out.write(new byte[] {'\r', '\n', (byte) b});
			this.pendingPrefix = false ;
		} else
			super.write(b);
	}

	@Override
	public void write(byte[] b) throws IOException {
		if (this.pendingPrefix) {
			// An empty array writes nothing and leaves the prefix pending for the next write.
			if (b.length > 0) {
				this.out.write(new byte[] {'\r', '\n', (byte) b[0]}) ;
				if (b.length > 1)
					this.out.write(b, 1, b.length-1) ;
				this.pendingPrefix = false ;
			}
		} else
			super.write(b);
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (this.pendingPrefix && len > 0) {
			this.out.write(new byte[] {'\r', '\n', (byte) b[off]}) ;
			if (len > 1)
				this.out.write(b, off + 1, len - 1) ;
			this.pendingPrefix = false ;
		} else
			super.write(b, off, len);
	}
}
