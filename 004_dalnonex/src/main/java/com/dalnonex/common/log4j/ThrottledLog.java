package com.dalnonex.common.log4j;

import com.dalnonex.common.util.TimedCache;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A wrapper for a commons-logging {@link Log} for use in throttling repetitive failures.
 * <p/>
 * This object uses an underlying log object to register messages as usual, but protects it from receiving repetitive
 * failures.
 * <p/>
 * When instantiated, a ThrottledLog also instantiates a {@link TimedCache}, and adds messages to it. Each message would
 * be registered in the logger only once, or with their throwables if existing. Additional presentations of the exact
 * same violation would be reported to the underlying log as a total count of occurrences during the associated time
 * frame.
 * <p/>
 * It is the users' responsibility to create messages in a consistent manner and with care for the key performance
 * issues. The {@link TimedCache} is the key data structure.
 *
 */
public final class ThrottledLog {

  private final static String incidentPrefix = "[Throttled-log] incidents: ";

  private boolean enabled = true;

  /**
   * The logger every call is written to, throttled or not.
   */
  private final Log log;

  /**
   * All thrown incidents (log messages) are placed in the cache for at least the allotted amount of time.
   */
  private final TimedCache<String, Incident> incidents;

  /**
   * Occurrence counts per throttle component; only used when a threshold has been specified.
   */
  private final TimedCache<String, AtomicInteger> throttledCounts;

  /**
   * Once a message has passed through the {@link #incidents} cache, it becomes a candidate for passing through the
   * {@link #throttledCounts} cache if thresholds have been specified. The threshold applies per time frame before
   * reporting a message to {@link #log}.
   */
  private final int threshold;

  /**
   *
   * @param loggerName
   *          to associate with
   * @param unit
   *          per hit
   * @param duration
   *          of the timeframe of the limiter
   */
  public ThrottledLog(final String loggerName, final TimeUnit unit, final long duration) {
    this(loggerName, unit, duration, 0, null);
  }

  /**
   *
   * @param loggerName
   *          to associate with
   * @param unit
   *          per hit
   * @param duration
   *          of the timeframe of the limiter
   * @param threshold
   *          the number of threshold to consider per reporting interval. 0 means infinite.
   */
  public ThrottledLog(final String loggerName, final TimeUnit unit, final long duration, final int threshold) {
    this(loggerName, unit, duration, threshold, null);
  }

  /**
   *
   * @param clazz
   *          to associate with
   * @param unit
   *          per hit
   * @param duration
   *          of the timeframe of the limiter
   */
  public ThrottledLog(final Class<?> clazz, final TimeUnit unit, final long duration) {
    this(clazz.getName(), unit, duration, 0, null);
  }

  /**
   *
   * @param clazz
   *          to associate with
   * @param unit
   *          per hit
   * @param duration
   *          of the timeframe of the limiter
   * @param threshold
   *          the number of threshold to consider per reporting interval. 0 means infinite.
   */
  public ThrottledLog(final Class<?> clazz, final TimeUnit unit, final long duration, final int threshold) {
    this(clazz.getName(), unit, duration, threshold, null);
  }

  /**
   * A convenience constructor that takes a log object. If it is null, it would be created through
   * {@link LogFactory#getLog(String)} before wrapping.
   *
   * @param loggerId
   *          to associate with (used for the enclosed {@link TimedCache} instances).
   * @param unit
   *          of the timeframe multiplier
   * @param duration
   *          of the timeframe of the limiter
   * @param threshold
   *          the number of threshold to consider per reporting interval. 0 means infinite.
   * @param log
   *          instance
   */
  public ThrottledLog(final String loggerId, final TimeUnit unit, final long duration, final int threshold, final Log log) {
    super();

    if (log == null) {
      this.log = LogFactory.getLog(loggerId);
    }
    else {
      this.log = log;
    }

    // Entries expire after duration. IncidentReporter then logs how often the key repeated while
    // it was cached.
    this.incidents = new TimedCache<String, Incident>(unit, duration, false,
        (int) unit.toSeconds(duration), loggerId, null, new IncidentReporter(), duration);

    // When threshold is not positive, throttledCounts stays null. isRateLimited checks threshold
    // == 0 before using it, so it is never dereferenced.
    if (threshold > 0) {
      this.throttledCounts = new TimedCache<String, AtomicInteger>(200, 8, false, true, unit, duration, false, 0,
          loggerId, null, null, -1L);
      this.threshold = threshold;
    }
    else {
      this.throttledCounts = null;
      this.threshold = 0;
    }
  }

