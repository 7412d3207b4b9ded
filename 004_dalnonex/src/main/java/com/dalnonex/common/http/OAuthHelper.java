/*
 * Signs HTTP requests and URLs with OAuth 1.0 through Signpost consumers and handles the related
 * query-string and token-response text. sign and signUrl put the signature into a URL's query
 * string; signUrl also normalizes existing parameters, accepts an optional token and escapes the
 * result. signRequestHeader signs through an Authorization header, then parses that header with
 * parseParams and rebuilds the request with those parameters appended to its URI via
 * rebuildRequest and joinParams. parseTokenResponse reads token fields from a JSON or form-style
 * body, and stripOAuthParams drops OAuth parameter names from a query string.
 */
package com.dalnonex.common.http;

import com.dalnonex.common.exceptions.CommonException;
import org.json.JSONObject;
import com.dalnonex.common.json.JsonToXml;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.signature.AuthorizationHeaderSigningStrategy;
import oauth.signpost.signature.HmacSha1MessageSigner;
import oauth.signpost.signature.OAuthMessageSigner;
import oauth.signpost.signature.PlainTextMessageSigner;
import oauth.signpost.signature.QueryStringSigningStrategy;
import oauth.signpost.signature.SignatureBaseString;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.w3c.dom.Document;

public class OAuthHelper {

	public static final String SIGNATURE_PLAINTEXT = "PLAINTEXT";
	public static final String SIGNATURE_HMAC_SHA1 = "HMAC-SHA1";
	/**
	 * Names matched exactly by stripOAuthParams; as a set, adding oauth_callback twice leaves one
	 * entry.
	 */
	private static final Set<String> OAUTH_PARAM_NAMES = new HashSet<String>();
	private static final String OAUTH_SCHEME = "OAuth";
	private static final String JSON_CONTENT_TYPE = "application/json";

	static
	{
		OAUTH_PARAM_NAMES.add("oauth_consumer_key");
		OAUTH_PARAM_NAMES.add("oauth_token");
		OAUTH_PARAM_NAMES.add("oauth_token_secret");
		OAUTH_PARAM_NAMES.add("oauth_signature_method");
		OAUTH_PARAM_NAMES.add("oauth_signature");
		OAUTH_PARAM_NAMES.add("oauth_nonce");
		OAUTH_PARAM_NAMES.add("oauth_callback");
		OAUTH_PARAM_NAMES.add("oauth_verifier");
		OAUTH_PARAM_NAMES.add("oauth_version");
		OAUTH_PARAM_NAMES.add("oauth_callback");
		OAUTH_PARAM_NAMES.add("oauth_callback_confirmed");
		OAUTH_PARAM_NAMES.add("oauth_timestamp");
	}

	/**
	 * Only "PLAINTEXT" and "HMAC-SHA1" are accepted, case-sensitively; any other value leaves
	 * signer null and raises CommonException. No token is set, so the URL is signed with consumer
	 * key and secret alone and returned with the signature in its query string.
	 */
	public static String sign(String url, String consumerKey, String consumerSecret, String signatureMethod) throws Exception
	{
		OAuthMessageSigner signer = null;
		if(signatureMethod.equals(SIGNATURE_PLAINTEXT))
			signer = new PlainTextMessageSigner();
		if(signatureMethod.equals(SIGNATURE_HMAC_SHA1))
			signer = new HmacSha1MessageSigner();
		if(signer == null)
			throw new CommonException("CommonException.ClientAdapter.OAuthSigningMethodNotSupported", signatureMethod);

		QueryStringSigningStrategy strategy = new QueryStringSigningStrategy();
		DefaultOAuthConsumer consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
		consumer.setMessageSigner(signer);
		consumer.setSigningStrategy(strategy);
		return consumer.sign(url);
	}

	public static String signUrl(String url, String consumerKey, String consumerSecret, String token, String tokenSecret, String signatureMethod) throws Exception
	{
		OAuthMessageSigner signer;
		if(signatureMethod.equals(SIGNATURE_PLAINTEXT))
		{
			signer = new PlainTextMessageSigner();
		}
		else if(signatureMethod.equals(SIGNATURE_HMAC_SHA1))
		{
			signer = new HmacSha1MessageSigner();
		}
		else
			throw new CommonException("CommonException.ClientAdapter.OAuthSigningMethodNotSupported", signatureMethod);

		// Normalize the parameters of a present query string before signing.
		int qpos = url.indexOf('?');
		if(qpos >= 0)
		{
			String queryString = url.substring(qpos + 1);
			if(queryString.length() > 0)
			{
				String[] params = queryString.split("\\&");
				if(params != null)
				{
					HttpParameters parameters = new HttpParameters();
					for(String param : params)
					{
						int pos = param.indexOf('=');
						if(pos >= 0)
							parameters.put(param.substring(0, pos),  param.substring(pos + 1), true);
						else
							parameters.put(param,  null, true);
					}
					SignatureBaseString baseString = new SignatureBaseString(null, parameters);
					String newQueryString = baseString.normalizeRequestParameters();
					url = url.substring(0, qpos + 1) + newQueryString;
				}
			}
		}

		DefaultOAuthConsumer consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
		consumer.setMessageSigner(signer);
		consumer.setSigningStrategy(new QueryStringSigningStrategy());
		// The token pair is attached only when both token and secret are non-empty; otherwise only
		// consumer credentials sign.
		if(token != null && token.length() > 0 && tokenSecret != null && tokenSecret.length() > 0)
			consumer.setTokenWithSecret(token, tokenSecret);
		url = consumer.sign(url);

		// Percent-encode the signed query string.
		qpos = url.indexOf('?');
		if(qpos >= 0)
		{
			String queryString = url.substring(qpos + 1);
			if(queryString.length() > 0)
			{
				queryString = queryString.replaceAll("%", "%25");
				queryString = queryString.replaceAll("=", "%3D");
				queryString = queryString.replaceAll("&", "%26");
				url = url.substring(0, qpos + 1) + queryString;
			}
		}

		return url;
	}

