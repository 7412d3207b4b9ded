/*
 * Signs URLs and requests with OAuth 1.0a through the signpost library, and parses token
 * responses. Each signing method maps the signature method name to a PLAINTEXT or HMAC-SHA1 signer
 * and throws on any other name. It then configures a consumer with a signing strategy:
 * query-string signing for URLs, Authorization-header signing for requests. signRequest then lifts
 * the OAuth parameters out of that header and rebuilds the request with them in the query string.
 * Token responses are read as JSON, which is converted to XML and searched by name, or as
 * form-encoded text scanned by parameter name. stripOAuthParams removes these protocol parameters
 * from a query.
 */
package com.dalnonex.common.http;

import com.dalnonex.common.exceptions.CommonException;
import org.json.JSONObject;
import com.dalnonex.common.json.JsonToXml;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.signature.AuthorizationHeaderSigningStrategy;
import oauth.signpost.signature.HmacSha1MessageSigner;
import oauth.signpost.signature.OAuthMessageSigner;
import oauth.signpost.signature.PlainTextMessageSigner;
import oauth.signpost.signature.QueryStringSigningStrategy;
import oauth.signpost.signature.SignatureBaseString;
import oauth.signpost.signature.SigningStrategy;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.w3c.dom.Document;

/**
 * Utilities and convenience functions for signing http requests using OAuth
 */
public class OAuthUtils 
{
    /**
     * Name of the PLAINTEXT OAuth signature method
     */
    public final static String SIGNATURE_PLAINTEXT = "PLAINTEXT";
    /**
     * Name of the HMAC-SHA1 OAuth signature method
     */
    public final static String SIGNATURE_HMAC_SHA1 = "HMAC-SHA1";
    
    /**
     * Filled once in the static block, then matched exactly and case-sensitively against the text
     * before '=' in stripOAuthParams.
     */
    private static final Set<String> OAUTH_PARAMETER_NAMES = new HashSet<String>();
    static {
        OAUTH_PARAMETER_NAMES.add(OAuth.OAUTH_CONSUMER_KEY);
        OAUTH_PARAMETER_NAMES.add(OAuth.OAUTH_TOKEN);
        OAUTH_PARAMETER_NAMES.add(OAuth.OAUTH_TOKEN_SECRET);
        OAUTH_PARAMETER_NAMES.add(OAuth.OAUTH_SIGNATURE_METHOD);
        OAUTH_PARAMETER_NAMES.add(OAuth.OAUTH_SIGNATURE);
        OAUTH_PARAMETER_NAMES.add(OAuth.OAUTH_NONCE);
        OAUTH_PARAMETER_NAMES.add(OAuth.OAUTH_CALLBACK);
        OAUTH_PARAMETER_NAMES.add(OAuth.OAUTH_VERIFIER);
        OAUTH_PARAMETER_NAMES.add(OAuth.OAUTH_VERSION);
        OAUTH_PARAMETER_NAMES.add(OAuth.OAUTH_CALLBACK);
        OAUTH_PARAMETER_NAMES.add(OAuth.OAUTH_CALLBACK_CONFIRMED);
        OAUTH_PARAMETER_NAMES.add(OAuth.OAUTH_TIMESTAMP);
    }
    
    
    /**
     * 
     * @param url
     * @param consumerToken
     * @param consumerSecret
     * @param signatureMethod
     * @return Valid URL per OAuth 1.0a
     * @throws Exception
     */
    public static String signUrl(String url, String consumerToken, 
            String consumerSecret, String signatureMethod) 
    throws Exception
    {         
        // The method name must match a constant exactly, case included. A null name throws
        // NullPointerException from equals; any other unmatched name throws a CommonException.
        OAuthMessageSigner oauthMessageSigner = null;

        //Given algorithm (choose one)
        if (signatureMethod.equals(SIGNATURE_PLAINTEXT)) oauthMessageSigner = 
            new PlainTextMessageSigner();
        if (signatureMethod.equals(SIGNATURE_HMAC_SHA1)) oauthMessageSigner = 
            new HmacSha1MessageSigner();
        if (oauthMessageSigner == null) throw new CommonException(
                "CommonException.ClientAdapter.OAuthSigningMethodNotSupported", 
                signatureMethod);
        
        OAuthConsumer consumer;
        // With the query-string strategy, sign returns the URL with the oauth_* parameters,
        // signature included, appended to its query.
        SigningStrategy signingStrategy = new QueryStringSigningStrategy();
        // No token is set, so the signature is keyed on the consumer credentials alone.
        consumer = new DefaultOAuthConsumer(consumerToken, consumerSecret);
        consumer.setMessageSigner(oauthMessageSigner);
        consumer.setSigningStrategy(signingStrategy);
        return consumer.sign(url);
    }

