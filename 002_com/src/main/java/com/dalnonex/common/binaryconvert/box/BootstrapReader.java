/*
 * Parses HDS bootstrap bytes into Box objects. parseBoxes calls readBox for each top-level box.
 * readBox reads the header, hands the body to readAbst, readAsrt or readAfrt by type, then moves
 * the buffer to the box's end, so bytes a body reader leaves unread are skipped. readAbst reads
 * its nested run tables through readTable, which calls readBox again at the current position.
 * Every method advances the one shared buffer position, so the calls must run in this order.
 */
package com.dalnonex.common.binaryconvert.box;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the boxes of an HDS bootstrap (the body of a .bootstrap response, or the decoded
 * bootstrapInfo of an F4M manifest). Numbers are big-endian; strings end with a zero byte.
 * Top-level boxes of other types are skipped.
 */
public class BootstrapReader {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * A single cursor shared by all read methods; its position is the only parse state.
	 */
	private final ByteBuffer buffer;

	public BootstrapReader(byte[] data) {
		this.buffer = ByteBuffer.wrap(data);
	}

	public List<Box> parseBoxes() throws IOException {
		List<Box> boxes = new ArrayList<Box>();
		try {
			// A box header needs at least 8 bytes; fewer trailing bytes are ignored.
			while (buffer.remaining() >= 8) {
				Box box = readBox();
				if (box != null) {
					boxes.add(box);
				}
			}
		} catch (BufferUnderflowException e) {
			// Any read past the limit, such as a string without its zero byte, ends the whole
			// parse and reports the offset reached.
			throw new IOException("Bootstrap data ends inside a box at offset " + buffer.position());
		}
		return boxes;
	}

	/** Reads one box; returns null (and skips it) when its type is not known. */
	private Box readBox() throws IOException {
		int start = buffer.position();
		long size = buffer.getInt() & 0xffffffffL;
		byte[] fourCC = new byte[4];
		buffer.get(fourCC);
		// Size 1 means a 64-bit size follows the type; size 0 means the box runs to the end of the
		// data.
		if (size == 1) {
			size = buffer.getLong();
		} else if (size == 0) {
			size = buffer.limit() - start;
		}
		// A size under 8 or past the limit is rejected here, which also guarantees that end fits
		// in an int.
		if (size < 8 || start + size > buffer.limit()) {
			throw new IOException("Invalid box size " + size + " at offset " + start);
		}
		int end = (int) (start + size);
		Box.BoxType type = Box.BoxType.fromFourCC(new String(fourCC, UTF8));
		Box box = null;
		if (type != null) {
			// All three known types are full boxes, so four bytes of version (top 8 bits) and
			// flags (low 24 bits) come before the body.
			long versionAndFlags = buffer.getInt() & 0xffffffffL;
			switch (type) {
			case ABST:
				box = readAbst();
				break;
			case ASRT:
				box = readAsrt();
				break;
			case AFRT:
				box = readAfrt();
				break;
			}
			box.setSize(size);
			box.setVersion(versionAndFlags >>> 24);
			box.setFlags(versionAndFlags & 0xffffff);
		}
		// Jumping to end rather than relying on the body reader keeps the next box aligned even
		// when a body is shorter than its size.
		buffer.position(end);
		return box;
	}

	private BootstrapInfoBox readAbst() throws IOException {
		BootstrapInfoBox abst = new BootstrapInfoBox();
		abst.setBootstrapInfoVersion(readUInt32());
		int bits = buffer.get() & 0xff;
		abst.setProfile(bits >> 6);
		abst.setLive(Boolean.valueOf((bits & 0x20) != 0));
		abst.setUpdate(Boolean.valueOf((bits & 0x10) != 0));
		abst.setTimeScale(readUInt32());
		abst.setCurrentMediaTime(Long.valueOf(buffer.getLong()));
		abst.setSmpteTimeCodeOffset(Long.valueOf(buffer.getLong()));
		abst.setMovieIdentifier(readString());
		readStrings(abst.getServerEntryTable());
		readStrings(abst.getQualityEntryTable());
		abst.setDrmData(readString());
		abst.setMetadata(readString());
		int count = buffer.get() & 0xff;
		for (int i = 0; i < count; i++) {
			// Each table count is one unsigned byte, so there are at most 255 tables of each kind.
			abst.getSegmentRunTables().add((SegmentRunTableBox) readTable(Box.BoxType.ASRT));
		}
		count = buffer.get() & 0xff;
		for (int i = 0; i < count; i++) {
			abst.getFragmentRunTables().add((FragmentRunTableBox) readTable(Box.BoxType.AFRT));
		}
		return abst;
	}

	private Box readTable(Box.BoxType expected) throws IOException {
		int start = buffer.position();
		Box box = readBox();
		// A nested box of another known type, or of an unknown type (null), stops the parse.
		if (box == null || box.getType() != expected) {
			throw new IOException("Expected a " + expected.getFourCC() + " box at offset " + start);
		}
		return box;
	}

	private SegmentRunTableBox readAsrt() {
		SegmentRunTableBox asrt = new SegmentRunTableBox();
		readStrings(asrt.getQualitySegmentUrlModifiers());
		long count = readUInt32();
		FragmentSpec previous = null;
		for (long i = 0; i < count; i++) {
			FragmentSpec spec = new FragmentSpec();
			spec.setFirstSegment(readUInt32());
			spec.setFragmentsPerSegment(readUInt32());
			if (previous != null) {
				// A run's accumulator is the previous accumulator plus the previous run's
				// fragments. Example: entries (1, 5) then (3, 4) give 0 and then 0 + (3 - 1) * 5 =
				// 10; the first entry keeps the default 0.
				spec.setFragmentAccumulator(previous.getFragmentAccumulator()
						+ (spec.getFirstSegment() - previous.getFirstSegment()) * previous.getFragmentsPerSegment());
			}
			asrt.getSegmentRunEntries().add(spec);
			previous = spec;
		}
		return asrt;
	}

	private FragmentRunTableBox readAfrt() {
		FragmentRunTableBox afrt = new FragmentRunTableBox();
		afrt.setTimeScale(readUInt32());
		readStrings(afrt.getQualityEntries());
		long count = readUInt32();
		for (long i = 0; i < count; i++) {
			FragmentDurationEntry entry = new FragmentDurationEntry();
			entry.setFirstFragment(readUInt32());
			entry.setAccumulatedDuration(Long.valueOf(buffer.getLong()));
			entry.setDuration(readUInt32());
			// The discontinuity byte is present only after a zero duration; other entries end with
			// the duration.
			if (entry.getDuration() == 0) {
				entry.setDiscontinuityIndicator(buffer.get() & 0xff);
			}
			afrt.getFragmentRunEntries().add(entry);
		}
		return afrt;
	}

	private long readUInt32() {
		return buffer.getInt() & 0xffffffffL;
	}

	/** An 8-bit count followed by that many strings. */
	private void readStrings(List<String> into) {
		int count = buffer.get() & 0xff;
		for (int i = 0; i < count; i++) {
			into.add(readString());
		}
	}

	private String readString() {
		int start = buffer.position();
		while (buffer.get() != 0) {
			// find the terminating zero
		}
		// The length excludes the zero byte, which has already been consumed; array offsets match
		// buffer positions because the buffer wraps the whole array from offset 0.
		return new String(buffer.array(), start, buffer.position() - 1 - start, UTF8);
	}
}
