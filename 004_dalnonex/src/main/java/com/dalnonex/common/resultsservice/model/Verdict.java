package com.dalnonex.common.resultsservice.model;

public enum Verdict {
	
	PASSED(
		(short)1,
		"passed"
	)
	,
	
	WARNING(
		(short)2,
		"warning"
	)
	,
	
	FAILED(
		(short)3,
		"failed"
	)
	;
	
	private short code;
	private String name;
	
	private Verdict(short code, String name)
	{
		this.code = code;
		this.name = name;
	}
	
	public short getCode()
	{
		return code;
	}
	
	/**
	 * Lower-case label, unlike name(), which returns e.g. "PASSED".
	 */
	public String getName()
	{
		return name;
	}
	
    /** Return the Verdict equivalent from the short code form.
     * 
     * @param verdictCode     verdict code
     * @return  Verdict, or null if no verdict has this code
     */
	public static Verdict convertToType(short verdictCode)
	{
		// The first match wins, so codes 1 to 3 must stay unique across constants.
		Verdict verdict = null;
		Verdict[] verdicts = Verdict.values();
		
		for(Verdict v : verdicts)
		{
		    if(v.getCode() == verdictCode)
		    {
		        verdict = v;
		        break;
		    }
		}
		
		return verdict;
	}
 }
