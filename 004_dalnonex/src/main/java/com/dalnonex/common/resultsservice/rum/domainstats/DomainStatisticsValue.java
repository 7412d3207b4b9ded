/*
 * Collects per-API-key counts of beacons, configs, rate-limited requests, boomerangs, errors and
 * drops, and carries them as a transferable record. Live counting goes through the count methods
 * into transient atomic counters. snapshotAndReset moves those counts into a new instance's plain
 * fields, stamped with the start of the current minute. Only the plain fields take part in
 * accumulate, JSON and protobuf conversion, field comparison and toString, so a live instance
 * shows zero counts there until a snapshot is taken. Equality and hashing use the cached key
 * string built from timestamp and apiKey.
 */
package com.dalnonex.common.resultsservice.rum.domainstats;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dalnonex.common.json.JsonSerializable;
import com.dalnonex.common.resultsservice.rum.RumTransactionable;
import com.dalnonex.common.resultsservice.rum.proto.ResultsProto;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class DomainStatisticsValue implements Serializable, Cloneable, RumTransactionable, JsonSerializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identifies the counted domain; it is the second half of the key and the only identity value
     * copied into each snapshot.
     */
    private String apiKey;
    /**
     * These two ids are never set by snapshotAndReset; only their setters, parseJSON and fromProto
     * fill them.
     */
    private long domainId;
    private long transactionId;

    /**
     * Live counters, incremented concurrently by the count methods and drained by
     * snapshotAndReset. Being transient, Java serialization leaves them out, and neither JSON nor
     * protobuf conversion reads them.
     */
    private transient AtomicLong beaconCount = new AtomicLong();
    private transient AtomicLong invalidBeaconCount = new AtomicLong();
    private transient AtomicInteger configCount = new AtomicInteger();
    private transient AtomicInteger invalidConfigCount = new AtomicInteger();
    private transient AtomicInteger rateLimitedCount = new AtomicInteger();
    private transient AtomicInteger boomerangCount = new AtomicInteger();
    private transient AtomicInteger invalidBoomerangCount = new AtomicInteger();
    private transient AtomicInteger errorCount = new AtomicInteger();
    private transient AtomicInteger droppedCount = new AtomicInteger();

    /**
     * Holds minute-aligned epoch milliseconds when filled by snapshotAndReset. It is part of the
     * key, so changing it after the key is cached does not change hashing until computeKey runs
     * again.
     */
    private long timestamp;
    /**
     * Plain counts of a snapshot or decoded record; the two beacon totals are long and the rest
     * int, matching the live counter types.
     */
    private long beacons;
    private long invalidBeacons;
    private int configs;
    private int invalidConfigs;
    private int rateLimited;
    private int boomerangs;
    private int invalidBoomerangs;
    private int errors;
    private int dropped;

    /**
     * Holds the result of computeKey or a key read from JSON or protobuf; a decoded key is used
     * as-is even if it disagrees with timestamp and apiKey.
     */
    private String key;

    public DomainStatisticsValue() {}

    /**
     * Starts with every counter at zero and timestamp 0; used both for the live per-key instance
     * and for each snapshot.
     */
    public DomainStatisticsValue(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Reads the flat object written by toJSON, using the same short names. Unknown names are
     * skipped, and fields that do not appear keep their current values.
     */
    @Override
    public void parseJSON(JsonParser parser) throws IOException {
        // Loops until the closing brace; a START_OBJECT seen first is stepped over, so the parser
        // may sit either before or on the opening brace.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                parser.nextToken();
            }

            String field = parser.getCurrentName();
            String value = null;
            // Moves onto the value token; a JSON null leaves value null, which is how apiKey and
            // key come back as null.
            if (parser.nextToken() != JsonToken.VALUE_NULL) {
                value = parser.getText();
            }

            if ("api".equals(field)) {
                this.apiKey = value;
            } else if ("domain".equals(field)) {
                // Numeric fields read the current value token directly rather than the captured
                // text.
                this.domainId = parser.getLongValue();
            } else if ("trx".equals(field)) {
                this.transactionId = parser.getLongValue();
            } else if ("timestamp".equals(field)) {
                this.timestamp = parser.getLongValue();
            } else if ("beacons".equals(field)) {
                this.beacons = parser.getLongValue();
            } else if ("inv_beacons".equals(field)) {
                this.invalidBeacons = parser.getLongValue();
            } else if ("configs".equals(field)) {
                this.configs = parser.getIntValue();
            } else if ("inv_configs".equals(field)) {
                this.invalidConfigs = parser.getIntValue();
            } else if ("rate_limited".equals(field)) {
                this.rateLimited = parser.getIntValue();
            } else if ("boomrs".equals(field)) {
                this.boomerangs = parser.getIntValue();
            } else if ("inv_boomrs".equals(field)) {
                this.invalidBoomerangs = parser.getIntValue();
            } else if ("errors".equals(field)) {
                this.errors = parser.getIntValue();
            } else if ("dropped".equals(field)) {
                this.dropped = parser.getIntValue();
            } else if ("key".equals(field)) {
                this.key = value;
            }
        }
    }

    /**
     * Writes every plain field under the names parseJSON expects. Live counters are not written,
     * so this gives real counts only when called on a snapshot or decoded record.
     */
    @Override
    public void toJSON(JsonGenerator generator) throws IOException {
        generator.writeStartObject();

        generator.writeStringField("api", this.apiKey);

        generator.writeNumberField("domain", this.domainId);
        generator.writeNumberField("trx", this.transactionId);
        generator.writeNumberField("timestamp", this.timestamp);

        generator.writeNumberField("beacons", this.beacons);
        generator.writeNumberField("inv_beacons", this.invalidBeacons);
        generator.writeNumberField("configs", this.configs);
        generator.writeNumberField("inv_configs", this.invalidConfigs);
        generator.writeNumberField("rate_limited", this.rateLimited);
        generator.writeNumberField("boomrs", this.boomerangs);
        generator.writeNumberField("inv_boomrs", this.invalidBoomerangs);

        generator.writeNumberField("errors", this.errors);
        generator.writeNumberField("dropped", this.dropped);

        generator.writeStringField("key", this.key);

        generator.writeEndObject();
    }

    /**
     * Creates a snapshot of this object with the current counter values and resets those values.
     *
     * @return a snap shot of this object with values of the reset counters at the time of the reset
     */
    public synchronized DomainStatisticsValue snapshotAndReset() {
        // The snapshot gets only apiKey; domainId, transactionId and key stay at their defaults,
        // and the key is computed on first use.
        DomainStatisticsValue snapshot = new DomainStatisticsValue(this.apiKey);

        long currentTime = System.currentTimeMillis();

        // Floors the time to the minute: a clock of 125,432 ms gives 125,432 - 5,432 = 120,000.
        snapshot.timestamp = currentTime - currentTime % 60000L;

        // Each getAndSet reads and zeroes one counter atomically, so an increment racing with this
        // call lands in either this snapshot or the next, and is not lost. The counters are
        // drained one after another, not as a group, so a snapshot may hold an increment of one
        // counter but not a related increment made at the same moment. The synchronized modifier
        // keeps two snapshot calls from interleaving.
        snapshot.beacons = this.beaconCount.getAndSet(0L);
        snapshot.invalidBeacons = this.invalidBeaconCount.getAndSet(0L);
        snapshot.configs = this.configCount.getAndSet(0);
        snapshot.invalidConfigs = this.invalidConfigCount.getAndSet(0);
        snapshot.rateLimited = this.rateLimitedCount.getAndSet(0);
        snapshot.boomerangs = this.boomerangCount.getAndSet(0);
        snapshot.invalidBoomerangs = this.invalidBoomerangCount.getAndSet(0);
        snapshot.errors = this.errorCount.getAndSet(0);
        snapshot.dropped = this.droppedCount.getAndSet(0);

        return snapshot;
    }

    /**
     * Combines another instance into this instance by adding this instance's counter values with the other instance's counter values one by one.
     * <strong>The other instance is not changed by this operation, though no guarantee is made towards concurrency.</strong>
     *
     * @param other the instance that should be accumulated into this one
     */
    public void accumulate(DomainStatisticsValue other) {
        // Adds only the nine plain counts. The apiKey, ids, timestamp and key, and the live
        // counters of both objects, are left as they were, so the target keeps its own identity.
        this.beacons += other.beacons;
        this.invalidBeacons += other.invalidBeacons;
        this.configs += other.configs;
        this.invalidConfigs += other.invalidConfigs;
        this.rateLimited += other.rateLimited;
        this.boomerangs += other.boomerangs;
        this.invalidBoomerangs += other.invalidBoomerangs;
        this.errors += other.errors;
        this.dropped += other.dropped;
    }

    /**
     * Exposes the timestamp as the record's date for RumTransactionable.
     */
    @Override
    public long getDate() {
        return this.timestamp;
    }

    /**
     * Makes a shallow copy through Object.clone: the clone shares the same atomic counter objects,
     * so counting on either one changes both, while the plain fields are copied by value.
     */
    @Override
    public DomainStatisticsValue clone() throws CloneNotSupportedException {
        return (DomainStatisticsValue) super.clone();
    }

    /**
     * Overwrites any cached or decoded key. For example, timestamp 120000 with apiKey abc gives
     * 120000:abc, and a null apiKey gives 120000:null.
     */
    public String computeKey() {
        this.key = this.timestamp + ":" + this.apiKey;
        return this.key;
    }

    /**
     * Computes and caches the key on the first call, so the first hashCode or equals call also
     * writes the key field.
     */
    public String getKey() {
        return this.key == null ? computeKey() : this.key;
    }

    /**
     * Adds 1 to the beacon counter on this object.
     */
    public void countBeacon() {
        this.beaconCount.incrementAndGet();
    }

    /**
     * Adds 1 to the invalid beacon counter on this object.
     */
    public void countInvalidBeacon() {
        this.invalidBeaconCount.incrementAndGet();
    }

    /**
     * Adds 1 to the config counter on this object.
     */
    public void countConfig() {
        this.configCount.incrementAndGet();
    }

    /**
     * Adds 1 to the rate limited counter on this object.
     */
    public void countRateLimited() {
        this.rateLimitedCount.incrementAndGet();
    }

    /**
     * Adds 1 to the invalid config counter on this object.
     */
    public void countInvalidConfig() {
        this.invalidConfigCount.incrementAndGet();
    }

    /**
     * Adds 1 to the boomerang counter on this object.
     */
    public void countBoomerang() {
        this.boomerangCount.incrementAndGet();
    }

    /**
     * Adds 1 to the invalid boomerang counter on this object.
     */
    public void countInvalidBoomerang() {
        this.invalidBoomerangCount.incrementAndGet();
    }

    /**
     * Adds 1 to the error counter on this object.
     */
    public void countError() {
        this.errorCount.incrementAndGet();
    }

    /**
     * Adds 1 to the dropped counter on this object.
     */
    public void countDropped() {
        this.droppedCount.incrementAndGet();
    }

    // accessors and mutators

    public long getDomainId() {
        return domainId;
    }

    public void setDomainId(long value) {
        this.domainId = value;
    }

    @Override
    public long getTransactionId() {
        return transactionId;
    }

    @Override
    public void setTransactionId(long value) {
        this.transactionId = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    public long getBeacons() {
        return this.beacons;
    }

    public void setBeacons(long value) {
        this.beacons = value;
    }

    public long getInvalidBeacons() {
        return this.invalidBeacons;
    }

    public void setInvalidBeacons(long value) {
        this.invalidBeacons = value;
    }

    public int getInvalidConfigs() {
        return this.invalidConfigs;
    }

    public void setInvalidConfigs(int value) {
        this.invalidConfigs = value;
    }

    public int getRateLimited() {
        return this.rateLimited;
    }

    public void setRateLimited(int value) {
        this.rateLimited = value;
    }

    public int getInvalidBoomerangs() {
        return this.invalidBoomerangs;
    }

    public void setInvalidBoomerangs(int value) {
        this.invalidBoomerangs = value;
    }

    public int getConfigs() {
        return configs;
    }

    public void setConfigs(int value) {
        this.configs = value;
    }

    public int getBoomerangs() {
        return this.boomerangs;
    }

    public void setBoomerangs(int value) {
        this.boomerangs = value;
    }

    public int getErrors() {
        return this.errors;
    }

    public void setErrors(int value) {
        this.errors = value;
    }

    public int getDropped() {
        return this.dropped;
    }

    public void setDropped(int value) {
        this.dropped = value;
    }

    // hashCode and equals

    @Override
    public final int hashCode() {
        // The hash depends only on the key, so an instance held in a hash-based collection must
        // not have its key changed by computeKey, parseJSON or fromProto.
        return this.getKey().hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // Uses an exact class check, so an instance of a subclass never equals a plain instance,
        // even when both have the same key.
        if (!other.getClass().equals(getClass())) {
            return false;
        }

        final DomainStatisticsValue otherRumDomainStatisticsValue = (DomainStatisticsValue) other;
        // Two records for the same apiKey and minute are equal whatever their counts.
        return this.getKey().equals(otherRumDomainStatisticsValue.getKey());
    }

    /**
     * Prints the plain fields and the key exactly as stored, without computing it, so a key not
     * yet computed shows as null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("RumDomainStatisticsValue [");
        builder.append("apiKey=").append(this.apiKey).append(", ");
        builder.append("domainId=").append(this.domainId).append(", ");
        builder.append("transactionId=").append(this.transactionId).append(", ");
        builder.append("timestamp=").append(this.timestamp).append(", ");
        builder.append("beaconCount=").append(this.beacons).append(", ");
        builder.append("invalidBeaconCount=").append(this.invalidBeacons).append(", ");
        builder.append("configRequests=").append(this.configs).append(", ");
        builder.append("invalidConfigRequests=").append(this.invalidConfigs).append(", ");
        builder.append("rateLimitedConfigRequests=").append(this.rateLimited).append(", ");
        builder.append("boomerangRequests=").append(this.boomerangs).append(", ");
        builder.append("invalidBoomerangRequests=").append(this.invalidBoomerangs).append(", ");
        builder.append("errorCount=").append(this.errors).append(", ");
        builder.append("droppedRequests=").append(this.dropped).append(", ");
        builder.append("key=").append(this.key).append("");

        builder.append("]");
        return builder.toString();
    }

    public byte[] toProtoBytes() {
        return toProto().toByteArray();
    }

    /**
     * Builds the protobuf message from the plain fields. apiKey and key are set only when
     * non-null, because protobuf builder setters reject null.
     */
    public ResultsProto.DomainStatsProto toProto() {
        ResultsProto.DomainStatsProto.Builder builder = ResultsProto.DomainStatsProto
            .newBuilder()
            .setDomainId(this.domainId)
            .setTransactionId(this.transactionId)
            .setTimestamp(this.timestamp)
            .setBeacons(this.beacons)
            .setInvalidBeacons(this.invalidBeacons)
            .setConfigs(this.configs)
            .setInvalidConfigs(this.invalidConfigs)
            .setRateLimited(this.rateLimited)
            .setBoomerangs(this.boomerangs)
            .setInvalidBoomerangs(this.invalidBoomerangs)
            .setErrors(this.errors)
            .setDropped(this.dropped);
        if (this.apiKey != null) {
            builder.setApiKey(this.apiKey);
        }
        if (this.key != null) {
            builder.setKey(this.key);
        }
        return builder.build();
    }

    /**
     * Decodes bytes from toProtoBytes into this instance; malformed bytes surface as an unchecked
     * RuntimeException that wraps the protobuf exception.
     */
    public void fromBytes(byte[] bytes) {
        try {
            fromProto(ResultsProto.DomainStatsProto.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
        }
    }

    public void fromProto(ResultsProto.DomainStatsProto msg) {
        // Unset protobuf strings read as empty, so an empty apiKey or key is turned back into
        // null, mirroring the null checks in toProto.
        this.apiKey = msg.getApiKey().length() == 0 ? null : msg.getApiKey();
        this.domainId = msg.getDomainId();
        this.transactionId = msg.getTransactionId();
        this.timestamp = msg.getTimestamp();
        this.beacons = msg.getBeacons();
        this.invalidBeacons = msg.getInvalidBeacons();
        this.configs = msg.getConfigs();
        this.invalidConfigs = msg.getInvalidConfigs();
        this.rateLimited = msg.getRateLimited();
        this.boomerangs = msg.getBoomerangs();
        this.invalidBoomerangs = msg.getInvalidBoomerangs();
        this.errors = msg.getErrors();
        this.dropped = msg.getDropped();
        this.key = msg.getKey().length() == 0 ? null : msg.getKey();
    }

    @SuppressWarnings("unused")
    public boolean equalsByFields(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof DomainStatisticsValue)) {
            return false;
        }
        DomainStatisticsValue that = (DomainStatisticsValue)other;
        {
            // apiKey is compared only when this side has one, so a null here matches any value on
            // the other side; key at the end is handled the same way.
            if (this.apiKey != null && !this.apiKey.equals(that.apiKey)) {
                return false;
            }
            if (this.domainId != that.domainId) {
                return false;
            }
            if (this.transactionId != that.transactionId) {
                return false;
            }
            if (this.timestamp != that.timestamp) {
                return false;
            }
            if (this.beacons != that.beacons) {
                return false;
            }
            if (this.invalidBeacons != that.invalidBeacons) {
                return false;
            }
            if (this.configs != that.configs) {
                return false;
            }
            if (this.invalidConfigs != that.invalidConfigs) {
                return false;
            }
            if (this.rateLimited != that.rateLimited) {
                return false;
            }
            if (this.boomerangs != that.boomerangs) {
                return false;
            }
            if (this.invalidBoomerangs != that.invalidBoomerangs) {
                return false;
            }
            if (this.errors != that.errors) {
                return false;
            }
            if (this.dropped != that.dropped) {
                return false;
            }
            if (this.key != null && !this.key.equals(that.key)) {
                return false;
            }
        }
        return true;
    }
}
