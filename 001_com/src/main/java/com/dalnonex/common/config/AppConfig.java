package com.dalnonex.common.config;

import com.dalnonex.common.misc.ScheduledTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides configuration values loaded from dalnonex.properties and its
 * overrides, refreshed periodically.
 * 
 */
public final class AppConfig {
	private static final Log LOG = LogFactory.getLog(AppConfig.class);
	private static final String DEFAULT_PROPERTIES_FILE = "/dalnonex.properties";
	private static final String ACTIVE_PROPERTIES_FILE = "/dalnonex-active.properties";
	private static final String USER_PROPERTIES_FILE = "/dalnonex-user.properties";
	
	private static final String PROPERTIES_DIR = "props";
	private static final int REFRESH_MINUTES = 1;

	/**
	 * These maps must be initialized before current below, because the constructor reads them and
	 * static initializers run in textual order.
	 */
	private static final LinkedBlockingQueue<String[]> pendingOverrides = new LinkedBlockingQueue<String[]>();
	private static final Map<String, String> queuedOverrides = new HashMap<String, String>();
	private static final Map<String, String> overrides = new HashMap<String, String>();
	/**
	 * Each reload builds a complete new instance and swaps it in, so readers see either the old
	 * values map or the new one, never a mix.
	 */
	private static volatile AppConfig current = new AppConfig();

	/** Set when an in-memory override is removed, so the next refresh rebuilds the snapshot. */
	private static boolean overridesRemoved;

	static {
		// Created once, on class load, after current is set, with REFRESH_MINUTES and
		// ScheduleType.DELAY.
		new PropertyRefreshAlarm();
	}

	private final Map<String, String> values;

	private long lastModified;

	private CopyOnWriteArrayList<PropertyRefreshListener> listeners = new CopyOnWriteArrayList<PropertyRefreshListener>();

