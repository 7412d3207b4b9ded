/*
 * Adapts the factory's route resolver to the HttpClient DnsResolver interface, turning every
 * failure into an UnknownHostException.
 */
package com.dalnonex.common.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.conn.DnsResolver;

class DelegatingDnsResolver implements DnsResolver
{
    final HttpClientFactory factory;

    DelegatingDnsResolver(HttpClientFactory factory)
    {
        this.factory = factory;
    }


    @Override public
    InetAddress[] resolve(String host) throws UnknownHostException
    {
        try
        {
            return factory.getRouteResolver().resolve(host);
        }
        catch (UnknownHostException e)
        {
            // Rethrown unchanged because it is itself an IOException; without this clause the next
            // one would wrap it a second time.
            throw e;
        }
        catch (IOException e)
        {
            // Any other I/O failure becomes an UnknownHostException that names the host and keeps
            // the original as its cause.
            final UnknownHostException unknownHostException =
                    new UnknownHostException("Failed to resolve host name \"" + host + "\".");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
