/*
 * Keeps a process-wide snapshot of string properties built from a bundled resource, an optional
 * bundled user resource, a file on disk, queued values and in-memory overrides, with later sources
 * winning on duplicate keys. Readers go through the volatile instance, while refresh builds a
 * fresh PropertyRegistry, swaps it in, passes the same listener list along and calls each listener
 * whose key changed. setOverride, removeOverride and queueValue without doReload only take effect
 * at the next refresh, which reload, forceRefresh, saveOverride or the task created at class load
 * can trigger.
 */
package com.dalnonex.common.properties;

import com.dalnonex.common.misc.RunMode;
import com.dalnonex.common.misc.ScheduledTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

public final class PropertyRegistry {

	private static final Log LOG = LogFactory
			.getLog(PropertyRegistry.class);

	private static final String SYSTEM_PROPERTIES_RESOURCE= "/dalnonex.properties";
	private static final String ACTIVE_OVERRIDE_FILE= "/dalnonex-active.properties";
	private static final String USER_PROPERTIES_RESOURCE= "/dalnonex-user.properties";
	private static final String PROPS_DIR= "props";

	private static final int REFRESH_INTERVAL_MINUTES = 1;

	/**
	 * Unbounded queue of {key, value} pairs; the next constructor drains it into PENDING_VALUES,
	 * and a non-empty queue also forces refresh to rebuild.
	 */
	private static final LinkedBlockingQueue<String[]> PENDING_OVERRIDES= new LinkedBlockingQueue<String[]>();
	/**
	 * Holds every drained queued value; nothing here removes entries, so once drained a value is
	 * applied to every later snapshot, above the disk sources but below OVERRIDES.
	 */
	private static final Map<String, String> PENDING_VALUES= new HashMap<String, String>();
	private static final Map<String, String> OVERRIDES= new HashMap<String, String>();
	/**
	 * Set when an in-memory override is removed, so the next refresh rebuilds the snapshot.
	 */
	private static boolean overridesRemoved;

	/**
	 * Declared after the static maps and LOG because static initialisers run in textual order and
	 * the constructor reads those maps; above them it would see null fields. Volatile so readers
	 * see a swapped snapshot without locking.
	 */
	private static volatile PropertyRegistry instance= new PropertyRegistry();

	private final Map<String, String> values;
	/**
	 * Modification time of the disk file when this snapshot was built; it stays 0 for the first
	 * instance, so the first refresh rebuilds whenever that file exists with a non-zero time.
	 */
	private long lastModified;
	private CopyOnWriteArrayList<PropertyListener> listeners= new CopyOnWriteArrayList<PropertyListener>();
	
