package com.dalnonex.common.misc;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

import com.dalnonex.common.wcf.BinaryXmlTypeMap;
import com.dalnonex.common.xml.XmlUtil;

/**
 * Global data holding the binary XML types configuration.
 */
public class GlobalData
{
	public BinaryXmlTypeMap binaryTypes;

	/** Extracts the binary types configuration from a GlobalData XML element. */
	public static GlobalData parse(Node node) throws Exception
	{
		// Returns null when node is null or has no BinaryXmlTypes child.
		GlobalData globalData = null;
		if (node != null)
			{
				node = XmlUtil.findChild(node, "BinaryXmlTypes");
				if (node != null)
					{
						globalData = new GlobalData();
						globalData.binaryTypes = new BinaryXmlTypeMap();
						globalData.binaryTypes.readXml(node);
					}
			}
		return globalData;
	}

	/** Writes the GlobalData XML structure to a stream. */
	public void writeXml(XMLStreamWriter out) throws Exception
	{
		// Writes nothing without binary types, which matches parse returning null in that case.
		if (binaryTypes != null)
			{
				out.writeStartElement("GlobalData");
				binaryTypes.writeXml(out);
				out.writeEndElement();
			}
	}
}
