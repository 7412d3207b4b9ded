/*
 * Holds the counters of one session and the values derived from them. The parser constructor and
 * writeJson carry six fields through a flat JSON object. populateSynthesizedDimensions then
 * derives the duration, the bounce and loaded flags and the load-time bucket index through
 * Percentiles.findBucketIndex, and buildDimensionKey joins the timestamp with the dimensions key.
 * updateCustomMetrics fills the ten customMetrics slots from a beacon. Equality and hashing use
 * guid alone, so two sessions with equal guids are equal whatever their other fields hold.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * java representation of a RumSession
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public final class RumSession implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * the parent object of this session; it is not serialized.
     */
    private transient Object parent;

    /**
     * A reference time, stored with the session so it can be referenced by external
     * objects. Clients should properly populate this reference time, otherwise assume
     * that it is 0;
     */
    private long referenceTime;

    /**
     * Sole field compared by equals and hashCode; the JSON constructor never sets it.
     */
    private String guid;

    private String sessionId;

    /**
     * Used as the prefix of dimensionKey in buildDimensionKey; it is neither read from nor written
     * to JSON.
     */
    private long timestamp;

    // start timestamp
    private long startTime;

    // session end timestamp
    private long latestTime;

    /**
     * The average page load time used for bucketing is totalLoadTime divided by pageViews minus
     * pageViewsError; these three, with startTime, latestTime and sessionId, are the only fields
     * the JSON form carries.
     */
    private int pageViews;
    private long totalLoadTime;
    private int pageViewsError;

  /**
   * Derived from the counters by populateSynthesizedDimensions; the setters can overwrite them
   * between calls.
   */
  private int durationMinutes;
  private int bounce;
  private int loaded;
    
    private long lastUpdated;

	/*
	 * External dimensions that are associated with the session.
	 */
    private RumDimensionKey dimensions;

    /**
     * The 10 custom metric values.
     */
    private int[] customMetrics = new int[10];

    /**
     * Key built from the timestamp and the dimensions of this session.
     */
    private String dimensionKey;

    /**
     * bucketIndex based on load time; -1 means the average load time is not valid.
     */
    private int bucketIndex = -1;

    private long serverTimestamp;

    /**
     * Leaves bucketIndex at -1 and customMetrics as ten zeros; every other field takes its Java
     * default.
     */
    public RumSession() {
    }

    /**
     * create a RumBoomerangSession from the JSON object the parser is positioned in.
     */
    public RumSession(JsonParser jParser) throws JsonParseException, IOException,NumberFormatException {
        // The parser must sit just inside the object, after its START_OBJECT, so that each pass
        // reads one field name and then its value, and the END_OBJECT that closes the object ends
        // the loop.
        boolean bEofHit = false;
        String jsonField = null;
        
        while ( !bEofHit ){
            // loop until token equal to "}"

            if (jParser.nextToken() == JsonToken.END_OBJECT) {
                bEofHit = true;
            }
            else {
                String token = null;
          
                
                // A JSON null leaves token null; for start, latest, pages, oboPages or
                // totalLoadTime, parsing that null then throws NumberFormatException.
                if (jParser.nextToken() != JsonToken.VALUE_NULL) {
                    token = jParser.getText();
                }
                
                // While on the value token, getCurrentName still gives the name of the field that
                // value belongs to.
                jsonField = jParser.getCurrentName();
                    
                // Names not matched here, such as guid or timestamp, are read and then dropped.
                if("ID".equals(jsonField))
                    this.sessionId = token;
                else if ("start".equals(jsonField))
                    this.startTime  = Long.parseLong(token, 10);
                else if ("latest".equals(jsonField))
                    this.latestTime   = Long.parseLong(token, 10);
                else if ("pages".equals(jsonField))
                    this.pageViews   = Integer.parseInt(token, 10);
                else if ("oboPages".equals(jsonField))
                    this.pageViewsError  = Integer.parseInt(token,10);
                else if ("totalLoadTime".equals(jsonField)) 
                    this.totalLoadTime = Long.parseLong(token, 10);
            }
        }
    }
    
    /**
     * dimensions must be set first, since null dimensions throw NullPointerException here. A
     * timestamp of 1000 gives 1000, a colon, then the dimensions key.
     */
    public void buildDimensionKey() {
        
        // build the dimension key for these dimensions.
        dimensionKey = timestamp + ":" + dimensions.buildKey();
    }

    public String getGuid()
        {
            return guid;
        }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }


    public String getSessionId()
    {
        return sessionId;
    }
    
    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }
   
    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getStartTime()
    {
        return startTime;
    }
    
    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }
    
    public long getLatestTime()
    {
        return latestTime;
    }
    
    public void setLatestTime(long latestTime)
    {
        this.latestTime = latestTime;
    }
    
    public int getPageViews()
    {
        return pageViews;
    }
    
    public void setPageViews(int pageViews)
    {
        this.pageViews = pageViews;
    }
    
    public long getTotalLoadTime()
    {
        return totalLoadTime;
    }
    
    public void setTotalLoadTime(long totalLoadTime)
    {
        this.totalLoadTime = totalLoadTime;
    }
    
    public int getPageViewsError()
    {
        return pageViewsError;
    }
    
    public void setPageViewsError(int pageViewsError)
    {
        this.pageViewsError = pageViewsError;
    }
    
    public RumDimensionKey getDimensions()
    {
        return dimensions;
    }
    
    public void setDimensions(RumDimensionKey dimensions)
    {
        this.dimensions = dimensions;
    }
    
    /**
     * Returns the live array, so writes made by the caller change this session.
     */
    public int[] getCustomMetrics()
    {
        return customMetrics;
    }
    
    /**
     * Copies the custom metric counts of the beacon into this session, unless the
     * beacon quit without being aborted.
     */
    public void updateCustomMetrics(BeaconMetrics metrics)
    {
        // A beacon that carries rt.quit without rt.abld leaves every slot unchanged.
        if (metrics.hasMetric("rt.quit") && !metrics.hasMetric("rt.abld")) {
            return;
        }
        
        Map<Integer, Long> cMetrics = metrics.getCustomMetricMap();
        
        if (cMetrics == null) {
            return;
        }
        
        for (Map.Entry<Integer, Long> entry : cMetrics.entrySet())
        {
            // Only keys 0 to 9 are stored. Slots whose key is absent keep their earlier value, and
            // intValue keeps only the low 32 bits of each long.
            int index = entry.getKey();
            if (index < 10 && index >= 0) {
                this.customMetrics[index] = entry.getValue().intValue();
            }
        }
    }
    
    public void setCustomMetrics(int[] metrics)
    {
        // Stores the array as given; updateCustomMetrics indexes it up to 9, so it needs at least
        // ten slots.
        customMetrics = metrics;
    }

    public String getDimensionKey()
    {
        return dimensionKey;
    }
    
    public void setDimensionKey(String key)
    {
        dimensionKey = key;
    }
    
    /**
     * After populateSynthesizedDimensions this is either -1 or an index into
     * Percentiles.bucketLimits from 0 to 121; setBucketIndex accepts any value.
     */
    public int getBucketIndex()
    {
        return bucketIndex;
    }
    
    public void setBucketIndex(int index)
    {
        bucketIndex = index;
    }

    public void setParent(Object parent)
    {
        // parent is transient, so it is null again after deserialization.
        this.parent = parent;
    }

    public Object getParent()
    {
        return this.parent;
    }
    
    public long getReferenceTime()
    {
        return referenceTime;
    }
    
    public void setReferenceTime(long referenceTime)
    {
        this.referenceTime = referenceTime;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated; 
    }

    public int getDurationMinutes()
    {
        return durationMinutes;
    }

    public void setDurationMinutes(int durationMinutes)
    {
        this.durationMinutes = durationMinutes;
    }

    public int getBounce()
    {
        return bounce;
    }

    public void setBounce(int bounce)
    {
        this.bounce = bounce;
    }

    public int getLoaded()
    {
        return this.loaded;
    }

    public void setLoaded(int loaded)
    {
        this.loaded = loaded;
    }
    public long getServerTimestamp()
    {
        return this.serverTimestamp;
    }
    public void setServerTimestamp(long srvrTime)
    {
        this.serverTimestamp = srvrTime;
    }
    
    /**
     * Populate the synthesized dimensions of this session record: the session
     * duration, the bounce and loaded flags and the bucket index of the session's
     * average page load time.
     */
    public void populateSynthesizedDimensions() {

        // whole minutes between the start and the latest timestamp.
        durationMinutes = Math.round((getLatestTime() - getStartTime()) / (60*1000));
        
        // bounce is 1 only for exactly one page view with no errors, while loaded is 1 whenever
        // there are no errors, so a session with zero page views counts as loaded but not as a
        // bounce.
        this.bounce = (getPageViews()==1 && getPageViewsError() ==0)?1:0;
        this.loaded = getPageViewsError() > 0 ? 0 : 1;

        // Without an error-free page view there is no average to bucket, and this check also keeps
        // the divisor below from being zero or negative; for example, 3 pages with 3 errors give
        // -1.
        if( pageViews <= pageViewsError ) {
            bucketIndex = -1;
            return;
        }
        
        // Average over the error-free views, rounded: 2500 ms over 3 pages with 1 error gives
        // 1250.
        long beaconLoadTime = Math.round((double)totalLoadTime / (double)(pageViews - pageViewsError));
        
        // Rejects averages of zero or below and any average above the last limit, 600001.
        if(beaconLoadTime <=0 || beaconLoadTime > Percentiles.bucketLimits[Percentiles.bucketCount - 1] ) {
            bucketIndex = -1;
            return;
        }

        /*
         * find bucket index.
         */       
        bucketIndex = Percentiles.findBucketIndex((int)beaconLoadTime);

        // an index outside the bucket range is not valid.
        if (bucketIndex < 0 || bucketIndex >= Percentiles.bucketCount) {
            // findBucketIndex returns the first index whose limit is above the value: 1250 gives
            // 64 (1200 is at 63 and 1350 at 64), and 1200 also gives 64. An average of exactly
            // 600001 gives 122, which equals bucketCount and so lands here.
            bucketIndex = -1;
        }

    }

    public void writeJson(JsonGenerator jg) throws JsonGenerationException, IOException {
        // Writes the same six fields the parsing constructor reads, so a written session reads
        // back with those fields; guid, timestamp, dimensions, custom metrics and derived values
        // are not written.
        jg.writeStartObject();
        jg.writeStringField("ID", sessionId);
        jg.writeNumberField("start", this.startTime);
        jg.writeNumberField("latest", this.latestTime);
        jg.writeNumberField("pages", this.pageViews);
        jg.writeNumberField("oboPages", this.pageViewsError);
        jg.writeNumberField("totalLoadTime", this.totalLoadTime);
        jg.writeEndObject();

    }

    @Override
    public String toString() {
        // The parent is printed through its own toString; referenceTime, lastUpdated,
        // serverTimestamp, duration, bounce and loaded are left out.
        return "RumBoomerangSession [parent=" + parent + ", guid=" + guid
                + ", sessionId=" + sessionId + ", timestamp=" + timestamp
                + ", startTS=" + startTime + ", latestTS=" + latestTime
                + ", pageViews=" + pageViews + ", totalLoadTime="
                + totalLoadTime + ", pageViewsError=" + pageViewsError
                + ", dimensions=" + dimensions + ", customMetrics="
                + Arrays.toString(customMetrics) + ", dimensinoKey="
                + dimensionKey + ", bucketIndex=" + bucketIndex + "]";
    }

    @Override
    public int hashCode() {
        // Hashes guid alone to match equals; a null guid gives 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((guid == null) ? 0 : guid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof RumSession))
            return false;
        RumSession other = (RumSession) obj;
        // A null guid equals only another null guid; sessionId, timestamps and counters play no
        // part in equality.
        if (guid == null) {
            if (other.guid != null)
                return false;
        } else if (!guid.equals(other.guid))
            return false;
        return true;
    }

}
