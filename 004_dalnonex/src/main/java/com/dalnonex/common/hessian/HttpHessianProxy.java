package com.dalnonex.common.hessian;

import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianProxy;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.Hessian2Input;
import com.dalnonex.common.health.HaClientBase;
import com.dalnonex.common.http.HttpClientConfig;
import com.dalnonex.common.http.HttpClientFactory;
import com.dalnonex.common.http.HttpStatusOverride;
import com.dalnonex.common.http.dns.DnsResolver2;
import com.dalnonex.common.localization.Branding;
import com.dalnonex.common.properties.PropertyRegistry;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Implement a Hessian Proxy to invoke a remote Hessian service over HTTP using Apache HTTP Components for the HTTP layer. The proxy is built using the Apache
 * HTTP client to allow SSL and HTTP authentication.
 */
public final class HttpHessianProxy extends HessianProxy implements Closeable {
    private static final long serialVersionUID = 1L;

    private static boolean redirectEnabled = false;

    public static boolean getRedirectEnabled() {
        return redirectEnabled;
    }

    public static void setRedirectEnabled(final boolean redirectEnabled) {
        HttpHessianProxy.redirectEnabled = redirectEnabled;
    }

    private CloseableHttpClient httpClient;
    private List<Header> extraHeaders;

    /**
     * Construct the Hessian proxy.
     *
     * @param url service url
     * @param user HTTP username (optional)
     * @param password HTTP password (optional)
     */
    protected HttpHessianProxy(final URL url, final String user, final String password, final int connectTimeout, final int readTimeout, final int maxConnections, final DnsResolver2 dnsResolver,
                               final boolean verifyHostname, final HessianProxyFactory factory, final Class<?> clazz) {
        // initialize the proxy
        super(url, factory, clazz);
        // no TLS version limit: the JVM's enabled TLS protocols are offered
        final HttpStatusOverride statusOverride = redirectEnabled ? new HttpStatusOverride(HttpStatus.SC_MOVED_PERMANENTLY) : null;

        final boolean compressionEnabled = PropertyRegistry.getBoolean("hessian.compression.enabled", true);
        httpClient = HttpClientFactory.create(url, new HttpClientConfig().user(user).password(password).connectTimeout(connectTimeout).readTimeout(readTimeout).maxConnections(maxConnections).dnsResolver(dnsResolver).statusOverride(statusOverride).verifyHostname(verifyHostname).compressionEnabled(
            compressionEnabled).tlsVersions(null));
    }

    /**
     * Define any additional HTTP headers to add to each HTTP request.
     */
    public void setExtraHeaders(List<Header> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }


    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        // handle some proxy methods locally
        Object result = handleLocalMethod(proxy, method, args);
        if (result == null) {
            // build the HTTP POST request and add the Hessian-serialized request
            // arguments to the request entity
            final HttpPost httpPost = new HttpPost(getURL().toExternalForm());
            httpPost.setEntity(buildRequestEntity(method.getName(), args));

            // add custom HTTP headers
            httpPost.addHeader("X-CloudTest-Build", Branding.getVersionNumber());

            if (extraHeaders != null) {
                for (Header header : extraHeaders) {
                    httpPost.addHeader(header);
                }
            }

            // Add the name of the method to invoke to the HTTP headers.
            httpPost.addHeader("X-Hessian-Method", method.getName());

            try {
                // if a call id was set for this thread, register the call under that id
                // so that it can be aborted from elsewhere
                final UUID id = HaClientBase.CallRegistry.nextCallId.get();
                if (id != null) {
                    HaClientBase.CallRegistry.nextCallId.remove();
                    HaClientBase.CallRegistry.ongoingCalls.put(id, new HaClientBase.HaAbortable() {
                        @Override
                        public void abort() throws Exception {
                            if (!httpPost.isAborted()) {
                                httpPost.abort();
                            }
                        }

                        @Override
                        public String getDescription() {
                            return httpPost.toString();
                        }
                    });
                }

                // invoke the service
                final HttpResponse response = httpClient.execute(httpPost);
                try {
                    // verify HTTP status code (return successful response
                    // wire format is response header "H2.0")
                    final int status = response.getStatusLine().getStatusCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        if (status == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED) {
                            throw new HessianConnectionException("Proxy credentials are invalid.");
                        } else {
                            final String error = "Server returned error code = " + status + " (" + response.getStatusLine().getReasonPhrase() + ") for URI : " + getURL()
                                    + ". Check server logs for details";
                            throw new HessianConnectionException(error);
                        }
                    }

                    // parse the response header
                    final InputStream is = response.getEntity().getContent();
                    final int code = is.read();
                    if (code == -1) {
                        throw new HessianConnectionException("HTTP request failed (response was empty).");
                    }
                    if (code != 'H') {
                        throw new HessianConnectionException("HTTP request failed (response was invalid, expected 'H' but was '" + (char) code + "').");
                    }
                    final int major = is.read();
                    final int minor = is.read();
                    assert (major == 2 && minor == 0);

                    // read the reply
                    final Hessian2Input in = (Hessian2Input) _factory.getHessianInput(is);
                    try {
                        result = in.readReply(method.getReturnType());
                    } catch (Exception e) {
                        if (e == in.getReplyFault()) {
                            e.setStackTrace(Thread.currentThread().getStackTrace());
                        }
                        throw e;
                    }
                } finally {
                    EntityUtils.consume(response.getEntity());
                }

            } catch (final IOException io) {
                throw new HessianConnectionException("HTTP request failed.", io);
            }
        }
        return result;
    }

    @Override
    public void close() throws IOException {
        httpClient.close();
    }

    private Object handleLocalMethod(final Object proxy, final Method method, final Object[] args) throws Throwable {
        final String methodName = method.getName();
        final Class<?>[] params = method.getParameterTypes();
        // equals and hashCode are special cased
        if (methodName.equals("equals") && params.length == 1 && params[0].equals(Object.class)) {
            final Object obj = args[0];
            if (obj instanceof Object && Proxy.isProxyClass(obj.getClass())) {
                final InvocationHandler handler = Proxy.getInvocationHandler(obj);
                if (!(handler instanceof HessianProxy)) {
                    return false;
                }
                final HessianProxy pcuProxy = (HessianProxy) handler;
                return getURL().equals(pcuProxy.getURL());
            } else {
                return false;
            }
        } else if (methodName.equals("hashCode") && params.length == 0) {
            return getURL().hashCode();
        } else if (methodName.equals("toString") && params.length == 0) {
            return "HessianProxy[" + getURL() + "]";
        } else if (methodName.equals("getHessianType")) {
            return proxy.getClass().getInterfaces()[0].getName();
        } else if (methodName.equals("getHessianURL")) {
            return getURL().toString();
        } else {
            return null;
        }
    }

    private HttpEntity buildRequestEntity(final String methodName, final Object[] args) throws IOException {
        // serialize the call into a byte buffer
        final ByteArrayOutputStream bodyOut = new ByteArrayOutputStream();
        // write the method call with its arguments & flush
        final AbstractHessianOutput out = _factory.getHessianOutput(bodyOut);
        out.call(methodName, args);
        out.flush();
        final ByteArrayEntity entity = new ByteArrayEntity(bodyOut.toByteArray());
        entity.setContentType("x-application/hessian");
        return entity;
    }
}
