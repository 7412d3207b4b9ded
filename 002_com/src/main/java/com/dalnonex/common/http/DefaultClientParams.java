/*
 * Client parameters whose lookups check a local map before the inherited HttpClientParams chain.
 * Names put into the map in the constructor are answered from the map, and every other name falls
 * through to super.getParameter.
 */
package com.dalnonex.common.http;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.params.HttpClientParams;

/*
 * We just want to tweak a few defaults
 */
public final class DefaultClientParams extends HttpClientParams {
    private static final long serialVersionUID = 1L;

    public DefaultClientParams() {
        this.defaults.put("http.protocol.element-charset", "US-ASCII");
        this.defaults.put("http.protocol.cookie-policy", "rfc2109");
        this.defaults.put("http.protocol.version", HttpVersion.HTTP_1_1);
        // Keys mapped to null still answer null from getParameter, because containsKey is tested
        // rather than the value. These names therefore never reach the inherited lookup or any
        // value set on a parent.
        this.defaults.put("http.authentication.preemptive", null);
        this.defaults.put("http.connection-manager.timeout", null);
        this.defaults.put("http.virtual-host", null);
        this.defaults.put("http.protocol.max-redirects", null);
        this.defaults.put("http.protocol.unambiguous-statusline", null);
        this.defaults.put("http.protocol.status-line-garbage-limit", null);
        this.defaults.put("http.default-headers", null);
    }

    public Object getParameter(String name) {
        return this.defaults.containsKey(name) ? this.defaults.get(name) : super.getParameter(name);
    }

    // Members

    private Map<String, Object> defaults = new HashMap();
}
