/*
 * Turns an array of RumDomainBatch into gzip-compressed bytes and back, the uncompressed form
 * being one JSON array of batch objects. exportObjectBytes and importObjectBytes add the
 * compression and the empty-input cases around toJSON and parseJSON, which hand each element to
 * RumDomainBatch's own JSON methods.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.json.JsonSerializable;
import com.dalnonex.common.persistence.ByteSerializable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RumDomainBatchArraySerializer implements ByteSerializable, JsonSerializable
{
    private static final Log m_oLog = LogFactory.getLog( RumDomainBatchArraySerializer.class );
    private static final JsonFactory s_jsonFactory = new JsonFactory();

    private RumDomainBatch[] batches = null;
    
    public RumDomainBatchArraySerializer()
    {
    }
    
    public void setBatches(RumDomainBatch[] batches)
    {
    	this.batches=batches;
    }
    
    public RumDomainBatch[] getBatches()
    {
    	return this.batches;
    }
    
    @Override
    public byte[] exportObjectBytes()
    {
        // A null or empty array becomes zero bytes, which importObjectBytes reads back as null
        // rather than an empty array.
        if ( batches==null || batches.length==0 ) return new byte[0];

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        JsonGenerator jg;
        try
        {
            OutputStream gzos = new GZIPOutputStream(baos);
            jg = s_jsonFactory.createJsonGenerator(gzos, JsonEncoding.UTF8);
            this.toJSON(jg);
            // The generator is flushed before the gzip stream closes, so all JSON reaches the
            // compressor before its trailer is written; closing also closes baos, which does not
            // affect toByteArray.
            jg.flush();
            gzos.close();
        }
        catch(IOException e)
        {
            m_oLog.error("Error serializing beacon for queue", e);
            // A failure gives null, unlike the zero-length result for empty input.
            return null;
        }
        return baos.toByteArray();
    }

    @Override
    public void toJSON( JsonGenerator jg) throws IOException
    {
    	// Expects batches to be non-null; exportObjectBytes checks this before calling.
    	jg.writeStartArray();
        for ( RumDomainBatch batch : batches ) { batch.toJSON(jg); }
    	jg.writeEndArray();
    }
  
    @Override
    public void importObjectBytes(byte[] oField)
    {
        if ( oField==null || oField.length==0 ) { batches = null; return; }

        ByteArrayInputStream bais = new ByteArrayInputStream(oField);
        // Both streams are closed on exit; on an IOException the error is logged and batches keeps
        // its previous value, since parseJSON assigns it only after the whole array is read.
        try (InputStream gzis = new GZIPInputStream(bais);
             JsonParser jp = s_jsonFactory.createJsonParser(gzis))
        {
            this.parseJSON(jp);
        }
        catch (IOException e)
        {
            m_oLog.error("Error serializing beacon for queue", e);
        }
    }
    
    @Override
    public void parseJSON(JsonParser jp) throws IOException
    {
        List<RumDomainBatch> list = new LinkedList<>();
        for (;jp.nextToken()!=JsonToken.END_ARRAY;)
        {
            // Skips the array's opening token on the first pass; each batch's parseJSON consumes
            // through its END_OBJECT, so the next pass reaches the next element or END_ARRAY.
            if ( jp.getCurrentToken() == JsonToken.START_ARRAY ) jp.nextToken();
            RumDomainBatch oRBR = new RumDomainBatch();
            oRBR.parseJSON(jp);
            list.add(oRBR);
        }
        batches = list.toArray(new RumDomainBatch[0]);
    }

}
