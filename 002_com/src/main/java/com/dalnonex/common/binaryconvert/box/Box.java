package com.dalnonex.common.binaryconvert.box;

/**
 * A box of a fragmented mp4 / HDS bootstrap stream: a 32-bit size, a four-character type and, for
 * the full boxes read here, an 8-bit version and 24 bits of flags.
 */
public class Box {

	public enum BoxType {
		ABST("abst"),
		ASRT("asrt"),
		AFRT("afrt");

		private final String fourCC;

		private BoxType(String fourCC) {
			this.fourCC = fourCC;
		}

		public String getFourCC() {
			return fourCC;
		}

		/** The type for a four-character code, or null when it is none of these. */
		public static BoxType fromFourCC(String fourCC) {
			for (BoxType t : values()) {
				if (t.fourCC.equals(fourCC)) {
					return t;
				}
			}
			return null;
		}
	}

	private final BoxType type;
	private long size;
	private long version;
	private long flags;

	protected Box(BoxType type) {
		this.type = type;
	}

	public BoxType getType() {
		return type;
	}

	/** Size of the whole box in bytes, header included. */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public long getFlags() {
		return flags;
	}

	public void setFlags(long flags) {
		this.flags = flags;
	}
}
