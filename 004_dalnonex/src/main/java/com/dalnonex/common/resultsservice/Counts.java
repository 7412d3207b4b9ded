/*
 * Holds a flat set of long counters plus minimum and maximum response times, and gives static
 * helpers to merge, clear and test them. resetCounts puts an instance back into the state a new
 * one starts in. addCounts folds one instance into another. areAnyCountsNonzero reports whether
 * anything differs from that cleared state. Most fields are plain sums, but the minimum and
 * maximum response times are combined with Math.min and Math.max, and the minimum uses
 * Long.MAX_VALUE to mean that no time has been recorded. The XFire Aegis annotations map the class
 * and each getter to XML.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The Aegis XmlType annotation binds the class to XML in the given namespace. With
 * extensibleElements and extensibleAttributes both false, the mapped type is not opened to
 * elements or attributes beyond the ones the annotated getters declare.
 */
@XmlType
(
    extensibleElements = false,
    extensibleAttributes = false,
    namespace = "http://www.dalnonex.com/services/resultsservice"
)
public class Counts implements Cloneable, Serializable
{
    // An explicit value keeps the stream identifier fixed when fields are added. On
    // deserialization, a field absent from the stream gets the Java default of 0, not the
    // Long.MAX_VALUE initializer of the minimum response time, because Java does not run the field
    // initializers of a Serializable class when it reads one back.
    private static final long serialVersionUID = 1L;

    /**
    {@inheritDoc}
    */
    @Override
    public java.lang.Object clone()
    throws
        CloneNotSupportedException
    /**
        
     * Creates and returns a copy of this object
     * 
     */
    {
        // Object.clone copies each field into a new Counts. All fields are primitive longs, so the
        // copy shares no state with the original, and passing it to addCounts or resetCounts
        // leaves the source untouched. Object.clone throws CloneNotSupportedException only for
        // classes that do not implement Cloneable, and this class does.
        return super.clone();
    }

