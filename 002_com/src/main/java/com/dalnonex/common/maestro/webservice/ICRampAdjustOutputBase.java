/*
 * Accumulates the outcome of an adjustment as a completion amount and a display text that grows as
 * results arrive. Text arrives through appendText, or through mergeFrom, which adds another
 * output's text after this one's. The amount is folded through combineCompletionAmounts, so Full
 * and None from different sources collapse to Partial. appendText and updateCompletionAmount
 * synchronize on the instance, and merges also take the static MERGE_LOCK first. Subclasses
 * override constructFullDisplayText and constructCompositeCompletionAmount to add their own parts,
 * while here both return the stored fields.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
abstract public class ICRampAdjustOutputBase implements Serializable
{
	public ICRampAdjustOutputBase()
	{
	    // completionAmount stays null until the first non-null update, which
	    // combineCompletionAmounts treats as having no value yet.
	    resultDisplayText = null;
	}
	   
	public ICRampAdjustCompletionAmount getCompletionAmount( )							{ return completionAmount; }
	public void                         setCompletionAmount( ICRampAdjustCompletionAmount newCompletionAmount )		{ completionAmount = newCompletionAmount; }
	   
	public String                       getResultDisplayText( )							{ return resultDisplayText; }
	public void                         setResultDisplayText( String newResultDisplayText )	{ resultDisplayText = newResultDisplayText; }

	public void mergeFrom( ICRampAdjustOutputBase other )
	    {
	    if ( other != null )
	        {
	        // Takes the shared merge lock, then this, then other, so two merges in opposite
	        // directions cannot each hold one monitor and wait for the other.
	        synchronized ( MERGE_LOCK )
	            {
	            synchronized ( this )
	                {
	                synchronized ( other )
	                    {
	                    // updateCompletionAmount is synchronized on this object, whose monitor
	                    // this thread already holds, so the call re-enters it rather than
	                    // blocking.
	                    updateCompletionAmount( other.getCompletionAmount( ) );
                
                        String otherText = other.getResultDisplayText( );
                        // A null text from other leaves this text unchanged. Otherwise other's
                        // text follows this one with no separator; for example, "A\n" merged with
                        // "B\n" gives "A\nB\n".
                        if ( otherText != null )
                            {
                            if ( resultDisplayText == null )
                                {
                                resultDisplayText = otherText;
                                }
                            else
                                {
                                resultDisplayText = resultDisplayText + otherText;
                                }
                            }
	                    }
	                }
	            }
	        }
	    }
	
	/**
	 * The base form returns only this object's own text, possibly null; ICRampAdjustOutputRoot
	 * overrides it to add each sub-adjustment's text.
	 */
	public String constructFullDisplayText( )
	    {
	    return resultDisplayText;
	    }
	
    //------------------------------------------------------------------------------
    // Method updateCompletionAmount
    //------------------------------------------------------------------------------
    // Combines the specified partial completion amount with those values set earlier and stores the new value.
    // Completion amounts can be combined as follows:
    //      if (current==null) { updated = incoming; }
    //      current: Full       Partial     None
    //  incoming: -----------------------------------
    //         Full  |   Full       Partial     Partial
    //      Partial  |   Partial    Partial     Partial
    //         None  |   Partial    Partial     None
    //------------------------------------------------------------------------------
    public synchronized void updateCompletionAmount( ICRampAdjustCompletionAmount completionAmount )
        {
        // Example: current Full with incoming None gives Partial. Once the amount is Partial,
        // every later non-null value keeps it Partial, and a null incoming keeps the current
        // value.
        this.completionAmount = this.combineCompletionAmounts( this.completionAmount, completionAmount );
        }
    
    /**
     * The base form returns the stored amount unchanged, possibly null; the root subclass folds
     * its sub-adjustments' amounts into it.
     */
    public ICRampAdjustCompletionAmount constructCompositeCompletionAmount( )
        {
        return completionAmount;
        }
    
    /**
     * Reads no fields, so subclasses can fold any number of amounts through it. A null incoming
     * returns current, and a null current adopts a non-null incoming as is.
     */
    protected ICRampAdjustCompletionAmount combineCompletionAmounts( ICRampAdjustCompletionAmount current, ICRampAdjustCompletionAmount incoming )
        {
        ICRampAdjustCompletionAmount result;
        
        if ( incoming == null )
            {
            result = current;
            }
        else
            {
        switch ( incoming )
            {
            case Full:
                if ( current == null )
                    {
                    result = incoming;
                    }
                else switch ( current )
                    {
                    case Full:          result = current;     break;
                    case Partial:       result = current;     break;
                    case None:          result = ICRampAdjustCompletionAmount.Partial;      break;
                    // With the three present constants these default branches are never reached;
                    // they keep current.
                    default:            result = current;     break;
                    }
                break;
            // Partial on either side always yields Partial, whatever current holds, including
            // null.
            case Partial:
                result = ICRampAdjustCompletionAmount.Partial;
                break;
            case None:
                if ( current == null )
                    {
                    result = incoming;
                    }
                else switch ( current )
                    {
                    case Full:          result = ICRampAdjustCompletionAmount.Partial;      break;
                    case Partial:       result = current;     break;
                    case None:          result = current;     break;
                    default:            result = current;     break;
                    }
                break;
            default:
                result = current;
                break;
            }
            }
        
        return result;
    }

    //---------------------------------------------------------------------
    // Method appendText
    //---------------------------------------------------------------------
    protected synchronized void appendText( String prefix, String title, String details )
        {
        // A title gets the prefix and a space in front when a prefix is given; for example, prefix
        // "2" and title "Done" add "2 Done\n". Details, if given, then follow as their own
        // newline-ended piece, and a null title with null details leaves the text untouched.
        if ( title != null )
            {
            if ( prefix != null )
                {
                title = prefix + " " + title;
                }

            // Null text means nothing has been appended yet, so the first piece replaces it;
            // concatenating onto null would insert the characters "null".
            if ( resultDisplayText == null )
                {
                resultDisplayText = title;
                }
            else
                {
                resultDisplayText += title;
                }
            resultDisplayText += "\n";
            }

        if ( details != null )
            {
            if ( resultDisplayText == null )
                {
                resultDisplayText = details;
                }
            else
                {
                resultDisplayText += details;
                }
            resultDisplayText += "\n";
            }
        }

	@Override
	public String toString()
	    {
	    // Shows only the display text; the completion amount is left out.
	    return "resultDisplayText=" + ( resultDisplayText == null ? "null" : resultDisplayText );
	    }
	
	/**
	 * Null means no amount has been reported yet, which combineCompletionAmounts treats as the
	 * identity.
	 */
	protected ICRampAdjustCompletionAmount completionAmount = null;
	/**
	 * Built up by appendText and mergeFrom, and null until the first non-null piece arrives.
	 */
	protected String                       resultDisplayText;
	
	/**
	 * Taken first by every mergeFrom of this class and its subclasses.
	 */
	protected static final Object          MERGE_LOCK = new Object();
	
    private static final long serialVersionUID = 1L;
}
