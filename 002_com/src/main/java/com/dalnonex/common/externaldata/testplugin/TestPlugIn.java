/*
 * Serves generated test data to the External Data Service from an XML tree held in the plug-in's
 * repository configuration. initialize must run first: it stores the TestPlugInStructure element,
 * and each query method throws noStructureDefined until that is set. Metadata queries walk the
 * tree by the name attributes along the path and write its branches and leaves through an
 * ExternalDataXmlWriter. Data queries resolve a leaf, then emit either its text or random integers
 * as timestamped entries across the requested time range.
 */
package com.dalnonex.common.externaldata.testplugin;

import com.dalnonex.common.externaldata.ExternalDataException;
import com.dalnonex.common.externaldata.ExternalDataPlugIn;
import com.dalnonex.common.externaldata.ExternalDataXmlWriter;
import com.dalnonex.common.externaldata.settings.ExternalDataConfig;
import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.externaldata.webservice.ExternalResultSet;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.Calendar;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TestPlugIn implements ExternalDataPlugIn
{
	/**
	 * Root of the node tree, found anywhere below the configuration body; it stays null until
	 * initialize succeeds and is only read afterwards.
	 */
	private XmlNode structure;

	@Override
	public void initialize(ExternalDataConfig edsConfig, com.dalnonex.common.repository.webservice.Object config) throws ExternalDataException
	{
		// read the configuration for the plug-in; the structure of the fake data for which this plug-in
		// will generate is defined by the config element.
		Element doc = config.getBodyDOM();
		XmlNode configNode = new XmlNode(doc);

		structure = configNode.findDescendentNodeWithName("TestPlugInStructure");
		if (structure == null) {
			throw new TestPlugInException(TestPlugInException.noStructureDefined);
		}
	}

	@Override
	public String queryMetadata(String[] path, boolean recurse) throws Exception
	{
		if (structure == null) {
			throw new TestPlugInException(TestPlugInException.noStructureDefined);
		}
		ExternalDataXmlWriter externalDataXmlWriter = new ExternalDataXmlWriter();
		String error = null;

		externalDataXmlWriter.begin();

		// process the requested node
		if (!collectMetadata(path, 0, structure.findAllChildElements(), externalDataXmlWriter, recurse))
			throw new TestPlugInException(TestPlugInException.invalidPath);

		externalDataXmlWriter.close();

		// return the XML
		return externalDataXmlWriter.toString();
	}

	/**
	 * Descends one path element per level and lists the children found once the path is used up.
	 * For example, with path ["A"], where A holds leaf x and branch B: level 0 matches A but
	 * writes nothing for it; level 1 has an exhausted path, so it writes x as a queryable node and
	 * B as an empty start/end pair, filling B only when recurse is true. It returns false when a
	 * path element matches no child, which queryMetadata reports as invalidPath.
	 */
	private boolean collectMetadata(String[] path, int pathIndex, NodeList childNodes, ExternalDataXmlWriter externalDataXmlWriter, boolean recurse) throws Exception
	{
		boolean pathFound = false;

		// An exhausted path counts as found even if this level has no children.
		if (path.length <= pathIndex) {
			pathFound = true;
		}

		for (int i = 0; i < childNodes.getLength(); i++) {
			XmlNode node = new XmlNode(childNodes.item(i));
			String name = node.getAttribute("name");
			String dataType = node.getAttribute("dataType");

			// While path elements remain, only the child whose name equals the current element is
			// looked at; once the path is used up, every child is.
			if ((path.length > pathIndex) && !path[pathIndex].equals(name)) continue;
			pathFound = true;

			// A non-empty dataType marks a leaf. Leaves are written only at or past the path's
			// end, so a path that names a leaf matches it but writes nothing.
			if ((dataType != null) && (dataType.length() != 0)) {
				if (((path.length < pathIndex) && recurse) || (path.length == pathIndex))
					addNodeMetadata(node, externalDataXmlWriter);
			} else {
				// Branches get start and end markers only below the requested node, so the
				// requested node itself is never wrapped.
				if (pathIndex >= path.length) {
				externalDataXmlWriter.startNode(name);
				}

				// Taking the recursive result as pathFound lets a failed match deeper in the path
				// come back up as false.
				if (((path.length > pathIndex) && path[pathIndex].equals(name)) || ((path.length <= pathIndex) && recurse))
					pathFound = collectMetadata(path, pathIndex + 1, node.findAllChildElements(),
				externalDataXmlWriter,
				recurse);

				if (pathIndex >= path.length) {
					externalDataXmlWriter.endNode();
				}
			}
		}

		return pathFound;
	}

	private void addNodeMetadata(XmlNode node, ExternalDataXmlWriter externalDataXmlWriter) throws Exception
	{
		ExternalDataType dataType = ExternalDataType.UNKNOWN;

		String nodedataType = node.getAttribute("dataType");
		// Only INTEGER, STRING, DATE and PERCENT are mapped here. Any other value is reported as UNKNOWN.
		if (nodedataType.equals("INTEGER")) {
			dataType = ExternalDataType.INTEGER;
		} else	if (nodedataType.equals("STRING")) {
			dataType = ExternalDataType.STRING;
		} else if (nodedataType.equals("DATE")) {
			dataType = ExternalDataType.DATE;
		} else if (nodedataType.equals("PERCENT")) {
			dataType = ExternalDataType.PERCENT;
		}

		addMetadataEntry(externalDataXmlWriter, node.getAttribute("name"), dataType, null);
	}

	private void addMetadataEntry(final ExternalDataXmlWriter externalDataXmlWriter, final String name, final ExternalDataType dataType, final String targetVariableName) throws Exception
	{
		externalDataXmlWriter.writeQueryableNode(name, dataType);
	}


	@Override
	public ExternalDataType getDataType(String[] path) throws Exception
	{
		if (structure == null) {
			throw new TestPlugInException(TestPlugInException.noStructureDefined);
		}
		XmlNode node = structure;

		for (int i = 0; i < path.length && node != null; i++)
		{
			// Unlike collectMetadata, this lookup needs elements named Node. A missing level ends
			// the loop with null, which is reported as UNKNOWN, not as an error.
			node = node.findChildNodeWithName("Node", new String[] {"name"}, new String[] {path[i]});
		}

		if (node == null) return ExternalDataType.UNKNOWN;

		// A missing or empty dataType attribute gives UNKNOWN; any other must be the exact name of
		// an ExternalDataType constant, or valueOf throws IllegalArgumentException.
		String nodeDataType = node.getAttribute("dataType");
		if ((nodeDataType == null) || (nodeDataType.length() == 0)) return ExternalDataType.UNKNOWN;
		return ExternalDataType.valueOf(nodeDataType);
	}

	@Override
	public ExternalResultSet queryData(String[] path, Calendar start, Calendar end, int timeSegment) throws ExternalDataException
	{
		if (structure == null) {
			throw new TestPlugInException(TestPlugInException.noStructureDefined);
		}
		// we will "delay" if the last component of the path starts with "delay"; the number after the first
		// space is the delay in milliseconds.
		String lastComponent = path[path.length-1];
		// For a last component "delay 250", the text after the first space parses to 250, and the
		// thread sleeps 250 ms before it answers. Text that does not parse throws
		// NumberFormatException.
		if (lastComponent.startsWith("delay"))
		{

			long period = Long.parseLong(
			lastComponent.substring(lastComponent.indexOf(" ")+1)
			);

			try
			{
				Thread.sleep(period);
			}
			catch (InterruptedException ex)
			{
				throw new ExternalDataException("ExternalData.ThreadInterupped", ex);
			}

		}

		// findNode throws invalidPath for unknown paths and for branches, so dataNode here is a
		// leaf with a non-empty dataType.
		XmlNode dataNode = findNode(path);

		// determine the type to return
		ExternalDataType dataType = ExternalDataType.UNKNOWN;

		String nodedataType = dataNode.getAttribute("dataType");
		if (nodedataType.equals("INTEGER")) {
			dataType = ExternalDataType.INTEGER;
		} else if (nodedataType.equals("STRING")) {
			dataType = ExternalDataType.STRING;
		} else if (nodedataType.equals("DATE")) {
			dataType = ExternalDataType.DATE;
		}	else if (nodedataType.equals("PERCENT")) {
			dataType = ExternalDataType.PERCENT;
		}

		String results = generateValues(start, end, timeSegment, dataNode);
		return new ExternalResultSet(dataType, results);
	}

	private String generateValues(Calendar start, Calendar end, int timeSegment, XmlNode dataNode) throws ExternalDataException
	{
		boolean random = true;
		String fixedValue = "Unknown";
		int rndMax = 0, rndMin = 0, rndDelta = 0;

		String randomizeString = dataNode.getAttribute("randomize");
		// Any randomize value other than true, ignoring case, repeats the element's text in every
		// entry.
		if ((randomizeString == null) || (randomizeString.compareToIgnoreCase("true") != 0)){
		  random = false;
		  fixedValue = dataNode.getTextContent();
			} else {
		  String rndMaxString = dataNode.getAttribute("max");
		  String rndMinString = dataNode.getAttribute("min");

		  // A missing or non-numeric min or max fails parseInt, and both cases become
		  // invalidRandomizationAttribute.
		  try {
		    rndMax = Integer.parseInt(rndMaxString);
		    rndMin = Integer.parseInt(rndMinString);
		    rndDelta = rndMax - rndMin;
		  } catch (Exception e) {
		    throw new TestPlugInException(TestPlugInException.invalidRandomizationAttribute);
		  }
		}

		// generate a comma separated list of "date|value" entries from start to end,
		// one entry every timeSegment seconds.

		StringBuilder buf = new StringBuilder();

		// valueTime is the caller's start object, so each add also moves the caller's Calendar
		// forward.
		Calendar valueTime= start;
		boolean first = true;

		// The end is inclusive: start 12:00:00, end 12:00:10 and timeSegment 5 give three entries,
		// at :00, :05 and :10.
		while (valueTime.compareTo(end) <= 0)
		{
			if (!first) buf.append(","); // separate values

			first = false;

			String outputDate = XmlUtilities.getDateXml(valueTime.getTime());
			buf.append(outputDate);
			buf.append("|");
			if (random) {
			  // Math.random is below 1, so with min 10 and max 20 each value falls from 10 to 19,
			  // and max itself never appears.
			  int randomValue=rndMin + (int)(Math.random() * rndDelta);
			  fixedValue = "" + randomValue;
 			}
         		buf.append(fixedValue);

			valueTime.add(Calendar.SECOND, timeSegment);
		}

		return buf.toString();
	}

	private XmlNode findNode(String[] path) throws ExternalDataException
	{
		XmlNode node = structure;
		for (int i = 0; i < path.length; i++) {
			node = node.findChildNodeWithName("Node", new String[] {"name"}, new String[] {path[i]});
			if (node == null) {
				throw new TestPlugInException(TestPlugInException.invalidPath);
			}
		}

		// A node with no dataType is a branch, which has no values to return.
		if ((node != null) && ((node.getAttribute("dataType") == null) || (node.getAttribute("dataType").length() == 0))) {
 			throw new TestPlugInException(TestPlugInException.invalidPath);
		}

		return node;
	}

	@Override
	public boolean verifyAccess(com.dalnonex.common.repository.webservice.Object config) throws ExternalDataException
	{
		// Runs the same structure check as initialize but stores nothing; it either returns true
		// or throws.
		Element doc = config.getBodyDOM();
		XmlNode configNode = new XmlNode(doc);

		XmlNode nodeStructure = configNode.findDescendentNodeWithName("TestPlugInStructure");
		if (nodeStructure == null) {
			throw new TestPlugInException(TestPlugInException.noStructureDefined);
		}

		return true;
	}

	@Override
	public void terminate() throws ExternalDataException
	{
	}
}
