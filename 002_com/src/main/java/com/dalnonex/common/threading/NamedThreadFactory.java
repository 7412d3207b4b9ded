/*
 * Wraps another thread factory, by default the platform's default one, so that each thread it
 * hands out gets the configured daemon flag and has the prefix and a space put in front of the
 * name the wrapped factory chose.
 */
package com.dalnonex.common.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A thread factory that creates threads with a given name prefix added to the beginning of their name.
 *
 */
public final class NamedThreadFactory
    implements ThreadFactory
    {
    private ThreadFactory delegate;
    private boolean daemon;
    private String namePrefix;
    
    public NamedThreadFactory(boolean daemon, String namePrefix)
        {this(Executors.defaultThreadFactory(), daemon, namePrefix);}
        
    public NamedThreadFactory(ThreadFactory delegate, boolean daemon, String namePrefix)
        {
        this.delegate = delegate;
        this.daemon = daemon;
        this.namePrefix = namePrefix;
        }
        
    public Thread newThread(Runnable r)
        {
        Thread retVal = this.delegate.newThread(r);
        retVal.setDaemon(this.daemon);
        // With the default factory, a thread named pool-1-thread-1 and the prefix Worker becomes
        // "Worker pool-1-thread-1"; an empty prefix still leaves a leading space.
        retVal.setName(this.namePrefix + " " + retVal.getName());
        return retVal;
        }
    }