	private PropertyRegistry() {
		values= new HashMap<String, String>();

		final Properties p= new Properties();
		try {
			load(p, PropertyRegistry.class.getResourceAsStream(SYSTEM_PROPERTIES_RESOURCE));
			
			final InputStream userStream= PropertyRegistry.class.getResourceAsStream(USER_PROPERTIES_RESOURCE);
			if (userStream != null) {
				load(p, userStream);
			}
			
			// Keys loaded later into the same Properties replace earlier ones, so the disk file
			// beats the user resource, which beats the bundled resource.
			final File overrideFile= resolveFile(SYSTEM_PROPERTIES_RESOURCE);
			if (overrideFile.exists()) {
				load(p, new FileInputStream(overrideFile));
			}

			//load the properties read from the resources and from disk
			for (Entry<Object, Object> entry: p.entrySet()) {
				values.put((String)entry.getKey(), (String)entry.getValue());
			}
			
			
			final List<String[]> overrides= new ArrayList<String[]>();
			PENDING_OVERRIDES.drainTo(overrides);
			
			//load any overrides that are queued up that weren't written to disk yet
			for (String[] override: overrides) {
				PENDING_VALUES.put(override[0], override[1]);
			}
			
			values.putAll(PENDING_VALUES);
			values.putAll(OVERRIDES);
		} catch (Exception e) {
			// Any failure while reading surfaces as an unchecked exception from class
			// initialisation or from refresh.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Closes the stream whether or not loading succeeds.
	 */
	private static void load(final Properties p, final InputStream in) throws IOException {
		try {
			p.load(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	private synchronized static void refresh() {
		final File overrideFile= resolveFile(ACTIVE_OVERRIDE_FILE);
		final File originalFile= resolveFile(SYSTEM_PROPERTIES_RESOURCE);

		//swap if the active properties file exists, if we have overrides or removed one,
		//or if the original file has changed since the last refresh
		if (!overrideFile.exists() && OVERRIDES.size() == 0 && PENDING_OVERRIDES.size() == 0 && !overridesRemoved
				&& (!originalFile.exists() || instance.lastModified == originalFile.lastModified())) {
			LOG.debug("[properties reload] - No override file found; skipping refresh.");
			return;
		}

		// Reached when, for example, the disk file's time moved from 1000 to 2000 or an override
		// is set; a non-empty OVERRIDES map makes every refresh rebuild.
		final PropertyRegistry newInstance= new PropertyRegistry();
		overridesRemoved= false;
		// Shares the same list object, so listeners stay registered across swaps.
		newInstance.listeners= instance.listeners;
		newInstance.lastModified= originalFile.lastModified();

		//notify once before the override file, in case those are removed
		newInstance.notifyListeners(instance.values, newInstance.values);

		// Values from the active file are passed to listeners only; they are not put into
		// newInstance.values, so get does not return them. The file is deleted even when reading
		// it failed, and then listeners are not called for it.
		if (overrideFile.exists()) {
			final Properties p= new Properties();
			boolean loaded= true;
			try {
				load(p, new FileInputStream(overrideFile));
			} catch (IOException e) {
				LOG.error(e.getMessage(), e);
				loaded= false;
			}
			
			final Map<String, String> overrideValues= new HashMap<String, String>();
			
			for (Entry<Object, Object> e: p.entrySet()) {
				overrideValues.put((String)e.getKey(), (String)e.getValue());
			}
			
			overrideFile.delete();
			
			if (loaded) {
				newInstance.notifyListeners(instance.values, overrideValues);
			}
		}

		// The swap comes last, so readers keep the old snapshot while listeners run.
		instance= newInstance;
		LOG.info("[properties reload] - Atomic reference swap of newly initialized dalnonex.properties + overrides");
	}

	private static File resolveFile(final String resourceFile) {
		URL url= null;
		final String basefile= System.getProperty("jboss.server.config.url");

		if (RunMode.getUnitTestMode()) {
			// Example: with tmpdir "/tmp" this gives "/tmp/props//dalnonex.properties", which File
			// collapses to "/tmp/props/dalnonex.properties".
			return new File(System.getProperty("java.io.tmpdir") + File.separator + PROPS_DIR + File.separator + resourceFile);
		}
		
		if (basefile == null) {
			//without a server config location, fall back to the bundled user properties resource
			if (ACTIVE_OVERRIDE_FILE.equals(resourceFile)) {
				// An empty path, so refresh finds no active file when no server config location is
				// set.
				return new File("");
			} else {
				// The system file then resolves to the bundled user resource's location, so
				// saveOverride writes into that file.
				url= PropertyRegistry.class.getResource(USER_PROPERTIES_RESOURCE);

				if (url != null) {
					return new File(url.getFile());
				} else {
					return new File("");
				}
			}
		} else {
			// The base URL must end with a separator. Example: "file:/conf/" gives
			// "file:/conf/props/dalnonex.properties".
			final String configUrl= basefile + PROPS_DIR + resourceFile;
			try {
				url= new URL(configUrl);
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			}
			return new File(url.getFile());
		}
	}
	
	public static String getString(final String key, final String defaultValue) {
		final String rv= get(key);
		// The default applies only to an absent key; an empty value is returned as is.
		return (rv == null) ? defaultValue : rv;
	}
	
	public static String get(final String key) {
		return instance.values.get(key);
	}
	
	public static Map<String, String> getAll() {
		return new HashMap<String, String>(instance.values);
	}

	public static void dump(final PrintWriter writer) {
		final Map<String, String> sorted= new TreeMap<String, String>();
		sorted.putAll(instance.values);
		
		for (Entry<String, String> prop: sorted.entrySet()) {
			writer.print(prop.getKey());
			writer.print("=");
			writer.print(prop.getValue());
			writer.println();
		}
	}
	
	public static Integer getInteger(final String key, final Integer defaultValue) {
		final String value= get(key);
		// Integer.valueOf throws NumberFormatException for a present but non-numeric value; the
		// default only covers absent keys.
		return (value== null) ? defaultValue : Integer.valueOf(value);
	}
	
	public static Long getLong(final String key, final Long defaultValue) {
		final String value= get(key);
		return (value== null) ? defaultValue : Long.valueOf(value);
	}
	
	public static Float getFloat(final String key, final float defaultValue) {
		final String value= get(key);
		return (value== null) ? defaultValue : Float.valueOf(value);
	}

	public static boolean getBoolean(final String key) {
		// An absent key gives false, since only "true" in any letter case parses as true.
		return Boolean.parseBoolean(get(key));
	}
	
	public static boolean getBoolean(final String key, final boolean defaultValue) {
		final String boolStr= get(key);
		return (boolStr == null) ? defaultValue : Boolean.parseBoolean(boolStr);
	}
	
	/**
	 * Sets the value of the key and optionally issues a {@link PropertyRegistry#reload()}.
	 * This does NOT write it to disk immediately.
	 */
	public static void queueValue(final String key, final String value, final boolean doReload) {
		PENDING_OVERRIDES.offer(new String[]{key, value});

		if (doReload) {
			reload();
		}
	}
	
	public static void reload() {
		refresh();
	}

	/**
	 * Holds the class lock that refresh also uses.
	 */
	public static synchronized void saveOverride(final String key, final String value) throws IOException {
		final File f= resolveFile(SYSTEM_PROPERTIES_RESOURCE);
		if (!f.exists()) {
			f.createNewFile();
		}

		final Properties p= new Properties();
		// Reads the whole file and writes it back with this key added, so earlier keys are kept.
		load(p, new FileInputStream(f));
		p.put(key, value);

		final FileOutputStream out= new FileOutputStream(f);
		try {
			p.store(out, "Acme Properties Overrides - Autogenerated");
		} finally {
			out.close();
		}
		
		// Queues and reloads so this process sees the value even if the file's modification time
		// did not change.
		queueValue(key, value, true);
	}

	public static void addListener(final PropertyListener listener) {
		instance.listeners.add(listener);
	}

	private static final class PropertyRefreshAlarm extends ScheduledTask {
		public PropertyRefreshAlarm() {
			super("PropertyRefreshAlarm", 1l, REFRESH_INTERVAL_MINUTES, TimeUnit.MINUTES, ScheduleType.DELAY);
		}

		@Override
		public void execute() throws Exception {
			refresh();
		}
	}
	
	static {
		// Constructed during class initialisation; its execute method calls refresh.
		new PropertyRefreshAlarm();
	}

	private void notifyListeners(final Map<String, String> originalValues, final Map<String, String> updatedValues) {
		for (PropertyListener listener: instance.listeners) {
			final String key= listener.getKey();
			// String.valueOf turns null into "null", so a key missing from both maps counts as
			// unchanged, and a removed key calls setValue(null); for example "5" then absent gives
			// setValue(null). A listener exception is logged and the other listeners still run.
			if (!String.valueOf(originalValues.get(key)).equals(String.valueOf(updatedValues.get(key)))) {
				try {
					listener.setValue(updatedValues.get(key));
				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
				}
			}
		}
	}

	public static interface PropertyListener {
		public String getKey();
		public void setValue(String value);
	}
	
	/**
	 * Adds an override property value.  This is a temporary in-memory
	 * change that is only accessible in the current process until changed again.
	 */
	public static synchronized void setOverride(String key, String value) {
		// Takes effect at the next refresh, which always rebuilds while OVERRIDES is non-empty.
		OVERRIDES.put(key, value);
	}
	
	public static synchronized void removeOverride(String key) {
		OVERRIDES.remove(key);
		// Forces the next refresh to rebuild even though OVERRIDES may now be empty, so the
		// removed key leaves the snapshot; refresh resets the flag.
		overridesRemoved= true;
	}
	
	public static synchronized void clearOverrides() {
		OVERRIDES.clear();
		overridesRemoved= true;
	}
	
	/**
	 * Refreshes the PropertyRegistry
	 */
	public static void forceRefresh() {
		refresh();
	}
}
