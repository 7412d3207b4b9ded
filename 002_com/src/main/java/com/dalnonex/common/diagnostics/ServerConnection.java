package com.dalnonex.common.diagnostics;

/**
 * Interface implemented by drivers of various types of server processes.
 */
public interface ServerConnection {
    
    /**
     * Returns the host name.  The host name will be <code>null</code> if the
     * server is on the local machine.
     *
     * @return   The host name.
     */
    public String getHost();
    
    /**
     * Connects to the server.
     *
     * @throws   Exception       if the connection could not be established.
     */
    public void connect() throws Exception;
    
    /**
     * Disconnects from the server.  If the server is not connected, the method
     * call does nothing.
     *
     * @throws   Exception       if the connection could not be stopped.
     */
    public void disconnect() throws Exception;
    
    /**
     * Returns demographics data in an opaque encoding.
     *
     * @return   the demographics data.
     */
    public XmlSerializable getDemographics() throws Exception;
    
}
