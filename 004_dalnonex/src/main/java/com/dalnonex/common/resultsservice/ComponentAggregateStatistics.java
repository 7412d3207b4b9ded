/*
 * Holds one component's identity and its aggregated run statistics as a Serializable bean that
 * XFire Aegis binds to XML. The full constructor picks the name and position from the band, track
 * or container inputs according to the type. It then stores every input and builds a Designator to
 * derive the designator, unique ID and parent strings. Those derived strings are computed only
 * there; the setters just assign fields and never recompute them. The statistics fields are filled
 * afterwards through setters and stay zero until set.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class ComponentAggregateStatistics implements Serializable, ComponentBase
{
    /**
     * An explicit value means Java serialization compares this number, not one computed from the
     * class shape, when reading a stored instance.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Leaves every field at its default (null, 0 or 0.0) so the XML binding or Java code can fill
     * it through setters; no designator strings are derived.
     */
    public ComponentAggregateStatistics()
    {
    }

    /**
     * Order matters: name and position are chosen first, the raw inputs are stored next, and only
     * then is the Designator built from sType, band ID, track ID, container ID and the container
     * designator string, with its other arguments passed as null or -1.
     */
    public ComponentAggregateStatistics(short sType, String strBandName, short sBandID, Integer iBandPosition, String strTrackName,
                                        short sTrackID, Integer iTrackPosition, String strContainerName, int iContainerID, Integer iContainerPosition,
                                        String strContainerDesignator)
    {
        // A type that ComponentType marks as a container takes the container name and position and
        // skips the switch, so container type values never reach the default branch.
        if (isContainer(sType) == true)
        {
            m_strName = strContainerName;
            m_iPosition = iContainerPosition;
        }
        else
        {
            // For non-containers, 1 takes the band fields and 2 the track fields; for example,
            // sType 2 with strTrackName "Checkout" and iTrackPosition 5 gives name "Checkout" and
            // position 5.
            switch (sType)
            {
                case 1:
                    m_strName = strBandName;
                    m_iPosition = iBandPosition;
                    break;
                case 2:
                    m_strName = strTrackName;
                    m_iPosition = iTrackPosition;
                    break;
                // Type 0 keeps name and position null, and it is the only accepted type that gets
                // no parent designator further down.
                case 0:
                    break;
                default:
                    // Any other value is rejected, with no message, before any field is set or any
                    // Designator is created.
                    throw new IllegalArgumentException();
            }
        }

        // All identity inputs are stored whatever the type, so a band component still keeps
        // whatever track and container values the caller passed.
        m_sType = sType;
        m_strBandName = strBandName;
        m_sBandID = sBandID;
        m_iBandPosition = iBandPosition;
        m_strTrackName = strTrackName;
        m_sTrackID = sTrackID;
        m_iTrackPosition = iTrackPosition;
        m_strContainerName = strContainerName;
        m_iContainerID = iContainerID;
        m_iContainerPosition = iContainerPosition;
        setContainerDesignator(strContainerDesignator);
        // Create a designator from this
        Designator designator = new Designator(sType, sBandID, null, sTrackID, null, iContainerID, null, strContainerDesignator, -1, null,
                                               (short) -1);

        // Read before the type may be changed to 3 below; setType mutates this same Designator
        // object and would otherwise change the stored designator too.
        m_strDesignator = designator.asString();

        // A container's unique ID is built with type 3
        if (designator.isContainer() == true)
        {
            designator.setType((short) 3);
        }

        // For non-containers this equals m_strDesignator; for containers it is the string produced
        // after the type change.
        m_strUniqueID = designator.asString();

        // Type 0 skips this step, which leaves both parent fields null.
        if (sType != 0)
        {
            // Built from the Designator after any retyping to 3.
            m_strParentDesignator = designator.getUnTypedParentDesignator().asString();
        }

        // The parent unique ID is the parent designator string itself and gets no type-3 rewrite
        // like this component's own unique ID.
        m_strParentUniqueID = m_strParentDesignator;
    }

    /**
     * The ComponentType with this value says whether it is a container; an unknown value is none.
     */
    private static boolean isContainer(short sType)
    {
        // Scans the enum constants in order; the first constant whose value matches decides, and a
        // value that no constant matches counts as not a container.
        for (ComponentType type : ComponentType.values())
        {
            if (type.getValue() == sType)
                return type.isContainer();
        }
        return false;
    }

    /**
     * Getters marked minOccurs 1 and nillable false declare required, non-nillable elements in the
     * schema that Aegis generates.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    @Override
    public short getType()
    {
        return m_sType;
    }

    /**
     * Changes only the stored type; the designator, unique ID, parent fields, name and position
     * keep what the constructor derived from the old type.
     */
    public void setType(short val)
    {
        m_sType = val;
    }

    /**
     * No constructor sets this, so it stays 0 until setSlaStatus is called.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    @Override
    public short getSlaStatus()
    {
        return m_sSlaStatus;
    }

    public void setSlaStatus(short val)
    {
        m_sSlaStatus = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    @Override
    public String getName()
    {
        return m_strName;
    }

    public void setName(String val)
    {
        m_strName = val;
    }

    /**
     * No constructor sets the path, so it stays null until setPath is called.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public String getPath()
    {
        return m_strPath;
    }

    public void setPath(String val)
    {
        m_strPath = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public Integer getPosition()
    {
        return m_iPosition;
    }

    public void setPosition(Integer val)
    {
        m_iPosition = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    @Override
    public String getDesignator()
    {
        return m_strDesignator;
    }

    /**
     * Stores the string as given; it is not parsed and does not update the unique ID or the parent
     * strings.
     */
    public void setDesignator(String val)
    {
        m_strDesignator = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    @Override
    public String getUniqueID()
    {
        return m_strUniqueID;
    }

    public void setUniqueID(String val)
    {
        m_strUniqueID = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    @Override
    public String getParentDesignator()
    {
        return m_strParentDesignator;
    }

    public void setParentDesignator(String val)
    {
        m_strParentDesignator = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    @Override
    public String getParentUniqueID()
    {
        return m_strParentUniqueID;
    }

    public void setParentUniqueID(String val)
    {
        m_strParentUniqueID = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public String getBandName()
    {
        return m_strBandName;
    }

    public void setBandName(String val)
    {
        m_strBandName = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public short getBandID()
    {
        return m_sBandID;
    }

    public void setBandID(short val)
    {
        m_sBandID = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public Integer getBandPosition()
    {
        return m_iBandPosition;
    }

    public void setBandPosition(Integer val)
    {
        m_iBandPosition = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public String getTrackName()
    {
        return m_strTrackName;
    }

    public void setTrackName(String val)
    {
        m_strTrackName = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public short getTrackID()
    {
        return m_sTrackID;
    }

    public void setTrackID(short val)
    {
        m_sTrackID = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public Integer getTrackPosition()
    {
        return m_iTrackPosition;
    }

    public void setTrackPosition(Integer val)
    {
        m_iTrackPosition = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    @Override
    public String getContainerName()
    {
        return m_strContainerName;
    }

    public void setContainerName(String val)
    {
        m_strContainerName = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    @Override
    public int getContainerID()
    {
        return m_iContainerID;
    }

    public void setContainerID(int val)
    {
        m_iContainerID = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    @Override
    public Integer getContainerPosition()
    {
        return m_iContainerPosition;
    }

    public void setContainerPosition(Integer val)
    {
        m_iContainerPosition = val;
    }

    /**
     * Returns the string passed to the constructor, which was also handed to the Designator;
     * setting it later does not rebuild the designator.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    @Override
    public String getContainerDesignator()
    {
        return m_strContainerDesignator;
    }

    public void setContainerDesignator(String val)
    {
        m_strContainerDesignator = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getCountStarted()
    {
        return m_countStarted;
    }

    public void setCountStarted(long countStarted)
    {
        m_countStarted = countStarted;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getCompositionElementErrorCount()
    {
        return m_compositionElementErrorCount;
    }

    public void setCompositionElementErrorCount(long compositionElementErrorCount)
    {
        m_compositionElementErrorCount = compositionElementErrorCount;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public double getCompositionElementErrorPercentage()
    {
        return m_compositionElementErrorPercentage;
    }

    public void setCompositionElementErrorPercentage(double val)
    {
        m_compositionElementErrorPercentage = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalResponseTime()
    {
        return m_totalResponseTime;
    }

    public void setTotalResponseTime(long totalResponseTime)
    {
        m_totalResponseTime = totalResponseTime;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getMinResponseTime()
    {
        return m_minResponseTime;
    }

    public void setMinResponseTime(long minResponseTime)
    {
        m_minResponseTime = minResponseTime;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getMaxResponseTime()
    {
        return m_maxResponseTime;
    }

    public void setMaxResponseTime(long maxResponseTime)
    {
        m_maxResponseTime = maxResponseTime;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getResponseCount()
    {
        return m_responseCount;
    }

    public void setResponseCount(long responseCount)
    {
        m_responseCount = responseCount;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalBytesSent()
    {
        return m_totalBytesSent;
    }

    public void setTotalBytesSent(long totalBytesSent)
    {
        m_totalBytesSent = totalBytesSent;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalBytesReceived()
    {
        return m_totalBytesReceived;
    }

    public void setTotalBytesReceived(long totalBytesReceived)
    {
        m_totalBytesReceived = totalBytesReceived;
    }

    /**
     * The parameter has the same name as the field, so this. is needed to reach the field.
     */
    public void setCountCompleted(long m_countCompleted)
    {
        this.m_countCompleted = m_countCompleted;
    }

    public long getCountCompleted()
    {
        return m_countCompleted;
    }

    public void setCompletionsPerSecond(double val)
    {
        m_completionsPerSecond = val;
    }

    public double getCompletionsPerSecond()
    {
        return m_completionsPerSecond;
    }

    public void setTotalMainMessageResponseTime(long m_totalMainMessageResponseTime)
    {
        this.m_totalMainMessageResponseTime = m_totalMainMessageResponseTime;
    }

    @XmlElement
    public long getTotalMainMessageResponseTime()
    {
        return m_totalMainMessageResponseTime;
    }

    public void setTotalMainMessageResponseCount(long totalMainMessageResponseCount)
    {
        m_totalMainMessageResponseCount = totalMainMessageResponseCount;
    }

    @XmlElement
    public long getTotalMainMessageResponseCount()
    {
        return m_totalMainMessageResponseCount;
    }

    public void setCountInitiated(long m_countInitiated)
    {
        this.m_countInitiated = m_countInitiated;
    }

    @XmlElement
    public long getCountInitiated()
    {
        return m_countInitiated;
    }

    public void setEffectiveDuration(long effectiveDuration)
    {
        m_effectiveDuration = effectiveDuration;
    }

    @XmlElement
    public long getEffectiveDuration()
    {
        return m_effectiveDuration;
    }

    public void setEffectiveDurationSquared(long val)
    {
        m_effectiveDurationSquared = val;
    }

    @XmlElement
    public long getEffectiveDurationSquared()
    {
        return m_effectiveDurationSquared;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public double getPercentileDuration()
    {
        return m_percentileDuration;
    }

    public void setPercentileDuration(double dPercentile)
    {
        m_percentileDuration = dPercentile;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public double getStandardOfDeviation()
    {
        return m_standardOfDeviation;
    }

    public void setStandardOfDeviation(double dVal)
    {
        m_standardOfDeviation = dVal;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getMinEffectiveDuration()
    {
        return m_minEffectiveDuration;
    }

    public void setMinEffectiveDuration(long minEffectiveDuration)
    {
        m_minEffectiveDuration = minEffectiveDuration;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getMaxEffectiveDuration()
    {
        return m_maxEffectiveDuration;
    }

    public void setMaxEffectiveDuration(long maxEffectiveDuration)
    {
        m_maxEffectiveDuration = maxEffectiveDuration;
    }

    public void setAverageEffectiveDuration(long val)
    {
        m_averageEffectiveDuration = val;
    }

    @XmlElement
    public long getAverageEffectiveDuration()
    {
        return m_averageEffectiveDuration;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public int getSerialNumber()
    {
        return m_iSerialNumber;
    }

    public void setSerialNumber(int val)
    {
        m_iSerialNumber = val;
    }

    /**
     * Checked only by the full constructor, which rejects values that are neither container types
     * nor 0, 1 or 2; setType stores any value.
     */
    private short m_sType;
    private short m_sSlaStatus;
    /**
     * Copied from the band, track or container name according to type; null for type 0 and after
     * the no-argument constructor.
     */
    private String m_strName;
    private Integer m_iPosition;
    private String m_strPath;
    /**
     * Derived once by the full constructor from the Designator, before any retyping.
     */
    private String m_strDesignator;
    /**
     * Null for type 0; the full constructor gives m_strParentUniqueID this same value.
     */
    private String m_strParentDesignator;
    private String m_strUniqueID;
    private String m_strParentUniqueID;
    private String m_strBandName;
    private short m_sBandID;
    private Integer m_iBandPosition;
    private String m_strTrackName;
    private short m_sTrackID;
    private Integer m_iTrackPosition;
    private String m_strContainerName;
    private int m_iContainerID;
    private Integer m_iContainerPosition;
    private String m_strContainerDesignator;
    /**
     * From here on the fields hold statistics that no constructor sets; each starts at 0 or 0.0
     * and changes only through its setter.
     */
    private long m_countStarted;
    private long m_countInitiated;
    private long m_compositionElementErrorCount;
    private double m_compositionElementErrorPercentage;
    private long m_countCompleted;
    private double m_completionsPerSecond;
    private long m_totalResponseTime;
    private long m_minResponseTime;
    private long m_maxResponseTime;
    private long m_responseCount;
    private long m_totalMainMessageResponseTime;
    private long m_totalMainMessageResponseCount;
    private long m_totalBytesSent;
    private long m_totalBytesReceived;
    private double m_percentileDuration;
    private double m_standardOfDeviation;
    private long m_effectiveDuration;
    private long m_effectiveDurationSquared;
    private long m_minEffectiveDuration;
    private long m_maxEffectiveDuration;
    private long m_averageEffectiveDuration;
    /**
     * Set only through setSerialNumber, and 0 until then.
     */
    private int m_iSerialNumber;
}
