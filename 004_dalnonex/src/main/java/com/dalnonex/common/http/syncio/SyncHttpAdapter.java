package com.dalnonex.common.http.syncio;

import com.dalnonex.common.binaryconvert.AmfConverter;
import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.BinaryFormat;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.ChunkedBodyDecoder;
import com.dalnonex.common.http.CompressionType;
import com.dalnonex.common.http.ContentCompression;
import com.dalnonex.common.http.HttpDeleteWithBody;
import com.dalnonex.common.http.HttpPart;
import com.dalnonex.common.http.OAuthHelper;
import com.dalnonex.common.http.PartType;
import com.dalnonex.common.http.RequestMonitor;
import com.dalnonex.common.http.RequestStopwatch;
import com.dalnonex.common.http.SimulatedResponse;
import com.dalnonex.common.xml.Timer;
import com.dalnonex.common.xml.XmlHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MinimalField;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.auth.DigestSchemeFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * XML HTTP class for quickly posting  of xml documents and receiving text
 * responses.
 */
public class SyncHttpAdapter extends XmlHttpRequest {

    /**
     * Commons Logging instance.
     */
    private static Log log = LogFactory.getLog(SyncHttpAdapter.class);

    /**
     * The HTTP client.  Lazily initialized when first needed.
     */
    private MetricsHttpClient client = null;

    /**
     * The request for the this object.  This is filled in when
     * buildRequestParts is called, and used in send.
     */
    private HttpUriRequest request = null;

    /**
     * The response of the this object.  This is filled in by send.
     */
    private HttpResponse response2 = null;

    /**
     * The remote port of the connection.  This is set after send completes.
     */
    private int remotePort;

    /**
     * The remote address of the connection.  This is set after send completes.
     */
    private InetAddress remoteAddress;

    /**
     * The decoded response body.
     */
    private String responseBody = null;

    /**
     * The length of the response body.
     */
    private int responseLength = 0;

    /**
     * The bytes of the response body.
     */
    private byte[] responseBytes = null;

    /**
     * The AuthCache to be used.
     */
    private SharedAuthCache authCache = null;

    /**
     * Variable to determine if we should cache auth responses.
     */
    private boolean cacheAuth = false;

    /**
     * True if chunked transfer encoding should be used.
     */
    private boolean chunked = false;

    /**
     * Creates a new XML HTTP interface.
     *
     * @param userAgent the user agent
     * @param port the port number
     * @param h the host name or IP address to send the request to
     * @param charsetname the character set to use
     * @param encoder being used
     */
    public SyncHttpAdapter(String c, String userAgent, int port, String h, String charsetname, BinaryConverter encoder) {
        super(c, userAgent, port, h, charsetname, encoder);
    }

    /**
     * Adds a binary body part to the MIME Content.
     *
     * @param posBody The bytes to be sent
     * @param headers Parameters that defines the headers
     */
    @Override
    public void addBinaryPart(byte[] posBody, Map<String, String> headers) {
        HttpPart part = new HttpPart(posBody, headers);
        parts.add(part);
    }

    /**
     * Adds a part to the MIME Content.
     *
     * @param part the new completed part
     */
    @Override
    public void addPart(HttpPart part) {
        // A null part is ignored.
        if (part == null) {
            return;
        }

        parts.add(part);
    }

    /**
     * Adds a text body part to the MIME Content.
     *
     * @param posBody The parts body
     * @param headers key/values of the headers and their values
     */
    @Override
    public void addTextPart(String posBody, Map<String, String> headers) {
        HttpPart part = new HttpPart(posBody, headers);
        parts.add(part);
    }

