/*
 * Holds one domain's RUM aggregates for a timestamp: a domain ID, a date, a token and five
 * optional arrays. It converts them to and from a JSON object keyed ID, ts, tk, rag, ses, as, sum
 * and rds. parseJSON reads the keys in any order and hands each array element to that element
 * type's own parseJSON through fromJSON; toJSON writes the scalars and then each non-empty array.
 * The static extractRealtimeData runs the instance method over a two-level array of batches. That
 * method splits a batch: it returns a shallow clone carrying the realtime arrays and strips those
 * arrays from the batch itself.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.json.JsonSerializable;
import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.common.resultsservice.Batch;
import com.dalnonex.common.resultsservice.rum.domainstats.DomainStatisticsValue;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
* Batch of RUM aggregates for one domain, serializable to and from JSON.
*/

@XmlType(namespace="http://www.dalnonex.com/services/resultsservice",extensibleAttributes=false,extensibleElements=false)
public class RumDomainBatch implements Serializable, Cloneable, JsonSerializable, Batch
{
    private static final long serialVersionUID = 1L;

    private long m_lDomainID;
    private long m_lDate;
    private String m_token;
    /**
     * Each of the five arrays may be null; the counters count null as zero and the JSON writer
     * omits both null and zero-length arrays, but isEmptyBatch checks only for null.
     */
    private RumBeaconRegionAggregate[] m_oBeaconRegionAggregate;
    private RumSessionValueV2[] m_oRumSessionValues;
    private RumActiveSessionValue[] m_oRumActiveSessionValues;
    private RumSummaryValue[] m_oRumSummaryValue;
    private DomainStatisticsValue[] m_oRumDomainStats;
    /**
     * Holds the result of the last countAggregates call; null until that runs, and transient, so
     * Java serialization does not carry it.
     */
    private transient Long m_totalAggregates;

    public RumDomainBatch()
    {
    }

    /**
     * Called with the parser on an array's START_ARRAY; each pass advances to the next element,
     * creates a fresh instance of searchType's runtime class through its no-argument constructor
     * and lets it parse itself, so that parse must leave the parser on the element's last token;
     * e.g. for [] the first advance hits END_ARRAY and oList comes back empty, giving a
     * zero-length array rather than null; returns null if an instance cannot be created.
     */
    @SuppressWarnings("unchecked")
    private List<?> fromJSON( JsonParser jp, JsonSerializable searchType, List<JsonSerializable> oList) throws IOException
    {
        for (;jp.nextToken() != JsonToken.END_ARRAY;)
        {
            if ( jp.getCurrentToken() == JsonToken.START_ARRAY ) jp.nextToken();
            JsonSerializable oValue;

            try
            {
                oValue = searchType.getClass().newInstance();
            }
            catch (Exception e)
            {
                // This situation will not occur if the JsonSerializables are properly implemented.
                return null;
            }
            oValue.parseJSON(jp);
            
            oList.add(oValue);
        }

        return oList;
    }

