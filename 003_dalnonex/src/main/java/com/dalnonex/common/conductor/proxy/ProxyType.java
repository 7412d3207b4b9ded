package com.dalnonex.common.conductor.proxy;

/**
 * How a command-line tool reaches the network: directly, or through one given HTTP proxy.
 * MATTUtilities.setSystemPropertiesForProxy sets or clears the java.net proxy properties from it.
 */
public enum ProxyType
{
    DO_NOT_USE_PROXY,
    USE_SPECIFIC_HTTP_PROXY
}
