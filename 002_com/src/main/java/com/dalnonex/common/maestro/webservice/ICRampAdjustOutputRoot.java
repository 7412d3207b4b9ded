/*
 * Extends the adjustment output with an adjustment number and an ordered array of
 * ICRampAdjustOutputSubAdjust entries, each keyed by its sub-adjustment number.
 * findOrCreateSubAdjustment looks up a number and, when it is absent, appends a new entry through
 * addNewSubAdjustment. mergeFrom uses that lookup to fold another root's sub-adjustments into the
 * matching entries of this one. constructFullDisplayText and constructCompositeCompletionAmount
 * combine the root's own values with each sub-adjustment's, in array order.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ICRampAdjustOutputRoot extends ICRampAdjustOutputBase
{
    public long getAdjustmentNumber( )							{ return adjustmentNumber; }
    public void setAdjustmentNumber( long newAdjustmentNumber )	{ adjustmentNumber = newAdjustmentNumber; }

    public ICRampAdjustOutputSubAdjust[] getSubAdjustments( )							{ return subAdjustments; }
    public void                          setSubAdjustments( ICRampAdjustOutputSubAdjust[] newTracks )	{ subAdjustments = newTracks; }

    //------------------------------------------------------------------------------
    // Method appendDisplayText
    //------------------------------------------------------------------------------
	public synchronized void appendDisplayText( String title, String details )
		{
    	// Passes no prefix, so the title appears exactly as given; appendText is synchronized too
    	// and re-enters the monitor this method already holds.
    	appendText( null, title, details );
		}

	//------------------------------------------------------------------------------
    // Method mergeFrom
    //------------------------------------------------------------------------------
	public void mergeFrom( ICRampAdjustOutputRoot other )
	    {
	    // other must not be null, because it is locked before super.mergeFrom checks for null.
	    // This method overloads rather than overrides the base mergeFrom, so a call through a
	    // base-typed reference skips the sub-adjustments. The shared merge lock comes first, as
	    // in the base mergeFrom.
	    synchronized ( MERGE_LOCK )
	        {
	        synchronized ( this )
	            {
	            synchronized ( other )
	                {
                    // Completion amount and text merge first and sub-adjustments second. The base
                    // call's synchronized blocks re-enter monitors this thread already holds.
                    super.mergeFrom( other );
                    
                    if ( other.subAdjustments != null )
                        {
                        // Entries are matched by sub-adjustment number, not by position. Other's
                        // entry 3 merges into this root's entry 3, which is first appended to the
                        // end of the array if it is missing.
                        for( ICRampAdjustOutputSubAdjust adjust : other.subAdjustments )
                            {
                            this.findOrCreateSubAdjustment( adjust.getSubAdjustmentNumber( ) ).mergeFrom( adjust );
                            }
                        }
	                }
	            }
	        }
    	}
	
    //------------------------------------------------------------------------------
    // Method addNewSubAdjustment
    //------------------------------------------------------------------------------
    public ICRampAdjustOutputSubAdjust addNewSubAdjustment( int subAdjustmentNumber )
        {
        // The new entry copies the root's adjustment number at this moment, so setAdjustmentNumber
        // must be called before sub-adjustments are added. A later change to the root number does
        // not reach existing entries.
        ICRampAdjustOutputSubAdjust adjust = new ICRampAdjustOutputSubAdjust( );
        
        adjust.setAdjustmentNumber( this.adjustmentNumber );
        adjust.setSubAdjustmentNumber( subAdjustmentNumber );
        
        // Grows the array by exactly one entry per call by copying into a fresh array. No
        // duplicate check happens here, so callers wanting one entry per number go through
        // findOrCreateSubAdjustment.
        if ( subAdjustments == null )
            {
            subAdjustments = new ICRampAdjustOutputSubAdjust[]{ adjust };
            }
        else
            {
            ICRampAdjustOutputSubAdjust[] adjusts = new ICRampAdjustOutputSubAdjust[ subAdjustments.length + 1 ];
            System.arraycopy( subAdjustments, 0, adjusts, 0, subAdjustments.length );
            adjusts[ subAdjustments.length ] = adjust;
            
            // The field now points at a new array, so an array obtained earlier from
            // getSubAdjustments does not contain the new entry.
            subAdjustments = adjusts;
            }
        
        return adjust;
        }
    
    //------------------------------------------------------------------------------
    // Method findOrCreateSubAdjustment
    //------------------------------------------------------------------------------
    public ICRampAdjustOutputSubAdjust findOrCreateSubAdjustment( int subAdjustmentNumber )
        {
        ICRampAdjustOutputSubAdjust adjust = null;
        
        if ( this.subAdjustments != null )
            {
            // Linear scan; if several entries share the number, the first one in array order wins.
            for ( ICRampAdjustOutputSubAdjust matchAdjust : this.subAdjustments )
                {
                if ( matchAdjust.getSubAdjustmentNumber( ) == subAdjustmentNumber )
                    {
                    adjust = matchAdjust;
                    break;
                    }
                }
            }

        // Example: with entries numbered 1 and 2, asking for 2 returns the existing entry, while
        // asking for 5 appends a third entry numbered 5 and returns it.
        if ( adjust == null )
            {
            adjust = this.addNewSubAdjustment( subAdjustmentNumber );
            }
        
        return adjust;
        }
    
    @Override
    public String constructFullDisplayText( )
        {
        StringBuilder builder = new StringBuilder( );
        
        // root adjustment text, if any
        String s = super.constructFullDisplayText( );
        // The root's own text comes first, then each sub-adjustment's text followed by a newline,
        // in array order; entries whose text is null are skipped.
        if ( s != null )
            {
            builder.append( s );
            }
        
        // sub-adjustment text
        if ( subAdjustments != null )
            {
            for ( ICRampAdjustOutputSubAdjust adjust : subAdjustments )
                {
                s = adjust.constructFullDisplayText( );
                if ( s != null )
                    {
                    builder.append( s );
                    builder.append( "\n" );
                    }
                }
            }
        
        // An empty builder returns null rather than "", keeping the base convention that null
        // means no text.
        return ( ( builder.length( ) == 0 ) ? null : builder.toString( ) );
        }
    
    @Override
    public ICRampAdjustCompletionAmount constructCompositeCompletionAmount( )
        {
        ICRampAdjustCompletionAmount result;
        
        // Starts from the root's own amount and folds in each sub-adjustment's amount in array
        // order. Example: a null root with subs Full and None gives Full, then Partial.
        result = super.constructCompositeCompletionAmount( );
        
        if ( subAdjustments != null )
            {
            for ( ICRampAdjustOutputSubAdjust adjust : subAdjustments )
                {
                result = combineCompletionAmounts( result, adjust.constructCompositeCompletionAmount( ) );
                }
            }
        
        return result;
        }
    
    //------------------------------------------------------------------------------
    // Method toString
    //------------------------------------------------------------------------------
    @Override
    public String toString( )
        {
        String desc = "adjustmentNumber=" + this.adjustmentNumber;
        // Example: number 7 with no subs yields "adjustmentNumber=7, subAdjustments=null/empty,
        // resultDisplayText=null".
        if ( subAdjustments == null  ||  subAdjustments.length == 0 )
            {
            desc += ", subAdjustments=null/empty";
            }
        else
            {
            for ( ICRampAdjustOutputSubAdjust adjust : subAdjustments )
                {
                desc += ", subAdjustment " + adjust.getSubAdjustmentNumber( ) + " = " + adjust.toString( );
                }
            }
        desc += ", " + super.toString( );
        
        return desc;
        }

    // Instance variables
    private long     adjustmentNumber = -1;
    /**
     * Null until the first addNewSubAdjustment. Entries stay in insertion order, which sets the
     * order of the display text and of the completion fold.
     */
    private ICRampAdjustOutputSubAdjust[] subAdjustments;
    
    private static final long serialVersionUID = 1L;
}
