package com.dalnonex.common.health;

import com.dalnonex.common.health.HealthCheck.Health.LoadPeriod;
import com.dalnonex.common.misc.RunMode;
import com.dalnonex.common.properties.PropertyRegistry;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * HealthCheck is the main health monitoring singleton that relies on a background thread to collect and average system load averages once per interval.
 * 
 * @see Health
 */
public class HealthCheck implements NotificationListener
{
    /**
     * Each constant's ordinal indexes Health.causes, which is sized from values(), so adding a
     * constant also grows that array.
     */
    public enum Cause
    {
        MEMORY,
        CPU,
        DISK,
        NETWORK
    }
    
    public static final class HealthCheckConfig
    {
        /**
         * 61 seconds, one second more than the default 60000 ms interval. A cached return does not
         * refresh lastCheckTime, so with the defaults the monitor thread re-evaluates on every
         * second tick.
         */
        private long cacheDurationMillis = 1000 * 60 + 1000;
        /**
         * A percentage compared with "<", so 5 means unhealthy only below 5% free.
         */
        private int freeMemoryThreshold = 5;
        private boolean startMonitorThread = true;
        /**
         * Indexed by LoadPeriod ordinal (1, 2, 5, 15 minutes) and needs at least four entries.
         * Each value is added to processors times multiplier in evaluateLoad.
         */
        private double[] loadThresholds = {11, 11, 6, 1};
        private boolean suppressSummary;
        
        public HealthCheckConfig()
        {
            
        }
        
        /**
         * Gets the free memory threshold.
         * 
         * @return the free memory threshold
         */
        public int getFreeMemoryThreshold()
        {
            return freeMemoryThreshold;
        }
        
        /**
         * Memory is considered unhealthy if the percentage of free, usable memory falls below this threshold.
         * 
         * @param freeMemoryThreshold the free memory threshold
         */
        public void setFreeMemoryThreshold(int freeMemoryThreshold)
        {
            this.freeMemoryThreshold = freeMemoryThreshold;
        }
        
        public long getCacheDurationMillis()
        {
            return cacheDurationMillis;
        }
        
        /**
         * Sets the time period for which health data is cached.
         * 
         * @param cacheDuration the new cache duration
         */
        public void setCacheDurationMillis(long cacheDuration)
        {
            this.cacheDurationMillis = cacheDuration;
        }
        
        public boolean isStartMonitorThread()
        {
            return startMonitorThread;
        }
        
        public void setStartMonitorThread(boolean startMonitorThread)
        {
            this.startMonitorThread = startMonitorThread;
        }
        
        /**
         * Gets the load thresholds. This is an array of normalized load timing thresholds.
         * 
         * @return the loadThresholds
         */
        public double[] getLoadThresholds()
        {
            return loadThresholds;
        }
        
        /**
         * Sets the load thresholds. This is an array of normalized load timing thresholds.
         * 
         * @param loadThresholds the loadThresholds to set
         */
        public void setLoadThresholds(double[] loadThresholds)
        {
            this.loadThresholds = loadThresholds;
        }
        
        /**
         * Indicates whether to suppress logging of the health summary data for the interval.
         * 
         * @return <code>true</code> if the interval summary is not logged
         */
        public boolean isSuppressSummary()
        {
            return suppressSummary;
        }
        
        public void setSuppressSummary(boolean suppressSummary)
        {
            this.suppressSummary = suppressSummary;
        }
    }
    
    public final class HealthControl
    {
        /**
         * Clear the cached health data so it has to be recalculated.
         */
        public void clearCache()
        {
            HealthCheck.this.clearCache();
        }
        
        /**
         * Stop the health check monitor.
         */
        public void stop()
        {
            HealthCheck.this.stop();
        }
    }
    
    public static final class Health
    {
        /**
         * load period to match with load averages
         * 
         */
        public static enum LoadPeriod
        {
            _1MIN(1), _2MIN(2), _5MIN(5), _15MIN(15);
            
            public final int minutes;
            
