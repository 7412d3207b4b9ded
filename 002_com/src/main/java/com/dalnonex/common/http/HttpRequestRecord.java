/*
 * Holds the outcome and timing of one HTTP request. A client fills it through the stat-setter
 * callbacks inherited through the responder interface, and readers take the values back through
 * the getters. Every timing and byte count starts at Long.MAX_VALUE and truncation starts at -1,
 * meaning not set yet; statResetAll puts most of them back. Completion arrives in one call that
 * sets the success flag, exception, error flag, message and label together. A simulated response
 * exists once a non-null body is recorded, and the label can be filled lazily from the response
 * parser's raw text.
 */
package com.dalnonex.common.http;

import com.dalnonex.common.responsehandling.ResponseParser;

import org.apache.commons.httpclient.Header;
import org.apache.http.HttpResponse;

public class HttpRequestRecord implements SimulatedResponder
{
    protected long requestIndex = 0;
    
    //
    // requestInitialization
    
    protected long deadline = Long.MAX_VALUE;
    protected String[] names = null;

    // times
    protected long waitForConnectionPoolElapsedTime =   Long.MAX_VALUE;
    protected long establishConnectionElapsedTime =     Long.MAX_VALUE;
    protected long resolveHostNameElapsedTime =         Long.MAX_VALUE;
    protected long sendElapsedTime =                    Long.MAX_VALUE;
    protected long receiveElapsedTime =                 Long.MAX_VALUE;
    protected long bytesReceived =                      Long.MAX_VALUE;
    /**
     * Truncation uses -1 as its unset value, not Long.MAX_VALUE, and statResetAll restores -1 as
     * well.
     */
    protected long truncation =                         -1;
    protected long responseElapsedTime =                Long.MAX_VALUE;
    protected long bytesSent =                          Long.MAX_VALUE;
    protected long startTime =                          Long.MAX_VALUE;
    protected long totalTime =                          Long.MAX_VALUE;
    protected Throwable exception = null;

    protected boolean succeeded = false;
    protected boolean error = false;
    protected String errorMessage = null;
    protected String label;
    protected ResponseParser responseHandler;
    
    /**
     * Non-null only after recordSimulatedResponse stores a body; isResponseSimulated tests exactly
     * this field.
     */
    protected byte[] simulatedResponseBytes  = null;
    
    
    public void setResponseHandler(ResponseParser responseHandler)
    {
        this.responseHandler = responseHandler;
    }
    
    
    public ResponseParser getResponseHandler() throws Exception
    {
        return responseHandler;
    }

    
    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getLabel()
    { 
        // The parser's raw text is copied in only when no label has been set and a parser is
        // attached. The result is cached, so attaching a different parser afterwards does not
        // change it unless the label is first set back to null.
        if (label == null && responseHandler != null)
        {
            label = responseHandler.getRawText();
        }
        return label;
    }
    
    public void setNames(String[] names)
    {
        this.names = names;
    }

    public String[] getNames()
    {
        return names;
    }

    public void setRequestIndex(long requestIndex) 
    {
        this.requestIndex = requestIndex;
    }

    
    public long getRequestIndex() 
    {
        return requestIndex;
    }
    
    public void setDeadline(long deadline)
    {
        this.deadline = deadline;
    }

    
    public long getDeadline()
    {
        return deadline;
    }
    
    public void setErrorMessage(String m)
    {
        this.errorMessage = m;
    }
    
    
    public String getErrorMessage()
    {
        return errorMessage;
    }

    
    public void setException(Throwable e)
    {
        this.exception = e;
    }

    
    public Throwable getException()
    {
        return exception;
    }
    

    public void setError(boolean e)
    {
        this.error = e;
    }

    
    public boolean isError()
    {
        return error;
    }
    
    public void setSucceeded(boolean s)
    {
        this.succeeded = s;
    }

    
    public boolean isSucceeded()
    {
        return succeeded;
    }
    
    
    public long getEstablishConnectionElapsedTime()
    {
        return establishConnectionElapsedTime;
    }


    public long getSendElapsedTime()
    {
        return sendElapsedTime;
    }


    public long getReceiveElapsedTime()
    {
        return receiveElapsedTime;
    }


    public long getBytesReceived()
    {
        return bytesReceived;
    }


    public long getTruncation()
    {
        return truncation;
    }


    public long getResponseElapsedTime()
    {
        return responseElapsedTime;
    }


    public long getBytesSent()
    {
        return bytesSent;
    }


    public long getStartTime()
    {
        return startTime;
    }


    public long getTotalTime()
    {
        return totalTime;
    }


