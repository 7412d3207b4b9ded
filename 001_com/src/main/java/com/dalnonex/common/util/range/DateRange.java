package com.dalnonex.common.util.range;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * A true isInclusive flag marks an open bound: formatRange writes it as "(" or ")" and contains()
 * rejects a point equal to such a bound. The long-based constructors make the start closed and the
 * end open.
 */
public class DateRange implements Serializable {

	private static final long serialVersionUID = 1L;

	private Endpoint start;

	private Endpoint end;

	// an optional resolution value
	private Granularity resolution;

	public DateRange() {
	}

	public DateRange(long start, long end) {
		this(start, end, null);
	}

	public DateRange(Endpoint start, Endpoint end, Granularity resolution) {
		setStart(start);
		setEnd(end);
		setResolution(resolution);
	}

	public DateRange(long start, long end, Granularity resolution) {
		this(new Endpoint(null, Long.valueOf(start), false), new Endpoint(null,
				Long.valueOf(end), true), resolution);
	}

	/**
	 * Counts unit boundaries in the aligned range, minus those that fall on an open original
	 * bound. Example: aligned bounds 0 and 10,800,000 with a unit of 3,600,000 ms give 10,800,000
	 * / 3,600,000 + 1 = 4, and an already aligned end with a true flag leaves 3.
	 */
	public int countUnits() {
		if (resolution == null) {
			return 0;
		}
		DateRange align = align(resolution);
		if (align == null) {
			return 0;
		}
		int count = (int) (Long.valueOf(align.getEnd().getValue().longValue()
				- align.getStart().getValue().longValue()) / resolution
				.getUnitMillis()) + 1;
		if (getStart().getValue().equals(align.getStart().getValue())
				&& getStart().isInclusive()) {
			count--;
		}
		if (getEnd().getValue().equals(align.getEnd().getValue())
				&& getEnd().isInclusive()) {
			count--;
		}
		return count;
	}

	public Integer unitIndexOf(long time) {
		if (getResolution() == null) {
			return null;
		} else {
			if (!contains(time)) {
				return null;
			}
			// Measured from the start value itself, not its aligned unit. Example: start 0, unit
			// 3,600,000, time 7,300,000 gives index 2.
			return (int) ((time - start.getValue()) / resolution.getUnitMillis());
		}
	}

	public Long truncate(long time) {
		if (getResolution() == null) {
			return null;
		} else {
			return getResolution().floor(time);
		}
	}