            private LoadPeriod(int minutes)
            {
                this.minutes = minutes;
            }
        }
        
        // healthy indicates whether any of the subsystems are unhealthy. The causes array will
        // then indicate what cases were problematic
        private boolean healthy = true;
        private boolean cached;
        /**
         * Entry i is null unless the cause with ordinal i was flagged.
         */
        private Cause[] causes = new Cause[Cause.values().length];
        
        // This only applies for a memory problem. It is true if a collection threshold notification
        // was received before this memory check, otherwise false.
        private boolean gcInvoked;
        private long preGcPercentFree;
        private long percentFreeMemory;
        
        private boolean critical;
        
        // load averages for the 1, 2, 5 and 15 minute periods
        private double[] loadAverage;
        
        public Health()
        {
        };
        
        /**
         * Indicates whether any of the health checks uncovered an unhealthy condition. To get more details, consult the remaining methods.
         */
        public boolean isHealthy()
        {
            // The unhealthy override takes precedence over the disable override.
            if (PropertyRegistry.getBoolean("health.check.unhealthy.override"))
            {
                return false;
            }
            else if (PropertyRegistry.getBoolean("health.check.disable.override"))
            {
                return true;
            }
            return healthy;
        }
        
        /**
         * Returns an array of the subsystems that contributed to an unhealthy evaluation.
         */
        public Cause[] getCauses()
        {
            return causes;
        }
        
        /**
         * Indicates whether a memory collection threshold notification preceded an unhealthy memory result.
         */
        public boolean isGcInvoked()
        {
            return gcInvoked;
        }
        
        /**
         * Gets the percentage of free memory in the old generation pool.
         */
        public long getPercentFreeMemory()
        {
            return percentFreeMemory;
        }
        
        /**
         * Gets the percentage of free memory in the old generation pool as first measured.
         */
        public long getPreGcPercentFreeMemory()
        {
            return preGcPercentFree;
        }
        
        /**
         * Indicates whether the health data was cached from a previous evaluation.
         */
        public boolean isCached()
        {
            return cached;
        }
        
        /**
         * Indicates whether the system CPU load is critical.
         */
        public boolean isCritical()
        {
            // The critical override makes this return true and the disable override makes it
            // return false, whatever was evaluated.
            if (PropertyRegistry.getBoolean("health.check.critical.override"))
            {
                return true;
            }
            else if (PropertyRegistry.getBoolean("health.check.disable.override"))
            {
                return false;
            }
            else
            {
                return critical;
            }
        }
        
        /**
         * Gets the load average. The first item on the list is for a load period of one minute, then two minutes, five minutes, and finally, fifteen minutes. Note that Windows
         * systems do not calculate load averages making this method useless.
         */
        public double[] getLoadAverage()
        {
            // May be null when the platform reports no load average or when the Health was built
            // by forceCritical, forceUnhealthy or clearCachedHealth.
            return loadAverage;
        }
        
        @Override
        public String toString()
        {
            return "Health [m_healthy=" + healthy + ", m_cached=" + cached + ", m_causes=" + Arrays.toString(causes) + ", m_gcInvoked=" + gcInvoked + ", m_preGCPercentFreeMemory="
                    + preGcPercentFree + ", m_percentFreeMemory=" + percentFreeMemory + ", m_critical=" + critical + ", loadAverage=" + Arrays.toString(loadAverage) + "]";
        }
    }
    
    public static interface HealthListener
    {
        public void onUnhealthy(Health health, HealthControl control);
        
        public void onRecovered(Health health, HealthControl control);
    }
    
    private static final Log log = LogFactory.getLog(HealthCheck.class);
    
    private static final String threadName = "Health Check Load Monitor Thread";
    
    /**
     * Guards instantiationStack. A non-null stack means an instance with a monitor thread exists,
     * and it records where that instance was created.
     */
    private static final Object stackLock = new Object();
    private static volatile StackTraceElement[] instantiationStack;
    
    /**
     * LoadPeriod minutes are used as sample counts, so they match real minutes only while this
     * stays 60000.
     */
    private static int interval = 60000;
    