    @Override
    public void statResetAll()
    {
        // Fields not assigned here keep their values across a reset: label, deadline,
        // requestIndex, responseHandler, the simulated body, the AMF flag, TTFB/TTLB, and the
        // pool-wait and host-resolution times.
        this.establishConnectionElapsedTime =   Long.MAX_VALUE;
        this.sendElapsedTime =                  Long.MAX_VALUE;
        this.receiveElapsedTime =               Long.MAX_VALUE;
        this.bytesReceived =                    Long.MAX_VALUE;
        this.truncation =                       -1;   
        this.names =                            null;
        this.succeeded =                        false;
        this.error =                            false;
        this.startTime =                        Long.MAX_VALUE;
        this.responseElapsedTime =              Long.MAX_VALUE;
        this.bytesSent =                        Long.MAX_VALUE;
        this.totalTime =                        Long.MAX_VALUE;
        this.exception =                        null;
        this.errorMessage =                     null;
    }


    @Override
    public void statSetWaitForConnectionPoolElapsedTime(long t)
    {
        this.waitForConnectionPoolElapsedTime = t;
       
    }


    @Override
    public void statSetEstablishConnectionElapsedTime(long t)
    {
        this.establishConnectionElapsedTime = t;
        
    }


    @Override
    public void statSetResolveHostNameElapsedTime(long t)
    {
        this.resolveHostNameElapsedTime = t;
    }


    @Override
    public void statSetSendElapsedTime(long t)
    {
        this.sendElapsedTime = t;
        
    }


    @Override
    public void statSetReceiveElapsedTime(long t)
    {
        this.receiveElapsedTime = t;
    }


    @Override
    public void statSetBytesReceived(long t)
    {
        this.bytesReceived = t;
    }
    @Override
    public void statSetTruncation(long t)
    {
        this.truncation = t;
    }

    @Override
    public void statSetResponseElapsedTime(long t)
    {
        this.responseElapsedTime = t;
    }


    @Override
    public void statSetBytesSent(long t)
    {
        this.bytesSent = t;
    }


    @Override
    public void statSetStartTime(long t)
    {
        this.startTime = t;
    }


    @Override
    public void statSetTotalTime(long t)
    {
        this.totalTime = t;
    }

    
    @Override
    public void statSetException(Throwable t)
    {
        this.exception = t;
    }
    

    @Override
    public void statSetRequestCompletion(boolean succeeded, Throwable error, String label)
    {
        this.succeeded = succeeded;
        // The error flag depends only on whether a throwable was passed; succeeded is stored
        // separately. So succeeded=true together with a non-null error leaves both flags true.
        this.error = (error != null);
        this.exception = error;
        // The label is overwritten even with null, which lets getLabel fall back to the parser
        // text again.
        this.label = label;
        if (this.error)
        {
            this.errorMessage = error.getMessage();
            // A throwable may carry no message; toString() then gives at least the class name, so
            // errorMessage is non-null whenever error is true.
            if (this.errorMessage == null)
            {
                this.errorMessage = error.toString();
            }
        }
    }
    
    /**
     * Only the body bytes are stored here. A null body leaves isResponseSimulated false.
     */
    public void recordSimulatedResponse(int statusCode, String statusLine, String reasonPhrase, byte[] body)
    {
        this.simulatedResponseBytes = body;
    }
    
    
    @Override
    public byte[] getSimulatedResponseBytes()
    {
       return simulatedResponseBytes;
    }


    @Override
    public boolean isResponseSimulated()
    {
        return simulatedResponseBytes != null;
    }

    @Override
    public ReplayedHttpMethod getSimulatedMethod()
    {
        // This record supplies no replayed method, so callers receive null.
        return null;
    }


    @Override
    public void setSimulatedResponse(String simulatedResponse, Header[] simulatedHeaders, byte[] simulatedResponseBytes) throws Exception
    {
    }


    @Override
    public HttpResponse getSimulatedHttpResponse() throws Exception
    {
        // Likewise, no HttpResponse object is built; callers get null and must use the raw bytes.
        return null;
    }

    /**
     * Unlike the other timings, these two start at 0, and statResetAll does not touch them.
     */
    protected long timeToFirstByte = 0;
    protected long timeToLastByte = 0;
    @Override
    public void statSetTTFB(long timeToFirstByteMs)
    {
        timeToFirstByte = timeToFirstByteMs;
    }
    

    @Override
    public void statSetTTLB(long timeToLastByteMs)
    {
        timeToLastByte = timeToLastByteMs;
    }
    /**
     * False by default; it changes only through reqctxSetIsResponseAMF.
     */
    protected boolean responseIsAmf = false;
    @Override
    public boolean reqctxIsResponseAMF()
    {
        return responseIsAmf;
    }
    @Override
    public void reqctxSetIsResponseAMF(boolean isAmf)
    {
        responseIsAmf = isAmf;
    }
}
