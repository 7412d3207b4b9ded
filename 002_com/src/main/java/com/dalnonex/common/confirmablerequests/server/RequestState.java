package com.dalnonex.common.confirmablerequests.server;

//-------------------------------------------------------------------------
/**
 * Enumeration of states a request can be in.
 * 
 */
// -------------------------------------------------------------------------
public enum RequestState
{
   /**
    * Request is pending completion.
    */
   PENDING( "Pending" ),
   /**
    * Request has been completed successfully and the response is available.
    */
   COMPLETED_SUCCESS( "Success" ),
   /**
    * Request has failed and the exception is available.
    */
   COMPLETED_FAILED( "Failed" ), ;

   // ----------------------------------------------------------
   /**
    * Creates a {@link RequestState} instance.
    * <p>
    * @param text Text to display for this state
    */
   RequestState( String text )
   {
      // Display text is fixed per constant. ConfirmationRecord writes the constant name (via
      // toString) as the "state" attribute and this text as "stateDisplay".
      displayText = text;
   }


   // ----------------------------------------------------------
   /**
    * Get the text to display for this state.
    * <p>
    * @return The text to display for this state
    */
   public String getDisplayText()
   {
      return displayText;
   }


   // ----------------------------------------------------------
   /**
    * Text to display for this state. This is used when writing XML.
    */
   private String displayText;
   // ----------------------------------------------------------
}