    private final OperatingSystemMXBean osBean;
    private final LinkedList<Double> loadSamples;
    private final AtomicBoolean stopRequested = new AtomicBoolean();
    
    private final HealthCheckConfig config;
    private volatile Health lastHealth;
    private long lastCheckTime;
    private List<HealthListener> listeners;
    /**
     * When set, each fresh evaluation still runs but its result is replaced by the previous
     * Health.
     */
    private volatile boolean reuseCached;
    
    /**
     * Set by the collection threshold notification. It is cleared only by a memory check that
     * finds free memory below the threshold.
     */
    private boolean memoryAlert = false;
    /**
     * Only throttles logMemoryPools and is not the time of any collection.
     */
    private long lastGcTime = 0;
    
    private final static int gcIntervalSeconds = 30;
    
    /**
     * Constructs a new HealthCheck singleton with default configuration.
     * 
     * @see HealthCheckConfig
     */
    public HealthCheck()
    {
        this(null);
    }
    
    /**
     * Creates a new HealthCheck object using the supplied configuration. Note that if the <code>startMonitorThread</code> is <code>true</code>, only one thread is allowed. An attempt to
     * create more than one will result in an exception.
     * 
     * @param configuration the configuration, or <code>null</code> for the defaults
     */
    public HealthCheck(HealthCheckConfig configuration)
    {
        // ..
        // ..Use default settings if none passed in
        // ..
        config = configuration == null ? new HealthCheckConfig() : configuration;
        osBean = ManagementFactory.getOperatingSystemMXBean();
        loadSamples = new LinkedList<Double>();
        listeners = new ArrayList<HealthCheck.HealthListener>();
        // Only one instance may run a monitor thread at a time.
        if (config.startMonitorThread)
        {
            synchronized (stackLock)
            {
                if (instantiationStack != null)
                {
                    RuntimeException ex = new RuntimeException("HealthCheck with a monitor thread has already been instantiated. See stack trace for origin:");
                    ex.setStackTrace(instantiationStack);
                    throw ex;
                }
                else
                {
                    // The stack is recorded inside the lock, so two constructors running at once
                    // cannot both pass the check.
                    instantiationStack = Thread.currentThread().getStackTrace();
                }
            }
            Thread monitor = new LoadMonitorThread();
            // As a daemon thread it does not keep the JVM alive.
            monitor.setDaemon(true);
            monitor.setPriority(Thread.MAX_PRIORITY);
            monitor.setName(threadName + " - " + Thread.currentThread().getId());
            monitor.start();
        }
        
        try
        {
            MemoryPoolMXBean oldGenPool = findOldGenPool();
            log.info("Using \"" + oldGenPool.getName() + "\" for memory health checks.");
            // set the collection usage threshold so a notification is sent when less than
            // freeMemoryThreshold % of the old gen pool's max is free after a collection
            long bytesFree = (100 - config.freeMemoryThreshold) * oldGenPool.getUsage().getMax() / 100;
            log.info("FreeMemThreshold: " + config.freeMemoryThreshold + " PoolMax: " + oldGenPool.getUsage().getMax() + " Threshold: " + bytesFree);
            // Fires once used memory after a collection exceeds (100 - threshold)% of max. With
            // threshold 5 and max 1000 MB, that is 950 MB.
            oldGenPool.setCollectionUsageThreshold(bytesFree);
        }
        catch (IllegalStateException e)
        {
            // Construction continues without the threshold. evaluateMemory looks the pool up again
            // on every check and throws the same exception from checkHealth.
            log.error("Couldn't find any known Old gen memory pool.", e);
        }
        
        NotificationEmitter ne = (NotificationEmitter) ManagementFactory.getMemoryMXBean();
        // Receives every memory notification type; handleNotification filters them.
        ne.addNotificationListener(this, null, null);
    }
    
