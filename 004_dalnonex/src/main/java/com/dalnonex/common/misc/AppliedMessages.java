/*
 * Finds ExtractMessage and AppliedMessage elements under any AppliedSessionTemplates element in an
 * object's body DOM, matching by local name so that namespace prefixes do not matter. It then
 * either returns those elements or overwrites their text. Both public methods get their XPath from
 * buildMessageXPath. A null filter selects every such element; otherwise only elements whose text
 * equals the filter are selected.
 */
package com.dalnonex.common.misc;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.dalnonex.common.xml.XmlUtil;

public final class AppliedMessages
{
	public static NodeList getAppliedMessageNodes(com.dalnonex.common.repository.webservice.Object obj)
	{
		try
		{
			return XmlUtil.selectNodes(obj.getBodyDOM(), buildMessageXPath(null));
		}
		catch (XPathExpressionException e)
		{
			e.printStackTrace();
			// Callers get null when the expression fails to compile, so they must check for it.
			return null;
		}
	}

	public static void setAppliedMessageText(final com.dalnonex.common.repository.webservice.Object obj, final String filterText, String text)
	{
		try
		{
			final NodeList nodes = XmlUtil.selectNodes(obj.getBodyDOM(), buildMessageXPath(filterText));

			for (int idx = 0; idx < nodes.getLength(); ++idx)
			{
				Node node = nodes.item(idx);
				node.setTextContent(text);
			}
		}
		catch (XPathExpressionException e)
		{
			e.printStackTrace();
		}
	}

	private static String buildMessageXPath(String filterText)
	{
		String textFilter = (filterText == null) ? "" : " and text()=" + toXPathLiteral(filterText);
		return "//*[local-name()='AppliedSessionTemplates']//*[(local-name()='ExtractMessage' or local-name()='AppliedMessage') " + textFilter + " ]";
	}

	// quotes a value as an XPath 1.0 string literal; XPath has no escape for quote characters
	private static String toXPathLiteral(String value)
	{
		if (value.indexOf('\'') < 0)
			return "'" + value + "'";

		if (value.indexOf('"') < 0)
			return "\"" + value + "\"";

		// Reached only when the value holds both quote kinds; for example a'b"c becomes
		// concat('a',"'",'b"c').
		return "concat('" + value.replace("'", "',\"'\",'") + "')";
	}
}