    /**
     * Token loop that ends at this object's END_OBJECT: each pass reads a field name, advances
     * once to its value and keeps the value's text unless it is JSON null; an unknown key with a
     * scalar value is passed over by the next pass.
     */
    @Override
    public void parseJSON(JsonParser jp) throws IOException
    {
        String cur;
        for (;jp.nextToken()!=JsonToken.END_OBJECT;)
        {
            // Skips START_OBJECT when the caller had not yet moved past it, so parsing works
            // whether or not that token was already consumed.
            if ( jp.getCurrentToken() == JsonToken.START_OBJECT ) jp.nextToken();
            cur = jp.getCurrentName();
            
            String curText = null;
            // A JSON null leaves curText null, so a null token reads back as null; the numeric
            // branches read the value token directly instead of curText.
            if (jp.nextToken()!=JsonToken.VALUE_NULL)
            {
                curText = jp.getText();
            }
            
            if ("ID".equals(cur))
            {
                m_lDomainID = jp.getLongValue();
            }
            else if ("ts".equals(cur))
            {
                m_lDate = jp.getLongValue();
            }
            else if ("tk".equals(cur))
            {
                m_token = curText;
            }
            else if ("rag".equals(cur))
            {
        		 // fromJSON consumes the whole array through its END_ARRAY, so the next loop pass
        		 // lands on the following field name; the other array keys work the same way.
        		 @SuppressWarnings("unchecked")
				List<RumBeaconRegionAggregate> oValue = (List<RumBeaconRegionAggregate>) fromJSON( jp, new RumBeaconRegionAggregate(), new LinkedList<>() );
            	 
            	 m_oBeaconRegionAggregate = oValue.toArray(new RumBeaconRegionAggregate[0]); 
            }
            else if ("ses".equals(cur))
            {
        		 @SuppressWarnings("unchecked")
				List<RumSessionValueV2> oValue = (List<RumSessionValueV2>) fromJSON( jp, new RumSessionValueV2(), new LinkedList<>() );
            	 
            	 m_oRumSessionValues = oValue.toArray(new RumSessionValueV2[0]); 
            }
            else if ("as".equals(cur))
            {
        		 @SuppressWarnings("unchecked")
        		List<RumActiveSessionValue> oValue = (List<RumActiveSessionValue>) fromJSON( jp, new RumActiveSessionValue(), new LinkedList<>() );
        		 
        		m_oRumActiveSessionValues = oValue.toArray(new RumActiveSessionValue[0]);
            }
            else if ("sum".equals(cur))
            {
        		 @SuppressWarnings("unchecked")
        		List<RumSummaryValue> oValue = (List<RumSummaryValue>) fromJSON( jp, new RumSummaryValue(), new LinkedList<>() );
        		 
        		m_oRumSummaryValue = oValue.toArray(new RumSummaryValue[0]);
            }
            else if ("rds".equals(cur))
            {
        		 @SuppressWarnings("unchecked")
        		List<DomainStatisticsValue> domainStatisticsValues = (List<DomainStatisticsValue>) fromJSON( jp, new DomainStatisticsValue(), new LinkedList<>() );
        		 
                m_oRumDomainStats = domainStatisticsValues.toArray(new DomainStatisticsValue[0]);
            }
        }
    }

    /**
     * Writes nothing for a null or zero-length array; e.g. an empty ses array is omitted here,
     * stays null after parsing, and then counts as absent in isEmptyBatch.
     */
    private void toJSON(JsonGenerator jg, JsonSerializable[] oArray, String sFieldName) throws IOException
    {
        if (oArray!=null && oArray.length>0)
        {
            jg.writeArrayFieldStart(sFieldName);
            for (JsonSerializable oValue : oArray)
            {
                oValue.toJSON(jg);
            }
            jg.writeEndArray();
        }
    }

    @Override
    public void toJSON(JsonGenerator jg) throws IOException
    {
        // Keys must match those tested in parseJSON; ID, ts and tk are always written, the arrays
        // only when non-empty.
        jg.writeStartObject();
        jg.writeNumberField("ID",m_lDomainID);
        jg.writeNumberField("ts",m_lDate);
        jg.writeStringField( "tk", m_token );
        toJSON(jg,m_oBeaconRegionAggregate,"rag");
        toJSON(jg,m_oRumSessionValues,"ses");
        toJSON(jg,m_oRumActiveSessionValues,"as");
        toJSON(jg,m_oRumSummaryValue,"sum");
        toJSON(jg,m_oRumDomainStats,"rds");
        jg.writeEndObject();
    }

    @XmlElement(minOccurs="1",nillable=false)
    public long getDomainID() {
        return m_lDomainID;
    }
    public void setDomainID(long val) {
        this.m_lDomainID = val;
    }

    public void setDate(long m_lDate) {
        this.m_lDate = m_lDate;
    }

    @XmlElement(minOccurs="1",nillable=false)
    public long getDate()
    {
        return m_lDate;
    }

    @XmlElement(minOccurs="0",nillable=true)
	public RumBeaconRegionAggregate[] getBeaconRegionAggregate() {
		return m_oBeaconRegionAggregate;
	}

	public void setBeaconRegionAggregate(
			RumBeaconRegionAggregate[] oBeaconRegionAggregate) {
		m_oBeaconRegionAggregate = oBeaconRegionAggregate;
	}

    @XmlElement(minOccurs="0",nillable=true)
    public RumSessionValueV2[] getRumSessionValues() {
        return m_oRumSessionValues;
    }
    public void setRumSessionValues( RumSessionValueV2[] val ) {
        this.m_oRumSessionValues = val;
    }

    @XmlElement(minOccurs="0",nillable=true)
    public RumActiveSessionValue[] getRumActiveSessionValues() {
        return m_oRumActiveSessionValues;
    }
    public void setRumActiveSessionValues( RumActiveSessionValue[] val ) {
        this.m_oRumActiveSessionValues = val;
    }

    @XmlElement(minOccurs="0",nillable=true)
    public RumSummaryValue[] getRumSummaryValue() {
        return m_oRumSummaryValue;
    }
    public void setRumDomainStats( DomainStatisticsValue[] val ) {
        this.m_oRumDomainStats = val;
    }
    