    @Override
    public void handleNotification(Notification notification, Object handback)
    {
        // This runs on the notification thread and waits for the checkHealth lock. memoryAlert is
        // set first so the forced check's memory evaluation sees it.
        if (notification.getType().equals(MemoryNotificationInfo.MEMORY_COLLECTION_THRESHOLD_EXCEEDED))
        {
            memoryAlert = true;
            checkHealth(true); // do immediate check
        }
        else if (notification.getType().equals(MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED))
        {
            // don't do anything for this one.
        }
        
    }
    
    private void logMemoryPools()
    {
        for (MemoryPoolMXBean bean : ManagementFactory.getMemoryPoolMXBeans())
        {
            log.info("Name: " + bean.getName() + " " + bean.getUsage());
        }
    }
    
    /**
     * Do a health check using lazy update.
     * 
     * @see {@link #checkHealth(boolean)}
     * @return current health, or cached health data if cache expiry is not yet reached.
     */
    public Health checkHealth()
    {
        return checkHealth(false);
    }
    
    /**
     * Do a health check of the CPU load and memory, notifying the listeners when the system is unhealthy or has recovered.
     * 
     * @param forceUpdate if <code>true</code>, ignore potentially cached health information
     * @see HealthCheckConfig#getCacheDurationMillis()
     * @return an object containing the health data from a previous or current health check.
     */
    public synchronized Health checkHealth(boolean forceUpdate)
    {
        // If not asking for an immediate update, and within the cache duration then use the cached last health
        if (!forceUpdate && lastHealth != null && lastCheckTime + config.cacheDurationMillis > System.currentTimeMillis())
        {
            // This marks the shared lastHealth object, so the flag stays true for every later
            // reader of that instance.
            lastHealth.cached = true;
            return lastHealth;
        }
        
        Health newHealth = new Health();
        // Both evaluations read lastHealth as the previous result, so they must run before it is
        // replaced below.
        evaluateLoad(newHealth);
        evaluateMemory(newHealth);
        
        // if reuseCached is set, use the old value detected
        if (lastHealth != null && reuseCached)
        {
            newHealth = lastHealth;
        }
        
        // onUnhealthy fires on every unhealthy evaluation. onRecovered fires only on an
        // unhealthy-to-healthy transition. Listeners run while this lock is held.
        if (!newHealth.isHealthy())
        {
            for (HealthListener listener : listeners)
            {
                listener.onUnhealthy(newHealth, new HealthControl());
            }
            
        }
        else if (lastHealth != null && !lastHealth.isHealthy())
        {
            for (HealthListener listener : listeners)
            {
                listener.onRecovered(newHealth, new HealthControl());
            }
        }
        
        // This overwrites lastHealth even if a listener cleared the cache through HealthControl.
        lastHealth = newHealth;
        lastCheckTime = System.currentTimeMillis();
        
        return newHealth;
    }
    