    /**
     * Builds the HTTP request, but does not actually send it.  This method
     * builds the HttpRequest object that eventually gets posted.
     *
     * @param request  the type of request
     * @param withBody whether the text of the body is included in the result
     * @return the formatted request, the request line and headers, the full
     *         request text (null unless withBody) and the request URL
     * @throws Exception when the character set cannot be supported
     */
    @Override
    public String[] buildRequestParts(String request, boolean withBody) throws Exception {
        String outputRequest;

        StringBuilder requestBuf = new StringBuilder(100);
        HttpPart requestPart;

        // an absolute URL is needed for OAuth signing and for proxies
        if (authTokenSet || proxyHost != null && proxyHost.length() > 0) {
            if (secure) {
                requestBuf.append("https://");
                requestBuf.append(host);
                if (port != 443) {
                    requestBuf.append(":" + port);
                }
            } else {
                requestBuf.append("http://");
                requestBuf.append(host);
                if (port != 80) {
                    requestBuf.append(":" + port);
                }
            }
        }

        // strip the OAuth parameters from the query string
        if (authTokenSet && path.contains("?")) {
            int p = path.indexOf("?");
            if (path.length() > p) {
                String params = path.substring(path.indexOf("?") + 1);
                params = OAuthHelper.stripOAuthParams(params);
                path = path.substring(0, p);

                // If the stripped query is empty, the "?" is dropped as well.
                if (params.length() > 0) {
                    path += "?" + params;
                }
            }
        }

        StringBuilder finalURL = new StringBuilder();

        if (secure) {
            finalURL.append("https://");
            finalURL.append(host);
            if (port != 443) {
                finalURL.append(":" + port);
            }
        } else {
            finalURL.append("http://");
            finalURL.append(host);
            if (port != 80) {
                finalURL.append(":" + port);
            }
        }
        // finalURL is always absolute, while outputRequest is only the path unless a proxy or
        // OAuth is used.
        finalURL.append(path);

        requestBuf.append(path);

        //set up the request buffer
        outputRequest = requestBuf.toString();

        // The URL is signed only when there is no auth context, no realm, or the realm equals the
        // service.
        if (authTokenSet && (authContext == null || authContext.length() == 0 || authRealm == null || authRealm.equals(authService))) {
            outputRequest = OAuthHelper.sign(outputRequest, authToken, authService, authSecret);
        }

        // Method names are matched in lower case, so "GET" and "get" both work.
        request = request.toLowerCase();

        this.request = null;

        // if the URL is rejected, retry once with the URL encoded as UTF-8
        int retryCount = 0;

        // At most two attempts to build the request. A URISyntaxException on the first attempt
        // re-encodes the URL and tries again, and a second one is thrown.
        while (this.request == null && retryCount < 2) {
            try {
                if (request.equals("get")) {
                    this.request = new HttpGet(outputRequest);
                }
                if (request.equals("head")) {
                    this.request = new HttpHead(outputRequest);
                }
                if (request.equals("options")) {
                    this.request = new HttpOptions(outputRequest);
                }
                if (request.equals("post")) {
                    this.request = new HttpPost(outputRequest);
                }
                if (request.equals("put")) {
                    this.request = new HttpPut(outputRequest);
                }
                if (request.equals("trace")) {
                    this.request = new HttpTrace(outputRequest);
                }
                if (request.equals("patch")) {
                    this.request = new HttpPatch(outputRequest);
                }
                if (request.equals("delete")) {

                    // A DELETE with a non-empty body uses the body-carrying variant, so an entity
                    // can be attached further down.
                    if (body.length() > 0) {
                        this.request = new HttpDeleteWithBody(outputRequest);
                    } else {
                        this.request = new HttpDelete(outputRequest);
                    }
                }
                if (this.request == null) {
                    throw new IllegalArgumentException("Unsupported request method: " + request);
                }
            } catch (IllegalArgumentException ia) {
                if (ia.getCause() instanceof URISyntaxException) {
                    // URI syntax issues are ignored unless the re-encoded request
                    // meets the same error.
                    if (retryCount > 0) {
                        throw ia;
                    }

                    // The re-encoded URL is signed again below, because the first signature
                    // covered the unencoded text.
                    outputRequest = ChunkedBodyDecoder.encodeUrl(outputRequest, "UTF-8");

                    retryCount++;

                    if (authTokenSet && (authContext == null || authContext.length() == 0 || authRealm == null || authRealm.equals(authService))) {
                        outputRequest = OAuthHelper.sign(outputRequest, authToken, authService, authSecret);
                    }
                } else {
                    // Unrelated exception - throw it.
                    throw ia;
                }
            }
        }

        this.request.getRequestLine().getUri();

        String hostname = extraHeaders.get("Host");
        // A Host header from the extra headers takes precedence over the generated one. A port of
        // -1 is treated as the scheme default.
        if (hostname == null || hostname.length() == 0) {
            int requestPort = port;
            if (requestPort == -1) {
                requestPort = 80;
                if (secure) {
                    requestPort = 443;
                }
            }

            hostname = host;
            // Port 80 or 443 is left out whatever the scheme. For example, "example.com" on 8080
            // gives "example.com:8080".
            if (requestPort != 80 && requestPort != 443) {
                hostname = hostname + ":" + port;
            }
        }
        /**
         * set the host header
         */
        this.request.addHeader("Host", hostname);

        String existing;
        HeaderEntry contentTypeEntry = null;
        if (body.length() > 0) {
            // set the content type to default if it was not set in the headers
            existing = getHeader("Content-Type", headers);

            if (existing != null) {
                // keep the header's own name and copy it from the header map to the request
                contentTypeEntry = findHeader("Content-Type", headers);
                String headerName = contentTypeEntry.name;
                this.request.addHeader(headerName, existing);
                // The header loop below skips this entry so that it does not add it a second time.
            } else {
                // This default is used only when there is a body and no Content-Type header was
                // given.
                this.request.addHeader("Content-Type", "text/xml; charset=\"" + charset + "\"");
            }
        }

        if (soapAction != null) {
            this.request.addHeader("SOAPAction", "\"" + soapAction + "\"");
        }

        boolean needsAuth = false;
        if (headers.size() > 0) {
            Map.Entry<String, HeaderEntry> entry;
            String name;
            String value;
            Iterator hdrIt = headers.entrySet().iterator();

            while (hdrIt.hasNext()) {
                entry = (Map.Entry<String, HeaderEntry>) hdrIt.next();
                if (entry.getValue() == contentTypeEntry) {
                    continue;
                }
                name = entry.getKey();
                value = entry.getValue().value;

                // A chunked Transfer-Encoding header is not copied. It only sets the chunked flag
                // on the entity built below.
                if (name.equalsIgnoreCase("Transfer-Encoding") && value.equalsIgnoreCase("chunked")) {
                    chunked = true;
                } else if (name.equalsIgnoreCase("Content-Length")) {
                    // Discard the "value". This will be computed by the http client from the body, if present.
                } else {
                    this.request.addHeader(name, value);
                    // A caller-supplied Authorization header suppresses the generated Basic header
                    // below.
                    if (name.equalsIgnoreCase("Authorization")) {
                        needsAuth = true;
                    }
                }

            }
        }

        // basic authentication, unless an Authorization header was given
        if (username != null && authType == AuthType.BASIC) {
            if (needsAuth == false) {
                String auth = "Basic " + getBasicAuthToken();
                this.request.addHeader("Authorization", auth);
            }
        }

        // proxy authentication
        if (user != null && user.trim().length() > 0 && !needsAuthentication()) {
            // A preemptive Basic proxy header is sent only when needsAuthentication is false.
            // Otherwise the proxy credentials are given to the client in send.
            this.request.addHeader("Proxy-Authorization", "Basic " + encodeBasicAuth(user, proxyPassword));
        }

        // establish the body.  if we are not emitting a mime body, then
        // the xml (if any) should be the raw body.
        if (this.request instanceof HttpEntityEnclosingRequestBase) {
            // Text is converted to bytes only when no bytes were already given. Compression comes
            // first, then the configured encoder, then AMF detection. Whichever applies clears
            // body, so the bytes are the only payload.
            if (body.length() > 0 && (bodyBytes == null || bodyBytes.length == 0)) {
                CompressionType compression = ContentCompression.detectCompression(this.request);

                // The compression type comes from the request headers set so far, so a compression
                // header must already be on the request.
                if (compression != CompressionType.NONE) {
                    bodyBytes = ContentCompression.compress(compression, body.getBytes(charset));
                    body = "";
                } else {
                    if (encoder != null && encoder.canEncodeRequest()) {
                        bodyBytes = encoder.encodeRequest(body);
                        body = "";
                    } else {
                        AmfConverter.AmfResult amfResult;
                        // AMF detection reads the request headers, so the header loop above must
                        // run before this step.
                        amfResult = AmfConverter.encodeBody(body, this.request.getAllHeaders(), wcfClient);
                        if (amfResult.format != BinaryFormat.NONE) {
                            bodyBytes = amfResult.bytes;
                            body = "";
                        }
                    }
                }
            }

            // Without parts, bytes win over text. With parts, the body and bodyBytes fields are
            // not sent, and only the multipart entity is sent.
            if (parts.size() == 0) {
                // if the raw bytes are set, they take precedence over the text.
                if (bodyBytes != null && bodyBytes.length > 0) {
                    ByteArrayEntity bae = new ByteArrayEntity(bodyBytes);
                    bae.setChunked(chunked);
                    ((HttpEntityEnclosingRequestBase) this.request).setEntity(bae);

                } else if (body != null && body.length() > 0) {
                    StringEntity content = new StringEntity(body, ContentType.create("plain/text", charset));
                    content.setChunked(chunked);
                    ((HttpEntityEnclosingRequestBase) this.request).setEntity(content);
                }
            } else {
                // set up the multipart request with the configured boundary
                MultipartEntity content = new MultipartEntity(HttpMultipartMode.STRICT, boundary, MIME.DEFAULT_CHARSET);

                for (int i = 0; i < parts.size(); i++) {
                    content.addPart(createFormPart(i));
                }

                ((HttpEntityEnclosingRequestBase) this.request).setEntity(content);
            }
        }

        // OAuth header signing runs after the headers and entity are in place. The request it
        // returns replaces this.request.
        if (authTokenSet) {
            this.request = OAuthHelper.signRequestHeader(this.request, authToken, authService,
                    authContext, authRealm, authSecret, formFields);
        }

        String newRequest = RequestFormatter.format(this.request, charset);

        String fullRequest = null;
        requestBuf = new StringBuilder(4096);
        requestBuf.append(this.request.getRequestLine().toString());
        requestBuf.append("\n");

        requestBuf.append(RequestFormatter.formatHeaders(this.request, true));
        requestBuf.append("\n");

        // the request line and headers, without the body
        String requestHeaders = requestBuf.toString();

        if (withBody) {

            // createFormPart builds a new part on each call, so this text dump does not touch the
            // entity already set on the request.
            if (parts.size() > 0) {
                for (int i = 0; i < parts.size(); i++) {
                    FormBodyPart part2 = createFormPart(i);
                    requestBuf.append("--");
                    requestBuf.append(boundary);
                    requestBuf.append("\n");

                    requestPart = parts.get(i);

                    Iterator it = part2.getHeader().getFields().iterator();
                    while (it.hasNext()) {
                        MinimalField field = (MinimalField) it.next();
                        requestBuf.append(field.toString());
                        requestBuf.append("\n");
                    }
                    requestBuf.append("\n");

                    if (requestPart.getType() == PartType.STRING) {
                        requestBuf.append(requestPart.getText());
                    } else {
                        StringBuilder hexBuf = new StringBuilder(4096);
                        appendHex(requestPart.getBytes(), hexBuf);
                        requestBuf.append(hexBuf.toString());
                    }

                    requestBuf.append("\n");
                }

                requestBuf.append("--");
                requestBuf.append(boundary);
                requestBuf.append("--");
            } else {
                // Binary bodies appear in the dump as hex, not as raw bytes.
                if (bodyBytes == null) {
                    // just an ordinary old body
                    requestBuf.append(body);
                } else {
                    StringBuilder hexBuf = new StringBuilder(4096);
                    appendHex(bodyBytes, hexBuf);
                    requestBuf.append(hexBuf.toString());
                }
            }

            fullRequest = requestBuf.toString();
        }


        // The array holds: the formatted request, the request line and headers, the full text
        // (null unless withBody), and the absolute URL.
        String[] punch = new String[]{
            newRequest,
            requestHeaders,
            fullRequest,
            finalURL.toString()
        };

        return punch;
    }

