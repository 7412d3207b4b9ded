package com.dalnonex.common.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.dalnonex.common.threading.NamedThreadFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Process-wide settings. Values come from the classpath dalnonex.properties, then the file under the
 * server config URL, then queued overrides, then direct overrides. A later source replaces an
 * earlier value for the same key.
 */
public final class Settings
{
    private static final Log log = LogFactory.getLog(Settings.class);

    private static final String propertiesFileName = File.separator + "dalnonex.properties";
    private static final String propsDirName = "props";
    private static final int initialVersion = 1;
    private static final LinkedBlockingQueue<String[]> pendingOverrides = new LinkedBlockingQueue<String[]>();;
    /**
     * This map is static, so pairs taken from the pending queue stay applied on every later
     * rebuild, not just the next one.
     */
    private static final Map<String,String> queuedOverrides = new HashMap<String, String>();
    private static final ScheduledExecutorService reloadScheduler;
    /**
     * Direct overrides are applied last and win over every other source. While any are set, every
     * reload check rebuilds the instance.
     */
    private static final Map<String, String> overrides;
    /**
     * Set when an override is removed, so the next reload check rebuilds the instance.
     */
    private static boolean overridesRemoved;

    static {
        overrides = new HashMap<String, String>();

        String schedulerName = Settings.class.getSimpleName();
        // The first check runs one minute after class load, then one minute after each check
        // finishes. An exception from reload ends these checks, since the executor stops repeating
        // a task that throws.
        reloadScheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(true, schedulerName));
        reloadScheduler.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                reload();
            }
        }, 1, 1, TimeUnit.MINUTES);
    }

    /* According to JSRs 133 and 166, the JVM guarantees that any thread that sees
    a non-null reference to an object will also see the values written by the thread
    that created that object.  So use of a volatile reference to a singleton
    here lets it be read from other classes like a static global variable,
    while it can still be replaced when the underlying
    properties file is modified or when the Settings.refresh() method is called.
     */
    private static volatile Settings instance;
    static {
        // The first instance's fileTimestamp stays 0, so an existing config file causes a rebuild
        // on the first check.
        instance = new Settings();
    }
    
    /**
     * This map is filled only in the constructor and never changed afterwards, so readers of a
     * published instance need no locking.
     */
    private final Map<String, String> properties;
    private long fileTimestamp;
    private CopyOnWriteArrayList<ReloadListener> listeners = new CopyOnWriteArrayList<ReloadListener>();

    private Settings() {
        this.properties = new HashMap<String, String>();

        Properties props = new Properties();
        try
        {
            // The classpath file must exist. If the resource is missing, load fails and the whole
            // construction throws.
            InputStream propStream = Settings.class.getResourceAsStream(propertiesFileName);
            load(props, propStream);

            File propFile = getConfigFile();
            if (propFile.exists())
            {
                FileInputStream fis = new FileInputStream(propFile);
                // Loading into the same Properties lets file values replace the classpath defaults
                // key by key.
                load(props, fis);
            }

            for (Map.Entry entry : props.entrySet())
            {
                this.properties.put ((String)entry.getKey(), (String)entry.getValue());
            }

            List<String[]> values = new ArrayList<String[]>();
            // Each queued pair is taken exactly once. A later pair for the same key replaces the
            // earlier one in queuedOverrides.
            pendingOverrides.drainTo(values);
            for (String[] propValue: values)
            {
                queuedOverrides.put(propValue[0], propValue[1]);
            }

            this.properties.putAll(queuedOverrides);
            this.properties.putAll(overrides);
        }
        catch (Exception e)
        {
            // During class initialization this leaves the class unusable. During a scheduled
            // reload it ends the periodic checks.
            throw new RuntimeException(e);
        }
    }

    private static void load(Properties props, InputStream stream) throws IOException
    {
        try
        {
            props.load(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }
    }

    /**
     * Rebuilds and swaps the instance when the file's modification time differs from the recorded
     * one, or when any override is set, queued or removed.
     */
    private static synchronized void reload() {
        File propFile = getConfigFile();

        //if properties are unchanged, don't refresh
        boolean filesAreUnchanged = (instance.fileTimestamp == propFile.lastModified());
        boolean overridesAreUnchanged = (overrides.size() == 0 && pendingOverrides.size() == 0 && !overridesRemoved);

        // A missing file never triggers a rebuild by itself. This includes the empty path used
        // when no config URL is set.
        if (overridesAreUnchanged && (!propFile.exists() || filesAreUnchanged)) {
            return;
        }

        Settings newSettings = new Settings();
        overridesRemoved = false;
        // The timestamp is recorded before the volatile write, so readers never see a half-built
        // instance.
        newSettings.fileTimestamp = propFile.lastModified();
        // The listener list is shared rather than copied, so registrations survive every swap.
        newSettings.listeners = instance.listeners;
        Settings oldSettings = instance;
        instance = newSettings;
        // Notified after the swap, comparing the old values with the new ones, so that listeners
        // read the new values.
        newSettings.notifyChanged(oldSettings.properties, newSettings.properties);
        log.info("[properties reload] - Atomic reference swap of newly initialized dalnonex.properties + overrides");
    }

    /**
     * For example, "file:/srv/conf/" gives /srv/conf/props/dalnonex.properties, so the property
     * needs a trailing slash. With no property, the result is an empty path that never exists.
     */
    private static File getConfigFile()
    {
        URL url = null;
        String urlString = System.getProperty("jboss.server.config.url");

        if (urlString == null)
        {
            return new File("");
        }

        String confURL = urlString + propsDirName + propertiesFileName;
        try
        {
            url = new URL(confURL);
        }
        catch(MalformedURLException mue)
        {
            throw new RuntimeException(mue);
        }

        return new File(url.getFile());
    }

    public static String getOrDefault(String key, String valueDefault)
    {
        String val = get(key);

        return (val == null) ? valueDefault : val;
    }

    public static String get(String key)
    {
        return instance.properties.get(key);
    }

    public static Integer getInteger(String key, Integer defaultValue)
    {
        String val = get(key);

        // Throws NumberFormatException when the stored value is not a decimal int. The default is
        // used only when the key is absent.
        return (val == null) ? defaultValue : Integer.valueOf(val);
    }

    public static Long getLong(String key, Long defaultValue)
    {
        String val = get(key);

        return (val == null) ? defaultValue : Long.valueOf(val);
    }

    public static boolean getBoolean(String key)
    {
        // Gives false for an absent key, and true only for "true" in any letter case.
        return Boolean.parseBoolean(get(key));
    }

    /** Queue overrides so that they won't be overridden in this JVM after a reload.
     */
    public static void queueOverride(String key, String value)
    {
        // The pair is applied at the next reload check, which rebuilds because the queue is
        // non-empty.
        pendingOverrides.offer(new String [] {key, value});
    }

    public static void refresh()
    {
        reload();
    }

    public static void addListener(ReloadListener listener) {
        instance.listeners.add(listener);
    }

    private void notifyChanged(Map oldProperties, Map newProperties) {
        // Iterates the listeners shared by every instance. A listener fires unless its key's old
        // and new values compare equal.
        for (ReloadListener listener : instance.listeners) {
            String key = listener.getKey();
            if (oldProperties.get(key) == null ? newProperties.get(key) == null : oldProperties.get(key).equals(newProperties.get(key))) {
                continue;
            }
            listener.onReload();
        }
    }

    public interface ReloadListener {
        void onReload();
        String getKey();
    }

    public static synchronized void putOverride(String key, String value) {
        // Takes effect at the next reload check, not immediately.
        overrides.put(key, value);
    }

    public static synchronized void removeOverride(String key) {
        overrides.remove(key);
        overridesRemoved = true;
    }

    public static synchronized void clearOverrides() {
        overrides.clear();
        overridesRemoved = true;
    }

    public static void forceReload() {
        reload();
    }
}
