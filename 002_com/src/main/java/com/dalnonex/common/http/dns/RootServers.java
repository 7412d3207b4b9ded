package com.dalnonex.common.http.dns;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides a list of root nameserver addresses. The nameservers to use are
 * loaded from the "{@code roots.properties}" file in this package.
 * <p>
 * The root addresses are alternated on each request to {@link #getRootServer}.
 */
public final class RootServers {
	private List<String> rootServers;
	private int nextIndex;
	private Log log = LogFactory.getLog(getClass());

	/**
	 * Loaded once, on the first getRootServer call, with class initialization making it
	 * thread-safe. A load failure is only logged.
	 */
	private static class Holder {
		private static final RootServers INSTANCE = new RootServers();
		static {
			try {
				INSTANCE.loadRootServers();
			} catch (IOException e) {
				LogFactory.getLog(RootServers.class).error(
						"Failed to initialize root nameserver list.", e);
			}
		}
	}

	/**
	 * Creates a new {@code RootServers} instance.
	 */
	private RootServers() {
	}

	/**
	 * Reads in the root nameserver list from a properties file.
	 * 
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	private void loadRootServers() throws IOException {
		Properties props = new Properties();
		// Reads "roots.properties" from this class's package.
		InputStream in = getClass().getResourceAsStream("roots.properties");
		try {
			props.load(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		rootServers = new ArrayList<String>();
		// Keys are ignored and only values become addresses. Their order follows the Properties
		// table, not the file.
		for (Object addr : props.values()) {
			log.debug("Found root nameserver address: " + addr);
			rootServers.add((String) addr);
		}
	}

	/**
	 * Returns the next root nameserver from the list.
	 * 
	 * @return an IP address of a root nameserver
	 */
	private synchronized String nextRootServer() {
		// Round robin: with three servers, calls return indices 0, 1, 2, 0 and so on. The method
		// is synchronized so concurrent callers each get the next one.
		if (nextIndex == rootServers.size()) {
			nextIndex = 0;
		}
		return rootServers.get(nextIndex++);
	}

	/**
	 * Returns the next root nameserver from the list.
	 * 
	 * @return an IP address of a root nameserver
	 */
	public static String getRootServer() {
		return Holder.INSTANCE.nextRootServer();
	}
}
