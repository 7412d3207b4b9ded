/*
 * A window of count granularity units ending now, with an exclusive end and an inclusive start.
 * Both bounds hang off one shared endpoint chained to NOW.
 */
package com.dalnonex.common.util.time;

public class TrailingRange extends DateRange {
    private static final long serialVersionUID = 1L;

    private boolean anchored;

    public TrailingRange(Long count, Granularity granularity, boolean anchored) {
        super();
        this.anchored = anchored;
        Endpoint now = new Endpoint(Endpoint.NOW, null, true);
        this.setStart(new Endpoint(now, -(count * granularity.toMillis()), false));
        this.setEnd(now);
        this.setGranularity(granularity);
    }

    public TrailingRange() {
        super();

    }

    @Override
    public void roll() {
        Endpoint endPoint = this.getEnd();
        endPoint.computeValue();
        // When anchored, with HOUR and count 3 at 10:20, the end rounds up to 11:00 and the start
        // becomes 08:00. Otherwise, recomputing the start also recomputes the shared end, so both
        // come from one clock reading.
        if (this.anchored) {
            long anchoredValue = getGranularity().ceiling(endPoint.getValue());
            endPoint.setValue(anchoredValue);
            this.getStart().setValue(anchoredValue + this.getStart().getOffset());
        } else {
            this.getStart().computeValue();
        }

    }

    @Override
    public boolean isFixed() {
        return false;
    }
}