    /**
     * Returns <code>true</code> if there is no health data yet, or if the five minute load average is at or below the configured multiple of the available processors; false
     * otherwise.
     * 
     * @see #evaluateLoad(Health)
     * @return if the five minute CPU load average falls within the acceptable range.
     */
    public boolean isLoadNormal()
    {
        if (lastHealth == null)
        {
            return true;
        }
        else
        {
            final int availableProcessors = osBean.getAvailableProcessors();
            final double[] cpuLoad = lastHealth.loadAverage;
            
            // multiplication factor
            double loadMultiple = Double.parseDouble(PropertyRegistry.getString("health.cpu.normal.loadaverage.threshold", "2.0"));
            
            // The five minute entry is -1 until five samples exist, which counts as normal.
            if (cpuLoad == null || cpuLoad[LoadPeriod._5MIN.ordinal()] <= loadMultiple * availableProcessors) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Allows register of a listener.
     * 
     * @param listener the listener
     */
    public synchronized void addListener(HealthListener listener)
    {
        listeners.add(listener);
    }
    
    /**
     * Clears the cache.
     */
    public synchronized void clearCache()
    {
        // The next checkHealth then re-evaluates. Load averages stay -1 until enough new samples
        // accumulate.
        lastHealth = null;
        loadSamples.clear();
    }
    
    /**
     * Forces the monitor thread to stop on the next cycle. The calling thread needs to wait to check for the thread to be stopped. There is no guarantee as to how long this will
     * take.
     */
    public void stop()
    {
        // ..
        // ..Allow new objects to be constructed
        // ..
        synchronized (stackLock)
        {
            // Cleared before the thread exits, so a new instance can be built at once.
            instantiationStack = null;
        }
        // Seen by the monitor thread only at the top of its loop, up to one interval later.
        stopRequested.set(true);
        clearCache();
        try
        {
            ((NotificationEmitter) ManagementFactory.getMemoryMXBean()).removeNotificationListener(this);
        }
        catch (ListenerNotFoundException e)
        {
            // already removed by an earlier stop
        }
    }
    
    private synchronized void evaluateLoad(Health health)
    {
        double systemLoadAverage = osBean.getSystemLoadAverage();
        if (systemLoadAverage == -1)
        {
            // load average is unavailable on this platform
            return;
        }
        
        health.loadAverage = new double[4];
        // path to unit testing
        health.loadAverage[LoadPeriod._1MIN.ordinal()] = RunMode.getUnitTestMode() ? averageLoad(LoadPeriod._1MIN.minutes) : systemLoadAverage;
        health.loadAverage[LoadPeriod._2MIN.ordinal()] = averageLoad(LoadPeriod._2MIN.minutes);
        health.loadAverage[LoadPeriod._5MIN.ordinal()] = averageLoad(LoadPeriod._5MIN.minutes);
        health.loadAverage[LoadPeriod._15MIN.ordinal()] = averageLoad(LoadPeriod._15MIN.minutes);
        
        // value and threshold index the columns of vals. critical indexes multipliers.
        final int value = 0;
        final int threshold = 1;
        
        final int critical = 0;
        
        // In sandbox mode, zero processors reduce each limit to the configured load threshold
        // alone.
        final int availableProcessors = RunMode.getSandboxMode() ? 0 : osBean.getAvailableProcessors();
        
        // ..
        // ..Warning vs Critical multipliers
        // ..These properties are used to scale across multiple core environments (availableProcessors)
        // ..
        int warningCpuThreshold = PropertyRegistry.getInteger("health.check.load.avg.warn.cpu.multiplier", 5);
        int criticalCpuThreshold = PropertyRegistry.getInteger("health.check.load.avg.critical.cpu.multiplier", 7);
        
        // Ordered most severe first, so index 0 is the critical multiplier.
        final int[] multipliers = {criticalCpuThreshold, warningCpuThreshold};
        
        final double vals[][] = new double[4][2];
        
        vals[LoadPeriod._1MIN.ordinal()][value] = health.loadAverage[LoadPeriod._1MIN.ordinal()];
        vals[LoadPeriod._1MIN.ordinal()][threshold] = config.loadThresholds[LoadPeriod._1MIN.ordinal()];
        
        vals[LoadPeriod._2MIN.ordinal()][value] = health.loadAverage[LoadPeriod._2MIN.ordinal()];
        vals[LoadPeriod._2MIN.ordinal()][threshold] = config.loadThresholds[LoadPeriod._2MIN.ordinal()];
        
        vals[LoadPeriod._5MIN.ordinal()][value] = health.loadAverage[LoadPeriod._5MIN.ordinal()];
        vals[LoadPeriod._5MIN.ordinal()][threshold] = config.loadThresholds[LoadPeriod._5MIN.ordinal()];
        
        vals[LoadPeriod._15MIN.ordinal()][value] = health.loadAverage[LoadPeriod._15MIN.ordinal()];
        vals[LoadPeriod._15MIN.ordinal()][threshold] = config.loadThresholds[LoadPeriod._15MIN.ordinal()];
        
        // After a healthy check, only the 2, 5 and 15 minute periods are evaluated. After an
        // unhealthy check, only the 1 minute period is evaluated, then the samples are cleared.
        // Sandbox mode evaluates all four.
        for (int i = 0; i < vals.length; i++)
        {
            // the one minute period is only evaluated after an unhealthy check or in sandbox mode
            if (!(lastHealth != null && !lastHealth.healthy) && i == LoadPeriod._1MIN.ordinal() && !RunMode.getSandboxMode())
            {
                continue;
            }
            if ((lastHealth != null && !lastHealth.healthy) && i != LoadPeriod._1MIN.ordinal() && !RunMode.getSandboxMode())
            {
                log.warn("last check unhealthy, clearing historic load average samples");
                loadSamples.clear();
                return;
            }
            else
            {
                // Longer periods need more samples, so the first -1 means the rest are -1 as well.
                // With 3 samples, 2 minutes is checked but 5 and 15 are not.
                if (vals[i][value] == -1)
                {
                    // invalid value. return and wait for the next sample
                    return;
                }
                // the multipliers are arranged in decreasing severity level. we want the most severe problem indicator returned in the health object.
                for (int l = 0; l < multipliers.length; l++)
                {
                    // Both multipliers are tested. Exceeding either marks CPU unhealthy; only
                    // index 0 also sets critical.
                    if (vals[i][value] > (availableProcessors * multipliers[l]) + vals[i][threshold])
                    {
                        health.healthy = false;
                        health.causes[Cause.CPU.ordinal()] = Cause.CPU;
                        if (l == critical)
                        {
                            health.critical = true;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Averages the newest "minutes" samples, since index 0 is newest, or returns -1 if there are
     * too few. Samples 3.0, 1.0, 2.0 with minutes 2 give 2.0.
     */
    private double averageLoad(int minutes)
    {
        if (loadSamples.size() < minutes)
        {
            return -1;
        }
        int seconds = 0;
        double load = 0;
        do
        {
            load += loadSamples.get(seconds++);
        }
        while (seconds < minutes);
        
        return load / seconds;
    }
    
    private void evaluateMemory(Health health)
    {
        // if override set, we bail with healthy state
        if (PropertyRegistry.getBoolean("health.check.memory.override"))
        {
            return;
        }
        
        // Throws IllegalStateException when no known pool exists.
        MemoryPoolMXBean oldGenPool = findOldGenPool();
        MemoryUsage oldGenUsage = oldGenPool.getUsage();
        long maxMemory = oldGenUsage.getMax();
        long used = oldGenUsage.getUsed();
        
        // Integer division truncates: a max of 1000 with 961 used gives 3.
        long percentFree = ((maxMemory - used) * 100) / maxMemory;
        health.preGcPercentFree = percentFree;
        health.percentFreeMemory = percentFree;
        
        // Once memory is flagged, it stays unhealthy until free memory returns to the threshold,
        // even without new notifications.
        boolean healthContainsCause = lastHealth != null && lastHealth.causes[Cause.MEMORY.ordinal()] == Cause.MEMORY;
        if (percentFree < config.freeMemoryThreshold)
        {
            // Low free memory seen before any collection notification is not flagged on its own.
            if (memoryAlert || healthContainsCause)
            {
                log.info("Memory threshold exceeded. Threshold: " + config.freeMemoryThreshold + " Current: " + percentFree);
                // log the memory pools at most once every gcIntervalSeconds
                if (lastGcTime + TimeUnit.SECONDS.toMillis(gcIntervalSeconds) < System.currentTimeMillis())
                {
                    logMemoryPools();
                    lastGcTime = System.currentTimeMillis();
                }
                health.healthy = false;
                health.causes[Cause.MEMORY.ordinal()] = Cause.MEMORY;
            }
            // In the healthy-memory branch memoryAlert is left set, so a later low reading is
            // flagged at once.
            health.gcInvoked = memoryAlert;
            memoryAlert = false;
        }
        else if (healthContainsCause)
        {
            log.info("Memory back to normal.  Clearing memory alert condition.");
        }
    }
    
    private MemoryPoolMXBean findOldGenPool()
    {
        for (MemoryPoolMXBean bean : ManagementFactory.getMemoryPoolMXBeans())
        {
            // Pools are matched by exact name; any other collector's old generation pool is not
            // found.
            if (bean.getName().equals("CMS Old Gen") || bean.getName().equals("PS Old Gen") || bean.getName().equals("Tenured Gen") || bean.getName().equals("G1 Old Gen"))
            {
                return bean;
            }
        }
        throw new IllegalStateException("The \"CMS Old Gen\", \"PS Old Gen\", \"Tenured Gen\", and \"G1 Old Gen\" memory pools cannot be found.");
    }
    
    private final class LoadMonitorThread extends Thread
    {
        @Override
        public void run()
        {
            for (;;)
            {
                if (stopRequested.get())
                {
                    log.info("Shutting down load monitor thread");
                    break;
                }
                
                final double systemLoadAverage = osBean.getSystemLoadAverage();
                // An unavailable load average ends the thread for good, and no samples are
                // collected.
                if (systemLoadAverage < 0)
                {
                    log.error("load average unavailable for OS: " + osBean.getName() + " - " + osBean.getArch() + " " + osBean.getVersion());
                    break;
                }
                else
                {
                    // Keep the 15 latest samples, store the latest at offset=0
                    synchronized (HealthCheck.this)
                    {
                        loadSamples.addFirst(systemLoadAverage);
                        // Keeps at most 15 samples, enough for the longest period.
                        if (loadSamples.size() > LoadPeriod._15MIN.minutes)
                        {
                            loadSamples.removeLast();
                        }
                    }
                }
                
                // do a health check, using the cached health while it is still valid
                checkHealth();
                
                if (!config.isSuppressSummary())
                {
                    log.info("Normal interval server health summary: " + lastHealth);
                }
                
                try
                {
                    // interval is read on every loop, so setInterval affects running threads at
                    // their next sleep.
                    Thread.sleep(interval);
                }
                catch (InterruptedException e)
                {
                    // This ends the thread but leaves instantiationStack set, so new instances
                    // still throw until stop() is called.
                    log.info("Health check monitor thread interrupted. Shutting down health check.");
                    break;
                }
            }
        }
    }
    
    public static void setInterval(int interval)
    {
        // Static, so it applies to every instance.
        HealthCheck.interval = interval;
    }
    
    public boolean isStopped()
    {
        return stopRequested.get();
    }
    
    public int getSampleCount()
    {
        return loadSamples.size();
    }
    
    public boolean hasCachedHealth()
    {
        return lastHealth != null;
    }
    
    /**
     * Replaces lastHealth without evaluating or notifying listeners. The next fresh check then
     * treats the previous result as unhealthy.
     */
    public synchronized void forceCritical()
    {
        Health health = new Health();
        health.healthy = false;
        health.critical = true;
        health.causes[Cause.CPU.ordinal()] = Cause.CPU;
        lastHealth = health;
    }
    
    public synchronized void forceUnhealthy()
    {
        Health health = new Health();
        health.healthy = false;
        health.causes[Cause.CPU.ordinal()] = Cause.CPU;
        lastHealth = health;
    }
    
    public void setReuseCached(boolean reuseCached)
    {
        this.reuseCached = reuseCached;
    }
    
    public synchronized void clearCachedHealth()
    {
        // A default Health counts as healthy and has no load average.
        lastHealth = new Health();
    }
    
    public Health getCachedHealth()
    {
        return lastHealth;
    }
    
    public HealthCheckConfig getConfig()
    {
        return config;
    }
    
    /**
     * Returns the live list, which the monitor thread modifies while holding this instance's lock.
     */
    public LinkedList<Double> getLoadSamples()
    {
        return loadSamples;
    }
    
    /**
     * Prints the name, type and collection usage threshold support of each memory pool.
     * 
     * @param args none.
     */
    public static void main(String[] args)
    {
        for (MemoryPoolMXBean bean : ManagementFactory.getMemoryPoolMXBeans())
        {
            System.out.println(bean.getName());
            System.out.println(bean.getType());
            System.out.println(bean.isCollectionUsageThresholdSupported());
            System.out.println();
        }
    }
}
