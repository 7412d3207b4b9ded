package com.dalnonex.common.maestro.constants;

/**
 *
 * This is the interface for all the Maestro event code types. They are necessary to convert
 * the public text to event code settings.
 * 
 *
 */
public interface EventCode {

    /**
     * 
     * This returns the public text of this event code setting
     * 
     * @return The public text of the event code
     * 
     */
    public String getText();


    /**
     * 
     * This returns the EventCode for the text
     * 
     * @param text
     *            The text to look up
     * 
     * @return The event code for the text
     * 
     */
    public EventCode getEventCodeFromText(String text);
}
