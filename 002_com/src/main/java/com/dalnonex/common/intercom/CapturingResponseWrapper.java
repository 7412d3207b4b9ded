package com.dalnonex.common.intercom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class CapturingResponseWrapper
        extends HttpServletResponseWrapper
{
    private CapturingOutputStream capture;
    private ServletOutputStream outputStream;
    private PrintWriter writer;

    class CapturingOutputStream
            extends ServletOutputStream
    {
        private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        private ServletOutputStream delegate;

        CapturingOutputStream(ServletOutputStream delegate)
        {
            this.delegate = delegate;
        }
        
        public void write(int b) throws IOException
        {
           buffer.write(b);
           this.delegate.write(b);
        }
        
        public void write(byte[] b, int off, int len) throws IOException 
        {
           buffer.write(b, off, len);
           this.delegate.write(b, off, len);
        }
        
        protected byte[] getBytes()
        {
           return buffer.toByteArray();
        }
    }

    public CapturingResponseWrapper(HttpServletResponse wrapped)
    {
        super(wrapped);
    }
        
    protected ServletOutputStream createCapture() throws IOException
    {
        capture = new CapturingOutputStream(getResponse().getOutputStream()); 
        return capture;
    }

    public ServletOutputStream getOutputStream() throws IOException
    {
        if (outputStream != null)
        {
            return outputStream;
        }
        if (writer != null)
        {
            throw new IOException("Writer already in use");
        }
        outputStream = createCapture();
        return outputStream;
    }

    public PrintWriter getWriter() throws IOException
    {
        if (writer != null)
        {
            return writer;
        }
        if (outputStream != null)    
        {
            throw new IOException("OutputStream already in use");
        }
        writer = new PrintWriter(new OutputStreamWriter(createCapture(), getCharacterEncoding()));
        return writer; 
    }

    public byte[] getCapturedBytes() throws IOException
    {
        if (writer != null)
        {
            writer.flush();
        }
        if (capture != null)
        {
            return capture.getBytes();
        }
        return null;
    }

    HashMap<String, Object> headers = new HashMap<String, Object>();

    public void addHeader(String name, String value)
    {
        headers.put(name, value); 
        super.addHeader(name, value);
    }

    public void addIntHeader(String name, int value)
    {
        headers.put(name, value); 
        super.addIntHeader(name, value);
    }

    /**
     * Sets a response header with the given name and value.
     * If the header had already been set,
     * the new value overwrites the previous one.
     * The <code>containsHeader</code> method
     * can be used to test for the presence of a header before
     * setting its value.
     * @param name	the name of the header
     * @param value	the header value  If it contains octet string,
     * it should be encoded according to RFC 2047
     * (http://www.ietf.org/rfc/rfc2047.txt)
     */
    public void setHeader(String name, String value)
    {
        headers.put(name, value); 
        super.setHeader(name, value);
    }

    /**
     * Sets a response header with the given name and
     * integer value.  If the header had already been
     * set, the new value overwrites the previous one.
     * The <code>containsHeader</code> method
     * can be used to test for the presence of a header before
     * setting its value.
     *
     *
     * @param name	the name of the header
     *
     * @param value	the assigned integer value
     *
     * @see			#containsHeader
     * @see			#addIntHeader
     *
     */
    public void setIntHeader(String name, int value)
    {
        headers.put(name, value); 
        super.setIntHeader(name, value);
    }

    public HashMap<String, Object> getHeaders()
    {
        return headers;
    }
}
