/*
 * Holds one session's counters and timestamps, fills them from JSON or from a protobuf
 * SessionMessage, and turns them back into JSON, protobuf bytes or derived values. Client
 * timestamps and page counts arrive through the JSON constructor, parseJSON or the setters, while
 * serverStartTS and serverLatestTS come from the server clock at construction and at each touch
 * call. calculateValues derives duration, the bounce flags and a load-time bucket index from those
 * inputs, so it has to run after they are set and before export if the derived fields are to be
 * current. export writes string fields only when they are non-null, and importProtobuf turns empty
 * strings back into null. hashCode and equals use the guid alone, while fullEquals compares every
 * persisted field.
 */
package com.dalnonex.common.resultsservice.rum;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dalnonex.common.persistence.ByteSerializable;
import com.dalnonex.common.resultsservice.rum.proto.RumSessionProto.SessionMessage;
import com.dalnonex.common.resultsservice.rum.proto.RumSessionProto.SessionMessage.DimensionsMessage;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false,
        extensibleElements = false)
public final class RumBoomerangSessionV3 implements Serializable, ByteSerializable
{

    private static final long serialVersionUID = 1L;
    /**
     * transient keeps this out of Java serialization, and toJSON, export and importProtobuf never
     * touch it, so it lives only on the in-memory instance; toString still prints it.
     */
    private transient Object parent;
    private long domainId;
    private String guid;
    private String sessionId;
    private long timestamp;
    /**
     * Field initializers run before any constructor body, so every instance, including one built
     * by the JSON constructor, starts with both server timestamps equal to its creation time;
     * touch then moves only serverLatestTS forward.
     */
    private long serverStartTS = System.currentTimeMillis();
    private long serverLatestTS = serverStartTS;
    private long startTS;
    private long latestTS;
    private int pageViews;
    private long totalLoadTime;
    private int pageViewsError;
    private int duration;
    private int totalBounces;
    private int totalNonBounces;
    private long ttl;
    private RumSessionValueV2 dimensions;
    private boolean isUnload;
    /**
     * Ten slots, indexed 0 to 9; setCustomMetricsForBeacon writes only keys in that range, and
     * importProtobuf writes message entries into this same array by position, so a message must
     * carry no more entries than the array holds.
     */
    private int[] customMetrics = new int[10];

    private String dimensionKey;
    /**
     * -1 means no bucket; calculateValues falls back to it whenever the average load time cannot
     * be placed in a bucket.
     */
    private int bucketIndex = -1;

    public RumBoomerangSessionV3()
    {
    }

    /**
     * Builds a marker that holds only the guid and a domainId of -1. Because equals and hashCode
     * look at guid alone, the marker equals any live session with the same guid and matches it in
     * hash-based collections.
     */
    public static RumBoomerangSessionV3 createDeletedSession(String guid)
    {
        RumBoomerangSessionV3 rv = new RumBoomerangSessionV3();
        rv.setGuid(guid);
        rv.setDomainId(-1L);
        return rv;
    }

    /* Reads the session fields of a JSON object from the parser.
     * @param rd
     * @throws JsonParseException
     * @throws IOException
     * @throws NumberFormatException
     * */
    public RumBoomerangSessionV3(JsonParser rd) throws JsonParseException, IOException, NumberFormatException
    {

        // Expects the parser to sit on START_OBJECT, so this call lands on a FIELD_NAME and the
        // inner call moves to its value; each pass consumes one flat name and value pair, and the
        // loop stops at the closing brace.
        while (rd.nextToken() != JsonToken.END_OBJECT)
        {
            String content = null;

            // A JSON null leaves content null. Boolean.parseBoolean(null) gives false, while a
            // null or non-numeric value for a numeric field makes parseLong or parseInt throw
            // NumberFormatException, which the constructor declares.
            if (rd.nextToken() != JsonToken.VALUE_NULL)
            {
                content = rd.getText();
            }
            // getCurrentName still returns the field name while the parser sits on its value.
            // Unknown names match no branch and are ignored, as are fields such as guid or
            // domainId that toJSON never writes.
            String field = rd.getCurrentName();

            if ("ID".equals(field))
            {
                sessionId = content;
            } else if ("start".equals(field))
            {
                startTS = Long.parseLong(content, 10);
            } else if ("latest".equals(field))
            {
                // Assigned directly here, so the ignore-smaller rule of setLatestTS does not
                // apply, unlike in parseJSON.
                latestTS = Long.parseLong(content, 10);
            } else if ("pages".equals(field))
            {
                pageViews = Integer.parseInt(content, 10);
            } else if ("oboPages".equals(field))
            {
                pageViewsError = Integer.parseInt(content, 10);
            } else if ("totalLoadTime".equals(field))
            {
                totalLoadTime = Long.parseLong(content, 10);
            } else if ("isUnload".equals(field))
            {
                isUnload = Boolean.parseBoolean(content);
            }
        }
    }

