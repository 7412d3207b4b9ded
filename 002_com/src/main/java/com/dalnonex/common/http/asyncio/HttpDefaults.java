package com.dalnonex.common.http.asyncio;

import org.apache.http.ProtocolVersion;

/**
 * 
 *  This will hold the http defaults for a non-blocking NHttpClient
 */
public class HttpDefaults
{

	/** The default http client attachment key defined in a session. */
	public static final String ATTACHMENT_KEY = "NHTTPSESSIONATTACHMENT";

	/** The amount of time to wait when connecting to a server. */
	public static final int CONNECT_TIMEOUT = 120000;

	/** The socket read() timeout to apply to all connections. */
	public static final int SO_TIMEOUT = 120000;

	/** The default idle timeout for the session. */
	public static final int IDLE_TIMEOUT = 60000;

	/** The default socket linger timeout property.. */
	public static final int SOCKET_LINGER = 0;

	/** The default value for the select timeout in the reactor. */
	public static final int SELECT_TIMEOUT = 120000;

	/** The default number of retries per connection */
	public static final int MAX_RETRIES = 10;
	
	/** The max queue size waiting for be enqueued */
	public static final int MAX_QUEUE_SIZE = 100;

	/** The reactor thread name. */
	public static final String REACTOR_THREAD_NAME = "Reactor Execution Thread";

	/**
	 * The "Connection" header name.
	 */
	public static final String CONNECTION_HEADER = "Connection";
	
	public static final String BYTES_READ_KEY = "BytesRead";

	public static final int MAX_PENDING = 100;

	public static final int BUFFER_SIZE = 8192;

	public static final boolean STALE_CHECK_ENABLED = false;
	
	public static final ProtocolVersion HTTP_1_1 = new ProtocolVersion("HTTP", 1, 1);

}