	private AppConfig() {
		values = new HashMap<String, String>();

		Properties properties = new Properties();

		// Later loads win: classpath defaults, then classpath user file, then the external file,
		// then queued overrides, then in-memory overrides. A missing default resource fails here
		// and is rethrown as a RuntimeException.
		try {

			// Load default properties from the classpath
			InputStream defaultPropertiesIS = AppConfig.class
					.getResourceAsStream(DEFAULT_PROPERTIES_FILE);
			try {
				properties.load(defaultPropertiesIS);
			} finally {
				if (defaultPropertiesIS != null) {
					defaultPropertiesIS.close();
				}
			}

			// Load user properties from the classpath, if available.
			// User properties override default ones.
			InputStream userPropertiesIS = AppConfig.class.getResourceAsStream(USER_PROPERTIES_FILE);
			if(userPropertiesIS != null) {
				try {
					properties.load(userPropertiesIS);
				} finally {
					userPropertiesIS.close();
				}
			}
			
			// load properties file from jboss config/ directory as override
			File external = getConfigFile(DEFAULT_PROPERTIES_FILE);
			if (external.exists()) {
				InputStream externalIS = new FileInputStream(external);
				try {
					properties.load(externalIS);
				} finally {
					externalIS.close();
				}
			}

			// set initial values
			for (Entry<Object, Object> entry : properties.entrySet()) {
				values.put((String) entry.getKey(), (String) entry.getValue());
			}

			// Apply pending overrides in the queue - need to maintain sticky
			// property original behavior.
			List<String[]> sink = new ArrayList<String[]>();
			// queuedOverrides is never cleared, so a value passed to setOverride sticks for the
			// life of the VM, and a later call for the same name replaces it.
			pendingOverrides.drainTo(sink);
			for (String[] entry : sink) {
				queuedOverrides.put(entry[0], entry[1]);
			}
			values.putAll(queuedOverrides);

			// Set overridden values
			values.putAll(overrides);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static synchronized void reloadProperties() {
		
		// A reload happens when the active file exists, when any in-memory or pending override
		// exists or one was removed, or when the external file's modification time changed. Once an override is put,
		// every refresh rebuilds the snapshot.
		boolean needsReload = false;

		File externalOverride = getConfigFile(ACTIVE_PROPERTIES_FILE);
		File external = getConfigFile(DEFAULT_PROPERTIES_FILE);

		if (externalOverride.exists()) {
			needsReload = true;
		} else if (overrides.size() > 0 || pendingOverrides.size() > 0 || overridesRemoved) {
			needsReload = true;
		} else if (external.exists()) {
			// With jboss.server.config.url unset, getConfigFile returns File(""), which never
			// exists, so this branch is skipped.
			if (current.lastModified != external.lastModified()) {
				needsReload = true;
			}
		}

		if (!needsReload) {
			LOG.debug("[properties reload] - No override file found; skipping refresh.");
		} else {
			AppConfig newProperties = new AppConfig();
			overridesRemoved = false;
			// The listener list is shared by reference, so listeners added through any snapshot
			// are carried over.
			newProperties.listeners = current.listeners;
			// Stored so the next refresh can skip when the file is unchanged; this is 0 when the
			// file does not exist.
			newProperties.lastModified = external.lastModified();

			// Notify listeners in case of a new externally set property
			newProperties.notifyListeners(current.values, newProperties.values);

			// Values from the active file are only passed to listeners and never merged into
			// values. The file is deleted after being read, so it applies once. If loading fails,
			// the listeners are not notified.
			if (externalOverride.exists()) {
				// Load the new map from existing properties
				Properties properties = new Properties();
				boolean loaded = true;
				try {
					InputStream activeIS = new FileInputStream(externalOverride);
					try {
						properties.load(activeIS);
					} finally {
						activeIS.close();
					}
				} catch (IOException e) {
					LOG.error(e.getMessage(), e);
					loaded = false;
				}

				Map<String, String> newProps = new HashMap<String, String>();
				for (Entry<Object, Object> entry : properties.entrySet()) {
					newProps.put((String) entry.getKey(),
							(String) entry.getValue());
				}

				// Delete the file after map is made.
				externalOverride.delete();

				// Notify the listeners of this patch job.
				if (loaded) {
					newProperties.notifyListeners(current.values, newProps);
				}
			}

			// Atomic ref swap of newly initialized dalnonex.properties + overrides
			current = newProperties;

			LOG.info("[properties reload] - Atomic reference swap of newly "
					+ "initialized dalnonex.properties + overrides");
		}
	}

	private static File getConfigFile(String fileName) {
		URL url = null;

		// try to pick the properties file from jboss.server.config.url
		String jbossServerConfigDir = System
				.getProperty("jboss.server.config.url");

		if (jbossServerConfigDir == null) {
			return new File("");
		}

		// The system property must end with a separator, for example "file:/srv/conf/" gives
		// "file:/srv/conf/props/dalnonex.properties".
		String urlStr = jbossServerConfigDir + PROPERTIES_DIR + fileName;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}

		return new File(url.getFile());
	}

	/**
	 * Gets a property by name. Returns defaultValue if the property is not
	 * set.
	 * 
	 * @param name
	 *            the name of the property
	 */
	public static String getProperty(String name, String defaultValue) {
		String val = getProperty(name);
		return val == null ? defaultValue : val;
	}

	/**
	 * Gets a property value from config properties. Returns null if the
	 * property is not set.
	 * 
	 * @param name
	 *            the name of the property
	 */
	public static String getProperty(String name) {
		return current.values.get(name);
	}

	public static void dumpProperties(PrintWriter output) {
		Map<String, String> sorted = new TreeMap<String, String>();
		sorted.putAll(current.values);
		for (Entry<String, String> entry : sorted.entrySet()) {
			output.print(entry.getKey());
			output.print("=");
			output.print(entry.getValue());
			output.println();
		}
	}

	/**
	 * @param name
	 *            the name of the property
	 * @param defaultValue
	 *            the default value to return if null, also auto-boxed into
	 *            return value
	 */
	public static Integer getInteger(String name, Integer defaultValue) {
		String val = getProperty(name);
		// Throws NumberFormatException for a value that is not a plain integer, including one with
		// trailing spaces, which Properties keeps.
		return val == null ? defaultValue : Integer.valueOf(val);
	}

	/**
	 * @param name
	 *            the name of the property
	 * @param defaultValue
	 *            the default value to return if null, also auto-boxed into
	 *            return value
	 */
	public static Long getLong(String name, Long defaultValue) {
		String val = getProperty(name);
		return val == null ? defaultValue : Long.valueOf(val);
	}

	/**
	 * Returns a boolean parsed from the specified property, or false if it is
	 * not found or empty.
	 * 
	 * @param name
	 */
	public static boolean getBoolean(String name) {
		// True only for "true" in any case; anything else, including null, is false.
		return Boolean.parseBoolean(getProperty(name));
	}

	/**
	 * 
	 * @param name
	 * @param defValue
	 *            a default value to be used if the property is missing.
	 * @return
	 */
	public static boolean getBoolean(String name, boolean defValue) {
		String val = getProperty(name);
		return val == null ? defValue : Boolean.parseBoolean(val);
	}

	/**
	 * Sets a property (for this run of the VM). This property will override the
	 * value loaded from the properties files.
	 * 
	 * @param name
	 *            the name of the property
	 * @param value
	 *            the value to set
	 * @param refresh
	 *            whether to reload the config properties so that this change
	 *            takes effect immediately
	 */
	public static void setOverride(String name, String value, boolean refresh) {
		// Only queues the value; without refresh it takes effect at the next reload.
		pendingOverrides.offer(new String[] { name, value });
		if (refresh)
			refresh();
	}

	/**
	 * Initiate a refresh of the properties, in case one or more have been
	 * changed.
	 */
	public static void refresh() {
		reloadProperties();
	}

	public static void addListener(PropertyRefreshListener listener) {
		current.listeners.add(listener);
	}

	private void notifyListeners(Map<String, String> oldVal,
			Map<String, String> newVal) {
		// current.listeners is the same list as this.listeners, because reloads share it.
		for (PropertyRefreshListener hook : current.listeners) {
			String name = hook.getKey();

			// The "" + prefix turns null into "null", so a change between absent and the literal
			// string "null" is not reported. An exception from one listener is logged and the rest
			// still run.
			if (!("" + oldVal.get(name))
					.equals("" + newVal.get(name))) {
				try {
					hook.setValue(newVal.get(name));
				} catch (java.lang.Exception e) {
					LOG.error(e.getMessage(), e);
				}
			}
		}
	}

	private static final class PropertyRefreshAlarm extends ScheduledTask {

		public PropertyRefreshAlarm() {
			super("PropertyRefreshAlarm", REFRESH_MINUTES,
					REFRESH_MINUTES, TimeUnit.MINUTES, ScheduleType.DELAY);
		}

		@Override
		public void execute() throws Exception {
			reloadProperties();
		}
	}

	public interface PropertyRefreshListener {
		/**
		 * Overrides the value set.
		 * 
		 * @param val
		 *            Value to be set.
		 */
		void setValue(String val);

		/**
		 * Returns the key to be matched.
		 * 
		 * @return Key to be matched for.
		 */
		String getKey();
	}

	/**
	 * Overrides the value of key with value -- persists beyond an AppConfig
	 * instance re-creation
	 * 
	 * @param key
	 *            Key to be overriden.
	 * @param value
	 *            Value of the key
	 */
	public static synchronized void putOverride(String key, String value) {
		// Takes effect at the next reload, not at once.
		overrides.put(key, value);
	}

	/**
	 * Removes the overriding of a property
	 * 
	 * @param key
	 *            removes the override for that key
	 */
	public static synchronized void removeOverride(String key) {
		overrides.remove(key);
		overridesRemoved = true;
	}

	/**
	 * Clears all in-memory set values -- does not remove properties set by the
	 * AppConfig internal refresh feature.
	 */
	public static synchronized void clearOverrides() {
		overrides.clear();
		overridesRemoved = true;
	}

	public static void refreshNow() {
		reloadProperties();
	}
}
