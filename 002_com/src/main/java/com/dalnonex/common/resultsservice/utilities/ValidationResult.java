/*
 * Holds one validation or transport event: a sequence number, a validation or transport event
 * code, a pass flag and a message, ordered by sequence so that lists of results can be sorted.
 * Static helpers classify validation codes, code names and code texts as passing or as belonging
 * to a known set.
 */
package com.dalnonex.common.resultsservice.utilities;

import com.dalnonex.common.maestro.constants.EventCodes;

/**
 * This class represents a validation or transport event result with its sequence number,
 * message and pass state
 * 
 */
public class ValidationResult implements Comparable<ValidationResult> {

    /**
     * Leaves sequence at 0, passed at false and the transport code null, and does not derive
     * passed from the code the way setValidationCode does.
     */
    public ValidationResult(EventCodes.ValidationEventCode eventCode, String message) {

        this.validationCode = eventCode;
        this.message = message;
    }
    /**
     * Leaves the validation code null, so toString prints only the transport code.
     */
    public ValidationResult(int sequenceID, EventCodes.TransportEventCode eventCode, boolean passed, String message) {
        this.sequence = sequenceID;
        this.transportCode = eventCode;
        this.passed = passed;
        this.message = message;
    }

    public ValidationResult(int sequence, EventCodes.ValidationEventCode validationCode, boolean passed, String message) {
        this.sequence = sequence;
        this.validationCode = validationCode;
        this.passed = passed;
        this.message = message;
    }

    public void setMessage(String msg) {
        message = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public boolean isPassed() {
        return passed;
    }

    /**
     * Only ever sets passed to true; a non-passing code leaves an earlier true flag unchanged.
     */
    public void setValidationCode(EventCodes.ValidationEventCode eventCode) {
        this.validationCode = eventCode;
        if (isPassingCode(eventCode)) {
            passed = true;
        }
    }

    public static boolean isPassingCode(EventCodes.ValidationEventCode eventCode) {

        if (eventCode == EventCodes.ValidationEventCode.VCPASS ||
                eventCode == EventCodes.ValidationEventCode.VPASS ||
                eventCode == EventCodes.ValidationEventCode.VPASSI) {
            return true;
        }
        return false;
    }

    public static boolean isPassingEventCode(String eventCodeName) {
        // The name is resolved through getEventCode and then compared against the same three
        // passing codes as isPassingCode.
        EventCodes.ValidationEventCode eventCode = (EventCodes.ValidationEventCode) EventCodes.ValidationEventCode.getEventCode(eventCodeName);
        if (eventCode == EventCodes.ValidationEventCode.VCPASS ||
                eventCode == EventCodes.ValidationEventCode.VPASS ||
                eventCode == EventCodes.ValidationEventCode.VPASSI) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for the texts of BVFAIL, VCFAIL, VFAIL and VFAILI and also for the three
     * passing codes, so a passing text yields true too. A null argument throws
     * NullPointerException, since equals is called on it.
     */
    public static boolean isValidationFailureText(String eventCodeText) {
        boolean result = false;
        if (eventCodeText.equals(EventCodes.ValidationEventCode.BVFAIL.getText())) {
            result = true;
        } else if (eventCodeText.equals(EventCodes.ValidationEventCode.VCFAIL.getText())) {
            result = true;
        } else if (eventCodeText.equals(EventCodes.ValidationEventCode.VFAIL.getText())) {
            result = true;
        } else if (eventCodeText.equals(EventCodes.ValidationEventCode.VFAILI.getText())) {
            result = true;
        } else if (eventCodeText.equals(EventCodes.ValidationEventCode.VCPASS.getText())) {
            result = true;
        } else if (eventCodeText.equals(EventCodes.ValidationEventCode.VPASS.getText())) {
            result = true;
        } else if (eventCodeText.equals(EventCodes.ValidationEventCode.VPASSI.getText())) {
            result = true;
        }
        return result;
    }
    
    /**
     * True only for the texts of FATAL, RDETAIL and B_SENT; a null argument throws
     * NullPointerException.
     */
    public static boolean isTransportFailureText(String eventCodeText) {
        boolean result = false;
        if (eventCodeText.equals(EventCodes.TransportEventCode.FATAL.getText())){
            result = true;
        } else if (eventCodeText.equals(EventCodes.TransportEventCode.RDETAIL.getText())){
            result = true;
        } else if (eventCodeText.equals(EventCodes.TransportEventCode.B_SENT.getText())){
            result = true;
        }
        return result;
    }

    public EventCodes.ValidationEventCode getValidationCode() {
        return validationCode;
    }

    public void setTransportCode(EventCodes.TransportEventCode eventCode) {
        this.transportCode = eventCode;
    }

    public EventCodes.TransportEventCode getTransportCode() {
        return transportCode;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequenceID) {
        sequence = sequenceID;
    }
    
    /**
     * Orders by sequence alone, so two results with equal sequences compare as 0 whatever their
     * codes; for example 3 against 7 gives -1.
     */
    @Override
    public int compareTo(ValidationResult entry) {
        if (sequence < entry.sequence) {
            return -1;
        } else if (sequence > entry.sequence) {
            return 1;
        }
        return 0;
    }
    
    @Override
    public String toString() {
        // The message is not included; with sequence 2, only a transport code and passed false,
        // the output is "2. , Transport Code: <text>, Passed: false".
        StringBuilder sb = new StringBuilder();
        sb.append(sequence + ". ");
        if (validationCode != null) {
            sb.append("Validation Code: ");
            sb.append(validationCode.getText());
        }
        if (transportCode != null) {
            sb.append(", Transport Code: ");
            sb.append(transportCode.getText());
        }
        sb.append(", Passed: ");
        sb.append(passed);
        return sb.toString();
    }

    private String message;
    private boolean passed;
    private EventCodes.ValidationEventCode validationCode;
    private EventCodes.TransportEventCode transportCode;
    private int sequence;
}
