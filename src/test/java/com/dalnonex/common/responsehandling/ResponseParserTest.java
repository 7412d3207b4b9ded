/*
 * Checks ResponseParser on whole HTTP responses built by parse, which lets createByContent choose
 * the parser from the Content-Type header. analysesBodies runs JSON, SOAP, HTML and CSS responses
 * through the extraction methods and compares JSON bodies. aMissingBodyIsADifference builds
 * HttpResponse2 directly from a header block with no body.
 */
package com.dalnonex.common.responsehandling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.regex.Pattern;

import javax.xml.xpath.XPathFactory;

import org.junit.Test;

/**
 * W13: responses analysed: JSON and XPath selection, regex and delimited extraction, the SOAP
 * fault text, the links of an HTML page and the difference of two bodies.
 */
public class ResponseParserTest
{
	private static ResponseParser parse(String contentType, String body) throws Exception
	{
		// The empty line made by the second CRLF pair ends the headers, so everything after it is
		// the body.
		return ResponseParser.createByContent("HTTP/1.1 200 OK\r\nContent-Type: " + contentType + "\r\n\r\n" + body);
	}

	@Test
	public void analysesBodies() throws Exception
	{
		XPathFactory xpath = XPathFactory.newInstance();
		ResponseParser json = parse("application/json", "{\"order\":{\"id\":7,\"note\":\"[fast] id=42\"}}");
		assertTrue(json instanceof HttpResponse2);
		// JSON is queried with the XPath //order/id, so nested object members are reached like
		// elements; MODE_FIRST yields the first match only.
		assertArrayEquals(new String[] { "7" }, json.extractByType(ResponseType.JSON, xpath, "//order/id", ResponseParser.MODE_FIRST));
		// The result is the whole match "id=42", not the captured digits.
		assertArrayEquals(new String[] { "id=42" }, json.extractRegex(Pattern.compile("id=(\\d+)"), "id", ResponseParser.MODE_ALL));
		// Delimited extraction returns the text between "[" and "]" without the delimiters.
		assertArrayEquals(new String[] { "fast" }, json.extractDelimited("[", "]", null, ResponseParser.MODE_ALL));

		ResponseParser fault = parse("text/xml", "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>out of stock</faultstring></soap:Fault></soap:Body></soap:Envelope>");
		assertEquals("out of stock", fault.getFaultString());
		assertArrayEquals(new String[] { "soap:Server" }, fault.extractByType(ResponseType.SOAP, xpath, "//faultcode", ResponseParser.MODE_FIRST));
		// A body without a SOAP fault gives null.
		assertNull(json.getFaultString());

		ResponseParser page = parse("text/html", "<html><head><link rel=\"stylesheet\" href=\"site.css\"><script src=\"/js/app.js\"></script>"
				+ "<style>body { background: url('bg.png') }</style></head><body><img src=\"img/a.png\"><noscript><img src=\"no.png\"></noscript>"
				+ "<a href=\"other.html\">x</a></body></html>");
		// Links resolve against the page URL: relative names go under /a/, "/js/app.js" from the
		// host root, and the url() inside the style block counts. no.png inside noscript and the
		// anchor to other.html are not returned, which leaves four links in document order.
		URL[] links = page.extractLinks(new URL("http://shop.test/a/index.html"));
		assertEquals(4, links.length);
		assertEquals("http://shop.test/a/site.css", links[0].toString());
		assertEquals("http://shop.test/js/app.js", links[1].toString());
		assertEquals("http://shop.test/a/bg.png", links[2].toString());
		assertEquals("http://shop.test/a/img/a.png", links[3].toString());

		// A charset parameter after the type still selects CSS handling, which finds the url()
		// reference.
		ResponseParser css = parse("text/css; charset=utf-8", "body { background: url('bg.png') }");
		links = css.extractLinks(new URL("http://shop.test/a/site.css"));
		assertEquals(1, links.length);
		assertEquals("http://shop.test/a/bg.png", links[0].toString());

		// Identical bodies give null; a changed id and a dropped note give a description.
		assertNull(json.describeDifference(parse("application/json", "{\"order\":{\"id\":7,\"note\":\"[fast] id=42\"}}"), false));
		assertNotNull(json.describeDifference(parse("application/json", "{\"order\":{\"id\":8}}"), false));
	}

	@Test
	public void aMissingBodyIsADifference() throws Exception
	{
		ResponseParser withBody = parse("text/plain", "ok");
		ResponseParser headersOnly = new HttpResponse2("Content-Type: text/plain\r\n", true);
		// A body compared with no body counts as a difference, while two header-only responses
		// compare equal.
		assertNotNull(withBody.describeDifference(headersOnly, false));
		assertNull(headersOnly.describeDifference(new HttpResponse2("Content-Type: text/plain\r\n", true), false));
	}
}