    // Merges in place: each counter of oDst becomes the sum of both values, the minimum response
    // time the smaller and the maximum the larger of the two, and oSrc is only read. If either
    // argument is null, the first getter call on it throws NullPointerException before any setter
    // has run. Passing the same object for both doubles every sum and leaves the minimum and
    // maximum as they were, e.g. TotalClips 5 becomes 10 while MinResponseTime 40 stays 40.
    public static Counts addCounts( Counts oDst, Counts oSrc )
        /**
        
     * Adds oSrc to oDst and returns oDst, modified
     * 
     */
    {
        // Each line reads both values before its setter writes, so the lines can run in any order.
        // A new field needs a matching line here, in resetCounts and in areAnyCountsNonzero. The
        // sums use plain long addition, which wraps silently instead of throwing, e.g.
        // Long.MAX_VALUE plus 1 gives Long.MIN_VALUE.
        oDst.setTotalBands(                         oDst.getTotalBands()                        + oSrc.getTotalBands()                          );
        oDst.setTotalTracks(                        oDst.getTotalTracks()                       + oSrc.getTotalTracks()                         );
        oDst.setTotalClips(                         oDst.getTotalClips()                        + oSrc.getTotalClips()                          );
        oDst.setTotalChains(                        oDst.getTotalChains()                       + oSrc.getTotalChains()                         );
        oDst.setTotalPages(                         oDst.getTotalPages()                        + oSrc.getTotalPages()                          );
        oDst.setTotalGroups(                        oDst.getTotalGroups()                       + oSrc.getTotalGroups()                         );
        oDst.setTotalTransactions(                  oDst.getTotalTransactions()                 + oSrc.getTotalTransactions()                   );
        oDst.setTotalIfs(                           oDst.getTotalIfs()                          + oSrc.getTotalIfs()                            );
        oDst.setTotalSwitches(                      oDst.getTotalSwitches()                     + oSrc.getTotalSwitches()                       );
        oDst.setTotalBursts(                        oDst.getTotalBursts()                       + oSrc.getTotalBursts()                         );
        oDst.setTotalTargets(                       oDst.getTotalTargets()                      + oSrc.getTotalTargets()                        );
        oDst.setTotalMessages(                      oDst.getTotalMessages()                     + oSrc.getTotalMessages()                       );
        oDst.setTotalCheckpoints(                   oDst.getTotalCheckpoints()                  + oSrc.getTotalCheckpoints()                    );
        oDst.setTotalScripts(                       oDst.getTotalScripts()                      + oSrc.getTotalScripts()                        );
        // Each per-kind counter is summed on its own line, with no link to the other lines.
        // Merging 3 browser actions with 9 gives 12, whatever happens to TotalErrorBrowserActions
        // further down.
        oDst.setTotalBrowserActions(                oDst.getTotalBrowserActions()               + oSrc.getTotalBrowserActions()                 );
        oDst.setTotalNops(                          oDst.getTotalNops()                         + oSrc.getTotalNops()                           );
        oDst.setTotalControls(                      oDst.getTotalControls()                     + oSrc.getTotalControls()                       );
        oDst.setTotalAppActions(                    oDst.getTotalAppActions()                   + oSrc.getTotalAppActions()                     );
        oDst.setTotalDatabaseActions(               oDst.getTotalDatabaseActions()              + oSrc.getTotalDatabaseActions()                );
        oDst.setTotalDelays(                        oDst.getTotalDelays()                       + oSrc.getTotalDelays()                         );
        oDst.setTotalUIAutomationScripts(           oDst.getTotalUIAutomationScripts()          + oSrc.getTotalUIAutomationScripts()            );
        oDst.setTotalEvents(                        oDst.getTotalEvents()                       + oSrc.getTotalEvents()                         );
        // The overall error count is summed separately from the per-kind error counts that follow.
        // Nothing here makes it equal their total, so the two can drift apart if callers fill them
        // differently.
        oDst.setTotalErrors(                        oDst.getTotalErrors()                       + oSrc.getTotalErrors()                         );
        oDst.setTotalErrorMessages(                 oDst.getTotalErrorMessages()                + oSrc.getTotalErrorMessages()                  );
        oDst.setTotalErrorBrowserActions(           oDst.getTotalErrorBrowserActions()          + oSrc.getTotalErrorBrowserActions()            );
        oDst.setTotalErrorAppActions(               oDst.getTotalErrorAppActions()              + oSrc.getTotalErrorAppActions()                );
        oDst.setTotalErrorDatabaseActions(          oDst.getTotalErrorDatabaseActions()         + oSrc.getTotalErrorDatabaseActions()           );
        oDst.setTotalErrorScripts(                  oDst.getTotalErrorScripts()                 + oSrc.getTotalErrorScripts()                   );
        oDst.setTotalErrorUIAutomationScripts(      oDst.getTotalErrorUIAutomationScripts()     + oSrc.getTotalErrorUIAutomationScripts()       );
        oDst.setTotalErrorComponents(               oDst.getTotalErrorComponents()              + oSrc.getTotalErrorComponents()                );
        // The current values are summed like the totals rather than replaced. Merging instances
        // with CurrentTracks 3 and 4 gives 7, not the later of the two.
        oDst.setCurrentTracks(                      oDst.getCurrentTracks()                     + oSrc.getCurrentTracks()                       );
        oDst.setCurrentClips(                       oDst.getCurrentClips()                      + oSrc.getCurrentClips()                        );
        oDst.setTotalErrorClips(                    oDst.getTotalErrorClips()                   + oSrc.getTotalErrorClips()                     );
        // Merging sums is exact: totals of 300 and 500 give 800. No average is stored, so one has
        // to be derived afterwards from this sum and a matching counter.
        oDst.setTotalResponseTime(                  oDst.getTotalResponseTime()                 + oSrc.getTotalResponseTime()                   );
        // Math.min works with the Long.MAX_VALUE marker for an unset minimum. Dst 80 with unset
        // src gives min(80, MAX) = 80, unset dst with src 120 gives 120, and two unset sides stay
        // at the marker. A destination holding 0 instead of the marker keeps 0 after every merge,
        // since 0 is below any positive time.
        oDst.setMinResponseTime(                    Math.min(oDst.getMinResponseTime(),         oSrc.getMinResponseTime())                      );
        // The maximum needs no marker because its cleared value 0 is below any non-negative time.
        // Dst 0 with src 450 gives 450, and dst 900 with src 450 keeps 900.
        oDst.setMaxResponseTime(                    Math.max(oDst.getMaxResponseTime(),         oSrc.getMaxResponseTime())                      );
        oDst.setTotalBytesSent(                     oDst.getTotalBytesSent()                    + oSrc.getTotalBytesSent()                      );
        oDst.setTotalBytesReceived(                 oDst.getTotalBytesReceived()                + oSrc.getTotalBytesReceived()                  );
        oDst.setTotalMessageSendCount(              oDst.getTotalMessageSendCount()             + oSrc.getTotalMessageSendCount()               );
        // Time-to-first-byte and time-to-last-byte are kept as sums like TotalResponseTime, so
        // values of 25 and 35 merge to 60.
        oDst.setTotalTtfb(                          oDst.getTotalTtfb()                         + oSrc.getTotalTtfb()                           );
        oDst.setTotalTtlb(                          oDst.getTotalTtlb()                         + oSrc.getTotalTtlb()                           );       
        oDst.setTotalValidations(                   oDst.getTotalValidations()                  + oSrc.getTotalValidations()                    );
        oDst.setTotalErrorValidations(              oDst.getTotalErrorValidations()             + oSrc.getTotalErrorValidations()               );
        oDst.setTotalClipsWithErrorsInDescendents(  oDst.getTotalClipsWithErrorsInDescendents() + oSrc.getTotalClipsWithErrorsInDescendents()   );
        oDst.setTotalLaunchedCompositions(          oDst.getTotalLaunchedCompositions()         + oSrc.getTotalLaunchedCompositions()           );
        oDst.setTotalErrorLaunchedCompositions(     oDst.getTotalErrorLaunchedCompositions()    + oSrc.getTotalErrorLaunchedCompositions()      );
        
        // The event-group, target-event and websocket counters are merged by plain addition. Each
        // error counter is summed independently of its matching total, and nothing checks that it
        // stays at or below that total.
        oDst.setTotalEventGroups(                   oDst.getTotalEventGroups()                  + oSrc.getTotalEventGroups()                    );
        oDst.setTotalTargetEventHandlerWebSockets(              oDst.getTotalTargetEventHandlerWebSockets()             + oSrc.getTotalTargetEventHandlerWebSockets()           );
        oDst.setTotalTargetEventOpenWebSockets(                 oDst.getTotalTargetEventOpenWebSockets()                + oSrc.getTotalTargetEventOpenWebSockets()              );
        oDst.setTotalTargetEventCloseWebSockets(                oDst.getTotalTargetEventCloseWebSockets()               + oSrc.getTotalTargetEventCloseWebSockets()             );
        oDst.setTotalTargetEventErrorWebSockets(                oDst.getTotalTargetEventErrorWebSockets()               + oSrc.getTotalTargetEventErrorWebSockets()             );
        oDst.setTotalTargetEventIdleWebSockets(                 oDst.getTotalTargetEventIdleWebSockets()                + oSrc.getTotalTargetEventIdleWebSockets()              );
        oDst.setTotalTargetEventMessageWebSockets(              oDst.getTotalTargetEventMessageWebSockets()             + oSrc.getTotalTargetEventMessageWebSockets()           );
        oDst.setTotalTargetEventMessageDefaultWebSockets(       oDst.getTotalTargetEventMessageDefaultWebSockets()      + oSrc.getTotalTargetEventMessageDefaultWebSockets()    );
        oDst.setTotalSendMessageWebSockets(                     oDst.getTotalSendMessageWebSockets()                    + oSrc.getTotalSendMessageWebSockets()                  );
        oDst.setTotalErrorSendMessageWebSockets(                oDst.getTotalErrorSendMessageWebSockets()               + oSrc.getTotalErrorSendMessageWebSockets()             );
        oDst.setTotalEventMessageWebSockets(                    oDst.getTotalEventMessageWebSockets()                   + oSrc.getTotalEventMessageWebSockets()                 );
        oDst.setTotalErrorEventMessageWebSockets(               oDst.getTotalErrorEventMessageWebSockets()              + oSrc.getTotalErrorEventMessageWebSockets()            );
        oDst.setTotalOpenWebSockets(                            oDst.getTotalOpenWebSockets()                           + oSrc.getTotalOpenWebSockets()                         );
        oDst.setTotalErrorOpenWebSockets(                       oDst.getTotalErrorOpenWebSockets()                      + oSrc.getTotalErrorOpenWebSockets()                    );
        oDst.setTotalCloseWebSockets(                           oDst.getTotalCloseWebSockets()                          + oSrc.getTotalCloseWebSockets()                        );
        oDst.setTotalErrorCloseWebSockets(                      oDst.getTotalErrorCloseWebSockets()                     + oSrc.getTotalErrorCloseWebSockets()                   );

        // Waits and their errors follow the same rule: 2 waits with 1 error merged with 5 waits
        // and 0 errors give 7 and 1.
        oDst.setTotalWaits(                           oDst.getTotalWaits()                          + oSrc.getTotalWaits()                        );
        oDst.setTotalErrorWaits(                           oDst.getTotalErrorWaits()                          + oSrc.getTotalErrorWaits()                        );

        // The three SLA counts are summed on their own, so merging 10/2/1 with 5/0/3 gives 15/2/4.
        // No check ties warnings and failures to the overall count.
        oDst.setSLACount(                           oDst.getSLACount()                          + oSrc.getSLACount()                        );
        oDst.setSLAWarningCount(                           oDst.getSLAWarningCount()                          + oSrc.getSLAWarningCount()                        );
        oDst.setSLAFailureCount(                           oDst.getSLAFailureCount()                          + oSrc.getSLAFailureCount()                        );



        // Returning the same oDst reference lets calls nest, as in addCounts(resetCounts(copy),
        // other). Holders of that reference see the merged values at once.
        return oDst;
    }

