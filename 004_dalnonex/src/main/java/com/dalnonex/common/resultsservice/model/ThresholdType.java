/*
 * Lists the supported threshold kinds, each with a short code, a short name, a word for its value
 * type and a display name.
 */
package com.dalnonex.common.resultsservice.model;

public enum ThresholdType {
	/* Effective duration Nth percentile (e.g. 90th, 95th), compared
     * against a maximum duration. */
    EFFECTIVE_DURATION_NTH_PERCENTILE(
		(short)1,
		"DurationNthPercentile",
		"time",
		"Maximum Duration"
		),

    /* Maximum error percentage. */
    ERROR_PERCENTAGE(
		(short)2,
		"MaxErrorPercentage",
		"percent",
		"Maximum Error Percentage"
		),

    /* Minimum number of completions per second. */
    COUNT_COMPLETED_PER_SECOND(
    	(short)3,
    	"MinCompletionsPerSecond",
    	"count",
    	"Mininum Completions per Second"
    	);
	
	private short code;
	private String name;
	private String valueType;
    private String longName;
	
	private ThresholdType(short code, String name, String valueType, String longName)
	{
		this.code = code;
		this.name = name;
		this.valueType = valueType;
        this.longName = longName;
	}
	
	public short getCode()
	{
		return code;
	}
	
	public String getName()
	{
		return name;
	}
    
    public String getLongName()
    {
        return longName;
    }
	
	public String getValueType()
	{
		return valueType;
	}

    /**
     * Scans the constants in declaration order and returns the first one whose code matches, so
     * codes must stay unique. Code 3 gives COUNT_COMPLETED_PER_SECOND, and an unknown code such as
     * 0 gives null, which callers have to check.
     */
    public static ThresholdType convertToType(short typeCode)
    {
        ThresholdType[] types = ThresholdType.values();
        
        for (ThresholdType type : types)
        {
            if (type.getCode() == typeCode)
                return type;
        }
        
        return null;   
    }
}