	/**
	 * When an OAuth Authorization header is produced, a new request object is returned, so callers
	 * must use the return value.
	 */
	public static HttpUriRequest signRequestHeader (HttpUriRequest request, String consumerKey, String consumerSecret, String token, String tokenSecret, String signatureMethod, Map<String, String> extraParams) throws Exception {
		OAuthMessageSigner signer = null;
		if(signatureMethod.equals(SIGNATURE_PLAINTEXT))
			signer = new PlainTextMessageSigner();
		if(signatureMethod.equals(SIGNATURE_HMAC_SHA1))
			signer = new HmacSha1MessageSigner();
		if(signer == null)
			throw new CommonException("CommonException.ClientAdapter.OAuthSigningMethodNotSupported", signatureMethod);

		// Signing happens only with a non-empty token whose secret is non-null and differs from
		// consumerSecret; otherwise the request is returned unsigned.
		if(token != null && token.length() > 0 && tokenSecret != null && !tokenSecret.equals(consumerSecret))
		{
			AuthorizationHeaderSigningStrategy strategy = new AuthorizationHeaderSigningStrategy();
			CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
			consumer.setMessageSigner(signer);
			consumer.setSigningStrategy(strategy);
			if(token != null && token.length() > 0 && tokenSecret != null && !tokenSecret.equals(consumerSecret))
				consumer.setTokenWithSecret(token, tokenSecret);
			consumer.sign(request);

			// Move the OAuth parameters from the Authorization header to the query string.
			Header oldHeaders[] = request.getHeaders("Authorization");
			for(int i = 0; i < oldHeaders.length; i++)
			{
				if(oldHeaders[i].getValue().contains(OAUTH_SCHEME))
				{
					String oldAuth = oldHeaders[i].getValue();
					String newAuth = oldAuth.substring(oldAuth.indexOf(OAUTH_SCHEME) + OAUTH_SCHEME.length()).trim();
					Map<String, String> oauthParams = parseParams(newAuth,",",true);
					request.removeHeader(oldHeaders[i]);
					request = rebuildRequest(request, oauthParams,null);

					return request;
				}
			}

			return request;
		}

		return request;
	}

	/**
	 * Builds a fresh request of the same method class for the new URL. With url null, the params
	 * are appended after '?' or '&', depending on whether the URI already has a query. Headers are
	 * copied, and an entity-enclosing request gets the original's entity object. A request class
	 * outside this list leaves newRequest null, so setHeaders throws NullPointerException.
	 */
	private static HttpUriRequest rebuildRequest(HttpRequest request, Map<String, String> params, String url)
	{
		HttpUriRequest newRequest = null;

		// No url given: append the params to the request's uri
		if(url == null)
		{
			String oldUrl = request.getRequestLine().getUri();
			String nextUrl = "";
			if(!oldUrl.contains("?"))
				nextUrl = oldUrl + "?";
			else
				nextUrl = oldUrl + "&";

			url = nextUrl + joinParams(params,"&",true);
		}

		if(request instanceof HttpGet)
			newRequest = new HttpGet(url);
		else if(request instanceof HttpPost)
			newRequest = new HttpPost(url);
		else if(request instanceof HttpPut)
			newRequest = new HttpPut(url);
		else if(request instanceof HttpDelete)
			newRequest = new HttpDelete(url);
		else if(request instanceof HttpHead)
			newRequest = new HttpHead(url);
		else if(request instanceof HttpOptions)
			newRequest = new HttpOptions(url);
		else if(request instanceof HttpCustomRequest)
			newRequest = new HttpCustomRequest(url);

		newRequest.setHeaders(request.getAllHeaders());

		// Check if the request has an entity
		// This would only be the case if it is a POST/PUT etc.
		if (newRequest instanceof HttpEntityEnclosingRequestBase)
		{
			((HttpEntityEnclosingRequestBase)newRequest).setEntity(((HttpEntityEnclosingRequestBase)request).getEntity());
		}

		return newRequest;
	}