    // Works in place on the given object, so a null argument throws NullPointerException at the
    // first setter call. The result equals a freshly constructed Counts field for field: every
    // counter at 0 and only the minimum at Long.MAX_VALUE.
    public static Counts resetCounts( Counts oDst )
    /**
        
     * Resets the items in a {@link Counts} to 0 (the minimum response time to Long.MAX_VALUE)
     * 
     */
    {
        // Reusing the instance instead of creating a new one means every other holder of the same
        // reference sees the cleared values too.
        oDst.setTotalBands(                         0 );
        oDst.setTotalTracks(                        0 );
        oDst.setTotalClips(                         0 );
        oDst.setTotalChains(                        0 );
        oDst.setTotalPages(                         0 );
        oDst.setTotalGroups(                        0 );
        oDst.setTotalTransactions(                  0 );
        oDst.setTotalIfs(                           0 );
        oDst.setTotalSwitches(                      0 );
        oDst.setTotalBursts(                        0 );
        oDst.setTotalTargets(                       0 );
        oDst.setTotalMessages(                      0 );
        oDst.setTotalCheckpoints(                   0 );
        oDst.setTotalScripts(                       0 );
        oDst.setTotalBrowserActions(                0 );
        oDst.setTotalNops(                          0 );
        oDst.setTotalControls(                      0 );
        oDst.setTotalAppActions(                    0 );
        oDst.setTotalDatabaseActions(               0 );
        oDst.setTotalDelays(                        0 );
        oDst.setTotalUIAutomationScripts(           0 );
        oDst.setTotalEvents(                        0 );
        oDst.setTotalErrors(                        0 );
        oDst.setTotalErrorMessages(                 0 );
        oDst.setTotalErrorBrowserActions(           0 );
        oDst.setTotalErrorAppActions(               0 );
        oDst.setTotalErrorDatabaseActions(          0 );
        oDst.setTotalErrorScripts(                  0 );
        oDst.setTotalErrorUIAutomationScripts(      0 );
        oDst.setTotalErrorComponents(               0 );
        oDst.setCurrentTracks(                      0 );
        oDst.setCurrentClips(                       0 );
        oDst.setTotalErrorClips(                    0 );
        // Clearing the sum without the counters would leave any average derived from them wrong.
        // This method clears both together, so they stay in step.
        oDst.setTotalResponseTime(                  0 );
        // The marker, not 0, is needed here. After a reset, merging a source with minimum 120
        // gives min(MAX, 120) = 120, whereas a reset to 0 would hold the minimum at 0 through
        // every later addCounts.
        oDst.setMinResponseTime(                    Long.MAX_VALUE );
        // Zero is enough for the maximum, because Math.max in addCounts replaces it with any
        // larger time.
        oDst.setMaxResponseTime(                    0 );
        oDst.setTotalBytesSent(                     0 );
        oDst.setTotalBytesReceived(                 0 );
        oDst.setTotalMessageSendCount(              0 );
        oDst.setTotalTtfb(                          0 );
        oDst.setTotalTtlb(                          0 );
        oDst.setTotalValidations(                   0 );
        oDst.setTotalErrorValidations(              0 );
        oDst.setTotalClipsWithErrorsInDescendents(  0 );
        oDst.setTotalLaunchedCompositions(          0 );
        oDst.setTotalErrorLaunchedCompositions(     0 );
        
        // These setters run in a different order than the matching lines in addCounts. Each one
        // writes a single field, so the order has no effect.
        oDst.setTotalSendMessageWebSockets( 0);
        oDst.setTotalErrorSendMessageWebSockets(0);
        oDst.setTotalEventGroups(0);
        oDst.setTotalTargetEventHandlerWebSockets(0);
        oDst.setTotalTargetEventOpenWebSockets(0);
        oDst.setTotalTargetEventCloseWebSockets(0);
        oDst.setTotalTargetEventErrorWebSockets(0);
        oDst.setTotalTargetEventIdleWebSockets(0);
        oDst.setTotalTargetEventMessageWebSockets(0);
        oDst.setTotalTargetEventMessageDefaultWebSockets(0);
        oDst.setTotalEventMessageWebSockets(0);
        oDst.setTotalErrorEventMessageWebSockets(0);
        oDst.setTotalOpenWebSockets(0);
        oDst.setTotalErrorOpenWebSockets(0);
        oDst.setTotalCloseWebSockets(0);
        oDst.setTotalErrorCloseWebSockets(0);
        oDst.setTotalWaits(0);
        oDst.setTotalErrorWaits(0);

        oDst.setSLACount(0);
        oDst.setSLAWarningCount(0);
        oDst.setSLAFailureCount(0);
        
        // Returning the cleared object allows inline use. For example,
        // areAnyCountsNonzero(resetCounts(c)) yields false.
        return oDst;
    }
    
