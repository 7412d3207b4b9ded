/*
 * Sends one raw HTTP request through Commons HttpClient 3 and returns the response as text: the
 * status line, the headers and an optional body, each line ended by the platform separator. An
 * instance holds one HttpMethod, built from the verb and request text or replaced through
 * setMethod, plus proxy and NTLM settings; send sets these and then calls sendRequest. sendRequest
 * executes through executeWithRetry, then reads the status, headers and body, gunzips compressed
 * bodies and may hand them to a BinaryConverter or ConversionHelper. Stage timings go to a
 * SimulatedResponder and stage markers to ConnectionSettings2's user agent.
 */
package com.dalnonex.common.http;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.ConversionHelper;
import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.exceptions.CommonException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.DefaultProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public final class HttpSender {
    /**
     * Public, and used to end every line of the returned text, so the result's line endings follow
     * the host platform rather than CRLF.
     */
    public static final String lineSeparator = System.getProperty("line.separator");
    private static final Log log = LogFactory.getLog(HttpSender.class);

    /**
     * Builds a sender and sets the proxy, where a null host means a direct connection. Only when
     * ntlm is non-null does it replace the built method with the one passed in and enable NTLM;
     * with ntlm null, the method argument is ignored.
     */
    public static String send(String aHost, int aPort, boolean isSSL, String aVerb, String aRequest, int socketTimeout,
            long maximumBody, SimulatedResponder simulatedResponder, ConnectionSettings2 connectionSettings,
            MultiThreadedHttpConnectionManager aSharedConnectionManager, byte[] aRequestBody,
            BinaryConverter binaryConverter, String codePage, HttpMethod method, NtlmAuth ntlm, String aProxyHost,
            int aProxyPort) throws Exception {
        HttpSender engine = HttpSender.create(aVerb, aRequest, aRequestBody, connectionSettings);
        engine.setProxy(aProxyHost, aProxyPort);

        if (ntlm != null) {
            engine.setMethod(method);
            engine.setNtlmCredentials(ntlm.domain, ntlm.username, ntlm.password);
        }

        return engine.sendRequest(aHost, aPort, isSSL, socketTimeout, maximumBody, simulatedResponder,
                connectionSettings, aSharedConnectionManager, binaryConverter, codePage);
    }

    public static HttpSender create(String aVerb, String aRequest, byte[] aRequestBody,
            ConnectionSettings2 connectionSettings) throws Exception {
        HttpSender sender = new HttpSender(aVerb, aRequest, aRequestBody, connectionSettings);

        return sender;
    }

    /**
     * Sends an HTTP request and returns the response.
     * 
     * @param aHost The value for the Host: header in the request.
     * @param aPort The TCP port on the server we should connect to.
     * @param isSSL True if the connection is SSL.
     * @param socketTimeout The maximum number of milliseconds to wait for the response.
     * @param maximumBody The maximum number of bytes to read from the response body. -1 means no limit.
     * @param simulatedResponder See {@link SimulatedResponder}.
     * @param connectionSettings Let's us change the user-agent as this process progresses
     * @param aSharedConnectionManager An HttpClient connection manager to reuse.
     * @param binaryConverter Optional decoder that may cause encoded messages to be returned as plain text
     * @param codePageIn Code page this request was sent in.  May be set to null.
     * @return The text representation of the response.
     * @throws Exception
     */
    public String sendRequest(String aHost, int aPort, boolean isSSL, int socketTimeout, long maximumBody,
            SimulatedResponder simulatedResponder, ConnectionSettings2 connectionSettings,
            MultiThreadedHttpConnectionManager aSharedConnectionManager, BinaryConverter binaryConverter,
            String codePageIn) throws Exception {
        // Each stage writes a marker string into the user agent of connectionSettings, so the
        // current stage can be seen through that object; the marker is cleared to null on the way
        // out.
        if (connectionSettings != null) {
            connectionSettings.setUserAgent("HttpClient:Send");
        }

        // Statistics are reset before timing starts, so figures from an earlier call on the same
        // responder are not mixed in.
        if (simulatedResponder != null) {
            simulatedResponder.statResetAll();
        }

        // Nano time measures the elapsed intervals, while currentTimeMillis gives the wall-clock
        // start that goes into the statistics.
        long responseStartNanoTime = System.nanoTime();
        long startTime = System.currentTimeMillis();
        if (simulatedResponder != null) {
            simulatedResponder.statSetStartTime(startTime);
        }

        ByteCounter bytesIn = new ByteCounter();

        // The scheme name selects the Protocol registered in the static block, which supplies the
        // socket factory for the connection.
        String encoding = isSSL ? "https" : "http";

        HostConfiguration hostConfiguration = new HostConfiguration();
        hostConfiguration.setHost(aHost, aPort, encoding);
        if (proxyHost != null) {
            // the connection is tunnelled through the proxy (CONNECT) to aHost
            hostConfiguration.setProxy(proxyHost, proxyPort);
        }

        ConfiguredHttpClient client;
        // Without a shared manager, a fresh SimpleHttpConnectionManager is built with true, so its
        // connection is closed on release. A shared manager lets connections be reused across
        // calls, and it is also what allows the one retry in executeWithRetry.
        if (aSharedConnectionManager == null) {
            client = new ConfiguredHttpClient(new SimpleHttpConnectionManager(true));
        } else {
            client = new ConfiguredHttpClient(aSharedConnectionManager);
        }

        NtlmAuth ntlm = null;
        // NTLM details are copied into an NtlmAuth so that executeWithRetry can apply the same
        // credentials to a replacement client.
        if (ntlmEnabled) {
            ntlm = new NtlmAuth();
            ntlm.scheme = "NTLM";
            ntlm.host = aHost;
            ntlm.port = aPort;
            ntlm.domain = domain;
            ntlm.username = username;
            ntlm.password = password;
            applyNtlmCredentials(client, ntlm);
        }

        // setParams replaces the method's parameter object with one built from the client's
        // charset, cookie policy, version and virtual host. The settings below must come after
        // this call, or they would be lost.
        method.setParams(new MethodSettings(client.getParams().getHttpElementCharset(), client.getParams()
                .getCookiePolicy(), client.getParams().getVersion(), client.getParams().getVirtualHost()));
        // Zero retries with requestSentRetryEnabled false turns off HttpClient's own retrying, so
        // the only retry is the one in executeWithRetry.
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(0, false));
        method.getParams().setParameter("http.socket.timeout", Integer.valueOf(socketTimeout));
        // Redirects are returned to the caller as responses instead of being followed, and
        // authentication challenges are answered only when NTLM is enabled.
        method.setFollowRedirects(false);
        if (!ntlmEnabled) {
            method.setDoAuthentication(false);
        }

        Stopwatch sendStopwatch = new Stopwatch();

        sendStopwatch.startFirst();

        // A simulated response replaces the method entirely, so nothing is sent and everything
        // below reads the simulated status, headers and body.
        if ((simulatedResponder != null) && (simulatedResponder.isResponseSimulated())) {
            this.method = simulatedResponder.getSimulatedMethod();
        } else {
            executeWithRetry(client, hostConfiguration, this.method, aSharedConnectionManager, connectionSettings,
                    ntlm);
        }

        sendStopwatch.stopFirst();

        long writeTime = 0L;
        long readTime = 0L;
        if (simulatedResponder != null) {
            long responseEndNanoTime = System.nanoTime();
            // Adding 500000 ns before dividing rounds to the nearest millisecond: 2499999 ns gives
            // 2 ms, and 2500000 ns gives 3 ms.
            long responseElapsedTime = (responseEndNanoTime - responseStartNanoTime + 500000L) / 1000000L;
            simulatedResponder.statSetResponseElapsedTime(responseElapsedTime);

            // Only method types that expose write and read times contribute. Any other type leaves
            // both at 0, so the whole first stopwatch span counts as connection time.
            if ((this.method instanceof TimedHttpMethod)) {
                readTime = ((TimedHttpMethod) this.method).getReadTime();
                writeTime = ((TimedHttpMethod) this.method).getWriteTime();
            } else if ((this.method instanceof TimedGetMethod)) {
                readTime = ((TimedGetMethod) this.method).getReadMillis();
                writeTime = ((TimedGetMethod) this.method).getWriteMillis();
            } else if ((this.method instanceof TimedPostMethod)) {
                readTime = ((TimedPostMethod) this.method).getReadMillis();
                writeTime = ((TimedPostMethod) this.method).getWriteMillis();
            } else if ((this.method instanceof TimedPutMethod)) {
                readTime = ((TimedPutMethod) this.method).getReadMillis();
                writeTime = ((TimedPutMethod) this.method).getWriteMillis();
            } else if ((this.method instanceof TimedDeleteMethod)) {
                readTime = ((TimedDeleteMethod) this.method).getReadMillis();
                writeTime = ((TimedDeleteMethod) this.method).getWriteMillis();
            }

            simulatedResponder.statSetSendElapsedTime(writeTime);

            // Connection time is what remains of the execute span after writing and reading; for
            // example, 120 ms total with 30 ms write and 50 ms read gives 40 ms. Math.max keeps
            // the result from going negative when the rounded parts add up to more than the
            // measured span.
            long establishConnectionTime = Math.max(0L,
                    sendStopwatch.getFirstElapsedMillis() - writeTime - readTime);
            simulatedResponder.statSetEstablishConnectionElapsedTime(establishConnectionTime);
        }
        sendStopwatch.startSecond();
        try {
            StringBuilder result = new StringBuilder();

            if (connectionSettings != null) {
                connectionSettings.setUserAgent("HttpClient:StatusLine");
            }

            // Keep-alive is set true around each call that may touch the connection and reset to
            // false in finally, so a throw never leaves it on.
            if (connectionSettings != null) {
                connectionSettings.setKeepAlive(true);
            }
            String statusLine;
            try {
                statusLine = this.method.getStatusLine().toString();
            } finally {
                if (connectionSettings != null) {
                    connectionSettings.setKeepAlive(false);
                }
            }
            // Passing false makes the counter add 2 bytes for the line's CRLF on top of its
            // characters.
            bytesIn.addLine(statusLine, false);
            result.append(statusLine);
            result.append(lineSeparator);

            boolean isGZip = false;

            if (connectionSettings != null) {
                connectionSettings.setUserAgent("HttpClient:Headers");
            }
            if (connectionSettings != null) {
                connectionSettings.setKeepAlive(true);
            }
            org.apache.commons.httpclient.Header[] headersIn;
            try {
                headersIn = this.method.getResponseHeaders();
            } finally {
                if (connectionSettings != null) {
                    connectionSettings.setKeepAlive(false);
                }
            }
            for (int h = 0; h < headersIn.length; h++) {
                org.apache.commons.httpclient.Header header = headersIn[h];

                // Any Content-Encoding value containing gzip marks the body as compressed. The
                // header name match ignores case, but the value match does not.
                if ((header.getName().equalsIgnoreCase("Content-Encoding")) && (header.getValue().indexOf("gzip") >= 0)) {
                    isGZip = true;
                }

                // toExternalForm ends with CRLF, so the counter is told not to add 2 more bytes,
                // and the last two characters are cut off before the platform separator is
                // appended.
                String text = header.toExternalForm();

                bytesIn.addHeaderLine(text, true);

                result.append(text.substring(0, text.length() - 2));
                result.append(lineSeparator);
            }

            // The blank line that separates the headers from the body is written even when there
            // is no body.
            result.append(lineSeparator);

            if (connectionSettings != null) {
                connectionSettings.setUserAgent("HttpClient:ReadBody");
            }
            ResponseBodyReader reader;
            // With no body stream, nothing after the headers is read or counted, and the 2 bytes
            // for the blank line are not added either.
            if (this.method.getResponseBodyAsStream() != null) {
                bytesIn.addNewline();

                // a limit can't be applied while reading compressed content
                if ((maximumBody == 0L) || ((maximumBody > 0L) && (!isGZip))) {
                    reader = new LimitedResponseBodyReader(bytesIn, simulatedResponder, maximumBody);
                } else {
                    reader = new ResponseBodyReader(bytesIn, simulatedResponder);
                }

                if (connectionSettings != null) {
                    connectionSettings.setKeepAlive(true);
                }
                try {
                    reader.readStream(this.method.getResponseBodyAsStream());
                } finally {
                    if (connectionSettings != null) {
                        connectionSettings.setKeepAlive(false);
                    }
                }

                // With maximumBody 0, the body is still read and counted, but none of it is
                // appended to the result.
                if (maximumBody != 0L) {
                    if (connectionSettings != null) {
                        connectionSettings.setKeepAlive(true);
                    }
                    try {
                        // The converter is used only when it is present, can parse responses and
                        // the status is 200. Otherwise the body goes through ConversionHelper or
                        // plain text decoding.
                        if ((binaryConverter == null) || (!binaryConverter.canParseResponse())
                                || (this.method.getStatusCode() != 200)) {
                            byte[] contentBytes = reader.getContent();
                            // Decompression happens here, after the whole compressed body is held
                            // in memory by the reader.
                            if (isGZip) {
                                contentBytes = gunzip(contentBytes);
                            }

                            // Response headers are copied into HttpComponents BasicHeader objects
                            // because ConversionHelper takes that type, alongside the request
                            // headers parsed at construction.
                            List<BasicHeader> tempHeaders = new ArrayList();
                            for (int i = 0; i < headersIn.length; i++) {
                                tempHeaders.add(new BasicHeader(headersIn[i].getName(), headersIn[i]
                                        .getValue()));
                            }

                            ConversionHelper.EncodedMessage message = null;
                            // Decoding is tried only on 200 responses; a null message or type NONE
                            // falls back to plain text.
                            if (this.method.getStatusCode() == 200) {
                                message = ConversionHelper.decodeResponse(contentBytes, this.requestHeaders,
                                        (Header[]) tempHeaders.toArray(new BasicHeader[tempHeaders.size()]),
                                        this.method.getPath());
                            }

                            if ((message == null) || (message.type == ConversionType.NONE)) {
                                final String defaultCharSet = "utf-8";
                                String charSet;
                                // A null or empty codePageIn means the charset comes from the
                                // response itself through getResponseCharSet.
                                if ((codePageIn == null) || (codePageIn.length() <= 0)) {
                                    charSet = ((HttpMethodBase) this.method).getResponseCharSet();
                                } else {
                                    charSet = codePageIn;
                                }

                                reader.appendText(result, charSet, isGZip);
                            } else {
                                result.append(message.body);
                            }
                        } else {
                            byte[] content = reader.getContent();
                            if (isGZip) {
                                content = gunzip(content);
                            }
                            // The decompressed bytes are serialized as a response-direction
                            // message and appended in place of the raw body.
                            result.append(binaryConverter.serialize(MessageDirection.RESPONSE, content));
                        }
                    } finally {
                        if (connectionSettings != null) {
                            connectionSettings.setKeepAlive(false);
                        }
                    }
                }
            }

            if (connectionSettings != null) {
                connectionSettings.setUserAgent(null);
            }

            return result.toString();
        } catch (Exception e) {
            // If the method was aborted through abort(), any failure while reading is reported as
            // the SendAborted CommonException; other failures are rethrown unchanged.
            if (((HttpMethodBase) this.method).isAborted()) {
                throw new CommonException("Common.ClientAdapter.SendAborted");
            }
            throw e;
        } finally {
            sendStopwatch.stopSecond();

            // Releasing in finally hands the connection back to its manager on every path,
            // including failures and simulated responses.
            this.method.releaseConnection();

            if (simulatedResponder != null) {
                long responseEndNanoTime = System.nanoTime();
                long responseElapsedTime = (responseEndNanoTime - responseStartNanoTime + 500000L) / 1000000L;
                // Receive time is the read time measured during execute plus the time spent here
                // reading the status, headers and body. The earlier response time is overwritten
                // with the end-to-end figure.
                simulatedResponder.statSetReceiveElapsedTime(readTime + sendStopwatch.getSecondElapsedMillis());
                simulatedResponder.statSetResponseElapsedTime(responseElapsedTime);
            }

            if (connectionSettings != null) {
                connectionSettings.setUserAgent(null);
            }
        }
    }

    /**
     * Aborts the held method; sendRequest and executeWithRetry then turn the resulting failure
     * into the SendAborted CommonException.
     */
    public void abort() throws Exception {
        this.method.abort();
    }

    private HttpSender(String aVerb, String aRequest, byte[] aRequestBody, ConnectionSettings2 connectionSettings)
            throws Exception {
        if (connectionSettings != null) {
            connectionSettings.setUserAgent("HttpClient:Create");
        }

        // Request headers are parsed once here and reused when decoding a 200 response.
        this.requestHeaders = ConversionHelper.parseHeaders(aRequest);

        // setMethod may later replace this method, but requestHeaders still come from aRequest.
        this.method = new TimedHttpMethod(aVerb, aRequest, aRequestBody);
    }

    /**
     * Reads the whole gzip stream in 1 KB chunks. read returns at least one byte or -1 for a
     * non-empty buffer, so the > 0 test stops at the end of the stream. A malformed stream throws
     * an IOException that propagates out of sendRequest.
     */
    private byte[] gunzip(byte[] input) throws Exception {
        ByteArrayInputStream is = new ByteArrayInputStream(input);
        GZIPInputStream gis = null;
        try {
            gis = new GZIPInputStream(is);

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];

            int len = 0;
            while ((len = gis.read(buf)) > 0) {
                os.write(buf, 0, len);
            }

            return os.toByteArray();
        } finally {
            if (gis != null) {
                gis.close();
            }
            is.close();
        }
    }

    /**
     * Executes the method, retrying once with a fresh ConfiguredHttpClient on the shared manager
     * when an IOException's message is exactly "Connection reset". Without a shared manager, or
     * after one retry, the error is rethrown. Failures after abort() become the SendAborted
     * CommonException.
     */
    private static void executeWithRetry(HttpClient aClient, HostConfiguration aHostConfiguration, HttpMethod aMethod,
            MultiThreadedHttpConnectionManager aSharedConnectionManager, ConnectionSettings2 connectionSettings,
            HttpSender.NtlmAuth ntlm) throws IOException {
        int attempts = 0;
        while (true) {
            try {
                if (connectionSettings != null) {
                    connectionSettings.setKeepAlive(true);
                    connectionSettings.setUserAgent("HttpClient:ExecuteWithRetry");
                }
                try {
                    aClient.executeMethod(aHostConfiguration, aMethod, null);
                } finally {
                    if (connectionSettings != null) {
                        connectionSettings.setKeepAlive(false);
                        connectionSettings.setUserAgent("HttpClient:ExecuteDone");
                    }
                }
                return;
            } catch (IllegalStateException e) {
                if (((HttpMethodBase) aMethod).isAborted()) {
                    throw new CommonException("Common.ClientAdapter.SendAborted");
                }
                throw e;
            } catch (IOException e) {
                if (((HttpMethodBase) aMethod).isAborted()) {
                    throw new CommonException("Common.ClientAdapter.SendAborted");
                }

                // Matching on the message text means only that exact wording triggers a retry; any
                // other IOException, such as a socket timeout, is rethrown.
                if (!"Connection reset".equals(e.getMessage())) {
                    throw e;
                }

                if ((aSharedConnectionManager == null) || (attempts >= 1)) {
                    throw e;
                }

                // The new client shares the pooled connection manager, but credentials live in
                // each client's state and must be applied again.
                aClient = new ConfiguredHttpClient(aSharedConnectionManager);
                if (ntlm != null) {
                    applyNtlmCredentials(aClient, ntlm);
                }

                attempts++;
            } catch (RuntimeException e) {
                if (((HttpMethodBase) aMethod).isAborted()) {
                    throw new CommonException("Common.ClientAdapter.SendAborted");
                }
                throw e;
            }
        }
    }

    /**
     * Only stores the values; they take effect on the next sendRequest, which builds an NtlmAuth
     * from them.
     */
    public void setNtlmCredentials(String domain, String username, String password) {
        this.ntlmEnabled = true;
        this.domain = domain;
        this.username = username;
        this.password = password;
    }

    private static void applyNtlmCredentials(HttpClient aClient, NtlmAuth ntlm) {
        // The scope is tied to the target host, the port and the domain as realm, so the
        // credentials answer only challenges matching that scope.
        aClient.getState().setCredentials(new AuthScope(ntlm.host, ntlm.port, ntlm.domain),
                new NTCredentials(ntlm.username, ntlm.password, ntlm.host, ntlm.domain));

        // Authentication schemes are tried in order: NTLM first, then Basic, then Digest.
        List authPrefs = new ArrayList(3);
        authPrefs.add("NTLM");
        authPrefs.add("Basic");
        authPrefs.add("Digest");
        aClient.getParams().setParameter("http.auth.scheme-priority", authPrefs);
    }

    /**
     * Replaces the method that sendRequest executes and that abort() acts on; it must be called
     * before sendRequest to have any effect on the send.
     */
    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    /**
     * Tunnels the request through the given proxy to the host passed to sendRequest (null: no proxy).
     */
    public void setProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    static {
        // Logs the warning once per class load, when debug output is on for wire content.
        Log verify = LogFactory.getLog("httpclient.wire.content");
        if ((verify != null) && (verify.isDebugEnabled())) {
            log.warn("The Apache Commons HttpClient library is using debug logging.  This will have a severe negative impact on performance!!");
        }

        // Registering replaces the http and https protocols for every HttpClient 3 user in the
        // process; https uses ConfigurableSslSocketFactory on port 443.
        Protocol.registerProtocol("http", new Protocol("http", new DefaultProtocolSocketFactory(), 80));

        ConfigurableSslSocketFactory factory = new ConfigurableSslSocketFactory();
        Protocol.registerProtocol("https", new Protocol("https", factory, 443));
    }

    /**
     * Public mutable holder that send reads and sendRequest rebuilds from the instance fields for
     * each call.
     */
    public static class NtlmAuth {
        public String scheme;
        public String host;
        public int port;
        public String domain;
        public String username;
        public String password;
    }

    // members

    private HttpMethod method = null;
    /**
     * Set only by setNtlmCredentials; while it is false, the method is told not to answer
     * authentication challenges.
     */
    private boolean ntlmEnabled = false;
    private String username = null;
    private String password = null;
    private String domain = null;
    /**
     * Null means a direct connection; otherwise the proxy is set on the host configuration.
     */
    private String proxyHost = null;
    private int proxyPort;
    /**
     * Parsed from the raw request text in the constructor.
     */
    private Header[] requestHeaders = null;
}