  /**
   * This only silences the repeat-count summaries, not the direct log calls.
   */
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Use with care: it is intended to be used to call {@link Log} methods that are not part of the {@link ThrottledLog}
   * interface. It is up to the users of the log instance to ensure that we maintain throttling behavior.
   *
   * @return the log object associated with this instance
   */
  public Log getLog() {
    return this.log;
  }

  /**
   *
   * @param key
   *          of the message
   * @param message
   *          to be logged with the failure and the incoming throwable
   * @param throwable
   *          to be thrown if non-null
   * @param level
   *          of the caching object
   * @return whether to down-sample the message
   */
  private boolean isThrottled(final String key, final Object message, final Throwable throwable, final LogLevel2 level) {

    // A null key is never throttled, so every such message is logged.
    if (key == null) {
      return false;
    }

    // A key already cached was logged once this window. Later hits are only counted, and the total
    // is reported when the entry expires.
    Incident newIncident = this.incidents.get(key);
    if (newIncident != null) {
      newIncident.count.incrementAndGet();
      return true;
    }
    else {
      newIncident = new Incident(message, throwable, level);
      final Incident originalIncident = this.incidents.putIfAbsent(key, newIncident);
      if (originalIncident != null) {
        originalIncident.count.incrementAndGet();
        return true;
      }
      return false;
    }
  }

  /**
   *
   *
   * @param key
   *          of the message
   * @param throttleComponent
   *          of the key: separated so as to throttle different messages together if they have this in common. If
   *          null, only the key is used.
   * @param message
   *          to be logged with the failure and the incoming throwable
   * @param throwable
   *          to be thrown if non-null
   * @param level
   *          of the caching object
   * @return whether to down-sample the message
   */
  private boolean isRateLimited(final String key, final String throttleComponent, final Object message,
                                final Throwable throwable, final LogLevel2 level) {
    // A key must pass its own duplicate check first. Messages suppressed by key never add to the
    // component's count.
    if (isThrottled(key, message, throwable, level)) {
      return true;
    }
    else {
      final String actualKey = throttleComponent;
      if ((actualKey == null) || (threshold == 0)) {
        return false;
      }
      else {
        // The first message for a component stores 1 and passes. Later ones increment, so
        // threshold 3 lets three pass per window and suppresses the fourth.
        final AtomicInteger count = this.throttledCounts.putIfAbsent(actualKey, new AtomicInteger(1));
        if (count == null) {
          return false;
        }
        else {
          if (count.incrementAndGet() > threshold) {
            return true;
          }
          else {
            return false;
          }
        }
      }

    }
  }

  public boolean isTraceEnabled() {
    return this.log.isTraceEnabled();
  }

  public void traceThrottled(final Object message, final String key) {
    traceThrottled(message, key, (Throwable) null);
  }

  public void traceThrottled(final Object message, final String key, final Throwable throwable) {
    if (isThrottled(key, message, throwable, LogLevel2.TRACE)) {
      return;
    }

    if (throwable == null) {
      this.log.trace(message);
    }
    else {
      this.log.trace(message, throwable);
    }
  }

  public boolean isDebugEnabled() {
    return this.log.isDebugEnabled();
  }

  /**
   * Plain debug calls bypass throttling entirely.
   */
  public void debug(final Object message) {
    this.log.debug(message);
  }

  public void debug(final Object message, final Throwable throwable) {
    this.log.debug(message, throwable);
  }

  public void debugThrottled(final Object message, final String key) {
    debugThrottled(message, key, (Throwable) null);
  }

  public void debugThrottled(final Object message, final String key, final Throwable throwable) {
    if (isThrottled(key, message, throwable, LogLevel2.DEBUG)) {
      return;
    }

    if (throwable == null) {
      this.log.debug(message);
    }
    else {
      this.log.debug(message, throwable);
    }
  }

  public boolean isInfoEnabled() {
    return this.log.isInfoEnabled();
  }

  public void infoThrottled(final Object message, final String key) {
    infoThrottled(message, key, null);
  }

  public void infoThrottled(final Object message, final String key, final Throwable throwable) {
    if (isThrottled(key, message, throwable, LogLevel2.INFO)) {
      return;
    }

    if (throwable == null) {
      this.log.info(message);
    }
    else {
      this.log.info(message, throwable);
    }
  }

  public boolean isWarnEnabled() {
    return this.log.isWarnEnabled();
  }

