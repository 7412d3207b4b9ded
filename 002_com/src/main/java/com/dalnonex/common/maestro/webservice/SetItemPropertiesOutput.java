package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Class: SetItemPropertiesOutput
 * 
 *        Purpose: This class represents the information returned when item properties are set. It reports on
 *        the request (and its receipt) to the calling code.
 */
@XmlType( namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false )
public class SetItemPropertiesOutput implements Serializable {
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
    private MaestroFault[][] faults;

    private static final long serialVersionUID = 1L;

    /**
     * SetItemPropertiesOutput
     * 
     *        Purpose: The default constructor. All fields are set to null.
     */
    public SetItemPropertiesOutput() {
        this.asyncRequestStatus = null;
        this.confirmationID = null;
        // All fields start null; a null faults array means no faults were reported.
        this.faults = null;
    }

    /**
     * SetItemPropertiesOutput
     * 
     *        Purpose: Constructs an instance of an object with the confirmation ID and status set with the passed in
     *        parameter values.
     * 
     */
    public SetItemPropertiesOutput( String confirmationID, AsyncRequestStatus status ) {
        this.confirmationID = confirmationID;
        this.asyncRequestStatus = status;
        // A status without faults; faults stays null rather than an empty array.
        this.faults = null;
    }

    /**
     * SetItemPropertiesOutput
     * 
     *        Purpose: Constructs an instance of an object with the confirmation ID, status, and faults array set with
     *        values passed in through the parameters.
     * 
     */
    public SetItemPropertiesOutput( String confirmationID, AsyncRequestStatus status, MaestroFault[][] faults ) {
        this.confirmationID = confirmationID;
        this.asyncRequestStatus = status;
        // The two-level faults array is stored as passed, without copying; its inner arrays may
        // differ in length.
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

    public MaestroFault[][] getFaults() {
        return faults;
    }

    public void setFaults( MaestroFault[][] newFaults ) {
        this.faults = newFaults;
    }

    /**
     * SetItemPropertiesOutput.toString()
     * 
     *        Purpose: Returns a string that represents this object.
     * 
     */
    @Override
    public String toString() {
        String toStringOutput = "asyncRequestStatus=" + ( asyncRequestStatus == null ? "null" : asyncRequestStatus.toString() );
        // Only the outer length is counted, not the individual faults: {{a, b}, {c}} prints
        // "faults=2" although it holds three faults.
        toStringOutput += ", faults=" + ( faults == null ? 0 : faults.length );

        return toStringOutput;
    }
}
