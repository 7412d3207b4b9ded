/*
 * Holds either RUM domain batches or monitor batches, plus a server ID, URL and credentials, and
 * converts that payload to and from ContainerProto protobuf bytes through the TimestampedEntry
 * export and import methods. exportObjectBytes restamps the timestamp with the current time before
 * serializing, so the bytes carry the export moment. importObjectBytes overwrites only the fields
 * present in the message and rebuilds each RumDomainBatch with its value arrays from the nested
 * protos. Only RUM batches are written to or read from the bytes; monitor batches stay in memory
 * and take part only in isEmpty and fullEquals.
 */
package com.dalnonex.common.resultsservice;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dalnonex.common.persistence.throttling.TimestampedEntry;
import com.dalnonex.common.resultsservice.rum.RumActiveSessionValue;
import com.dalnonex.common.resultsservice.rum.RumBeaconRegionAggregate;
import com.dalnonex.common.resultsservice.rum.RumDomainBatch;
import com.dalnonex.common.resultsservice.rum.RumSessionValueV2;
import com.dalnonex.common.resultsservice.rum.RumSummaryValue;
import com.dalnonex.common.resultsservice.rum.domainstats.DomainStatisticsValue;
import com.dalnonex.common.resultsservice.rum.proto.RumBatchProto.ContainerProto;
import com.dalnonex.common.resultsservice.rum.proto.RumBatchProto.ContainerProto.DomainBatchProto;

public final class BatchContainer implements TimestampedEntry {
    /**
     * The Batch[] constructor fills exactly one of these two arrays, chosen by the array's runtime
     * type.
     */
    private RumDomainBatch[] batches;
    private MonitorBatch[] monitorBatches;
    /**
     * Milliseconds since the epoch, set at construction, replaced on every export and by an
     * imported timestamp.
     */
    private long timestamp;
    private long serverId;
    private String url;
    private String userName;
    private String password;

    public BatchContainer() {
        timestamp = System.currentTimeMillis();
    }

    /**
     * The test looks at the array's runtime type, not its elements, so the argument must be
     * created as a MonitorBatch[] or a RumDomainBatch[]; any other Batch[] makes the cast throw
     * ClassCastException, and a null array leaves both fields null.
     */
    public BatchContainer(Batch[] batches) {
        timestamp = System.currentTimeMillis();

        if (batches instanceof MonitorBatch[])
            monitorBatches = (MonitorBatch[]) batches;
        else
            this.batches = (RumDomainBatch[]) batches;
    }

    public RumDomainBatch[] getBatches() {
        return batches;
    }

    public MonitorBatch[] getMonitorBatches() {
        return monitorBatches;
    }

    @Override
    public long getExportTimestamp() {
        return timestamp;
    }

