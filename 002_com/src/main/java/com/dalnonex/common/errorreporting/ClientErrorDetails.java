package com.dalnonex.common.errorreporting;

/**
 * Plain holder for the client-side fields of an error report. ErrorReportBean writes them as
 * errorType, serverException, serverExceptionMessage, jsErrorMessage, jsErrorURL, jsErrorURLShort,
 * jsErrorLine, ajaxUrl and location elements. Any of them may be null.
 */
public class ClientErrorDetails {

    private String errorType;

    private String serverException;

    private String serverExceptionMessage;

    private String jsErrorMessage;

    private String jsErrorURL;

    private String jsErrorURLShort;

    private String jsErrorLine;

    private String ajaxUrl;

    private String location;

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(final String errorType) {
        this.errorType = errorType;
    }

    public String getServerException() {
        return serverException;
    }

    public String getServerExceptionMessage() {
        return serverExceptionMessage;
    }

    public void setServerExceptionMessage(final String serverExceptionMessage) {
        this.serverExceptionMessage = serverExceptionMessage;
    }

    public String getJsErrorMessage() {
        return jsErrorMessage;
    }

    public String getJsErrorURL() {
        return jsErrorURL;
    }

    public String getJsErrorURLShort() {
        return jsErrorURLShort;
    }

    public String getJsErrorLine() {
        return jsErrorLine;
    }

    public String getAjaxUrl() {
        return ajaxUrl;
    }

    public String getLocation() {
        return location;
    }
}