    /**
     * 
     * @param url
     * @param consumerToken
     * @param consumerSecret
     * @param tokenToken
     * @param tokenSecret
     * @param signatureMethod
     * @return Valid URL per OAuth 1.0a
     * @throws Exception
     */
    public static String signUrlWithToken(String url, String consumerToken, 
            String consumerSecret, String tokenToken, 
            String tokenSecret, String signatureMethod) 
    throws Exception
    {         

        OAuthMessageSigner oauthMessageSigner = null;

        //Given algorithm (choose one)
        if (signatureMethod.equals(SIGNATURE_PLAINTEXT)) oauthMessageSigner = 
            new PlainTextMessageSigner();
        if (signatureMethod.equals(SIGNATURE_HMAC_SHA1)) oauthMessageSigner = 
            new HmacSha1MessageSigner();
        if (oauthMessageSigner == null) throw new CommonException(
                "CommonException.ClientAdapter.OAuthSigningMethodNotSupported", 
                signatureMethod);
        
        // normalize any query parameters before signing
        int qmIdx = url.indexOf('?');
        // Existing query parameters are parsed into a signpost parameter map and written back in
        // normalized form before signing. The signed URL therefore carries them in the form the
        // signature base uses. A parameter with no '=' is stored with a null value.
        if (qmIdx >= 0) {
            String query = url.substring(qmIdx + 1);
            if (query.length() > 0) {
                String[] queryParams = query.split("\\&");
                if (queryParams != null) {
                    HttpParameters params = new HttpParameters();
                    
                    for (String qp : queryParams) {
                        int eqIdx = qp.indexOf('=');
                        if (eqIdx >= 0) {
                            params.put(
                                qp.substring(0, eqIdx), 
                                qp.substring(eqIdx + 1), true);
                        } else {
                            params.put(qp, (String)null, true);
                        }
                    }

                    String sorted = new SignatureBaseString(null, params)
                        .normalizeRequestParameters();
                    // Only the query is replaced; everything up to and including the '?' is kept.
                    url = url.substring(0, qmIdx + 1) + sorted;
                }
            }
        }
        
        OAuthConsumer consumer;
        SigningStrategy signingStrategy = new QueryStringSigningStrategy();        
        consumer = new DefaultOAuthConsumer(consumerToken, consumerSecret);
        consumer.setMessageSigner(oauthMessageSigner);
        consumer.setSigningStrategy(signingStrategy);
        // The token is attached only when both the token and its secret are non-empty; otherwise
        // the signature uses the consumer credentials alone.
        if (tokenToken != null && tokenToken.length() > 0 && tokenSecret != null && tokenSecret.length() > 0) {
            consumer.setTokenWithSecret(tokenToken, tokenSecret);
        }
        
        // percent-encode the signed query string
        String signed = consumer.sign(url);
        qmIdx = signed.indexOf('?');
        if (qmIdx >= 0) {
            String query = signed.substring(qmIdx + 1);
            if (query.length() > 0) {
                // '%' must be escaped first, or the "%3D" and "%26" produced below would be
                // escaped again. Example: "a=b&c=d%20" becomes "a%3Db%26c%3Dd%2520".
                String encodedQuery = query.replaceAll("%", "%25");
                encodedQuery = encodedQuery.replaceAll("=", "%3D");
                encodedQuery = encodedQuery.replaceAll("&", "%26");
                signed = signed.substring(0, qmIdx + 1) + encodedQuery;
            }
        }
        return signed;
    }