    private void setExportTimestamp() {
        timestamp = System.currentTimeMillis();
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Null and zero-length arrays count the same, so a container built with an empty array reports
     * empty.
     */
    public boolean isEmpty() {
        return (batches == null || batches.length <= 0) && (monitorBatches == null || monitorBatches.length <= 0);
    }

    @Override
    public byte[] exportObjectBytes() {
        // Restamps before building, so this object's timestamp changes on every export and matches
        // the value written into the message; a copy compared with fullEquals after an export will
        // differ on timestamp.
        setExportTimestamp();
        ContainerProto.Builder containerBuilder = ContainerProto.newBuilder()
                .setTimestamp(timestamp);

        // serverId is a primitive and is always written, while each string below is set only when
        // non-null because protobuf builder setters throw NullPointerException on null.
        containerBuilder.setServerId(serverId);

        if (url != null)
            containerBuilder.setUrl(url);

        if (userName != null)
            containerBuilder.setUserName(userName);

        if (password != null)
            containerBuilder.setPassword(password);

        if (batches != null) {
            for (int i = 0; i < batches.length; i++) {
                // Every element of a RumDomainBatch[] passes this test except null, so null
                // entries are skipped: an array of three with a null at index 1 exports two
                // batches and imports back as an array of length two.
                if (batches[i] instanceof RumDomainBatch) {
                    RumDomainBatch batch = batches[i];
                    // Domain ID and date are always written; the token and each value array are
                    // written only when non-null.
                    DomainBatchProto.Builder batchBuilder = DomainBatchProto.newBuilder()
                            .setDomainId(batch.getDomainID())
                            .setDate(batch.getDate());

                    if (batch.getToken() != null)
                        batchBuilder.setToken(batch.getToken());

                    // Each value array is exported element by element in order, and import
                    // restores the same order by index.
                    if (batch.getBeaconRegionAggregate() != null) {
                        for (int i1 = 0; i1 < batch.getBeaconRegionAggregate().length; i1++)
                            batchBuilder.addBeaconRegionAggregate(batch.getBeaconRegionAggregate()[i1].exportProto());
                    }

                    if (batch.getRumSessionValues() != null) {
                        for (int i1 = 0; i1 < batch.getRumSessionValues().length; i1++)
                            batchBuilder.addRumSessionValues(batch.getRumSessionValues()[i1].exportProto());
                    }

                    if (batch.getRumActiveSessionValues() != null) {
                        for (int i1 = 0; i1 < batch.getRumActiveSessionValues().length; i1++)
                            batchBuilder.addRumActiveSessionValues(batch.getRumActiveSessionValues()[i1].exportProto());
                    }

                    if (batch.getRumSummaryValue() != null) {
                        for (int i1 = 0; i1 < batch.getRumSummaryValue().length; i1++)
                            batchBuilder.addRumSummaryValue(batch.getRumSummaryValue()[i1].exportProto());
                    }

                    // Domain statistics use toProto here and fromProto on import, unlike the other
                    // value types.
                    if (batch.getRumDomainStats() != null) {
                        for (int i1 = 0; i1 < batch.getRumDomainStats().length; i1++) {
                            batchBuilder.addRumDomainStats(batch.getRumDomainStats()[i1].toProto());
                        }
                    }

                    containerBuilder.addBatches(batchBuilder.build());
                }
            }
        }

        return containerBuilder.build().toByteArray();
    }

    @Override
    public void importObjectBytes(byte[] fields) {
        try {
            // Parsing finishes before any field is assigned, so invalid bytes leave this object
            // unchanged and surface as the RuntimeException below.
            ContainerProto containerProto = ContainerProto.parseFrom(fields);

            // Absent fields keep their current values, for example the construction-time timestamp
            // when the message has none.
            if (containerProto.hasTimestamp())
                timestamp = containerProto.getTimestamp();

            if (containerProto.hasServerId())
                serverId = containerProto.getServerId();

            if (containerProto.hasUrl())
                url = containerProto.getUrl();

            if (containerProto.hasUserName())
                userName = containerProto.getUserName();

            if (containerProto.hasPassword())
                password = containerProto.getPassword();

            // Only a non-empty list replaces batches; with zero batches the existing array is
            // kept, and monitorBatches is never touched by import.
            if (containerProto.getBatchesCount() > 0) {
                batches = new RumDomainBatch[containerProto.getBatchesCount()];

                for (int i = 0; i < containerProto.getBatchesCount(); i++) {
                    RumDomainBatch batch = new RumDomainBatch();
                    DomainBatchProto batchProto = containerProto.getBatches(i);

                    if (batchProto.hasDomainId())
                        batch.setDomainID(batchProto.getDomainId());

                    if (batchProto.hasDate())
                        batch.setDate(batchProto.getDate());

                    if (batchProto.hasToken())
                        batch.setToken(batchProto.getToken());

                    // When a list is empty the setter is not called, so the batch keeps whatever
                    // value its no-argument constructor gives that array.
                    if (batchProto.getBeaconRegionAggregateCount() > 0) {
                        RumBeaconRegionAggregate[] aggregates = new RumBeaconRegionAggregate[batchProto.getBeaconRegionAggregateCount()];

                        for (int i1 = 0; i1 < batchProto.getBeaconRegionAggregateCount(); i1++) {
                            RumBeaconRegionAggregate aggregate = new RumBeaconRegionAggregate();
                            aggregate.importProto(batchProto.getBeaconRegionAggregate(i1));
                            aggregates[i1] = aggregate;
                        }

                        batch.setBeaconRegionAggregate(aggregates);
                    }

                    if (batchProto.getRumSessionValuesCount() > 0) {
                        RumSessionValueV2[] vs = new RumSessionValueV2[batchProto.getRumSessionValuesCount()];

                        for (int i1 = 0; i1 < batchProto.getRumSessionValuesCount(); i1++) {
                            RumSessionValueV2 v = new RumSessionValueV2();
                            v.importProto(batchProto.getRumSessionValues(i1));
                            vs[i1] = v;
                        }

                        batch.setRumSessionValues(vs);
                    }

                    if (batchProto.getRumActiveSessionValuesCount() > 0) {
                        RumActiveSessionValue[] values = new RumActiveSessionValue[batchProto.getRumActiveSessionValuesCount()];

                        for (int i1 = 0; i1 < batchProto.getRumActiveSessionValuesCount(); i1++) {
                            RumActiveSessionValue value = new RumActiveSessionValue();
                            value.importProto(batchProto.getRumActiveSessionValues(i1));
                            values[i1] = value;
                        }

                        batch.setRumActiveSessionValues(values);
                    }

                    if (batchProto.getRumSummaryValueCount() > 0) {
                        RumSummaryValue[] values = new RumSummaryValue[batchProto.getRumSummaryValueCount()];

                        for (int i1 = 0; i1 < batchProto.getRumSummaryValueCount(); i1++) {
                            RumSummaryValue value = new RumSummaryValue();
                            value.importProto(batchProto.getRumSummaryValue(i1));
                            values[i1] = value;
                        }

                        batch.setRumSummaryValue(values);
                    }

                    if (batchProto.getRumDomainStatsCount() > 0) {
                        DomainStatisticsValue[] statsArray = new DomainStatisticsValue[batchProto.getRumDomainStatsCount()];

                        for (int i1 = 0; i1 < batchProto.getRumDomainStatsCount(); i1++) {
                            DomainStatisticsValue stats = new DomainStatisticsValue();
                            stats.fromProto(batchProto.getRumDomainStats(i1));
                            statsArray[i1] = stats;
                        }

                        batch.setRumDomainStats(statsArray);
                    }

                    batches[i] = batch;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Wraps the checked parse exception so the method matches the TimestampedEntry
            // signature without a throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Compares every field including timestamp, so containers with identical content created or
     * exported in different milliseconds are unequal. Monitor batches use Arrays.equals, meaning
     * element equals, while RUM batches use each batch's own fullEquals.
     */
    public boolean fullEquals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (!(obj instanceof BatchContainer))
            return false;

        BatchContainer container = (BatchContainer) obj;

        if (timestamp != container.timestamp)
            return false;

        if (serverId != container.serverId)
            return false;

        if (url == null ? container.url != null : !url.equals(container.url))
            return false;

        if (userName == null ? container.userName != null : !userName.equals(container.userName))
            return false;

        if (password == null ? container.password != null : !password.equals(container.password))
            return false;

        if (!java.util.Arrays.equals(monitorBatches, container.monitorBatches))
            return false;

        if (batches == null) {
            if (container.getBatches() != null)
                return false;
        }
        else {
            // A length mismatch fails at once, which also guarantees the indexed loop below stays
            // in range for the other array.
            if (container.getBatches() == null || container.getBatches().length != batches.length)
                return false;

            for (int i = 0; i < batches.length; i++) {
                // Only null fails this test, so a null on either side at an index is skipped and
                // matches anything in the other container at that index.
                if (batches[i] instanceof RumDomainBatch && container.getBatches()[i] instanceof RumDomainBatch) {
                    if (!batches[i].fullEquals(container.getBatches()[i]))
                        return false;
                }
            }
        }

        return true;
    }
}
