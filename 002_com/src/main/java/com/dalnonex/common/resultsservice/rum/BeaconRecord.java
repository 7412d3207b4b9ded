/*
 * Holds one beacon row as a Serializable bean: when it happened, which page, timing average and
 * deviation, count and total, and client and location details. XFire Aegis maps it to XML through
 * the XmlElement annotations on its accessors. Equality and hashing rest on timestamp, sequence,
 * page name, page URL, count and total. Sort order uses timestamp, page name, page URL, then
 * sequence.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Represents an individual beacon record.
 */
@XmlType(
        namespace   = "http://www.vendor.example/services/resultsservice",
        extensibleAttributes = false,
        extensibleElements = false
)
public class BeaconRecord implements Serializable, Comparable<BeaconRecord> {
    private static final long serialVersionUID = 1L;

    /**
     * Part of equality and the last tie-breaker in compareTo. No constructor sets it, so it stays
     * 0 until setSequence is called.
     */
    private long sequence;
    private long timestamp;
    private String pageName;
    private String pageUrl;
    /**
     * Average and deviation take no part in equals, hashCode or compareTo, so two records that
     * differ only here are equal.
     */
    private float average;
    private float deviation;
    private long count;
    private long total;
    private String userAgent;
    private String browser;
    private String os;
    private String country;
    private String region;
    private String city;
    private String connection;

    public BeaconRecord() {
    }

    /**
     * Leaves sequence at 0 and every client and location field null; callers set those through the
     * setters.
     */
    public BeaconRecord(long _timestamp, String _pageName, String _pageUrl, float _average, float _deviation, long _count, long _total) {
        this.timestamp = _timestamp;
        this.pageName = _pageName;
        this.pageUrl = _pageUrl;
        this.average = _average;
        this.deviation = _deviation;
        this.count = _count;
        this.total = _total;
    }

    /**
     * Copies the page, timing and client/location values except connection and sequence, and
     * zeroes count and total. Because sequence, count and total take part in equals, the copy
     * equals its source only if the source also had all three at 0.
     */
    public BeaconRecord(BeaconRecord _other) {
        this.timestamp = _other.getTimestamp();
        this.pageName = _other.getPageName();
        this.pageUrl = _other.getPageUrl();
        this.average = _other.getAverage();
        this.deviation = _other.getDeviation();

        this.userAgent = _other.getUserAgent();
        this.browser = _other.getBrowser();
        this.os = _other.getOs();
        this.city = _other.getCity();
        this.country = _other.getCountry();
        this.region = _other.getRegion();

        this.count = 0;
        this.total = 0;
    }


    /**
     * Aegis treats this element as required and non-nillable. The core fields repeat these
     * settings, while the browser and location getters use a bare XmlElement.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long _timestamp) {
        this.timestamp = _timestamp;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public void setSequence(long _sequence) {
        this.sequence = _sequence;
    }
    public long getSequence() {
        return sequence;
    }


    @XmlElement(minOccurs = "1", nillable = false)
    public String getPageName() {
        return pageName;
    }
    public void setPageName(String _pageName) {
        this.pageName = _pageName;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public String getPageUrl() {
        return pageUrl;
    }
    public void setPageUrl(String _pageUrl) {
        this.pageUrl = _pageUrl;
    }

    public void setAverage(float _average) {
        this.average = _average;
    }
    @XmlElement(minOccurs = "1", nillable = false)
    public float getAverage() {
        return average;
    }

    public void setDeviation(float _deviation) {
        this.deviation = _deviation;
    }
    @XmlElement(minOccurs = "1", nillable = false)
    public float getDeviation() {
        return deviation;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getCount() {
        return count;
    }
    public void setCount(long _count) {
        this.count = _count;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotal() {
        return total;
    }
    public void setTotal(long _total) {
        this.total = _total;
    }


    public void setUserAgent(String _userAgent) {
        this.userAgent = _userAgent;
    }
    public String getUserAgent() {
        return userAgent;
    }
    public void setBrowser(String _browser) {
        this.browser = _browser;
    }

    @XmlElement
    public String getBrowser() {
        return browser;
    }
    public void setOs(String _os) {
        this.os = _os;
    }

    @XmlElement
    public String getOs() {
        return os;
    }
    public void setCountry(String _country) {
        this.country = _country;
    }

    @XmlElement
    public String getCountry() {
        return country;
    }
    public void setRegion(String _region) {
        this.region = _region;
    }

    @XmlElement
    public String getRegion() {
        return region;
    }
    public void setCity(String _city) {
        this.city = _city;
    }

    @XmlElement
    public String getCity() {
        return city;
    }
    public void setConnection(String _connection) {
        this.connection = _connection;
    }

    @XmlElement
    public String getConnection() {
        return connection;
    }


    /**
     * Any object that is not a BeaconRecord, including null, gives false. Page name and URL are
     * compared null-safely through Objects.equals.
     */
    @Override
    public boolean equals(Object _obj) {
        if (_obj instanceof BeaconRecord) {
            BeaconRecord other = (BeaconRecord) _obj;
            return this.timestamp == other.timestamp &&
                    this.sequence == other.sequence &&
                    Objects.equals(this.pageName, other.pageName) &&
                    Objects.equals(this.pageUrl, other.pageUrl) &&
                    this.count == other.count &&
                    this.total == other.total;
        } else {
            return false;
        }
    }

    /**
     * Hashes the same six fields that equals compares, boxed into an Object array, so equal
     * records get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[]{timestamp, sequence, pageName, pageUrl, count, total});
    }

    /**
     * Count and total are not consulted here. Two records that differ only in those compare as 0
     * while equals returns false, so a sorted set keeps just one of them. Once timestamps tie,
     * both page names and URLs must be non-null or String.compareTo throws NullPointerException.
     */
    @Override
    public int compareTo(BeaconRecord _other) {
        // timestamp
        long diff = this.timestamp - _other.timestamp;
        // Reduces the long difference to -1, 0 or 1 instead of casting it to int; e.g. timestamps
        // 5000 and 2000 give diff 3000 and return 1.
        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        }
        // pageName
        int result = this.pageName.compareTo(_other.pageName);
        // Page name and URL return String's raw lexicographic result, which can be any nonzero
        // int, not only -1 or 1.
        if (result != 0) {
            return result;
        }
        // pageUrl
        result = this.pageUrl.compareTo(_other.pageUrl);
        if (result != 0) {
            return result;
        }
        // sequence
        diff = this.sequence - _other.sequence;
        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        }
        // equal
        return 0;
    }
}