    @XmlElement(minOccurs="0", nillable=true)
    public DomainStatisticsValue[] getRumDomainStats() {
    	return m_oRumDomainStats;
    }

    public void setRumSummaryValue(RumSummaryValue[] rumSummaryValue) {
        m_oRumSummaryValue = rumSummaryValue;
    }

    @XmlElement(minOccurs="1",nillable=false)
    public String getToken()
    {
        return m_token;
    }

    public void setToken(String token)
    {
        m_token = token;
    }
    
    /**
     * True only when all five arrays are null; a zero-length array counts as present.
     */
    public boolean isEmptyBatch()
    {
    	if (getBeaconRegionAggregate() == null && getRumSessionValues() == null && getRumActiveSessionValues() == null && getRumSummaryValue() == null && getRumDomainStats() == null)
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
 
    /**
     * Returns the value stored by the last countAggregates call, or null if it has not run on this
     * instance, including after Java deserialization.
     */
    public Long getTotalAggregates()
    {
    	return m_totalAggregates;
    }

    /**
     * Compares the domain ID and the five arrays element by element in order, a null array
     * matching only null; date and token are not compared, so batches of one domain with different
     * dates can be equal.
     */
    @Override
    public boolean equals(Object oRHS) {
        if (oRHS instanceof RumDomainBatch)
        {
            RumDomainBatch br = (RumDomainBatch)oRHS;
            if ( m_lDomainID != br.m_lDomainID ) return false;
            
            // The length comparison is reached only when both sides are non-null, which lets the
            // loops below index br's arrays without further null checks.
            if ((m_oBeaconRegionAggregate==null) && (br.m_oBeaconRegionAggregate!=null) 
					|| (m_oBeaconRegionAggregate!=null) && (br.m_oBeaconRegionAggregate==null)
					|| (m_oBeaconRegionAggregate!=null) && m_oBeaconRegionAggregate.length != br.m_oBeaconRegionAggregate.length )
				return false;

            if ((m_oRumSessionValues==null) && (br.m_oRumSessionValues!=null) 
			|| (m_oRumSessionValues!=null) && (br.m_oRumSessionValues==null)
			|| (m_oRumSessionValues!=null) && m_oRumSessionValues.length != br.m_oRumSessionValues.length )
            	return false;

            if ((m_oRumActiveSessionValues==null) && (br.m_oRumActiveSessionValues!=null) 
			|| (m_oRumActiveSessionValues!=null) && (br.m_oRumActiveSessionValues==null)
			|| (m_oRumActiveSessionValues!=null) && m_oRumActiveSessionValues.length != br.m_oRumActiveSessionValues.length )
            	return false;


            if ((m_oRumSummaryValue==null) && (br.m_oRumSummaryValue!=null) 
			|| (m_oRumSummaryValue!=null) && (br.m_oRumSummaryValue==null)
			|| (m_oRumSummaryValue!=null) && m_oRumSummaryValue.length != br.m_oRumSummaryValue.length )
            	return false;
            
            if ((m_oRumDomainStats==null) && (br.m_oRumDomainStats!=null) 
			|| (m_oRumDomainStats!=null) && (br.m_oRumDomainStats==null)
			|| (m_oRumDomainStats!=null) && m_oRumDomainStats.length != br.m_oRumDomainStats.length )
            	return false;
            
            if( m_oBeaconRegionAggregate != null )
            {
				for (int i=0; i<m_oBeaconRegionAggregate.length; i++)
				{
					if ( !m_oBeaconRegionAggregate[i].equals(br.m_oBeaconRegionAggregate[i]) )
						return false;
				}
            }

            if( m_oRumSessionValues != null )
            {
            	for (int i=0; i<m_oRumSessionValues.length; i++)
            	{
            		if ( !m_oRumSessionValues[i].equals(br.m_oRumSessionValues[i]) )
            			return false;
            	}
            }

            if ( m_oRumActiveSessionValues != null )
            {
            	for (int i=0; i<m_oRumActiveSessionValues.length; i++)
            	{
            		if ( !m_oRumActiveSessionValues[i].equals(br.m_oRumActiveSessionValues[i]) )
            			return false;
            	}
            }
            
            if( m_oRumSummaryValue != null )
            {
            	for (int i=0; i<m_oRumSummaryValue.length; i++)
            	{
            		if ( !m_oRumSummaryValue[i].equals(br.m_oRumSummaryValue[i]) )
            			return false;
            	}
            }
            
            if( m_oRumDomainStats != null )
            {
            	for (int i=0; i<m_oRumDomainStats.length; i++)
            	{
            		if ( !m_oRumDomainStats[i].equals(br.m_oRumDomainStats[i]) )
            			return false;
            	}
            }           
            
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() 
    {
        // Hashes the same fields equals compares, with deepHashCode hashing each array by its
        // elements, so equal batches get equal hashes.
        return Arrays.deepHashCode( new Object[] { m_lDomainID, m_oBeaconRegionAggregate, m_oRumSessionValues, m_oRumActiveSessionValues, m_oRumSummaryValue,m_oRumDomainStats } );
    }

    /**
     * Object.clone makes a shallow copy: the clone shares the same array objects, so reassigning a
     * field in one leaves the other's reference unchanged.
     */
    @Override
    public RumDomainBatch clone() throws CloneNotSupportedException
    {
        return (RumDomainBatch)super.clone();
    }
    
    /**
     * Coarse count of all the aggregates, also stored as the total aggregates.
     */
    public long countAggregates()
    {
    	// Example: 2 region aggregates, 3 active sessions, null domain stats, 4 summaries and 1
    	// session give 5 realtime plus 5 others, so 10 is stored and returned.
    	m_totalAggregates = countRealtimeAggregates() + (getRumSummaryValue()==null?0:getRumSummaryValue().length) + 
    			(getRumSessionValues()==null?0:getRumSessionValues().length);
    	
    	return m_totalAggregates;
    }
    
    /**
     * Counts only realtime aggregates.
     */
    public long countRealtimeAggregates()
    {
    	return (getBeaconRegionAggregate()==null?0:getBeaconRegionAggregate().length) + 
    			(getRumActiveSessionValues()==null?0:getRumActiveSessionValues().length) + (getRumDomainStats()==null?0:getRumDomainStats().length);
    }
    
    /**
     * Extracts the realtime data of all given batches; returns null if nothing remains.
     */
    public static RumDomainBatch[][] extractRealtimeData(RumDomainBatch[][] batches, long secondsBehindRealTime)
    {
    	if(batches==null)
    		return null;
    	
    	// Both flags are read once per call, so every batch in this call is split with the same
    	// settings.
    	boolean globeDataEnabled = PropertyRegistry.getBoolean("persistence.ratelimiting.realtime.globedata.enabled");
    	// Active sessions are kept only when the lag is strictly below the limit, 900 seconds
    	// unless configured; e.g. 899 keeps them and 900 drops them.
    	boolean activeSessionEnabled = secondsBehindRealTime < PropertyRegistry.getLong("persistence.ratelimiting.realtime.activesession.max.latency.seconds",900L);
    	
    	List<RumDomainBatch[]> outerList = new ArrayList<>();
    	for(int i=0; i<batches.length; i++)
    	{
    		List<RumDomainBatch> innerList = new ArrayList<>();
    		
    		for(int i1=0;i1<batches[i].length;i1++)
    		{
    			RumDomainBatch rt = batches[i][i1].extractRealtimeData(globeDataEnabled, activeSessionEnabled);
    			
    			if(rt!=null)
    				innerList.add(rt);
    		}
    		
    		if(innerList.size()>0)
    			outerList.add(innerList.toArray(new RumDomainBatch[0]));
    	}
    	
    	if(outerList.size()==0)
    		return null;
    	
    	return outerList.toArray(new RumDomainBatch[0][]);
    }
    
    /**
     * The returned copy keeps ID, date, token, domain stats and, when enabled, region aggregates
     * and active sessions, never session or summary values; this batch then loses region
     * aggregates, active sessions and domain stats whatever the flags, so disabled realtime data
     * ends up in neither.
     */
    public RumDomainBatch extractRealtimeData(boolean globeDataEnabled, boolean activeSessionEnabled)
    {
    	// With no realtime aggregates, including only zero-length realtime arrays, null is
    	// returned before anything changes, so this batch keeps all its arrays.
    	if(countRealtimeAggregates()==0L)
    		return null;
    	
    	RumDomainBatch rt=null;
    	try
    	{
    		// Because the copy is shallow, nulling rt's fields below leaves this batch's arrays in
    		// place, and nulling this batch's fields afterwards leaves rt's references intact.
    		rt = clone();
    	} catch (CloneNotSupportedException e)
    	{
    		// The class implements Cloneable, so Object.clone does not throw here; the checked
    		// exception is rethrown unchecked.
    		throw new RuntimeException(e);
    	}
    	
    	rt.m_oRumSessionValues = null;
    	rt.m_oRumSummaryValue = null;
    	
    	if(!globeDataEnabled)
    		rt.m_oBeaconRegionAggregate = null;
    	if(!activeSessionEnabled)
    		rt.m_oRumActiveSessionValues = null;
    	
    	// Leaves only session and summary values in the source, so countRealtimeAggregates on it
    	// returns 0 afterwards.
    	m_oBeaconRegionAggregate = null;
		m_oRumActiveSessionValues = null;
		m_oRumDomainStats = null;
		return rt;
    }

	/**
	 * Stricter than equals: also requires equal date and token, and compares elements with each
	 * type's fullEquals, except domain statistics, which use equalsByFields; a null array matches
	 * only null.
	 */
	@Override
	public boolean fullEquals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		
		if (o == null)
		{
			return false;
		}
		
		if (!(o instanceof RumDomainBatch))
		{
			return false;
		}
		
		RumDomainBatch newRumDomainBatch = (RumDomainBatch) o;
		
		if (newRumDomainBatch.getDomainID() != m_lDomainID)
		{
			return false;
		}
		
		if (newRumDomainBatch.getDate() != m_lDate)
		{
			return false;
		}

		if (m_token == null && newRumDomainBatch.getToken()!=null)
		{
			return false;
		}
		else if (m_token != null && !m_token.equals(newRumDomainBatch.getToken()))
		{
			return false;
		}
		
		if (m_oBeaconRegionAggregate == null)
		{
			if (newRumDomainBatch.getBeaconRegionAggregate()!=null)
			{
				return false;
			}
		}
		else if (newRumDomainBatch.getBeaconRegionAggregate() == null || m_oBeaconRegionAggregate.length != newRumDomainBatch.getBeaconRegionAggregate().length)
		{
			return false;
		}
		else
		{
			for (int i=0; i<m_oBeaconRegionAggregate.length; i++)
			{
				if (!m_oBeaconRegionAggregate[i].fullEquals(newRumDomainBatch.getBeaconRegionAggregate()[i]))
				{
					return false;
				}
			}
		}
		
		if (m_oRumSessionValues == null)
		{
			if (newRumDomainBatch.getRumSessionValues()!=null)
			{
				return false;
			}
		}
		else if (newRumDomainBatch.getRumSessionValues() == null || m_oRumSessionValues.length != newRumDomainBatch.getRumSessionValues().length)
		{
			return false;
		}
		else
		{				
			for (int i=0; i<m_oRumSessionValues.length; i++)
			{
				if (!m_oRumSessionValues[i].fullEquals(newRumDomainBatch.getRumSessionValues()[i]))
				{
					return false;
				}
			}			
		}
		
		if (m_oRumActiveSessionValues == null)
		{
			if (newRumDomainBatch.getRumActiveSessionValues()!=null)
			{
				return false;
			}
		}
		else if (newRumDomainBatch.getRumActiveSessionValues() == null || m_oRumActiveSessionValues.length != newRumDomainBatch.getRumActiveSessionValues().length)
		{
			return false;
		}
		else
		{				
			for (int i=0; i<m_oRumActiveSessionValues.length; i++)
			{
				if (!m_oRumActiveSessionValues[i].fullEquals(newRumDomainBatch.getRumActiveSessionValues()[i]))
				{
					return false;
				}
			}			
		}
		
		if (m_oRumSummaryValue == null)
		{
			if (newRumDomainBatch.getRumSummaryValue()!=null)
			{
				return false;
			}
		}
		else if (newRumDomainBatch.getRumSummaryValue() == null || m_oRumSummaryValue.length != newRumDomainBatch.getRumSummaryValue().length)
		{
			return false;
		}
		else
		{				
			for (int i=0; i<m_oRumSummaryValue.length; i++)
			{
				if (!m_oRumSummaryValue[i].fullEquals(newRumDomainBatch.getRumSummaryValue()[i]))
				{
					return false;
				}
			}			
		}
		
		if (m_oRumDomainStats == null)
		{
			if (newRumDomainBatch.getRumDomainStats()!=null)
			{
				return false;
			}
		}
		else if (newRumDomainBatch.getRumDomainStats() == null || m_oRumDomainStats.length != newRumDomainBatch.getRumDomainStats().length)
		{
			return false;
		}
		else
		{				
			for (int i=0; i<m_oRumDomainStats.length; i++)
			{
				if (!m_oRumDomainStats[i].equalsByFields((Object) newRumDomainBatch.getRumDomainStats()[i]))
				{
					return false;
				}
			}			
		}
		
		return true;
	}
}
