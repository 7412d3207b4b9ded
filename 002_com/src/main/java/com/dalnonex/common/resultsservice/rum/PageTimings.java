/*
 * Carries one Attribute2 per page timing (page load, DNS, DOM load, DOM ready, first byte, SSL,
 * TCP) plus a MarginOfError, as a plain bean with a getter and setter per field. Java
 * serialization succeeds only if the held Attribute2 and MarginOfError objects are themselves
 * serializable.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;

import com.dalnonex.common.resultsservice.rum.functions.MarginOfError;

/**
 * Holds the page load timing attributes.
 */
public class PageTimings implements Serializable
{

    private static final long serialVersionUID = 1L;
    /**
     * Every field starts null and the accessors pass null through unchanged, so callers must
     * handle a timing that was never set.
     */
    private Attribute2 pageLoad;
    private Attribute2 dns;
    private Attribute2 domLoad;
    private Attribute2 domReady;
    private Attribute2 firstByte;
    private Attribute2 ssl;
    private Attribute2 tcp;
    private MarginOfError extra;

    public Attribute2 getTcp() {
        return tcp;
    }

    public void setTcp(Attribute2 tcp) {
        this.tcp = tcp;
    }

    public Attribute2 getPageLoad() {
        return pageLoad;
    }

    public void setPageLoad(Attribute2 pageLoad) {
        this.pageLoad = pageLoad;
    }

    public Attribute2 getDns() {
        return dns;
    }

    public void setDns(Attribute2 dns) {
        this.dns = dns;
    }

    public Attribute2 getDomLoad() {
        return domLoad;
    }

    public void setDomLoad(Attribute2 domLoad) {
        this.domLoad = domLoad;
    }

    public Attribute2 getDomReady() {
        return domReady;
    }

    public void setDomReady(Attribute2 domReady) {
        this.domReady = domReady;
    }

    public Attribute2 getFirstByte() {
        return firstByte;
    }

    public void setFirstByte(Attribute2 firstByte) {
        this.firstByte = firstByte;
    }

    public Attribute2 getSsl() {
        return ssl;
    }

    public void setSsl(Attribute2 ssl) {
        this.ssl = ssl;
    }

    public MarginOfError getExtra() {
        return extra;
    }

    public void setExtra(MarginOfError extra) {
        this.extra = extra;
    }
}