    /**
     * Requires dimensions to be set, otherwise the call on it throws NullPointerException. Only
     * the key returned by generateKey is stored in this class; the return value of
     * generateNonTemporalKey is not kept here.
     */
    public void generateKey()
    {
        dimensionKey = dimensions.generateKey();
        dimensions.generateNonTemporalKey();
    }

    /**
     * After repeated touch calls, serverLatestTS minus serverStartTS is the server-side span that
     * calculateValues falls back to.
     */
    public void touch()
    {
        serverLatestTS = System.currentTimeMillis();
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

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public long getStartTS()
    {
        return startTS;
    }

    public void setStartTS(long startTS)
    {
        this.startTS = startTS;
    }

    public long getLatestTS()
    {
        return latestTS;
    }

    public void setLatestTS(long latestTS)
    {
        // Keeps latestTS from moving backwards. With latestTS at 5000, a call with 3000 or 0 is
        // ignored and a call with 7000 is stored. importProtobuf and the JSON constructor assign
        // the field directly and skip this rule.
        if (latestTS < this.latestTS)
        {
            return; // If new value is less (like 0), ignore
        }
        this.latestTS = latestTS;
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

    public void setPageViewsError(int pageViewsOnError)
    {
        this.pageViewsError = pageViewsOnError;
    }

    public RumSessionValueV2 getDimensions()
    {
        return dimensions;
    }

    public void setDimensions(RumSessionValueV2 dimensions)
    {
        this.dimensions = dimensions;
    }

    public boolean isUnload()
    {
        return isUnload;
    }

    public void setUnload(boolean isUnload)
    {
        this.isUnload = isUnload;
    }

    public int[] getCustomMetrics()
    {
        return customMetrics;
    }

    public void setCustomMetricsForBeacon(IBeacon b)
    {
        // Both checks run before any write, so on an early return every slot keeps its current
        // value.
        if (b.containsParam("rt.quit") && !b.containsParam("rt.abld"))
        {
            return; // Don't write metrics if rt.quit but not rt.abld
        }
        if (b.getCustomMetrics() == null)
        {
            return;
        }
        // Only keys present in the beacon are written, and the other slots keep their earlier
        // values. Keys outside 0 to 9 are dropped, and intValue keeps only the low 32 bits, so
        // 3,000,000,000 is stored as -1,294,967,296.
        for (Map.Entry<Integer, Long> entry : b.getCustomMetrics().entrySet())
        {
            int key = entry.getKey();
            if (key < 10 && key >= 0)
            {
                customMetrics[key] = entry.getValue().intValue();
            }
        }
    }

    public void setCustomMetrics(int[] customMetrics)
    {
        // Stores the reference as given. setCustomMetricsForBeacon and importProtobuf later write
        // into this array by index, so it needs at least as many slots as the indexes they use.
        this.customMetrics = customMetrics;
    }

    public String getDimensionKey()
    {
        return dimensionKey;
    }

    public void setDimensionKey(String dimensionKey)
    {
        this.dimensionKey = dimensionKey;
    }

    public int getBucketIndex()
    {
        return bucketIndex;
    }

    public void setBucketIndex(int bucketIndex)
    {
        this.bucketIndex = bucketIndex;
    }

    public void setParent(Object parent)
    {
        this.parent = parent;
    }

    public Object getParent()
    {
        return parent;
    }

    public long getDomainId()
    {
        return domainId;
    }

    public void setDomainId(long domainId)
    {
        this.domainId = domainId;
    }

    public long getTtl()
    {
        return ttl;
    }

    public void setTtl(long ttl)
    {
        this.ttl = ttl;
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public int getTotalBounces()
    {
        return totalBounces;
    }

    public void setTotalBounces(int bounces)
    {
        totalBounces = bounces;
    }

    public int getTotalNonBounces()
    {
        return totalNonBounces;
    }

    public void setTotalNonBounces(int nonBounces)
    {
        totalNonBounces = nonBounces;
    }

    public long getServerStartTS()
    {
        return serverStartTS;
    }

    public void setServerStartTS(long serverStartTS)
    {
        this.serverStartTS = serverStartTS;
    }

    public long getServerLatestTS()
    {
        return serverLatestTS;
    }

    public void setServerLatestTS(long serverLatestTS)
    {
        this.serverLatestTS = serverLatestTS;
    }

    public void calculateValues()
    {
        // Server-side span in milliseconds, used only when the client span goes over the limit
        // below.
        long tp1 = serverLatestTS - serverStartTS;
        // The long division truncates, so 2999 ms gives 2. The long quotient then widens to float,
        // which selects Math.round(float), and that int result fits duration without a cast.
        duration = Math.round((getLatestTS() - getStartTS()) / 1000L);
        // The limit is 24 hours in seconds, 86,400. Above it, duration takes the server
        // span tp1, converted from milliseconds to seconds and cast to int.
        if (duration > TimeUnit.HOURS.toSeconds(24))
        {
            // With startTS 0 and latestTS 90,000,000 the client span is 90,000 s, above the limit,
            // so a server span of 1,800,000 ms is used instead and duration becomes 1800.
            duration = (int) TimeUnit.MILLISECONDS.toSeconds(tp1);
        }
        // A bounce is exactly one page with no error pages, and the non-bounce flag is set by any
        // error page. The two are not complements: 3 pages with 0 errors give 0 and 0, while 1
        // page with 1 error gives 0 and 1.
        totalBounces = (getPageViews() == 1 && getPageViewsError() == 0) ? 1 : 0;
        totalNonBounces = getPageViewsError() > 0 ? 1 : 0;

        // With no error-free pages, the average below would divide by zero or by a negative count,
        // so the bucket is cleared and the method returns early; duration and both bounce flags
        // are already set by then.
        if (pageViews <= pageViewsError)
        {
            bucketIndex = -1;
            return;
        }
        // Average load time of the pages without errors
        long tp2 = Math.round((double) totalLoadTime / (double) (pageViews - pageViewsError));
        
        // totalLoadTime 3000 over 4 pages with 1 error gives 3000 / 3 = 1000. An average of zero
        // or less, or one above the last entry of RumBucketUtilityBelt.buckets, gets no bucket.
        if (tp2 > 0 && tp2 <= RumBucketUtilityBelt.buckets[RumBucketUtilityBelt.NUM_BUCKETS - 1])
        {
            bucketIndex = RumBucketUtilityBelt.getBucketIndex((int) tp2);
            // Checks the helper's result, so this method leaves either -1 or an index from 0 to
            // NUM_BUCKETS - 1.
            if (bucketIndex < 0 || bucketIndex >= RumBucketUtilityBelt.NUM_BUCKETS)
            {
                bucketIndex = -1;
            }
        } else
        {
            bucketIndex = -1;
        }
    }

    /**
     * Writes only the seven client fields that the JSON constructor and parseJSON read back, under
     * the same names. guid, domainId, dimensions, custom metrics and every server or derived value
     * are left out, so a JSON round trip does not carry them.
     */
    public void toJSON(JsonGenerator jg) throws JsonGenerationException, IOException
    {
        jg.writeStartObject();
        jg.writeStringField("ID", sessionId);
        jg.writeNumberField("start", startTS);
        jg.writeNumberField("latest", latestTS);
        jg.writeNumberField("pages", pageViews);
        jg.writeNumberField("oboPages", pageViewsError);
        jg.writeNumberField("totalLoadTime", totalLoadTime);
        jg.writeBooleanField("isUnload", isUnload);
        jg.writeEndObject();
    }

    /**
     * Unlike the constructor, this fills an existing instance through the setters, so latest
     * cannot lower latestTS. The parser may sit before the object or already on it: when the token
     * read is START_OBJECT, one more step moves onto the first field name.
     */
    public void parseJSON(JsonParser rd) throws IOException
    {
    	while (rd.nextToken() != JsonToken.END_OBJECT) {
    		if (rd.getCurrentToken() == JsonToken.START_OBJECT) {
    			rd.nextToken();
    		}
        	String field = rd.getCurrentName();
        	String content = null;
            // As in the constructor, a JSON null leaves content null; the numeric cases then throw
            // NumberFormatException and isUnload reads it as false.
            if (rd.nextToken() != JsonToken.VALUE_NULL) {
            	content = rd.getText();
            }
            // Names that match no case pass through the switch without effect.
            switch(field) {
        		case "ID": setSessionId(content);
        		break;
        		case "start": setStartTS(Long.parseLong(content));
        		break;
        		case "latest": setLatestTS(Long.parseLong(content));
        		break;
        		case "pages": setPageViews(Integer.parseInt(content));
        		break;
        		case "oboPages": setPageViewsError(Integer.parseInt(content));
        		break;
        		case "totalLoadTime": setTotalLoadTime(Long.parseLong(content));
        		break;
        		case "isUnload": setUnload(Boolean.parseBoolean(content));
        	}
        }
    }

    public SessionMessage export()
    {
        // Every scalar is copied unconditionally. String fields are set only when non-null because
        // generated protobuf setters throw NullPointerException on null, and importProtobuf maps
        // the resulting empty defaults back to null.
        SessionMessage.Builder mb = SessionMessage.newBuilder();
        mb.setBucketIndex(bucketIndex).setDomainId(domainId).setDuration(duration).setIsUnload(isUnload).setLatestTS(latestTS)
                .setPageViews(pageViews).setPageViewsError(pageViewsError).setServerLatestTS(serverLatestTS).setServerStartTS(serverStartTS)
                .setStartTS(startTS).setTotalBounces(totalBounces).setTotalLoadTime(totalLoadTime).setTotalNonBounces(totalNonBounces).setTtl(ttl)
                .setTimestamp(timestamp);

        if (sessionId != null)
        {
            mb.setSessionId(sessionId);
        }
        if (dimensionKey != null)
        {
            mb.setDimensionKey(dimensionKey);
        }
        if (guid != null)
        {
            mb.setGuid(guid);
        }
        if (customMetrics != null)
        {
            // Every slot is written, zeros included, so the message holds as many entries as the
            // array and importProtobuf can restore them by position.
            for (int i = 0; i < customMetrics.length; ++i)
            {
                // Append a slot for index i, then set its value
                mb.addCustomMetrics(0);
                mb.setCustomMetrics(i, customMetrics[i]);
            }
        }

        if (dimensions != null)
        {
            DimensionsMessage.Builder db = DimensionsMessage.newBuilder().setDate(dimensions.getDate())
                    .setTransactionId(dimensions.getTransactionId());
            if (dimensions.getNetworkErrorCode() != null)
            {
                // shortValue narrows the stored code. importProtobuf casts it back to short and
                // restores it only when the message marks it as present.
                db.setNetworkErrorCode(dimensions.getNetworkErrorCode().shortValue());
            }
            if (dimensions.getKey() != null)
            {
                db.setKey(dimensions.getKey());
            }
            if (dimensions.getAbTest() != null)
            {
                db.setAbTest(dimensions.getAbTest());
            }
            if (dimensions.getPageGroup() != null)
            {
                db.setPageGroup(dimensions.getPageGroup());
            }
            if (dimensions.getUserAgentName() != null)
            {
                db.setUserAgentName(dimensions.getUserAgentName());
            }
            if (dimensions.getUserAgentVersion() != null)
            {
                db.setUserAgentVersion(dimensions.getUserAgentVersion());
            }
            if (dimensions.getOSName() != null)
            {
                db.setOsName(dimensions.getOSName());
            }
            if (dimensions.getOSVersion() != null)
            {
                db.setOsVersion(dimensions.getOSVersion());
            }
            if (dimensions.getDevice() != null)
            {
                db.setDevice(dimensions.getDevice());
            }
            if (dimensions.getDeviceType() != null)
            {
                db.setDeviceType(dimensions.getDeviceType());
            }
            if (dimensions.getDeviceManufacturer() != null)
            {
                db.setDeviceManufacturer(dimensions.getDeviceManufacturer());
            }
            if (dimensions.getCountry() != null)
            {
                db.setCountry(dimensions.getCountry());
            }
            if (dimensions.getRegion() != null)
            {
                db.setRegion(dimensions.getRegion());
            }
            if (dimensions.getBandwidth() != null)
            {
                db.setBandwidth(dimensions.getBandwidth());
            }
            if (dimensions.getISP() != null)
            {
                db.setIsp(dimensions.getISP());
            }
            if (dimensions.getConnectionType() != null)
            {
                db.setConnectionType(dimensions.getConnectionType());
            }
            if (dimensions.getURLScheme() != null)
            {
                db.setUrlScheme(dimensions.getURLScheme());
            }
            if (dimensions.getURLDomain() != null)
            {
                db.setUrlDomain(dimensions.getURLDomain());
            }
            if (dimensions.getURLSubdomain() != null)
            {
                db.setUrlSubdomain(dimensions.getURLSubdomain());
            }
            if (dimensions.getURLPath() != null)
            {
                db.setUrlPath(dimensions.getURLPath());
            }
            if (dimensions.getSiteVersion() != null)
            {
                db.setSiteVersion(dimensions.getSiteVersion());
            }
            String[] customDimensions = dimensions.getCustomDimensions();
            if (customDimensions != null)
            {
                for (int i = 0; i < customDimensions.length; i++)
                {
                    // A null entry becomes an empty string so later entries keep their positions.
                    // importProtobuf skips empty strings but still advances its index, so a null
                    // at position 1 is still unset at position 1 after a round trip.
                    db.addCustomDimensions(customDimensions[i] == null ? "" : customDimensions[i]);
                }
            }
            mb.setDimensions(db.build());
        }

        return mb.build();
    }

    @Override
    public byte[] exportObjectBytes()
    {
        // Serialized form for the ByteSerializable contract; importObjectBytes reads it back.
        return export().toByteArray();
    }

    public void importProtobuf(SessionMessage message)
    {
        // Unset protobuf string fields read as empty strings, so empty maps back to null; a guid
        // that was an empty string also comes back as null.
        guid = message.getGuid().length() == 0 ? null : message.getGuid();
        sessionId = message.getSessionId().length() == 0 ? null : message.getSessionId();
        dimensionKey = message.getDimensionKey().length() == 0 ? null : message
                .getDimensionKey();

        // Every scalar, server timestamps and derived values included, is overwritten straight
        // from the message, with latestTS bypassing setLatestTS; nothing is recalculated.
        bucketIndex = message.getBucketIndex();
        domainId = message.getDomainId();
        duration = message.getDuration();
        isUnload = message.getIsUnload();
        latestTS = message.getLatestTS();
        pageViews = message.getPageViews();
        pageViewsError = message.getPageViewsError();
        serverLatestTS = message.getServerLatestTS();
        serverStartTS = message.getServerStartTS();
        startTS = message.getStartTS();
        totalBounces = message.getTotalBounces();
        totalLoadTime = message.getTotalLoadTime();
        totalNonBounces = message.getTotalNonBounces();
        ttl = message.getTtl();
        timestamp = message.getTimestamp();

        // customMetrics
        if (message.getCustomMetricsCount() > 0)
        {
            // Entries are written by position into the current array, so slots beyond the
            // message's count keep the values they held before the import.
            for (int i = 0; i < message.getCustomMetricsCount(); ++i)
            {
                customMetrics[i] = message.getCustomMetrics(i);
            }
        }

        // Dimension import
        DimensionsMessage dimensionsMessage = message
                .getDimensions();
        // getDimensions above returns a default instance when the field is absent, so reading it
        // first does no harm. When the message has no dimensions, the existing dimensions object
        // is kept rather than cleared.
        if (message.hasDimensions())
        {
            RumSessionValueV2 dim = new RumSessionValueV2();
            dim.setDate(dimensionsMessage.getDate());
            dim.setTransactionId(dimensionsMessage.getTransactionId());
            if (dimensionsMessage.hasNetworkErrorCode())
            {
                dim.setNetworkErrorCode((short) dimensionsMessage.getNetworkErrorCode());
            }
            // Each string dimension follows the same empty-to-null rule as the session strings.
            dim.setKey(dimensionsMessage.getKey().length() == 0 ? null : dimensionsMessage.getKey());
            dim.setAbTest(dimensionsMessage.getAbTest().length() == 0 ? null : dimensionsMessage.getAbTest());
            dim.setPageGroup(dimensionsMessage.getPageGroup().length() == 0 ? null : dimensionsMessage
                    .getPageGroup());
            dim.setUserAgentName(dimensionsMessage.getUserAgentName().length() == 0 ? null
                    : dimensionsMessage.getUserAgentName());
            dim.setUserAgentVersion(dimensionsMessage.getUserAgentVersion().length() == 0 ? null
                    : dimensionsMessage.getUserAgentVersion());
            dim.setOSName(dimensionsMessage.getOsName().length() == 0 ? null : dimensionsMessage.getOsName());
            dim.setOSVersion(dimensionsMessage.getOsVersion().length() == 0 ? null : dimensionsMessage
                    .getOsVersion());
            dim.setDevice(dimensionsMessage.getDevice().length() == 0 ? null : dimensionsMessage.getDevice());
            dim
                    .setDeviceType(dimensionsMessage.getDeviceType().length() == 0 ? null
                            : dimensionsMessage.getDeviceType());
            dim.setDeviceManufacturer(dimensionsMessage.getDeviceManufacturer().length() == 0 ? null
                    : dimensionsMessage.getDeviceManufacturer());
            dim.setCountry(dimensionsMessage.getCountry().length() == 0 ? null : dimensionsMessage
                    .getCountry());
            dim.setRegion(dimensionsMessage.getRegion().length() == 0 ? null : dimensionsMessage
                    .getRegion());

            dim.setBandwidth(dimensionsMessage.getBandwidth().length() == 0 ? null : dimensionsMessage
                    .getBandwidth());
            dim.setISP(dimensionsMessage.getIsp().length() == 0 ? null : dimensionsMessage.getIsp());
            dim.setConnectionType(dimensionsMessage.getConnectionType().length() == 0 ? null
                    : dimensionsMessage.getConnectionType());

            dim.setURLScheme(dimensionsMessage.getUrlScheme().length() == 0 ? null : dimensionsMessage
                    .getUrlScheme());
            dim.setURLDomain(dimensionsMessage.getUrlDomain().length() == 0 ? null : dimensionsMessage
                    .getUrlDomain());
            dim.setURLSubdomain(dimensionsMessage.getUrlSubdomain().length() == 0 ? null
                    : dimensionsMessage.getUrlSubdomain());
            dim.setURLPath(dimensionsMessage.getUrlPath().length() == 0 ? null : dimensionsMessage
                    .getUrlPath());
            dim.setSiteVersion(dimensionsMessage.getSiteVersion().length() == 0 ? null
                    : dimensionsMessage.getSiteVersion());

            if (dimensionsMessage.getCustomDimensionsCount() > 0)
            {
                List<String> customDimensions = dimensionsMessage.getCustomDimensionsList();
                int i = 0;
                for (String s : customDimensions)
                {
                    // For the list "a", "", "c", index 0 gets a and index 2 gets c, while index 1
                    // is left unset.
                    if (s.equals(""))
                    {
                        ++i;
                        continue; // Skip empty strings, we need to preserve ordering
                    }
                    dim.setCustomDimension(i++, s);
                }
            }
            // The non-temporal key is rebuilt from the imported values, but dimensionKey stays as
            // read from the message, because generateKey is not called here.
            dim.generateNonTemporalKey();
            dimensions = dim;
        }
    }

    @Override
    public void importObjectBytes(byte[] bytes)
    {
        try
        {
            importProtobuf(SessionMessage.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e)
        {
            // The checked parse exception is wrapped so that this interface method needs no throws
            // clause; corrupt bytes surface as a RuntimeException with the parse error as its
            // cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString()
    {
        // parent and dimensions print through their own toString, and the metrics array through
        // Arrays.toString.
        return "RumBoomerangSession [parent=" + parent + ", guid=" + guid + ", sessionId="
                + sessionId + ", timestamp=" + timestamp + ", startTS=" + startTS
                + ", latestTS=" + latestTS + ", pageViews=" + pageViews + ", totalLoadTime="
                + totalLoadTime + ", pageViewsError=" + pageViewsError + ", dimensions="
                + dimensions + ", customMetrics=" + Arrays.toString(customMetrics)
                + ", dimensinoKey=" + dimensionKey + ", bucketIndex=" + bucketIndex
                + ", isUnload=" + isUnload + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes guid alone, matching equals; a null guid hashes to 31.
        result = prime * result + ((guid == null) ? 0 : guid.hashCode());
        return result;
    }

    /**
     * Equality is defined by GUID
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // The class is final, so this instanceof test admits only this exact class and keeps
        // equals symmetric.
        if (!(obj instanceof RumBoomerangSessionV3))
        {
            return false;
        }
        RumBoomerangSessionV3 other = (RumBoomerangSessionV3) obj;
        // Two sessions with null guids count as equal, whatever their other fields hold.
        if (guid == null)
        {
            if (other.guid != null)
            {
                return false;
            }
        } else if (!guid.equals(other.guid))
        {
            return false;
        }
        return true;
    }

    /**
     * Full Equality
     *
     * @param obj
     *            Object
     * @return True, object is a RumBoomerangSession with same values
     */
    public boolean fullEquals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof RumBoomerangSessionV3))
        {
            return false;
        }
        RumBoomerangSessionV3 other = (RumBoomerangSessionV3) obj;
        // Compares every field except the transient parent. Because serverStartTS comes from the
        // clock at construction, two separately created instances differ unless that value is set
        // or imported to match.
        if (bucketIndex != other.bucketIndex)
        {
            return false;
        }
        // Arrays.equals also compares lengths and treats two null arrays as equal.
        if (!Arrays.equals(customMetrics, other.customMetrics))
        {
            return false;
        }
        if (dimensionKey == null)
        {
            if (other.dimensionKey != null)
            {
                return false;
            }
        } else if (!dimensionKey.equals(other.dimensionKey))
        {
            return false;
        }
        // dimensions are compared with their own fullEquals rather than equals.
        if (dimensions == null)
        {
            if (other.dimensions != null)
            {
                return false;
            }
        } else if (!dimensions.fullEquals(other.dimensions))
        {
            return false;
        }
        if (domainId != other.domainId)
        {
            return false;
        }
        if (duration != other.duration)
        {
            return false;
        }
        if (guid == null)
        {
            if (other.guid != null)
            {
                return false;
            }
        } else if (!guid.equals(other.guid))
        {
            return false;
        }
        if (isUnload != other.isUnload)
        {
            return false;
        }
        if (latestTS != other.latestTS)
        {
            return false;
        }
        if (pageViews != other.pageViews)
        {
            return false;
        }
        if (pageViewsError != other.pageViewsError)
        {
            return false;
        }
        if (serverLatestTS != other.serverLatestTS)
        {
            return false;
        }
        if (serverStartTS != other.serverStartTS)
        {
            return false;
        }
        if (sessionId == null)
        {
            if (other.sessionId != null)
            {
                return false;
            }
        } else if (!sessionId.equals(other.sessionId))
        {
            return false;
        }
        if (startTS != other.startTS)
        {
            return false;
        }
        if (timestamp != other.timestamp)
        {
            return false;
        }
        if (totalBounces != other.totalBounces)
        {
            return false;
        }
        if (totalLoadTime != other.totalLoadTime)
        {
            return false;
        }
        if (totalNonBounces != other.totalNonBounces)
        {
            return false;
        }
        if (ttl != other.ttl)
        {
            return false;
        }
        return true;
    }

}