    /**
     * 
     * @param request
     * @param consumerToken
     * @param consumerSecret
     * @param tokenToken
     * @param tokenSecret
     * @param signatureMethod
     * @param settings not used
     * @return The request, rebuilt with the OAuth signature parameters in its query string when it was signed.
     * @throws Exception if an error occurs while signing the request.
     */
    public static HttpUriRequest signRequest(HttpUriRequest request, String consumerToken, 
            String consumerSecret, String tokenToken, 
            String tokenSecret, String signatureMethod, Map<String, String> settings) 
    throws Exception
    {         
        OAuthMessageSigner oauthMessageSigner = null;

        //Given algorithm (choose one)
        if (signatureMethod.equals(SIGNATURE_PLAINTEXT)) oauthMessageSigner = 
            new PlainTextMessageSigner();
        if (signatureMethod.equals(SIGNATURE_HMAC_SHA1)) oauthMessageSigner = 
            new HmacSha1MessageSigner();
        if (oauthMessageSigner == null) throw new CommonException(
                "CommonException.ClientAdapter.OAuthSigningMethodNotSupported", 
                signatureMethod);
        
        // Signing happens only with a non-empty token whose secret is non-null and differs from
        // the consumer secret. In every other case the request is returned unchanged, with no
        // OAuth parameters.
        boolean needsToBeSigned = false;
        if (tokenToken != null && 
                tokenToken.length() > 0 && 
                tokenSecret != null &&
                !tokenSecret.equals(consumerSecret)) {
            needsToBeSigned = true;
        }
        
        if (needsToBeSigned) {
            SigningStrategy signingStrategy = new AuthorizationHeaderSigningStrategy();
            CommonsHttpOAuthConsumer consumer = 
                new CommonsHttpOAuthConsumer(consumerToken, consumerSecret);
            consumer.setMessageSigner(oauthMessageSigner);
            consumer.setSigningStrategy(signingStrategy);
            if (tokenToken != null && tokenToken.length() > 0 && tokenSecret != null && !tokenSecret.equals(consumerSecret)) {
                consumer.setTokenWithSecret(tokenToken, tokenSecret);
            }
            // The header strategy makes sign add an Authorization header whose value is the OAuth
            // scheme followed by comma-separated name="value" pairs.
            consumer.sign(request);
            
            // Move the OAuth parameters from the Authorization header into the query string.
            
            Header[] hdrs = request.getHeaders("Authorization");
            for (int i = 0; i < hdrs.length; ++i)
            {
                // Only the first Authorization header whose value contains "OAuth" is moved; the
                // loop breaks after it.
                if (hdrs[i].getValue().contains(AUTH_SCHEME))
                {
                    String auth = hdrs[i].getValue();
                    String credentials = 
                        auth.substring(auth.indexOf(AUTH_SCHEME) + AUTH_SCHEME.length()).trim();
                    // The text after the scheme name is split on commas, and the surrounding
                    // quotes are stripped from each value.
                    Map<String, String> params = parseParameters(credentials, ",", true);
                    // The header is removed before rebuilding, so the headers copied into the new
                    // request no longer carry the OAuth credentials.
                    request.removeHeader(hdrs[i]);

                    // The rebuilt request is a new object, so callers must use the returned
                    // request, not the one they passed in.
                    request = rebuildRequest(request, params, null);
                    
                    break;
                }
            }
        }
        return request; 
    }

    private static HttpUriRequest rebuildRequest(HttpRequest rq, Map<String, String> params, String origUrl)
    {
        HttpUriRequest newRequest = null;
        String url;
        // With no origUrl, the params are appended to the existing URI, using '&' when it already
        // has a query: "/r?a=1" becomes "/r?a=1&oauth_nonce=...". Parameter order follows the
        // map's iteration order.
        if (origUrl == null)
        {
            url = rq.getRequestLine().getUri();
            
            if (!url.contains("?"))
            {
                url = url + "?";
            }
            else
            {
                url = url + "&";
            }

            String query = joinParameters(params, "&", true);
            url = url + query;
        }
        else
        {
            url = origUrl;
        }
        // Only GET, POST, PUT and DELETE requests are recreated.
        if (rq instanceof HttpGet)
        {
            newRequest = new HttpGet(url);
        }
        else if (rq instanceof HttpPost)
        {
            newRequest = new HttpPost(url);
        }
        else if (rq instanceof HttpPut)
        {
            newRequest = new HttpPut(url);
        }
        else if (rq instanceof HttpDelete)
        {
            newRequest = new HttpDelete(url);
        }

        // Every header still on the old request is copied over.
        newRequest.setHeaders(rq.getAllHeaders());

        // newRequest can hold a body only when rq was a POST or PUT, so the cast of rq matches.
        // The same entity object is set on the new request.
        if (newRequest instanceof HttpEntityEnclosingRequestBase)
        {
            ((HttpEntityEnclosingRequestBase) newRequest).setEntity(((HttpEntityEnclosingRequestBase) rq).getEntity());
        }

        return newRequest;
    }

    private static Map<String, String> parseParameters(String str, String delim, boolean wipeToken)
    {
        Map<String, String> result = new HashMap<String, String>();
        String[] parts = str.split(delim);

        for (int i = 0; i < parts.length; i++)
        {
            // The part is split on every '='. A value holding a raw '=' yields more than two
            // pieces and is dropped, and so is a part with no '='.
            String[] pair = parts[i].split("=");
            if (pair.length == 2)
            {
                String val = pair[1].trim();
                if (wipeToken)
                {
                    // Drops the first character and everything from the last double quote on:
                    // oauth_nonce="abc" gives abc. A value with no double quote makes substring
                    // throw StringIndexOutOfBoundsException.
                    val = val.substring(1, val.lastIndexOf("\""));
                }
                result.put(pair[0].trim(), val);
            }
        }

        return result;
    }