	/**
	 * Splits on the regex expr, then each piece on '='. Pieces that don't split into exactly two
	 * parts are dropped, including a value that contains '='. With trimQuote, the trimmed value
	 * keeps the text between its first character and its last '"', so "abc" in quotes gives abc. A
	 * repeated name keeps the last value.
	 */
	private static Map<String,String> parseParams(String params, String expr, boolean trimQuote)
	{
		Map<String,String> parsedParams = new HashMap<String,String>();

		String[] oauthParams = params.split(expr);
		for(int i = 0; i < oauthParams.length; i++)
		{
			String[] keyValue = oauthParams[i].split("=");
			if(keyValue.length == 2){
				String value = keyValue[1].trim();
				if(trimQuote)
					value = value.substring(1, value.lastIndexOf("\""));
				parsedParams.put(keyValue[0].trim(), value);
			}
		}

		return parsedParams;
	}

	/**
	 * Pairs are written in the map's key order, which a HashMap does not fix, with no encoding
	 * applied here. An empty map gives "".
	 */
	private static String joinParams(Map<String,String> params, String delimiter, boolean percentCoding)
	{
		StringBuilder builder = new StringBuilder();

		Object[] keys = params.keySet().toArray();
		for(int i = 0; i < keys.length; i++)
		{
			if(i > 0)
				builder.append(delimiter);
			builder.append(keys[i]);
			builder.append("=");
			builder.append(params.get(keys[i]));
		}

		return builder.toString();
	}

	/**
	 * JSON handling is chosen when contentType contains "application/json", so "application/json;
	 * charset=UTF-8" also matches. The JSON is turned into XML under a JSON root, and the three
	 * fields are read as its direct children. Missing fields are simply absent from the result.
	 */
	public static Map<String, String> parseTokenResponse (String contentType, String responseBody) throws Exception
	{
		Map<String, String> result = new HashMap<String, String>();

		if(contentType.contains(JSON_CONTENT_TYPE)) {
			JSONObject obj = new JSONObject(responseBody);
			Document document = XmlUtil.parseDocument("<JSON>" + JsonToXml.toXml(obj) + "</JSON>");
			XmlNode rootNode = new XmlNode(document.getDocumentElement());

			XmlNode oauthToken = rootNode.getChild("oauth_token");
			if (oauthToken != null) {
				result.put("oauth_token", oauthToken.getTextContent());
			}

			XmlNode oauthTokenSecret = rootNode.getChild("oauth_token_secret");
			if(oauthTokenSecret != null) {
				result.put("oauth_token_secret", oauthTokenSecret.getTextContent());
			}

			XmlNode oauthCallbackConfirmed = rootNode.getChild("oauth_callback_confirmed");
			if(oauthCallbackConfirmed != null) {
				result.put("oauth_callback_confirmed", oauthCallbackConfirmed.getTextContent());
			}

		} else {
			extractParam(responseBody, "oauth_token", result);
			extractParam(responseBody, "oauth_token_secret", result);
			extractParam(responseBody, "oauth_callback_confirmed", result);
		}

		return result;
	}

	/**
	 * Takes the text after the first "key=" up to the next '&', else CR, else LF, else the end.
	 * For "oauth_token=abc&oauth_token_secret=xyz", oauth_token gives abc and oauth_token_secret
	 * gives xyz. If the key is absent, the map is left unchanged.
	 */
	private static void extractParam(String data, String key, Map<String, String> map)
	{
		int pos = data.indexOf(key + '=');
		String value = null;
		if(pos >= 0)
		{
			int posEq = data.indexOf('=', pos);
			int endPos = data.indexOf('&', posEq + 1);
			if(endPos < 0) endPos = data.indexOf('\r', posEq + 1);
			if(endPos < 0) endPos = data.indexOf('\n', posEq + 1);
			if(endPos > 0)
				value = data.substring(posEq + 1, endPos);
			else
				value = data.substring(posEq + 1);
		}

		if(value != null)
			map.put(key, value);
	}

	/**
	 * Keeps, in order, each '&' piece whose name before the first '=' is not an OAuth name:
	 * "q=1&oauth_nonce=n&p=2" gives "q=1&p=2". Names compare exactly, so encoded or differently
	 * cased names stay. If nothing remains, the result is empty.
	 */
	public static String stripOAuthParams(String queryStringParams)
	{
		List<String> validParams = new ArrayList<String>();

		StringBuilder result = new StringBuilder();

		String[] params = queryStringParams.split("&");
		for(int i = 0; i < params.length; i++)
		{
			String[] keyValue = params[i].split("=");
			if(!OAUTH_PARAM_NAMES.contains(keyValue[0]))
				validParams.add(params[i]);
		}

		if(validParams.size() == 0)
			result.append("");
		else {
			for(int i = 0; i < validParams.size(); i++)
			{
				if(i > 0) result.append("&");
				result.append(validParams.get(i));
			}
		}

		return result.toString();
	}
}
