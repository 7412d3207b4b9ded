package com.dalnonex.common.jmsproviderlist;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Singleton class for interpreting and storing the data in the 
 * "/META-INF/JMSProviderList.xml" configuration file.  Each JMS provider entry
 * has a name, a description and optional environment properties, and is kept
 * by its name.
 * <p />
 * The instance is lazy-loaded as a singleton member.
 */
public class ProviderRegistry 
{
	/**
	 * Lazily creates the shared instance, using double-checked locking on a
	 * static volatile member.
	 * @throws Exception
	 * when the JMSProviderList.xml has configuration errors or errors of 
	 * acquisition.
	 */
	public static ProviderRegistry getInstance() throws Exception
	{
		// The unlocked check keeps the common path lock-free. The second check inside the lock
		// stops two threads from each building a registry, and volatile ensures other threads see
		// a fully built instance.
		if (instance == null)
		{
			synchronized (lock) 
			{
				if (instance == null)
				{
					// If the constructor throws, instance stays null and the next call tries the
					// load again.
					instance = new ProviderRegistry();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Raw access to the listing of managed JMS providers.  Useful for instances
	 * where an application seeks to create a list of valid JMS names that are 
	 * attached to configured queues and should be useful for populating list
	 * comboboxes.  
	 */
	public JmsProvider[] getProviders() throws Exception
	{
		if (providers == null) return null;
		
		// Returns a new array on every call. The order is HashMap iteration order, which is not
		// fixed, so sort it before showing it in a list.
		return providers.values().toArray(new JmsProvider[providers.size()]);
	}
	
	/**
	 * Used to access JMSProviderList.xml records by name.
	 * @param name
	 */
	public JmsProvider getProvider(String name) throws Exception
	{
		// Lookup is case-sensitive and returns null for an unknown name.
		return providers.get(name);
	}
	
	//no public for the forcing of a singleton
	private ProviderRegistry() throws Exception 
	{
		InputStream is;
		try
		{
			is = getClass().getResourceAsStream("/META-INF/JMSProviderList.xml");
		} 
		catch (Exception e)
		{
		      throw new CommonException("CommonException.JMSProviderList.FileLoad", e);
		}
		
		if (is == null)
		{
		      throw new CommonException("CommonException.JMSProviderList.FileFind");
		}
		
		Document doc;
		try
		{
			doc = XmlUtil.parseDocument(is);
		}
		catch (Exception e)
		{
			throw new CommonException("CommonException.JMSProviderList.FileFormatXML", e);
		}
		finally
		{
			try { is.close(); } catch (IOException ignored) { }
		}
		
		// There must be exactly one JMSProviderList root; none, or more than one, is a format
		// error.
		NodeList results = XmlUtil.selectNodes(doc, "JMSProviderList");
		if ((results == null) || (results.getLength() != 1)) 
		{
			throw new CommonException("CommonException.JMSProviderList.FileFormatRoot");
		} 
			
		results = XmlUtil.selectNodes(results.item(0), "JMSProvider");
		// The map is created even when there are no JMSProvider elements, so such a file gives an
		// empty registry.
		providers = new HashMap<String, JmsProvider>();
		if (results != null)
		{
			for (int ir = 0; ir < results.getLength(); ir++)
			{
				Node node = results.item(ir);
				NamedNodeMap attributes = node.getAttributes();
				// Every provider needs a non-empty name attribute and a description attribute, or
				// the whole load fails.
				if (attributes == null) 
				{
					throw new CommonException("CommonException.JMSProviderList.FileFormatName");
				}
				
				Node attr = attributes.getNamedItem("name");
				if (attr == null) 
				{
					throw new CommonException("CommonException.JMSProviderList.FileFormatName");
				}
				String name = attr.getNodeValue();
				if ((name == null) || (name.length() < 1)) 
				{
					throw new CommonException("CommonException.JMSProviderList.FileFormatName");
				}
				
				attr = attributes.getNamedItem("description");
				if (attr == null) 
				{
					throw new CommonException("CommonException.JMSProviderList.FileFormatDescription");
				}
				String description = attr.getNodeValue();
				if ((description == null) || (description.length() < 1)) 
				{
					throw new CommonException("CommonException.JMSProviderList.FileFormatDescription");
				}
				
				// A duplicate provider name fails the whole load, so one entry never silently
				// replaces another.
				if (providers.containsKey(name)) 
				{
					throw new CommonException("CommonException.JMSProviderList.FileFormatDupName");
				}
				
				// Collect the Environment/Property elements as the provider's properties.
				NodeList envs = XmlUtil.selectNodes(node, "Environment/Property");
				// props stays null for a provider that has no Environment/Property elements.
				Properties props = null;
				if ((envs != null) && (envs.getLength() >= 1)) 
				{
					props = new Properties();
					for (int i = 0; i < envs.getLength(); i++)
					{
						Node pNode = envs.item(i);
						attributes = pNode.getAttributes();
						if ((attributes == null) || (attributes.getLength() < 1)) 
						{
						      throw new CommonException("CommonException.JMSProviderList.FileFormatPropName");
						}
						attr = attributes.getNamedItem("name");
						if (attr == null) 
						{
							throw new CommonException("CommonException.JMSProviderList.FileFormatPropName");
						}
						String pName = attr.getNodeValue();
						if ((pName == null) || (pName.length() < 1)) 
						{
							throw new CommonException("CommonException.JMSProviderList.FileFormatPropName");
						}
						String pValue = null;
						if ((attr = attributes.getNamedItem("value")) != null) 
						{
							pValue = attr.getNodeValue();
						}
						// Property names must be unique within a provider; a repeat fails the
						// load.
						if (props.containsKey(pName)) 
						{
							throw new CommonException("CommonException.JMSProviderList.FileFormatDupPropName");
						}
						if (pValue != null)
						{
							props.setProperty(pName, pValue);
						}
					}
				}
				// A provider is stored only after all of its checks pass.
				providers.put(name, new JmsProvider(name, description, props));
			}			
		}
	}
	
	private Map<String, JmsProvider> providers = null;
	private static volatile ProviderRegistry instance = null;
	private static Object lock = new Object();
}