    private static String joinParameters(Map<String, String> params, String delim, boolean quote)
    {
        StringBuilder result = new StringBuilder();
        
        // Values are appended exactly as stored, in the map's key order.
        Object[] keys = params.keySet().toArray();
        for (int i = 0; i < keys.length; ++i)
        {
            if (i > 0)
            {
                result.append(delim);
            }
            result.append(keys[i]);
            result.append("=");
            result.append(params.get(keys[i]));
        }

        return result.toString();
    }
    
    
    private static final String AUTH_SCHEME = "OAuth";
    /**
     * 
     * @param contentType
     * @param body
     * @return map of oauth_token, oauth_token_secret and oauth_callback_confirmed keys
     * @throws Exception 
     */
    public static Map<String, String> parseTokenResponse(String contentType, String body) throws Exception
    {
        Map<String, String> result = new HashMap<String, String>();

        // Containment, not equality, selects the JSON path, so a type such as "application/json;
        // charset=utf-8" still matches. Anything else is parsed as form-encoded text.
        if (contentType.contains(JSON_CONTENT_TYPE))
        {
            JSONObject jsonBody = new JSONObject(body);
            // The JSON is turned into XML under a JSON root element so the three keys can be found
            // by child name. Keys missing from the body are simply left out of the map.
            Document d = XmlUtilities.getXMLDocument("<JSON>" + JsonToXml.toXml(jsonBody) + "</JSON>");
            XmlNode xml = new XmlNode(d.getDocumentElement());

            XmlNode oauthToken = xml.findChildNodeWithName(OAuth.OAUTH_TOKEN);
            if (oauthToken != null)
            {
                result.put(OAuth.OAUTH_TOKEN, oauthToken.getTextContent());
            }

            XmlNode oauthTokenSecret = xml.findChildNodeWithName(OAuth.OAUTH_TOKEN_SECRET);
            if (oauthTokenSecret != null)
            {
                result.put(OAuth.OAUTH_TOKEN_SECRET, oauthTokenSecret.getTextContent());
            }

            XmlNode oauthCallbackConfirmed = xml.findChildNodeWithName(OAuth.OAUTH_CALLBACK_CONFIRMED);
            if (oauthCallbackConfirmed != null)
            {
                result.put(OAuth.OAUTH_CALLBACK_CONFIRMED, oauthCallbackConfirmed.getTextContent());
            }
        }
        else
        {
            // A key missing from the body is absent from the result rather than mapped to null.
            extractTokenParam(body, OAuth.OAUTH_TOKEN, result);
            extractTokenParam(body, OAuth.OAUTH_TOKEN_SECRET, result);
            extractTokenParam(body, OAuth.OAUTH_CALLBACK_CONFIRMED, result);
        }
        return result;
    }

    private static void extractTokenParam(String body, String param, Map<String, String> result)
    {
        // Takes the first place where the name is followed by '='; the value is not URL-decoded.
        // Example: in "oauth_token=ab&oauth_token_secret=cd" the token starts at 12 and ends at
        // '&' at 14, giving "ab". The secret starts at 34 with no terminator after it, giving
        // "cd".
        int start = body.indexOf(param+"=");
        if (start >= 0) {
            start = body.indexOf("=", start) + 1;
            int end = body.indexOf("&", start);
            // The value ends at '&', else at CR, else at LF, else at the end of the body.
            if (end < 0) 
            {
                end = body.indexOf("\r", start);
            }
            if (end < 0)
            {
                end = body.indexOf("\n", start);
            }
            
            String val = null;
            
            // start already lies past the name, so a terminator found from there gives end > 0; -1
            // means none was found.
            if (end > 0) val = body.substring(start, end);
            else val = body.substring(start);
            if (val != null) 
            {
                result.put(param, val);
            }
        }
    }

    /**
     * Strip OAuth signature related query parameters from the given query string part.
     */
    public static String stripOAuthParams(String queryStringPart)
    {
        List<String> result = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        String[] params = queryStringPart.split("&");

        for (int i = 0; i < params.length; ++i)
        {
            String param = params[i];
            // The name is the text before the first '='; a parameter with no '=' is compared
            // whole.
            String[] tokens = param.split("=");

            if (!OAUTH_PARAMETER_NAMES.contains(tokens[0]))
            {
                result.add(params[i]);
            }
        }

        // Input made only of OAuth parameters gives an empty string. Example:
        // "a=1&oauth_nonce=x&b" gives "a=1&b".
        if (result.size() == 0)
        {
            sb.append("");
        }
        else
        {
            for (int i = 0; i < result.size(); ++i)
            {
                if (i > 0)
                {
                    sb.append("&");
                }
                sb.append(result.get(i));
            }
        }

        return sb.toString();
    }
    
    private static final String JSON_CONTENT_TYPE = "application/json";
}
