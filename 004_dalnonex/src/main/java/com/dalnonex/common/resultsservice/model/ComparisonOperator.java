package com.dalnonex.common.resultsservice.model;

public enum ComparisonOperator
{
    /* Greater than */
    GT("Greater Than"),
    
    /* Greater than or equal to */
    GE("Greater Than or Equal To"),
    
    /* Less than */
    LT("Less Than"),

    /* Less than or equal to */
    LE("Less Than or Equal To");

    private String label;
    
    ComparisonOperator(String label)
    {
        this.label = label;
    }

    /**
     * Returns the display label, e.g. "Less Than" for LT; name() still returns "LT".
     */
    public String getName()
    {
        return label;
    }

}