    /**
     * Creates a new form part.  This is called once to build the entity and
     * once more to dump out the request text.
     *
     * @param index the index of the part.
     * @return FormBodyPart the part
     * @throws UnsupportedEncodingException the character set cannot be supported
     */
    private FormBodyPart createFormPart(int index) throws UnsupportedEncodingException {
        HttpPart httpPart;
        FormBodyPart part2;
        MinimalField field;
        String name;

        httpPart = parts.get(index);

        Iterator<Map.Entry<String, String>> it = null;

        if (httpPart.getType() == PartType.STRING) {
            part2 = new FormBodyPart("", new StringBody(httpPart.getText()));
        } else {
            part2 = new FormBodyPart("", new ByteArrayBody(httpPart.getBytes(), ""));
        }

        // drop the generated headers, the part's own headers replace them
        Iterator itt = part2.getHeader().getFields().iterator();
        while (itt.hasNext()) {
            field = (MinimalField) itt.next();
            name = field.getName();
            part2.getHeader().removeFields(name);
        }

        // The part's own headers are added in map iteration order and become the only headers of
        // the part.
        if (httpPart.getHeaders().size() > 0) {
            it = httpPart.getHeaders().entrySet().iterator();
            Map.Entry<String, String> entry;
            while (it.hasNext()) {
                entry = it.next();
                part2.addField(entry.getKey(), entry.getValue());
            }
        }

        return part2;
    }

