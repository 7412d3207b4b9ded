package com.dalnonex.common.ha;

import java.util.Locale;

import com.dalnonex.common.settings.Settings;

/**
 * Calls and services can be graded with a level, which determines how long (in milliseconds) it is
 * allowed to operate, before it gets cancelled.
 *
 * <p><strong>WARNING</strong> Long running calls, such as reports, should be set with a level of HIGH
 * (to reduce the risk of short suspect levels cancelling long running tasks that would otherwise
 * complete successfully, given time)</p>
 */
public enum SuspectLevel
{
  /** 3 seconds */
  NORMAL(3000),
  /** 6 seconds */
  LOW(6000),
  /** 10 seconds */
  MED(10000),
  /** 15 seconds */
  HIGH(15000);

  /**
   * Used only when no setting overrides this level.
   */
  private final int timeoutMs;

  private SuspectLevel(int timeoutMs)
  {
    this.timeoutMs = timeoutMs;
  }

  /**
   * Return the configured time out for this suspect level. The duration of a {@link ServiceCall}
   * (measured from <code>call()</code> to <code>return</code>) will be limited to this time.
   *
   * <p>The default values for the various levels can be configured via Settings, as follows:</p>
   *
   * <pre style="border: 1px solid lightgray; padding: 0.5em;">
   * <code>
   * ha.suspect.level.timeout.{normal, low, med, high} = <i>timeout in millis</i>
   * </code>
   * </pre>
   *
   * <p>The defaults are <strong>3, 6, 10 and 15 seconds</strong>, respectively.</p>
   *
   * @return The maximum number of milliseconds the service call is allowed to take before being aborted.
   */
  public int timeout()
  {
    // The key is built from the lowercase constant name, so HIGH reads
    // ha.suspect.level.timeout.high. It is looked up on every call.
    return Settings.getInteger("ha.suspect.level.timeout."+name().toLowerCase(Locale.ROOT), timeoutMs);
  }
}