	/**
	 * A null start is written as "(null," whatever its flag is, and both null give "null".
	 */
	private static String formatRange(boolean startInclusive,
			String startString, boolean endInclusive, String endString) {
		if (startString == null && endString == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();

		if (startString == null) {
			sb.append("(null,");
		} else {
			sb.append(startInclusive ? "(" : "[");
			sb.append(startString);
			sb.append(",");
		}

		if (endString == null) {
			sb.append("null)");
		} else {
			sb.append(endString);
			sb.append(endInclusive ? ")" : "]");
		}

		return sb.toString();
	}

	public String toIsoString() {
		return formatRange(start != null && start.isInclusive(),
				start == null ? null : start.getValue().toString(),
				end != null && end.isInclusive(), end == null ? null : end.getValue()
						.toString());
	}

	/**
	 * Reads the format formatRange writes, such as "[100,200)": the start flag is false only after
	 * "[", and the end flag is false only before "]". A missing comma throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric bound throws NumberFormatException.
	 */
	public static DateRange parse(String s) {
		if (s == null || s.isEmpty() || s.equals("null")) {
			return null;
		}
		DateRange tr = new DateRange();

		String[] parts = s.split(",");
		String from = parts[0];
		String to = parts[1];

		boolean inclusive;

		inclusive = from.startsWith("(") ? true : (from.startsWith("[") ? false
				: true);
		Long fromLong = Long.parseLong(from.substring(1));
		tr.setStart(new Endpoint(null, fromLong, inclusive));

		inclusive = to.endsWith(")") ? true
				: (to.endsWith("]") ? false : true);
		Long toLong = Long.parseLong(to.substring(0, to.length() - 1));
		tr.setEnd(new Endpoint(null, toLong, inclusive));

		return tr;
	}

	public String toMillisString() {
		return formatRange(start.isInclusive(), start.toString(),
				end.isInclusive(), end.toString());
	}

	public String toDisplayString() {
		// SimpleDateFormat is not thread-safe, so a new one is made per call. Longs are accepted
		// because DateFormat formats any Number as millis.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));

		return formatRange(start.isInclusive(),
				format.format(start.getValue()), end.isInclusive(),
				format.format(end.getValue()));
	}

	@Override
	public String toString() {
		return toDisplayString();
	}

	public void updateBounds() {
		Endpoint from;
		if ((from = getStart()) != null) {
			from.refresh();
		}
		Endpoint to;
		if ((to = getEnd()) != null) {
			to.refresh();
		}
	}

	public Endpoint getStart() {
		return start;
	}

	public void setStart(Endpoint start) {
		this.start = start;
	}

	public Endpoint getEnd() {
		return end;
	}

	public void setEnd(Endpoint end) {
		this.end = end;
	}

	public Granularity getResolution() {
		return this.resolution;
	}

	public void setResolution(Granularity resolution) {
		this.resolution = resolution;
	}

	/**
	 * Splits this DateRange into one range per unit of the given granularity,
	 * each clipped to the bounds of this range. If this range lies within a
	 * single unit, the result contains only this range.
	 * 
	 * @param unit
	 *            the granularity to split by
	 * @return the list of ranges
	 */
	public List<DateRange> split(Granularity unit) {
		// Example: st 5,400,000, end 12,600,000 and a unit of 3,600,000 that floors to 3,600,000
		// and 10,800,000 give num 3. The pieces are 5.4M-7.2M, 7.2M-10.8M and 10.8M-12.6M, each
		// with a closed start and an open end, so the original flags are not kept.
		List<DateRange> result = new ArrayList<DateRange>();

		long st = this.getStart().getValue();
		long end = this.getEnd().getValue();

		// first, calculate the number of units spanned by this contiguous block
		long currentUnit = unit.floor(st);

		long numUnits = (end > st && getEnd().isInclusive() && unit.isAligned(end) ? unit
				.floor(end - 1) : unit.floor(end)) - currentUnit;
		int num = (int) (numUnits / unit.getUnitMillis()) + 1;

		// if this is only 1 unit long, just return self
		if (num == 1) {
			// Returns this instance itself, not a copy.
			result.add(this);
		} else {
			for (int i = 0; i < num; i++) {
				long currentUnit2 = currentUnit + unit.getUnitMillis();
				result.add(new DateRange(
						new Endpoint(null, Long.valueOf((long) Math.max(st,
								currentUnit)), false),
						new Endpoint(null, Long.valueOf((long) Math.min(end,
								currentUnit2)), true), getResolution()));
				currentUnit = currentUnit2;
			}
		}
		return result;
	}

	/**
	 * Equal bound values make a non-empty range only when both flags are false, that is both
	 * bounds closed.
	 */
	private boolean isNonEmpty() {
		if (start.getValue() < end.getValue()) {
			return true;
		}
		if (start.getValue() > end.getValue()) {
			return false;
		}
		if (start.getValue().equals(end.getValue())) {
			return !start.isInclusive() && !end.isInclusive() ? true : false;
		} else {
			return false;
		}
	}

	public boolean contains(long t1) {
		return contains(new Endpoint(null, Long.valueOf(t1), false));
	}

	/**
	 * Example: for 100..200 with an open end, contains(200) is false, because contains(long) tests
	 * with a false flag, and only a probe with a true flag passes an open bound.
	 */
	public boolean contains(Endpoint endpoint) {
		Long a = start.getValue();
		Long b = end.getValue();

		Long t2 = endpoint.getValue();
		boolean result;
		if ((result = t2 >= a && t2 <= b)) {

			if (t2.equals(a)) {

				result = !start.isInclusive() || endpoint.isInclusive();

			} else {
				if (t2.equals(b)) {
					result = !end.isInclusive() || endpoint.isInclusive();
				} else {
					result = true;
				}
			}

		}
		return result;
	}

	public boolean containsRange(DateRange range) {
		return contains(range.start) && contains(range.end);
	}

	public boolean fullyCovers(DateRange range) {
		return containsRange(range) && subtract(range).isEmpty();
	}

	/**
	 * Returns the parts of this range that are not covered by the given
	 * range.
	 */
	public List<DateRange> subtract(DateRange other) {
		List<DateRange> result = new ArrayList<DateRange>();

		// Compares values only, so ranges that touch at a single value go on to the overlap cases.
		if (other.getEnd().getValue() < start.getValue()
				|| other.getStart().getValue() > end.getValue()) {
			result.add(this);
		} else {

			// Returns an empty list when other covers this; the disjoint case adds this itself,
			// not a copy.
			if (other.containsRange(this)) {
				return result;
			} else {
				if (containsRange(other)) {

					DateRange part1 = new DateRange();
					{
						// Each remainder takes the inverse of other's flag, so a point that other
						// keeps is left out of the remainder, and the reverse.
						part1.start = new Endpoint(null, start.getValue(),
								start.isInclusive());
						// Invert the end inclusion relative to other endpoint
						part1.end = new Endpoint(null,
								other.start.getValue(), !other.start
										.isInclusive());
					}
					if (part1.isNonEmpty()) {
						result.add(part1);
					}

					DateRange part2 = new DateRange();
					{
						// Invert the beginning inclusion relative to other
						// endpoint
						part2.start = new Endpoint(null, other.end.getValue(),
								!other.end.isInclusive());
						part2.end = new Endpoint(null, end.getValue(),
								end.isInclusive());
					}
					if (part2.isNonEmpty()) {
						result.add(part2);
					}

				} else {
					if (contains(other.getEnd()) && !contains(other.start)) {
						DateRange after = new DateRange();
						after.start = new Endpoint(null, other.end.getValue(),
								!other.end.isInclusive());
						after.end = new Endpoint(null, end.getValue(),
								end.isInclusive());
						result.add(after);
					}
					if (contains(other.getStart()) && !contains(other.end)) {
						DateRange after = new DateRange();
						after.start = new Endpoint(null, start.getValue(),
								start.isInclusive());
						after.end = new Endpoint(null, other.start.getValue(),
								!other.start.isInclusive());
						result.add(after);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the intersection of this range and the given one, or null if
	 * they do not overlap.
	 */
	public DateRange intersect(DateRange other) {
		DateRange result = new DateRange();
		// if either TR's start is contained in the other, or either TR's end
		// is contained in the other.
		if (other.getEnd().getValue() < start.getValue()
				|| other.getStart().getValue() > end.getValue()) {
			// these don't overlap at all
			return null;
		} else {
			// pick the left endpoint and take its flag; on equal values set it
			// inclusive if either one is inclusive.
			result.start = new Endpoint(null, Math.max(other.start.getValue(),
					start.getValue()),
					other.start.getValue() > start.getValue() ? other.start.isInclusive()
					: start.getValue() > other.start.getValue() ? start.isInclusive()
					: other.start.isInclusive() || start.isInclusive());
			// pick the right endpoint and take its flag; on equal values set it
			// inclusive if either one is inclusive.
			result.end = new Endpoint(null, Math.min(other.end.getValue(),
					end.getValue()),
					other.end.getValue() < end.getValue() ? other.end.isInclusive()
					: end.getValue() < other.end.getValue() ? end.isInclusive()
					: other.end.isInclusive() || end.isInclusive());

			if (!result.isNonEmpty()) {
				return null;
			}

			return result;
		}
	}

	/**
	 * Provides a new date range that is aligned with the specified granularity
	 * unit. Endpoints already aligned to the unit are kept; otherwise the
	 * start is moved to the ceiling and the end to the floor of its unit.
	 *
	 * @param unit
	 *            a time granularity (hours, days, biweekly, etc)
	 * @return the aligned range with the given unit as resolution, or null if
	 *         the aligned range is empty
	 */
	public DateRange align(Granularity unit) {
		Endpoint start, end;

		// An endpoint already on a unit boundary keeps its flag. A moved endpoint becomes closed,
		// so a range shorter than one unit can align to empty and give null.
		if (unit.isAligned(this.start.getValue())) {
			start = new Endpoint(null, this.start.getValue(),
					this.start.isInclusive());
		} else {
			// compute a new start based on the ceiling of the unit for this
			// start.
			start = new Endpoint(null, unit.ceil(this.start.getValue()), false);
		}
		if (unit.isAligned(this.end.getValue())) {
			end = new Endpoint(null, this.end.getValue(), this.end.isInclusive());
		} else {
			// compute a new end based on the flooring
			end = new Endpoint(null, unit.floor(this.end.getValue()), false);
		}

		DateRange tr_align = new DateRange(start,end,unit);
		
		if (!tr_align.isNonEmpty()) {
			return null;
		} else {
			return tr_align;
		}
	}

	public boolean isFixed() {
		// assume all date ranges are fixed at their start and endpoints,
		// and while they do not change, they only are valid until the next
		// call to updateBounds() to refresh current values.
		return true;
	}
}
