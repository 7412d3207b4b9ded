/*
 * Holds the same session histograms as RumSessionValue and adds two wire forms. One is a JSON
 * object read by parseJSON and written by toJSON through Jackson; the other is a protobuf
 * SessionValueMessage built by exportProto and read by importProto. In both, the dimensions part
 * goes to the RumTemplatableV2 superclass and the histograms are handled here. In JSON each
 * histogram is an object keyed by bucket value that holds only positive counts; in protobuf it is
 * a repeated int field in bucket order.
 */
package com.dalnonex.common.resultsservice.rum;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dalnonex.common.resultsservice.rum.proto.RumSessionValueProto;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RumSessionValueV2 extends RumTemplatableV2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private int[] sessionsHistogram = null;
    private int[] bouncesHistogram = null;
    private int[] nonBouncesHistogram = null;

    private int[] pageCountsHistogram = null;

    private int[] durationHistogram = null;

    /**
     * JSON reading and writing both assume exactly ten custom metric rows.
     */
    private int[][] customMetricsHistogram = null;

    
    @Override
    public void parseJSON(JsonParser jp) throws IOException {
        
        String fieldName;
        
        // Reads fields until the value's closing brace. A field absent from the input leaves its
        // histogram as it was, since nothing is reset first.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            
            // When the loop starts before the value's opening brace, this steps past it onto the
            // first field name.
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.nextToken();
            }
            
            fieldName = jp.getCurrentName();
            
            // dimensions
            if ("dimensions".equals(fieldName)) {
                
                // The parser is handed to the superclass at the dimensions field name, the same
                // name toJSON writes the superclass output under.
                super.parseJSON(jp);
                
            
            // sessions
            } else if ("sessions".equals(fieldName)) {
                
                sessionsHistogram = fromJSON(jp);
                
            // bounces
            } else if ("bounces".equals(fieldName)) {
                
                bouncesHistogram = fromJSON(jp);
                
            // nonbounces
            } else if ("nonbounces".equals(fieldName)) {
                
                nonBouncesHistogram = fromJSON(jp);
                
            // pageCounts
            } else if ("pageCounts".equals(fieldName)) {
                
                pageCountsHistogram = fromJSON(jp);
                
            // duration
            } else if ("duration".equals(fieldName)) {
                
                durationHistogram = fromJSON(jp);
                
            // metrics
            } else if ("metrics".equals(fieldName)) {
                
                // Exactly ten rows are read into the custom metrics array, which gets its ten rows
                // here if it has none yet.
                if (customMetricsHistogram == null) {
                    customMetricsHistogram = new int[10][];
                }
                // Steps from the field name onto the array's opening bracket. Each fromJSON call
                // reads one object, and the step after it moves off that object's closing brace,
                // leaving the parser on the closing bracket after the tenth row.
                jp.nextToken();
                for (int i = 0; i < 10; i++) {
                    customMetricsHistogram[i] = fromJSON(jp);
                    jp.nextToken();
                }
                
            }
        }
    }
    
    /**
     * Reads one JSON object of bucket value and count pairs into a fresh NUM_BUCKETS array, so the
     * old array is replaced, not added to. Each key is parsed as an int and mapped to its slot by
     * bucketIndexOf. Buckets not named stay 0, and a repeated key keeps the last count. An empty
     * object gives all zeros, and the parser is left on the object's closing brace.
     */
    private int[] fromJSON(JsonParser jp) throws IOException {
        
        int index, count;
        int[] histogram = new int[RumBucketUtilityBelt.NUM_BUCKETS];
        
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                if (jp.nextToken() == JsonToken.END_OBJECT) {
                    break;
                }
            }
            
            // A key that is not an integer makes parseInt throw NumberFormatException.
            index = Integer.parseInt(jp.getText());
            jp.nextToken();
            count = jp.getIntValue();
            
            histogram[RumBucketUtilityBelt.bucketIndexOf(index)] = count;

        }
        
        return histogram;
    }

    @Override
    public void toJSON(JsonGenerator jgen) throws IOException {
        
        // Writes one object: dimensions first, then each non-null histogram under the name
        // parseJSON looks for, then metrics as an array.
        jgen.writeStartObject();
        
        jgen.writeObjectFieldStart("dimensions");
        super.toJSON(jgen, true);
        jgen.writeEndObject();
        
        toJSON(jgen, sessionsHistogram, "sessions");
        toJSON(jgen, bouncesHistogram, "bounces");
        toJSON(jgen, nonBouncesHistogram, "nonbounces");
        toJSON(jgen, pageCountsHistogram, "pageCounts");
        toJSON(jgen, durationHistogram, "duration");
        
        if (customMetricsHistogram != null) {
            
            jgen.writeArrayFieldStart("metrics");
            
            // Writes ten rows whatever the array's length, matching the ten rows parseJSON reads.
            for (int i = 0; i < 10; i++) {
                toJSON(jgen, customMetricsHistogram[i], null);
            }
            
            jgen.writeEndArray();
        }
        
        jgen.writeEndObject();
    }

    /**
     * Writes one histogram as an object, named when objName is given and anonymous inside the
     * metrics array; a null array writes nothing. Only counts above zero are written, keyed by
     * buckets[i] as text. A count of 7 at index i becomes the pair buckets[i]: 7, while zero or
     * negative counts are skipped and come back as 0 through fromJSON.
     */
    private void toJSON(JsonGenerator jp, int[] histogram, String objName) throws IOException {

        if (histogram != null) {

            if (objName != null) {
                jp.writeObjectFieldStart(objName);
            } else {
                jp.writeStartObject();
            }

            for (int i = 0; i < RumBucketUtilityBelt.NUM_BUCKETS; i++) {
                if (histogram[i] > 0) {
                    jp.writeNumberField(RumBucketUtilityBelt.buckets[i] + "", histogram[i]);
                }
            }

            jp.writeEndObject();
        }
    }
    
    /**
     * Replaces every histogram with a zeroed array. importProto calls this first, so fields a
     * message leaves out end up as zeros.
     */
    public void initHistograms() {
        sessionsHistogram = new int[RumBucketUtilityBelt.NUM_BUCKETS];
        bouncesHistogram = new int[RumBucketUtilityBelt.NUM_BUCKETS];
        nonBouncesHistogram = new int[RumBucketUtilityBelt.NUM_BUCKETS];

        pageCountsHistogram = new int[RumBucketUtilityBelt.NUM_BUCKETS];

        durationHistogram = new int[RumBucketUtilityBelt.NUM_BUCKETS];

        customMetricsHistogram = new int[10][RumBucketUtilityBelt.NUM_BUCKETS];
    }

    public void combine(RumSessionValueV2 other) {

        if (sessionsHistogram == null) {
            return;
        }

        RumBucketUtilityBelt.sum(sessionsHistogram, other.sessionsHistogram);
        RumBucketUtilityBelt.sum(bouncesHistogram, other.bouncesHistogram);
        RumBucketUtilityBelt.sum(nonBouncesHistogram, other.nonBouncesHistogram);

        RumBucketUtilityBelt.sum(pageCountsHistogram, other.pageCountsHistogram);

        RumBucketUtilityBelt.sum(durationHistogram, other.durationHistogram);

        // other needs at least as many custom metric rows as this value, or the indexing throws.
        for (int i = 0; i < customMetricsHistogram.length; i++) {
            RumBucketUtilityBelt.sum(customMetricsHistogram[i], other.customMetricsHistogram[i]);
        }
    }

    @Override
    public void copyMetrics(RumTemplatableV2 other) throws NullPointerException,
            IllegalArgumentException {

        copyMetricsPreCheck(other);

        // No histograms are created here, so the copy changes nothing unless this value's
        // histograms already exist, as after initHistograms or importProto.
        combine((RumSessionValueV2) other);
    }

    @Override
    public RumSessionValueV2 clone() throws CloneNotSupportedException {

        final RumSessionValueV2 clone = (RumSessionValueV2) super.clone();

        clone.sessionsHistogram = sessionsHistogram == null ? null : sessionsHistogram.clone();
        clone.bouncesHistogram = bouncesHistogram == null ? null : bouncesHistogram.clone();
        clone.nonBouncesHistogram = nonBouncesHistogram == null ? null : nonBouncesHistogram.clone();

        clone.pageCountsHistogram = pageCountsHistogram == null ? null : pageCountsHistogram.clone();

        clone.durationHistogram = durationHistogram == null ? null : durationHistogram.clone();

        // Rows are cloned one by one, since cloning the outer array alone would leave both objects
        // summing into the same rows.
        if (customMetricsHistogram != null) {
            clone.customMetricsHistogram = new int[customMetricsHistogram.length][];

            for (int i = 0; i < clone.customMetricsHistogram.length; i++) {
                clone.customMetricsHistogram[i] = customMetricsHistogram[i].clone();
            }
        }

        return clone;
    }

    /**
     * Uses the same per-bucket bounds as RumSessionValue. With sessions 10 and non-bounces 7,
     * bounces must lie in 0 to 3; with sessions -10 and non-bounces -7, in -3 to 0. A null array
     * or one shorter than NUM_BUCKETS makes this throw.
     */
    public boolean sanityCheckSessionsVsBounces() {

        for (int i = 0; i < RumBucketUtilityBelt.NUM_BUCKETS; i++) {

            int ss = sessionsHistogram[i];
            int ns = nonBouncesHistogram[i];
            int bs = bouncesHistogram[i];

            if (ss >= 0) {

                if (ns < 0 || ns > ss) {
                    return false;
                }

                if (bs < 0 || bs > (ss - ns)) {
                    return false;
                }

            } else {

                if (ns > 0 || ns < ss) {
                    return false;
                }

                if (bs > 0 || bs < (ss - ns)) {
                    return false;
                }
            }
        }

        return true;
    }

    public int[] getSessionsHistogram() {
        return sessionsHistogram;
    }

    public void setSessionsHistogram(int[] v) {
        sessionsHistogram = v;
    }

    public int[] getBouncesHistogram() {
        return bouncesHistogram;
    }

    public void setBouncesHistogram(int[] v) {
        bouncesHistogram = v;
    }

    public int[] getNonBouncesHistogram() {
        return nonBouncesHistogram;
    }

    public void setNonBouncesHistogram(int[] v) {
        nonBouncesHistogram = v;
    }

    public int[] getPageCountsHistogram() {
        return pageCountsHistogram;
    }

    public void setPageCountsHistogram(int[] v) {
        pageCountsHistogram = v;
    }

    public int[] getDurationHistogram() {
        return durationHistogram;
    }

    public void setDurationHistogram(int[] v) {
        durationHistogram = v;
    }

    public int[][] getCustomMetricsHistogram() {
        return customMetricsHistogram;
    }

    public void setCustomMetricsHistogram(int[][] v) {
        customMetricsHistogram = v;
    }

    public byte[] exportObjectBytes() {
        return exportProto().toByteArray();
    }

    /**
     * Builds the message from the arrays and the superclass's dimensions, which are always set. A
     * null histogram leaves its repeated field empty, and importProto reads that back as all
     * zeros, so null and zeros cannot be told apart after a round trip.
     */
    public RumSessionValueProto.SessionValueMessage exportProto() {

        RumSessionValueProto.SessionValueMessage.Builder builder = RumSessionValueProto.SessionValueMessage.newBuilder();
        RumSessionValueProto.SessionValueMessage.HistogramMessage.Builder histogramBuilder;

        if (sessionsHistogram != null) {
            for (int i = 0; i < sessionsHistogram.length; i++) {
                // Appending a 0 and then setting that same index leaves the repeated field holding
                // the array's values in bucket order.
                builder.addSessions(0);
                builder.setSessions(i, sessionsHistogram[i]);
            }
        }

        if (bouncesHistogram != null) {
            for (int i = 0; i < bouncesHistogram.length; i++) {
                builder.addBounces(0);
                builder.setBounces(i, bouncesHistogram[i]);
            }
        }

        if (nonBouncesHistogram != null) {
            for (int i = 0; i < nonBouncesHistogram.length; i++) {
                builder.addNonBounces(0);
                builder.setNonBounces(i, nonBouncesHistogram[i]);
            }
        }

        if (pageCountsHistogram != null) {
            for (int i = 0; i < pageCountsHistogram.length; i++) {
                builder.addPageCounts(0);
                builder.setPageCounts(i, pageCountsHistogram[i]);
            }
        }

        if (durationHistogram != null) {
            for (int i = 0; i < durationHistogram.length; i++) {
                builder.addDuration(0);
                builder.setDuration(i, durationHistogram[i]);
            }
        }

        if (customMetricsHistogram != null) {
            for (int j = 0; j < customMetricsHistogram.length; j++) {
                // Each custom metric row becomes its own HistogramMessage, added in row order with
                // the row's own length.
                histogramBuilder = RumSessionValueProto.SessionValueMessage.HistogramMessage.newBuilder();
                for (int i = 0; i < customMetricsHistogram[j].length; i++) {
                    histogramBuilder.addValues(0);
                    histogramBuilder.setValues(i, customMetricsHistogram[j][i]);
                }
                builder.addMetrics(histogramBuilder.build());
            }
        }


        builder.setDimensions(buildRumTemplatable());

        return builder.build();
    }

    public void importObjectBytes(byte[] bytes) {
        try {
            importProto(RumSessionValueProto.SessionValueMessage.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes surface as an unchecked RuntimeException wrapping the protobuf
            // exception.
            throw new RuntimeException(e);
        }
    }

    public void importProto(RumSessionValueProto.SessionValueMessage message) {

        // Zeroed arrays come first, so each histogram the message leaves empty becomes zeros
        // rather than keeping earlier counts; a non-empty field below replaces its array with one
        // of the message's length.
        initHistograms();

        if (message.getSessionsCount() > 0) {
            sessionsHistogram = new int[message.getSessionsCount()];
            for (int i = 0; i < message.getSessionsCount(); i++) {
                sessionsHistogram[i] = message.getSessions(i);
            }
        }

        if (message.getBouncesCount() > 0) {
            bouncesHistogram = new int[message.getBouncesCount()];
            for (int i = 0; i < message.getBouncesCount(); i++) {
                bouncesHistogram[i] = message.getBounces(i);
            }
        }

        if (message.getNonBouncesCount() > 0) {
            nonBouncesHistogram = new int[message.getNonBouncesCount()];
            for (int i = 0; i < message.getNonBouncesCount(); i++) {
                nonBouncesHistogram[i] = message.getNonBounces(i);
            }
        }

        if (message.getPageCountsCount() > 0) {
            pageCountsHistogram = new int[message.getPageCountsCount()];
            for (int i = 0; i < message.getPageCountsCount(); i++) {
                pageCountsHistogram[i] = message.getPageCounts(i);
            }
        }

        if (message.getDurationCount() > 0) {
            durationHistogram = new int[message.getDurationCount()];
            for (int i = 0; i < message.getDurationCount(); i++) {
                durationHistogram[i] = message.getDuration(i);
            }
        }

        if (message.getMetricsCount() > 0) {
            // Every row is sized by the first row's value count. A later row with more values
            // throws ArrayIndexOutOfBoundsException, and one with fewer keeps trailing zeros.
            customMetricsHistogram = new int[message.getMetricsCount()][message.getMetrics(0).getValuesCount()];
            for (int i = 0; i < message.getMetricsCount(); i++) {
                RumSessionValueProto.SessionValueMessage.HistogramMessage hist = message.getMetrics(i);
                for (int j = 0; j < hist.getValuesCount(); j++) {
                    customMetricsHistogram[i][j] = hist.getValues(j);
                }
            }
        }


        // Without a dimensions part, the superclass's dimension state is left as it was.
        if (message.hasDimensions()) {
            setFromProtosRumTemplatable(message.getDimensions());
        }
    }
}