    // Returns false only when every counter is 0 and the minimum response time is 0 or the unset
    // marker. Any other value, negative ones included, makes it return true. A new Counts and one
    // just cleared by resetCounts both give false, and a null argument throws NullPointerException
    // at the first getter.
    public static boolean areAnyCountsNonzero( Counts oCounts )
    /**
        
     * Checks to see if any items in a {@link Counts} is not zero
     * 
     */
    {
        // The test is one chain of equality checks joined by &&, so it stops at the first field
        // that is not cleared. For example, a Counts with only TotalErrors set to 1 passes every
        // earlier check, fails at TotalErrors, and the method returns true. A minimum response
        // time of 57 with everything else cleared also returns true.
        if
        (
               ( oCounts.getTotalBands()                        == 0 )
            && ( oCounts.getTotalTracks()                       == 0 )
            && ( oCounts.getTotalClips()                        == 0 )
            && ( oCounts.getTotalChains()                       == 0 )
            && ( oCounts.getTotalPages()                        == 0 )
            && ( oCounts.getTotalGroups()                       == 0 )
            && ( oCounts.getTotalTransactions()                 == 0 )                        
            && ( oCounts.getTotalIfs()                          == 0 )
            && ( oCounts.getTotalSwitches()                     == 0 )
            && ( oCounts.getTotalBursts()                       == 0 )
            && ( oCounts.getTotalTargets()                      == 0 )
            && ( oCounts.getTotalMessages()                     == 0 )
            && ( oCounts.getTotalCheckpoints()                  == 0 )
            && ( oCounts.getTotalScripts()                      == 0 )
            && ( oCounts.getTotalBrowserActions()               == 0 )
            && ( oCounts.getTotalNops()                         == 0 )
            && ( oCounts.getTotalControls()                     == 0 )
            && ( oCounts.getTotalAppActions()                   == 0 )
            && ( oCounts.getTotalDatabaseActions()              == 0 )
            && ( oCounts.getTotalDelays()                       == 0 )
            && ( oCounts.getTotalUIAutomationScripts()          == 0 )
            && ( oCounts.getTotalEvents()                       == 0 )
            && ( oCounts.getTotalErrors()                       == 0 )
            && ( oCounts.getTotalErrorMessages()                == 0 )
            && ( oCounts.getTotalErrorBrowserActions()          == 0 )
            && ( oCounts.getTotalErrorAppActions()              == 0 )
            && ( oCounts.getTotalErrorDatabaseActions()         == 0 )
            && ( oCounts.getTotalErrorScripts()                 == 0 )
            && ( oCounts.getTotalErrorUIAutomationScripts()     == 0 )
            && ( oCounts.getTotalErrorComponents()              == 0 )
            && ( oCounts.getCurrentTracks()                     == 0 )
            && ( oCounts.getCurrentClips()                      == 0 )
            && ( oCounts.getTotalErrorClips()                   == 0 )
            && ( oCounts.getTotalResponseTime()                 == 0 )
            // Long.MAX_VALUE is the unset minimum, so it counts as zero
            && ( ( oCounts.getMinResponseTime()                 == 0 )
              || ( oCounts.getMinResponseTime()                 == Long.MAX_VALUE ) )
            && ( oCounts.getMaxResponseTime()                   == 0 )
            && ( oCounts.getTotalBytesSent()                    == 0 )
            && ( oCounts.getTotalBytesReceived()                == 0 )
            && ( oCounts.getTotalMessageSendCount()             == 0 )
            && ( oCounts.getTotalTtfb()                         == 0 )
            && ( oCounts.getTotalTtlb()                         == 0 )
            && ( oCounts.getTotalValidations()                  == 0 )
            && ( oCounts.getTotalErrorValidations()             == 0 )
            && ( oCounts.getTotalClipsWithErrorsInDescendents() == 0 )
            && ( oCounts.getTotalLaunchedCompositions()         == 0 )
            && ( oCounts.getTotalErrorLaunchedCompositions()    == 0 )
            
            && ( oCounts.getTotalSendMessageWebSockets()        == 0) 
            && ( oCounts.getTotalErrorSendMessageWebSockets()   == 0)
            && ( oCounts.getTotalEventGroups()                  == 0)
            && ( oCounts.getTotalTargetEventHandlerWebSockets() == 0)
            && ( oCounts.getTotalTargetEventOpenWebSockets()    == 0)
            && ( oCounts.getTotalTargetEventCloseWebSockets()   == 0)
            && ( oCounts.getTotalTargetEventErrorWebSockets()   == 0)
            && ( oCounts.getTotalTargetEventIdleWebSockets()    == 0)
            && ( oCounts.getTotalTargetEventMessageWebSockets() == 0)
            && ( oCounts.getTotalTargetEventMessageDefaultWebSockets() == 0)
            && ( oCounts.getTotalEventMessageWebSockets()       == 0)
            && ( oCounts.getTotalErrorEventMessageWebSockets()  == 0)
            && ( oCounts.getTotalOpenWebSockets()               == 0)
            && ( oCounts.getTotalErrorOpenWebSockets()          == 0)
            && ( oCounts.getTotalCloseWebSockets()              == 0)
            && ( oCounts.getTotalErrorCloseWebSockets()         == 0) 

            && ( oCounts.getTotalWaits()                        == 0)
            && ( oCounts.getTotalErrorWaits()                   == 0)

            && ( oCounts.getSLACount()                          == 0)
            && ( oCounts.getSLAWarningCount()                   == 0)
            && ( oCounts.getSLAFailureCount()                   == 0)

        )
            return false;

        // Reached whenever at least one check above failed, meaning some field holds a value other
        // than its cleared one.
        return true;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalBands
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalBands()
    {
        // Every getter in this class carries the same annotation. minOccurs 1 and nillable false
        // make its XML element required and never nil, which a primitive long always meets because
        // it cannot be null.
        return m_lTotalBands;
    }

    // Every setter stores its argument unchanged, with no range check. addCounts and resetCounts
    // write only through these setters, so logic added to one runs on every merge and reset of
    // that field.
    public void setTotalBands( long val )
    {
        m_lTotalBands = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalTracks
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTracks()
    {
        // A plain field read with no side effects, so addCounts and areAnyCountsNonzero can call
        // it in any order and as often as they need.
        return m_lTotalTracks;
    }

    public void setTotalTracks( long val )
    {
        // Overwrites the previous value instead of adding to it. Accumulation happens only in
        // addCounts, which reads both sides, sums them and then calls this setter.
        m_lTotalTracks = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalClips
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalClips()
    {
        // With every other field cleared, a clip total of 1 here is enough for areAnyCountsNonzero
        // to return true.
        return m_lTotalClips;
    }

    // addCounts calls this with the sum of both sides, e.g. 12 from 5 and 7, and resetCounts calls
    // it with 0.
    public void setTotalClips( long val )
    {
        m_lTotalClips = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalChains
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalChains()
    {
        return m_lTotalChains;
    }

    public void setTotalChains( long val )
    {
        // Negative values are stored as given. areAnyCountsNonzero then reports them as nonzero,
        // and addCounts subtracts them from the destination when merging.
        m_lTotalChains = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalPages
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalPages()
    {
        return m_lTotalPages;
    }

    public void setTotalPages( long val )
    {
        m_lTotalPages = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalGroups
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalGroups()
    {
        return m_lTotalGroups;
    }

    public void setTotalGroups( long val )
    {
        m_lTotalGroups = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalTransactions
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTransactions()
    {
        return m_lTotalTransactions;
    }

    public void setTotalTransactions( long val )
    {
        // A transaction total set here survives clone unchanged, because clone copies the
        // primitive field directly.
        m_lTotalTransactions = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalIfs
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
     public long getTotalIfs()
    {
        return m_lTotalIfs;
    }

    public void setTotalIfs( long val )
    {
        m_lTotalIfs = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalSwitches
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalSwitches()
    {
        return m_lTotalSwitches;
    }

    public void setTotalSwitches( long val )
    {
        m_lTotalSwitches = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalBursts
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalBursts()
    {
        return m_lTotalBursts;
    }

    public void setTotalBursts( long val )
    {
        m_lTotalBursts = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalTargets
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTargets()
    {
        return m_lTotalTargets;
    }

    public void setTotalTargets( long val )
    {
        m_lTotalTargets = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalMessages
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalMessages()
    {
        // Message totals are merged and cleared independently of TotalErrorMessages, so this
        // getter never reflects the error count.
        return m_lTotalMessages;
    }

    public void setTotalMessages( long val )
    {
        m_lTotalMessages = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalCheckpoints
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalCheckpoints()
    {
        return m_lTotalCheckpoints;
    }

    public void setTotalCheckpoints( long val )
    {
        m_lTotalCheckpoints = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalScripts
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalScripts()
    {
        return m_lTotalScripts;
    }

    public void setTotalScripts( long val )
    {
        m_lTotalScripts = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalBrowserActions
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalBrowserActions()
    {
        // Read by addCounts on both instances; merging browser action totals of 8 and 4 gives 12
        // through setTotalBrowserActions.
        return m_lTotalBrowserActions;
    }

    public void setTotalBrowserActions( long val )
    {
        m_lTotalBrowserActions = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalControls
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalControls()
    {
        // The controls and nops fields are declared and accessed in a different order than the
        // matching lines in addCounts and resetCounts. This has no effect, since each line names
        // its own field.
        return m_lTotalControls;
    }

    public void setTotalControls( long val )
    {
        m_lTotalControls = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalNops
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalNops()
    {
        return m_lTotalNops;
    }

    public void setTotalNops( long val )
    {
        m_lTotalNops = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalAppActions
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalAppActions()
    {
        return m_lTotalAppActions;
    }

    public void setTotalAppActions( long val )
    {
        m_lTotalAppActions = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalDatabaseActions
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalDatabaseActions()
    {
        return m_lTotalDatabaseActions;
    }

    public void setTotalDatabaseActions( long val )
    {
        m_lTotalDatabaseActions = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalDelays
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalDelays()
    {
        // Delays are summed like counts in addCounts. The value is never combined with Math.min or
        // Math.max, unlike the response-time bounds.
        return m_lTotalDelays;
    }

    public void setTotalDelays( long val )
    {
        m_lTotalDelays = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalUIAutomationScripts
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalUIAutomationScripts()
    {
        return m_lTotalUIAutomationScripts;
    }

    public void setTotalUIAutomationScripts( long val )
    {
        m_lTotalUIAutomationScripts = val;
    }    

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalEvents
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalEvents()
    {
        return m_lTotalEvents;
    }

    public void setTotalEvents( long val )
    {
        m_lTotalEvents = val;
    } 
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalErrors
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrors()
    {
        // Not derived from the per-kind error counters below. It is summed and cleared on its own
        // line, so it can differ from their total.
        return m_lTotalErrors;
    }

    public void setTotalErrors( long val )
    {
        m_lTotalErrors = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalErrorMessages
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorMessages()
    {
        return m_lTotalErrorMessages;
    }

    public void setTotalErrorMessages( long val )
    {
        m_lTotalErrorMessages = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalErrorBrowserActions
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorBrowserActions()
    {
        return m_lTotalErrorBrowserActions;
    }

    public void setTotalErrorBrowserActions( long val )
    {
        m_lTotalErrorBrowserActions = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalErrorAppActions
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorAppActions()
    {
        return m_lTotalErrorAppActions;
    }

    public void setTotalErrorAppActions( long val )
    {
        // The error counters for app actions, database actions and scripts are stored separately
        // from their plain totals. Setting one never touches the matching total.
        m_lTotalErrorAppActions = val;
    }

        /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalErrorDatabaseActions
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorDatabaseActions()
    {
        return m_lTotalErrorDatabaseActions;
    }

    public void setTotalErrorDatabaseActions( long val )
    {
        m_lTotalErrorDatabaseActions = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalErrorScripts
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorScripts()
    {
        return m_lTotalErrorScripts;
    }

    public void setTotalErrorScripts( long val )
    {
        m_lTotalErrorScripts = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalErrorUIAutomationScripts
     * =========================================================
     */

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorUIAutomationScripts()
    {
        return m_lTotalErrorUIAutomationScripts;
    }

    public void setTotalErrorUIAutomationScripts( long val )
    {
        m_lTotalErrorUIAutomationScripts = val;
    }
    
    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalErrorComponents
     * =========================================================
     */

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorComponents()
    {
        return m_lTotalErrorComponents;
    }

    public void setTotalErrorComponents( long val )
    {
        // Component errors have no matching plain total in this class. This counter is merged,
        // cleared and tested only on its own.
        m_lTotalErrorComponents = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lCurrentTracks
     * =========================================================
     */

    @XmlElement(minOccurs = "1", nillable = false)
    public long getCurrentTracks()
    {
        // Returns the summed value after merges, not a single instance's reading. Two instances
        // with 2 and 5 current tracks merge to 7.
        return m_lCurrentTracks;
    }

    public void setCurrentTracks( long val )
    {
        m_lCurrentTracks = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lCurrentClips
     * =========================================================
     */

    @XmlElement(minOccurs = "1", nillable = false)
    public long getCurrentClips()
    {
        return m_lCurrentClips;
    }

    public void setCurrentClips( long val )
    {
        m_lCurrentClips = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalErrorClips
     * =========================================================
     */

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorClips()
    {
        // Clip errors are kept apart from TotalClipsWithErrorsInDescendents. addCounts merges the
        // two fields on separate lines, and no code here relates them.
        return m_lTotalErrorClips;
    }

    public void setTotalErrorClips( long val )
    {
        m_lTotalErrorClips = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lTotalResponseTime
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
     public long getTotalResponseTime()
    {
        // Returns the running sum, so after resetCounts it is 0 even though the minimum reads
        // Long.MAX_VALUE.
        return m_lTotalResponseTime;
    }

    public void setTotalResponseTime( long val )
    {
        m_lTotalResponseTime = val;
    }

    /*
     * =========================================================
     *   Getters & Setters: Data Item:    m_lMinResponseTime
     * =========================================================
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getMinResponseTime()
    {
        // Returns Long.MAX_VALUE until a time has been set or merged in. Code that shows or
        // divides by this value has to handle that marker, as areAnyCountsNonzero does.
        return m_lMinResponseTime;
    }

    // Storing 0 here instead of the marker pins the minimum at 0 through later Math.min merges.
    // Storing Long.MAX_VALUE puts the field back into its unset state.
    public void setMinResponseTime( long val )
    {
        m_lMinResponseTime = val;
    }

    // Every counter is a primitive long, so a new Counts starts with 0 in each one by Java
    // default. Only the minimum response time below has its own initializer.
    private long m_lTotalBands;
    private long m_lTotalTracks;
    private long m_lTotalClips;
    private long m_lTotalChains;
    private long m_lTotalPages;
    private long m_lTotalGroups;
    private long m_lTotalTransactions;
    private long m_lTotalIfs;
    private long m_lTotalSwitches;
    private long m_lTotalBursts;
    private long m_lTotalTargets;
    private long m_lTotalMessages;
    private long m_lTotalCheckpoints;
    private long m_lTotalScripts;
    private long m_lTotalBrowserActions;
    private long m_lTotalControls;
    private long m_lTotalNops;
    private long m_lTotalAppActions;
    private long m_lTotalDatabaseActions;
    private long m_lTotalDelays;
    private long m_lTotalUIAutomationScripts;
    private long m_lTotalEvents;
    private long m_lTotalErrors;
    private long m_lTotalErrorMessages;
    private long m_lTotalErrorBrowserActions;
    private long m_lTotalErrorAppActions;
    private long m_lTotalErrorDatabaseActions;
    private long m_lTotalErrorScripts;
    private long m_lTotalErrorUIAutomationScripts;
    private long m_lTotalErrorComponents;
    private long m_lCurrentTracks;
    private long m_lCurrentClips;
    private long m_lTotalErrorClips;

    //
    // Note: this value is the SUM of all response times.
    //

    private long m_lTotalResponseTime;
    private long m_lMinResponseTime = Long.MAX_VALUE; // Long.MAX_VALUE until a response time is recorded
    private long m_lMaxResponseTime;
    private long m_lTotalBytesSent;
    private long m_lTotalBytesReceived;
    private long m_lTotalMessageSendCount;
    // Declared in the opposite order to their accessors and to the lines in addCounts. Field order
    // does not affect any of the helpers.
    private long m_lTotalTtlb;
    private long m_lTotalTtfb;
    private long m_lTotalValidations;
    private long m_lTotalErrorValidations;
    private long m_lTotalClipsWithErrorsInDescendents;
    private long m_lTotalLaunchedCompositions;
    private long m_lTotalErrorLaunchedCompositions;
    
    // The event-group and target-event counters are merged, cleared and tested like the other
    // counters. resetCounts clears the event-group field between the send-message ones.
    private long m_lTotalEventGroups;
    private long m_lTotalTargetEventHandlerWebSockets;
    private long m_lTotalTargetEventOpenWebSockets;
    private long m_lTotalTargetEventCloseWebSockets;
    private long m_lTotalTargetEventErrorWebSockets;
    private long m_lTotalTargetEventIdleWebSockets;
    private long m_lTotalTargetEventMessageWebSockets;
    private long m_lTotalTargetEventMessageDefaultWebSockets;

    // Each websocket error counter sits next to its total but is stored and merged independently
    // of it.
    private long m_lTotalSendMessageWebSockets;
    private long m_lTotalErrorSendMessageWebSockets;
    private long m_lTotalEventMessageWebSockets;
    private long m_lTotalErrorEventMessageWebSockets;
    private long m_lTotalOpenWebSockets;
    private long m_lTotalErrorOpenWebSockets;
    private long m_lTotalCloseWebSockets;
    private long m_lTotalErrorCloseWebSockets;
    private long m_lTotalWaits;
    private long m_lTotalErrorWaits;

    // The three SLA counters follow the same pattern: summed by addCounts, set to 0 by
    // resetCounts, and required to be 0 for areAnyCountsNonzero to return false.
    private long m_lSLACount;
    private long m_lSLAWarningCount;
    private long m_lSLAFailureCount;


    // These accessors are declared after the fields, which Java allows anywhere in the class body.
    // They carry the same XML mapping as those above.
    @XmlElement(minOccurs = "1", nillable = false)
    public long getMaxResponseTime()
    {
        // After any merge this holds the largest maximum seen on either side. After resetCounts it
        // holds 0 until a larger time arrives.
        return m_lMaxResponseTime;
    }

    // Any value is accepted. A stored negative maximum is replaced by the first non-negative one
    // that addCounts merges in.
    public void setMaxResponseTime( long val )
    {
        m_lMaxResponseTime = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalBytesSent()
    {
        return m_lTotalBytesSent;
    }
    // Byte totals are summed as longs, so merging 1,500 and 2,500 bytes sent gives 4,000. Overflow
    // past Long.MAX_VALUE wraps rather than failing.
    public void setTotalBytesSent( long val )
    {
        m_lTotalBytesSent = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalBytesReceived()
    {
        return m_lTotalBytesReceived;
    }

    // Received bytes are merged and cleared separately from sent bytes; neither setter touches the
    // other field.
    public void setTotalBytesReceived( long val )
    {
        m_lTotalBytesReceived = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalMessageSendCount()
    {
        return m_lTotalMessageSendCount;
    }

    // The message send count is summed like the other counters, so merging 3 and 4 gives 7.
    public void setTotalMessageSendCount( long val )
    {
        m_lTotalMessageSendCount = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTtlb()
    {
        return m_lTotalTtlb;
    }

    // Stores a sum of times, not one reading; addCounts passes the total of both sides.
    public void setTotalTtlb( long val )
    {
        m_lTotalTtlb = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTtfb()
    {
        return m_lTotalTtfb;
    }

    // Like setTotalTtlb, this stores a summed value, and resetCounts sets it back to 0.
    public void setTotalTtfb( long val )
    {
        m_lTotalTtfb = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalValidations()
    {
        return m_lTotalValidations;
    }

    // Validation totals and validation errors are set through separate setters, and addCounts
    // updates each one only from its own field.
    public void setTotalValidations( long val )
    {
        m_lTotalValidations = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorValidations()
    {
        return m_lTotalErrorValidations;
    }
    public void setTotalErrorValidations( long val )
    {
        m_lTotalErrorValidations = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalClipsWithErrorsInDescendents()
    {
        return m_lTotalClipsWithErrorsInDescendents;
    }

    // This counter is summed across merged instances. Two instances each reporting 1 give 2, even
    // if both refer to the same clip.
    public void setTotalClipsWithErrorsInDescendents( long val )
    {
        m_lTotalClipsWithErrorsInDescendents = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalLaunchedCompositions()
    {
        return m_lTotalLaunchedCompositions;
    }

    // Launched compositions and their errors are kept as two separate sums; setting one leaves the
    // other as it was.
    public void setTotalLaunchedCompositions( long val )
    {
        m_lTotalLaunchedCompositions = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorLaunchedCompositions()
    {
        return m_lTotalErrorLaunchedCompositions;
    }

    public void setTotalErrorLaunchedCompositions( long val )
    {
        m_lTotalErrorLaunchedCompositions = val;
    }
    
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalEventGroups()
    {
        return m_lTotalEventGroups;
    }

    // Event groups are summed in addCounts before the websocket counters. Each is independent, so
    // that position has no effect.
    public void setTotalEventGroups( long val )
    {
        m_lTotalEventGroups = val;
    }
    
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTargetEventHandlerWebSockets()
    {
        return m_lTotalTargetEventHandlerWebSockets;
    }

    // The target-event setters each hold one websocket event kind. addCounts sums every one of
    // them on its own line, and resetCounts sets each to 0.
    public void setTotalTargetEventHandlerWebSockets( long val )
    {
        m_lTotalTargetEventHandlerWebSockets = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTargetEventOpenWebSockets()
    {
        return m_lTotalTargetEventOpenWebSockets;
    }

    public void setTotalTargetEventOpenWebSockets( long val )
    {
        m_lTotalTargetEventOpenWebSockets = val;
    }
  
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTargetEventCloseWebSockets()
    {
        return m_lTotalTargetEventCloseWebSockets;
    }

    public void setTotalTargetEventCloseWebSockets( long val )
    {
        m_lTotalTargetEventCloseWebSockets = val;
    }
    
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTargetEventErrorWebSockets()
    {
        return m_lTotalTargetEventErrorWebSockets;
    }

    public void setTotalTargetEventErrorWebSockets( long val )
    {
        m_lTotalTargetEventErrorWebSockets = val;
    }
    
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTargetEventIdleWebSockets()
    {
        return m_lTotalTargetEventIdleWebSockets;
    }

    public void setTotalTargetEventIdleWebSockets( long val )
    {
        m_lTotalTargetEventIdleWebSockets = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTargetEventMessageWebSockets()
    {
        return m_lTotalTargetEventMessageWebSockets;
    }

    public void setTotalTargetEventMessageWebSockets( long val )
    {
        m_lTotalTargetEventMessageWebSockets = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTargetEventMessageDefaultWebSockets()
    {
        return m_lTotalTargetEventMessageDefaultWebSockets;
    }

    // The default message target-event counter is merged like the specific ones and is not added
    // into TotalTargetEventMessageWebSockets here.
    public void setTotalTargetEventMessageDefaultWebSockets( long val )
    {
        m_lTotalTargetEventMessageDefaultWebSockets = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalSendMessageWebSockets()
    {
        return m_lTotalSendMessageWebSockets;
    }

    // Sent websocket messages and their errors are separate fields. Merging 10 sends with 2 errors
    // and 5 sends with 1 error gives 15 and 3.
    public void setTotalSendMessageWebSockets( long val )
    {
        m_lTotalSendMessageWebSockets = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorSendMessageWebSockets()
    {
        return m_lTotalErrorSendMessageWebSockets;
    }

    public void setTotalErrorSendMessageWebSockets( long val )
    {
        m_lTotalErrorSendMessageWebSockets = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalEventMessageWebSockets()
    {
        return m_lTotalEventMessageWebSockets;
    }

    // Event messages are tracked apart from sent messages, and no setter here updates both.
    public void setTotalEventMessageWebSockets( long val )
    {
        m_lTotalEventMessageWebSockets = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorEventMessageWebSockets()
    {
        return m_lTotalErrorEventMessageWebSockets;
    }

    public void setTotalErrorEventMessageWebSockets( long val )
    {
        m_lTotalErrorEventMessageWebSockets = val;
    }
  
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalOpenWebSockets()
    {
        return m_lTotalOpenWebSockets;
    }

    // Open and close totals are independent sums, so nothing here keeps the open count at or above
    // the close count.
    public void setTotalOpenWebSockets( long val )
    {
        m_lTotalOpenWebSockets = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorOpenWebSockets()
    {
        return m_lTotalErrorOpenWebSockets;
    }

    public void setTotalErrorOpenWebSockets( long val )
    {
        m_lTotalErrorOpenWebSockets = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalCloseWebSockets()
    {
        return m_lTotalCloseWebSockets;
    }

    public void setTotalCloseWebSockets( long val )
    {
        m_lTotalCloseWebSockets = val;
    }
    
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorCloseWebSockets()
    {
        return m_lTotalErrorCloseWebSockets;
    }

    public void setTotalErrorCloseWebSockets( long val )
    {
        m_lTotalErrorCloseWebSockets = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWaits()
    {
        return m_lTotalWaits;
    }

    // Waits are summed and cleared with the other counters; a nonzero value alone makes
    // areAnyCountsNonzero return true.
    public void setTotalWaits( long val )
    {
        m_lTotalWaits = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorWaits()
    {
        return m_lTotalErrorWaits;
    }

    public void setTotalErrorWaits( long val )
    {
        m_lTotalErrorWaits = val;
    }


    @XmlElement(minOccurs = "1", nillable = false)
    public long getSLACount()
    {
        return m_lSLACount;
    }
    // The overall SLA count is merged on its own line and is not computed from the warning and
    // failure counts.
    public void setSLACount( long val )
    {
        m_lSLACount = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getSLAWarningCount()
    {
        return m_lSLAWarningCount;
    }
    // Warnings are summed separately from failures; merging 2 and 3 warnings gives 5.
    public void setSLAWarningCount( long val )
    {
        m_lSLAWarningCount = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getSLAFailureCount()
    {
        return m_lSLAFailureCount;
    }
    // Failures are summed like the other SLA counts and set to 0 by resetCounts; a value of 1 here
    // alone makes areAnyCountsNonzero return true.
    public void setSLAFailureCount( long val )
    {
        m_lSLAFailureCount = val;
    }
}
