/*
 * Maps Amazon S3 region names to the HTTPS endpoints used to reach them, with US_STANDARD as the
 * fallback. convertToRegion matches "us-west-2" and "us-west-1" exactly and the others by
 * substring, returning the first match in the order written.
 */
package com.dalnonex.common.log;

public enum S3Region
{
    US_STANDARD("https://s3.amazonaws.com"),
    US_WEST_OREGON("https://s3-us-west-2.amazonaws.com"),
    US_WEST_NORTHERN_CALIFORNIA("https://s3-us-west-1.amazonaws.com"),
    EU_IRELAND("https://s3-eu-west-1.amazonaws.com"),
    ASIA_PACIFIC_SINGAPORE("https://s3-ap-southeast-1.amazonaws.com"),
    ASIA_PACIFIC_SYDNEY("https://s3-ap-southeast-2.amazonaws.com"),
    ASIA_PACIFIC_TOKYO("https://s3-ap-northeast-1.amazonaws.com"),
    SOUTH_AMERICA_SAO_PAULO("https://s3-sa-east-1.amazonaws.com");

    private String endpoint;

    S3Region(String endpointUrl)
    {
        this.endpoint = endpointUrl;
    }

    public String getEndpoint()
    {
        return endpoint;
    }

    /**
     * Any name that matches nothing, for example "us-east-1", gives US_STANDARD. The "EU" test is
     * case-sensitive, and a null name throws NullPointerException.
     */
    public static S3Region convertToRegion(String regionName)
    {
        if (regionName.equals("us-west-2"))
        {
            return US_WEST_OREGON;
        }
        else if(regionName.equals("us-west-1"))
        {
            return US_WEST_NORTHERN_CALIFORNIA;
        }
        else if(regionName.contains("EU"))
        {
            return EU_IRELAND;
        }
        else if(regionName.contains("ap-southeast-1"))
        {
            return ASIA_PACIFIC_SINGAPORE;
        }
        else if(regionName.contains("ap-southeast-2"))
        {
            return ASIA_PACIFIC_SYDNEY;
        }
        else if(regionName.contains("ap-northeast-1"))
        {
            return ASIA_PACIFIC_TOKYO;
        }
        else if(regionName.contains("sa-east-1"))
        {
            return SOUTH_AMERICA_SAO_PAULO;
        }
        return US_STANDARD;
    }

    /**
     * Returns the endpoint URL, not the constant's name, so putting a region into a string
     * concatenation gives its URL; name() still returns, for example, "EU_IRELAND".
     */
    @Override
    public String toString()
    {
        return this.endpoint;
    }
}
