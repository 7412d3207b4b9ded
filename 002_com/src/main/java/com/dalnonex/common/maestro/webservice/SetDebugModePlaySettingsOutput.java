package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Class: SetDebugModePlaySettingsOutput
 * 
 *        Purpose: This class represents the information returned when debug mode play settings are set. It
 *        reports on the request (and its receipt) to the calling code.
 */
@XmlType( namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false )
public class SetDebugModePlaySettingsOutput implements Serializable {
    /**
     * An indication of the status of the request made.
     */
    private AsyncRequestStatus asyncRequestStatus;

    /**
     * Confirmation ID assigned by Maestro to the request.
     */
    private String confirmationID;

    /**
     * The faults reported for the request, or <code>null</code> if none.
     */
    private MaestroFault[] faults;

    private static final long serialVersionUID = 1L;

    /**
     * SetDebugModePlaySettingsOutput
     * 
     *        Purpose: The default constructor. All fields are set to null.
     */
    public SetDebugModePlaySettingsOutput() {
        // All fields start null; a null faults array means no faults were reported.
        this.asyncRequestStatus = null;
        this.confirmationID = null;
        this.faults = null;
    }

    /**
     * SetDebugModePlaySettingsOutput
     * 
     *        Purpose: Constructs an instance of an object with the confirmation ID and status set with the passed in
     *        parameter values.
     * 
     */
    public SetDebugModePlaySettingsOutput( String confirmationID, AsyncRequestStatus status ) {
        this.confirmationID = confirmationID;
        this.asyncRequestStatus = status;
        // A status without faults; faults stays null rather than an empty array.
        this.faults = null;
    }

    /**
     * SetDebugModePlaySettingsOutput
     * 
     *        Purpose: Constructs an instance of an object with the confirmation ID, status, and faults array set with
     *        values passed in through the parameters.
     * 
     */
    public SetDebugModePlaySettingsOutput( String confirmationID, AsyncRequestStatus status, MaestroFault[] faults ) {
        this.confirmationID = confirmationID;
        this.asyncRequestStatus = status;
        // The faults array is stored as passed, without copying, so later changes to it show up
        // here.
        this.faults = faults;
    }
    
    public AsyncRequestStatus getAsyncRequestStatus() {
        return asyncRequestStatus;
    }

    public void setAsyncRequestStatus( AsyncRequestStatus newStatus ) {
        this.asyncRequestStatus = newStatus;
    }

    public String getConfirmationID() {
        return confirmationID;
    }

    public void setConfirmationID( String newConfirmationID ) {
        this.confirmationID = newConfirmationID;
    }

    public MaestroFault[] getFaults() {
        return faults;
    }

    public void setFaults( MaestroFault[] newFaults ) {
        this.faults = newFaults;
    }

    /**
     * SetDebugModePlaySettingsOutput.toString()
     * 
     *        Purpose: Returns a string that represents this object.
     * 
     */
    @Override
    public String toString() {
        // The confirmation ID is not part of this text, and a null status prints as "null".
        String toStringOutput = "asyncRequestStatus=" + ( asyncRequestStatus == null ? "null" : asyncRequestStatus.toString() );
        // Only the number of faults is shown, and null counts as 0, so no faults and an empty
        // array print the same. Two faults print as "faults=2".
        toStringOutput += ", faults=" + ( faults == null ? 0 : faults.length );

        return toStringOutput;
    }
}