    /**
     * Appends the bytes as upper case hex to the buffer, starting a new line
     * after every 32 bytes.
     *
     * @param hex the bytes to write
     * @param requestBuf the buffer that stores the hex characters
     */
    private void appendHex(byte[] hex, StringBuilder requestBuf) {
        String str;
        int count;

        // dump the bytes in hex.
        count = 0;
        for (int i = 0; i < hex.length; i++) {
            if (count >= 32) {
                requestBuf.append("\n");
                count = 0;
            }

            // Integer.toHexString sign-extends a negative byte, so only the last two digits are
            // kept, and a single digit gets a leading zero. For example, byte -1 gives "FFFFFFFF",
            // which becomes "FF", and byte 10 gives "A", which is written as "0A". Each line holds
            // 32 bytes, which is 64 characters.
            str = Integer.toHexString(hex[i]).toUpperCase();
            if (str.length() > 2) {
                str = str.substring(str.length() - 2, str.length());
            } else if (str.length() == 1) {
                requestBuf.append("0");
            }

            requestBuf.append(str);
            count++;
        }
    }

    /**
     * Returns the HttpRequest object built by buildRequestParts.
     *
     * @return The HttpRequest object
     */
    public HttpRequest getRequest() {
        return request;
    }

    /**
     * Sends the request and collects the response.
     *
     * @param xmlDocument the input xml document
     * @param simulatedHTTP the object to place all of the statistics into
     * @param monitor the monitor of the request
     * @param timer the provider of the connection manager
     * @param byteBody the binary body
     * @return always true
     * @throws Exception when the communication can't be made
     */
    @Override
    public boolean sendBinary(String xmlDocument, SimulatedResponse simulatedHTTP, RequestMonitor monitor, Timer timer, byte[] byteBody) throws Exception {
        send(xmlDocument, simulatedHTTP, monitor, timer);

        return true;
    }

    /**
     * Sends the request and collects the response.  If simulatedHTTP holds a
     * simulated response, that response is used instead of the network.
     *
     * @param xmlDocument the input xml document
     * @param simulatedHTTP the object to place all of the statistics into
     * @param monitor the monitor of the request
     * @param timer the provider of the connection manager
     * @return the response
     * @throws Exception when the communication can't be made
     */
    @Override
    public String send(String xmlDocument, SimulatedResponse simulatedHTTP, RequestMonitor monitor, Timer timer) throws Exception {
        RequestStopwatch stats = new RequestStopwatch();

        // A cancel that arrived before the request was built is applied here.
        if (cancelRequested) {
            pendingRequest.cancel();
        }

        if (monitor != null) {
            monitor.setStatus("HttpClient:Send");
        }

        if (simulatedHTTP != null) {
            simulatedHTTP.statResetAll();
        }

        if (simulatedHTTP != null) {
            simulatedHTTP.statSetStartTime(System.currentTimeMillis());
        } // System msec

        try {

            PooledConnectionManager pooler = null;
            ThreadSafeClientConnManager ccm2 = null;

            if (timer != null) {
                // timer must be null or a PooledConnectionManager, otherwise this cast throws.
                pooler = (PooledConnectionManager) timer;

                ccm2 = pooler.getConnectionManager();
            }

            String scheme = "http";
            if (secure) {
                scheme = "https";
            }

            HttpHost httpHost = new HttpHost(host, port, scheme);
            HttpHost proxy = null;

            if (proxyHost != null && proxyHost.length() > 0) {
                proxy = new HttpHost(proxyHost, proxyPort);
            }

            // The client is created once per adapter. cacheAuth is decided at that point and does
            // not change for later sends.
            if (client == null) {
                // auth responses are cached for NTLM, Digest and proxy authentication
                cacheAuth = (authType == AuthType.NTLM || authType == AuthType.DIGEST || needsAuthentication());
                client = MetricsHttpClient.create(pooler, timeout, proxy, cacheAuth, localAddress);
            }

            if (needsAuthentication()) {
                Credentials creds;
                // With a domain, NTLM is registered and NT credentials are used for the proxy.
                // Without one, plain credentials are used.
                if (hasDomain) {
                    client.getAuthSchemes().register("NTLM", new NtlmSchemeFactory());
                    creds = new NTCredentials(user, proxyPassword, proxyHost, domain);
                } else {
                    creds = new UsernamePasswordCredentials(user, proxyPassword);
                }
                client.getCredentialsProvider().setCredentials(new AuthScope(proxyHost, proxyPort), creds);
            }

            // NTLM and Digest credentials apply to any host and port, because AuthScope.ANY is
            // used.
            if (authType == AuthType.NTLM && ntlmUser.length() > 0) {
                client.getAuthSchemes().register("NTLM", new NtlmSchemeFactory());
                client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY), new NTCredentials(ntlmUser, ntlmPassword, host, ntlmRealm));
            }