  public void warnThrottled(final Object message, final String key) {
    warnThrottled(message, key, null, null);
  }

  public void warnThrottled(final Object message, final String key, final String throttleComponent) {
    warnThrottled(message, key, throttleComponent, null);
  }

  public void warnThrottled(final Object message, final String key, final Throwable throwable) {
    warnThrottled(message, key, null, throwable);
  }

  public void warnThrottled(final Object message, final String key, final String throttleComponent,
                            final Throwable throwable) {
    // Only warn and error apply the per-component threshold. The other levels throttle by key
    // alone.
    if (isRateLimited(key, throttleComponent, message, throwable, LogLevel2.WARN)) {
      return;
    }

    if (throwable == null) {
      this.log.warn(message);
    }
    else {
      this.log.warn(message, throwable);
    }
  }

  public boolean isErrorEnabled() {
    return this.log.isErrorEnabled();
  }

  public void errorThrottled(final Object message, final String key) {
    errorThrottled(message, key, null, null);
  }

  public void errorThrottled(final Object message, final String key, final String throttleComponent) {
    errorThrottled(message, key, throttleComponent, null);
  }

  public void errorThrottled(final Object message, final String key, final Throwable throwable) {
    errorThrottled(message, key, null, throwable);
  }

  public void errorThrottled(final Object message, final String key, final String throttleComponent,
                             final Throwable throwable) {
    if (isRateLimited(key, throttleComponent, message, throwable, LogLevel2.ERROR)) {
      return;
    }

    if (throwable == null) {
      this.log.error(message);
    }
    else {
      this.log.error(message, throwable);
    }
  }

  public boolean isFatalEnabled() {
    return this.log.isFatalEnabled();
  }

  public void fatalThrottled(final Object message, final String key) {
    fatalThrottled(message, key, null);
  }

  public void fatalThrottled(final Object message, final String key, final Throwable throwable) {
    if (isThrottled(key, message, throwable, LogLevel2.FATAL)) {
      return;
    }

    if (throwable == null) {
      this.log.fatal(message);
    }
    else {
      this.log.fatal(message, throwable);
    }
  }

  private enum LogLevel2 {
    FATAL, ERROR, WARN, INFO, DEBUG, TRACE
  };

  private static final class Incident {
    /**
     * Starts at 1 for the occurrence that was actually logged, so the reported total includes it.
     */
    private final AtomicInteger count = new AtomicInteger(1);
    private final Throwable throwable;
    private final Object message;
    private final LogLevel2 level;

    private Incident(final Object message, final Throwable throwable, final LogLevel2 level) {
      super();
      this.message = message;
      this.throwable = throwable;
      this.level = level;
    }

  };

  /**
   * Logs one summary per expired key at the level of its first occurrence, with that occurrence's
   * message and throwable.
   */
  private final class IncidentReporter implements TimedCache.RemovalListener2<String, Incident> {
    @Override
    public void onRemoval(final String key, final Incident incident) {

      // A count of 1 means nothing was suppressed, so there is nothing to summarise.
      if ((incident.count.get() == 1) || !enabled) {
        return;
      }

      // For example: "[Throttled-log] incidents: 5 -- " followed by the message. Here 5 counts the
      // logged occurrence plus four suppressed repeats.
      final String message = ThrottledLog.incidentPrefix + incident.count.get() + " -- " + incident.message;

      if (incident.throwable == null) {
        switch (incident.level) {
          case FATAL:
            log.fatal(message);
            return;
          case ERROR:
            log.error(message);
            return;
          case WARN:
            log.warn(message);
            return;
          case INFO:
            log.info(message);
            return;
          case TRACE:
            log.trace(message);
            // falls through: trace incidents are also reported at debug level
          case DEBUG:
            log.debug(message);
            return;
          default:
            return;
        }
      }
      else {
        switch (incident.level) {
          case FATAL:
            log.fatal(message, incident.throwable);
            return;
          case ERROR:
            log.error(message, incident.throwable);
            return;
          case WARN:
            log.warn(message, incident.throwable);
            return;
          case INFO:
            log.info(message, incident.throwable);
            return;
          case TRACE:
            log.trace(message, incident.throwable);
            // falls through: trace incidents are also reported at debug level
          case DEBUG:
            log.debug(message, incident.throwable);
            return;
          default:
            return;
        }
      }
    }
  };

  @Override
  public String toString() {
    return "ThrottledLog [log=" + log;
  }

}