            if (authType == AuthType.DIGEST && username.length() > 0 && password.length() > 0) {
                client.getAuthSchemes().register("Digest", new DigestSchemeFactory());
                client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY), new UsernamePasswordCredentials(username, password));
            }

            stats.start();

            // A simulated response skips the network completely, and the byte counts below are not
            // set.
            if (simulatedHTTP != null && simulatedHTTP.isResponseSimulated()) {
                // use the simulated response
                response2 = simulatedHTTP.getSimulatedHttpResponse();
            } else {
                response2 = executeWithRetry(httpHost, ccm2, simulatedHTTP, monitor);
            }

            if (simulatedHTTP != null && !simulatedHTTP.isResponseSimulated()) {
                long numberOfBytesSent = 0L;
                try {
                    numberOfBytesSent = client.getBytesSent();
                } catch (Exception e) {
                    // If a cancel was requested, a failure to read the sent count is ignored and 0
                    // is reported.
                    if (!cancelRequested) {
                        throw e;
                    }
                }

                simulatedHTTP.statSetBytesSent(numberOfBytesSent);
            }
        } catch (SSLException ssle) {
            // SSL errors that mention SNI names are reported separately from other handshake
            // failures.
            if (ssle.getMessage().contains("unrecognized_name") || ssle.getMessage().contains("server_name")) {
                throw new CommonException("Common.XmlHttpRequest.SSLSNIError", ssle, new Object[]{host});
            }

            throw new CommonException("Common.XmlHttpRequest.SSLHandshakeFailure", ssle, new Object[]{host});
        }

        stats.markSent();

        try {
            response = readResponse(request, response2, simulatedHTTP, monitor);

            if (simulatedHTTP != null && !simulatedHTTP.isResponseSimulated()) {
                long numberOfBytesReceived = client.getBytesReceived();
                simulatedHTTP.statSetBytesReceived(numberOfBytesReceived);
            }

            if (monitor != null) {
                monitor.setStatus(null);
            }

            return response;
        } catch (Exception e) {
            // Any read failure on an aborted request becomes SendAborted.
            if (request.isAborted()) {
                throw new CommonException("Common.ClientAdapter.SendAborted");
            }

            throw e;
        } finally {

            stats.markReceiveDone();
            stats.stop();

            long receiveTime = 0;
            long sendTime = 0;
            if (simulatedHTTP != null) {
                long ttws = 0;
                if (!simulatedHTTP.isResponseSimulated()) {
                    // Receive time includes the stopwatch setup time. For a simulated response,
                    // both send and receive times are reported as 0.
                    receiveTime = client.getReceiveElapsedTime() + stats.getSetupTime();
                    sendTime = client.getSendElapsedTime();

                    long ttfb = 0;
                    long ttlb = 0;
                    MeteredConnection conn = (MeteredConnection) client.getConnection();

                    if (conn != null) {
                        simulatedHTTP.statSetEstablishConnectionElapsedTime(conn.getEstablishTime());

                        ttws = conn.getPoolWaitTime();
                        simulatedHTTP.statSetWaitForConnectionPoolElapsedTime(ttws);

                        // nanosecond stamps relative to the start, rounded to milliseconds
                        long firstByte = (conn.getFirstByteNanos() - stats.getStartNanos() + 500000) / 1000000;
                        long lastByte = (conn.getLastByteNanos() - stats.getStartNanos() + 500000) / 1000000;

                        // Stamps are nanoseconds since stats started. Adding 500000 before
                        // dividing rounds to the nearest millisecond, and the pool wait is then
                        // subtracted. For example, a first byte 12,600,000 ns in gives 13 ms, and
                        // with a 3 ms pool wait TTFB is 10.
                        ttfb = firstByte - ttws;
                        ttlb = lastByte - ttws;

                    } else {
                        log.warn("Connection is null!  This should never happen.");
                    }

                    // Negative TTFB or TTLB can happen
                    if (ttfb < 0) {
                        log.warn("Computed negative TTFB!  Returning 0 instead.  Original value: " + ttfb);
                        ttfb = 0;
                    }

                    if (ttlb < 0) {
                        log.warn("Computed negative TTLB!  Returning 0 instead.  Original value: " + ttlb);
                        ttlb = 0;
                    }

                    simulatedHTTP.statSetTTFB(ttfb);
                    simulatedHTTP.statSetTTLB(ttlb);
                }

                simulatedHTTP.statSetSendElapsedTime(sendTime);
                simulatedHTTP.statSetReceiveElapsedTime(receiveTime);

                // The overall response time also excludes the pool wait. ttws stays 0 for
                // simulated responses or when no connection is recorded.
                long ttcs = stats.getElapsedTime() - ttws;

                if (ttcs < 0) {
                    log.warn("Computed negative response time!  Returning 0 instead.  Original value: " + ttcs);
                    ttcs = 0;
                }

                simulatedHTTP.statSetResponseElapsedTime(ttcs);
            }

            // send thread released
            if (monitor != null) {
                monitor.setStatus(null);
            }
        }
    }

    /**
     * Returns the HTTP response of the last send.
     *
     * @return the HTTP response
     */
    public HttpResponse getBodyBytes() {
        return response2;
    }

    /**
     * Returns the decoded content body of the response.
     *
     * @return The content body of the response
     */
    public String getResponseBody() {
        return responseBody;
    }

    /**
     * Returns the length of response body.
     *
     * @return the length of the response body
     */
    public int getResponseLength() {
        return responseLength;
    }

    /**
     * Returns the response.
     *
     * @return The response
     */
    public String getResult() {
        return response;
    }

    /**
     * Returns the remote port used in this request.
     *
     * @return the remote port of this connection
     */
    @Override
    public int getResponseCode() {
        return remotePort;
    }

    /**
     * Returns the remote address used in this request.
     *
     * @return the remote address of this connection
     */
    @Override
    public InetAddress getLocalAddress() {
        return remoteAddress;
    }

    /**
     * Reads the response.  Compressed bodies are decompressed and binary
     * formats are decoded before the body is turned into text.
     *
     * @param request the request
     * @param responseXML the response from another server
     * @param simulated the statistics holder, may be null
     * @param monitor the request monitor, may be null
     * @return The decoded response
     * @throws Exception when programming errors or communication problems happen
     */
    private String readResponse(HttpRequest request, HttpResponse responseXML,
            SimulatedResponse simulated, RequestMonitor monitor) throws Exception {
        HttpEntity entity = null;
        String ctype = "";
        BinaryConverter altDecoder;
        CompressionType compression;
        boolean truncated = false;
        String encoding;

        compression = ContentCompression.detectCompression(responseXML);

        entity = responseXML.getEntity();
        responseBody = "";

        // With no entity, the body stays empty and the charset falls back to ISO-8859-1.
        if (entity == null) {
            ctype = "";
            namespace = "ISO-8859-1";
        } else {
            if (entity.getContentType() == null) {
                ctype = "";
            } else {
                ctype = entity.getContentType().getValue();
            }

            // A charset that is already set takes precedence over the one declared by the
            // response.
            if (namespace == null || namespace.length() == 0) {
                namespace = EntityUtils.getContentCharSet(entity);
                if (namespace == null) {
                    namespace = "ISO-8859-1";// HTTP default charset
                }
            }

            // A limit of 0 reads and discards the body. responseBody stays empty and truncation is
            // recorded as 0.
            if (timeoutMillis == 0) {
                if (simulated != null) {
                    simulated.statSetTruncation(0);
                }
                // the stream must be consumed
                consumeEntity(entity);
            } else {
                altDecoder = findConverter(request, responseXML, classLoader);

                if (timeoutMillis > 0) {
                    // read the stream directly only for uncompressed data
                    // that needs no additional decoder
                    if (compression == CompressionType.NONE && altDecoder == null) {
                        // Only plain bodies are capped. A cut could break decompression or a
                        // converter, so those bodies are read whole.
                        truncated = bufferEntity(entity);
                        if (truncated && simulated != null) {
                            simulated.statSetTruncation(timeoutMillis);
                        }
                    } else {
                        responseBytes = EntityUtils.toByteArray(entity);
                    }
                } else {
                    // A negative limit reads the whole body without a cap.
                    responseBytes = EntityUtils.toByteArray(entity);
                }

                // Decompression must come before charset decoding, because the text is in the
                // decompressed bytes.
                if (responseBytes != null && responseBytes.length > 0) {
                    //byte to string encoding should happen after decompression
                    responseBytes = ContentCompression.decompress(compression, responseBytes, true);

                    boolean decodedWithConverter = false;

                    if (altDecoder != null) {
                        if (altDecoder.getFormat().equals(BinaryFormat.AMF) && simulated != null) {
                            simulated.reqctxSetIsResponseAMF(true);
                        }
                        responseBody = altDecoder.decode(MessageDirection.RESPONSE, responseBytes);
                        decodedWithConverter = true;
                    }

                    // The length is measured after decompression, not on the wire.
                    responseLength = responseBytes.length;
                    if (monitor != null) {
                        monitor.setStatus("HttpClient:ReadBody");
                    }

                    if (!decodedWithConverter) {
                        // decode the bytes with the response charset
                        encoding = this.namespace;
                        // "ISO-LATIN-1" is mapped to "ISO-8859-1" before the String constructor
                        // sees it.
                        if (encoding != null && encoding.equalsIgnoreCase("ISO-LATIN-1")) {
                            encoding = "ISO-8859-1";
                        }
                        try {
                            responseBody = new String(responseBytes, encoding);
                        } catch (UnsupportedEncodingException ex) {
                            throw new CommonException("Common.ClientAdapter.UnableToEncode", ex, new Object[]{encoding});
                        }
                    }
                    /**
                     * add a \n at the end if not present, and we've read
                     * the whole thing
                     */
                    if (!truncated && !responseBody.endsWith("\n")) {
                        responseBody += "\n";
                    }
                }
            }
        }

        // With OAuth, the response is parsed for token fields even when it is empty.
        if (authTokenSet) {
            formFields = OAuthHelper.parseTokenResponse(ctype, responseBody);
        }

        return ChunkedBodyDecoder.decodeBody(responseXML, responseBody, encoder, namespace);
    }

    /**
     * Executes the Request with the given ConnectionManager to the specified
     * host, and retries once with a new connection if the connection was dropped.
     *
     * @param host The Host to send the request to
     * @param connManager The conn Manager to send the request with
     * @param simulated The simulatedHTTP response
     * @param monitor The RequestMonitor
     *
     * @return HttpResponse the response
     * @throws IOException errors in communication occurred
     */
    private HttpResponse executeWithRetry(HttpHost host, ClientConnectionManager connManager, SimulatedResponse simulated, RequestMonitor monitor)
            throws IOException {
        CloseableHttpResponse httpResponse = null;
        int i = 0;
        Integer pc;

        // At most two passes. A successful execute reaches the break, and only the
        // dropped-connection path continues.
        while (i <= 1) {
            InetAddress[] allDns;
            Long resolveTime;
            HttpContext ctx = new BasicHttpContext();

            try {
                if (monitor != null) {
                    monitor.setBlocking(true);
                    monitor.setStatus("HttpClient:ExecuteWithRetry");
                }

                try {
                    // The shared cache is attached before execute so that earlier challenges can
                    // be answered without a new round trip.
                    if (authCache != null) {
                        ctx.setAttribute("http.auth.auth-cache", authCache.getAuthCache());
                    }
                    ctx.setAttribute("useSNI", keepAlive);

                    httpResponse = client.execute(host, request, ctx);

                    // keep the auth cache for later requests
                    if (cacheAuth) {
                        final AuthCache auth = (AuthCache) ctx.getAttribute("http.auth.auth-cache");
                        // The first cached exchange creates the shared cache, and later ones
                        // update it in place. This happens only when cacheAuth was set when the
                        // client was created.
                        if (this.authCache == null) {
                            this.authCache = new SharedAuthCache(auth);
                        } else {
                            this.authCache.update(auth);
                        }

                    }

                } finally {
                    // This runs whether or not execute threw, so port, address and resolve time
                    // are recorded even for failed attempts.
                    if (monitor != null) {
                        monitor.setBlocking(false);
                        monitor.setStatus("HttpClient:ExecuteDone");
                    }

                    // Keep some 'statistics'
                    pc = (Integer) ctx.getAttribute(MeteredConnectionOperator.REMOTE_PORT);
                    if (pc != null) {
                        remotePort = pc.intValue();
                    }

                    // If no remote address was recorded, the last resolved address is used
                    // instead. If neither exists, the address stays null.
                    remoteAddress = (InetAddress) ctx.getAttribute(MeteredConnectionOperator.REMOTE_ADDRESS);
                    if (remoteAddress == null) {
                        allDns = (InetAddress[]) ctx.getAttribute(MeteredConnectionOperator.RESOLVED_ADDRESSES);
                        if (allDns != null && allDns.length > 0) {
                            remoteAddress = allDns[allDns.length - 1];
                        }
                    }

                    if (simulated != null) {
                        resolveTime = (Long) ctx.getAttribute(MeteredConnectionOperator.RESOLVE_TIME);

                        if (resolveTime == null) {
                            simulated.statSetResolveHostNameElapsedTime(0);
                        } else {
                            simulated.statSetResolveHostNameElapsedTime(resolveTime);
                        }
                    }
                }

            } catch (IllegalStateException ex) {
                if (request.isAborted()) {
                    throw new CommonException("Common.ClientAdapter.SendAborted");
                }

                // else
                log.error("unexpected illegal state exception during http message processing", ex);
                throw ex;
            } catch (IOException ioex) {
                if (request.isAborted()) {
                    throw new CommonException("Common.ClientAdapter.SendAborted");
                }

                // Only a NoHttpResponseException or the exact messages "Connection reset" and
                // "Broken pipe" count as a dropped connection. Any other IOException is rethrown
                // at once.
                if (ioex instanceof NoHttpResponseException || (ioex.getMessage() != null && ioex.getMessage().equals("Connection reset")) || (ioex.getMessage() != null && ioex.getMessage().equals("Broken pipe"))) {
                    // a kept-alive connection can be dropped by the remote server
                    log.debug("Detected dropped connection.");
                    // A retry needs a connection manager, so without a timer in send a dropped
                    // connection fails immediately. i < 1 allows one retry at most.
                    if (connManager != null && i < 1) {
                        log.debug("Re-trying with a new connection.");
                        // The retry replaces the client with a new one built on the same manager
                        // and parameters. That client is kept for later sends.
                        client = new MetricsHttpClient(connManager, client.getParams());
                        i++;
                        continue;
                    } else {
                        throw ioex;
                    }
                } else {
                    throw ioex;
                }
            } catch (RuntimeException runtimeEx) {
                // An aborted request is reported as SendAborted whatever the exception, and so is
                // a CommonException from a shutting-down DNS resolver.
                if (request.isAborted()) {
                    throw new CommonException("Common.ClientAdapter.SendAborted");
                }
                if (runtimeEx instanceof CommonException) {
                    CommonException cmex = (CommonException) runtimeEx;
                    if (cmex.getMessageID().equals("CommonException.DNSResolverShuttingDown")) {
                        throw new CommonException("Common.ClientAdapter.SendAborted");
                    }
                } else {
                    log.error("Unexpected exception while sending HTTP request.", runtimeEx);
                }
                throw runtimeEx;
            }
            break;
        }

        return httpResponse;
    }

    /**
     * Cancels the current request by aborting it.  If no request has been
     * built yet, the cancel is remembered for the next send.
     *
     * @throws Exception when something exceptional happens to stop the connection
     */
    @Override
    public void cancel() throws Exception {
        // The lock keeps the check of request and the setting of the flag together, so a cancel is
        // never lost.
        synchronized (this) {
            if (request != null) {
                request.abort();
            } else {
                cancelRequested = true;
            }
        }
    }

    /**
     * Returns the response bytes, after decompression.
     *
     * @return The response bytes
     */
    public byte[] getResponseBytes() {
        return responseBytes;
    }

    /**
     * Helper method to detect if proxy authentication is needed.
     * @return if requires authentication
     */
    private boolean needsAuthentication() {
        // Proxy authentication counts as needed only with a non-blank user, and only over https or
        // with a domain.
        if (user == null || user.trim().length() <= 0) {
            return false;
        } else if (secure) {
            return true;
        } else if (hasDomain) {
            return true;
        }
        return false;
    }

    /**
     * Looks at the headers and/or response status to determine if we should
     * convert the response body.
     *
     * @param req The request to check
     * @param resp The response to check
     * @param classLoader The classloader
     * @return A BinaryConverter to do a conversion, null otherwise
     */
    private BinaryConverter findConverter(HttpRequest req, HttpResponse resp, ClassLoader classLoader) {
        BinaryConverter converter;

        // Converters are used only on 200 responses. The configured encoder takes precedence over
        // AMF detection.
        if (resp.getStatusLine().getStatusCode() == 200) {
            if (encoder != null && encoder.canDecodeResponse()) {
                return encoder;
            }

            converter = AmfConverter.findConverter(req.getAllHeaders(), resp.getAllHeaders(), req.getRequestLine().getUri(), classLoader);
            if (converter != null) {
                return converter;
            }
        }

        return null;
    }

    /**
     * Consume any data from the entity and count the number of bytes read.
     *
     * @param entity
     * @throws IOException
     */
    private void consumeEntity(HttpEntity entity) throws IOException {
        InputStream is = entity.getContent();
        if (is != null) {
            try {
                byte[] inbuf = new byte[4096];
                int nCopied = 0;
                // This count is local and goes only to the log. The responseLength field is not
                // changed here.
                long responseLength = 0;

                while ((nCopied = is.read(inbuf)) >= 0) {
                    responseLength += nCopied;
                }

                log.debug("Consumed " + responseLength + " byte(s).");
            } finally {
                is.close();
            }
        }
    }

    /**
     * Buffers the entity data in 'responseBytes' up to the configured limit and
     * detects if the data are truncated.
     * @param entity Entity to be read.
     * @return A boolean indicating whether or not the consumed content was truncated.
     * @throws IOException
     */
    private boolean bufferEntity(HttpEntity entity) throws IOException {
        ByteArrayBuffer byteArrayBuffer;
        boolean truncated = false;

        InputStream is = entity.getContent();
        if (is != null) {
            try {
                // The length is later cast to int, so anything above Integer.MAX_VALUE is refused
                // before reading.
                if (entity.getContentLength() > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
                }

                long contentLength = entity.getContentLength();
                int i;
                if (contentLength > 0) {
                    // The initial capacity never exceeds the limit. A known length is used as
                    // given, and an unknown length (zero or less) starts at 4096. For example, a
                    // length of 50000 with a limit of 10000 allocates 10000.
                    i = (int) Math.min(contentLength, timeoutMillis);
                } else {
                    i = (int) Math.min(4096, timeoutMillis);
                }
                byteArrayBuffer = new ByteArrayBuffer(i);

                byte[] inbuf = new byte[4096];
                int nCopied = 0;
                long responseLength = 0;

                while ((nCopied = is.read(inbuf)) >= 0) {
                    // timeoutMillis is the byte limit here. With a limit of 10000 and 4096-byte
                    // reads, the first two reads are kept whole (8192). The third keeps only the
                    // 1808 bytes that still fit and marks the body as truncated.
                    if (nCopied <= (timeoutMillis - responseLength)) {
                        // Easy: just buffer the thing (it's not too big)
                        byteArrayBuffer.append(inbuf, 0, nCopied);
                    } else {
                        // We have reached the threshold, read what we can into the buffer
                        byteArrayBuffer.append(inbuf, 0, (int) (timeoutMillis - responseLength));
                        truncated = true;
                    }
                    //Update the 'responseLength' accordingly:
                    responseLength += nCopied;

                    // After truncation the rest of the stream is still read, so that the
                    // connection is drained. The extra bytes are only counted, not stored.
                    if (truncated) {
                        // keep reading, but only to count the bytes
                        while ((nCopied = is.read(inbuf)) >= 0) {
                            responseLength += nCopied;
                        }
                        // Break out of while
                        break;
                    }
                }

                log.debug("Consumed " + responseLength + " byte(s).");
                // Only the kept bytes reach responseBytes. The count in responseLength is local
                // and goes only to the log.
                responseBytes = byteArrayBuffer.toByteArray();
            } finally {
                is.close();
            }
        }
        return truncated;
    }

    /**
     * Returns the AuthCache.
     * @return the current authCache
     */
    public SharedAuthCache getAuthCache() {
        return authCache;
    }

    /**
     * Sets the auth cache.
     * @param authCache Sets the AuthCache
     */
    public void setAuthCache(SharedAuthCache authCache) {
        this.authCache = authCache;
    }
}
