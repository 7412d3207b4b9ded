/*
 * Loads the messaging provider catalogue once from /META-INF/JMSProviderList.xml on the classpath
 * and serves it as a map keyed by provider name. getInstance builds the single instance on first
 * use. The constructor parses the file, checks the root, then validates each JMSProvider node and
 * collects its properties. Any validation error throws CommonException with a specific message ID
 * and aborts the whole load, so instance is assigned only after a complete parse. After
 * construction the map is only read.
 */
package com.dalnonex.common.jmsproviderlist;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JmsProviderList 
{
    public static JmsProviderList getInstance() throws Exception
    {
        // The second check inside the lock stops two racing callers from both loading the file. If
        // the constructor throws, instance stays null and the next call tries again.
        if (null == instance) {
            synchronized(lock) {
                if (null == instance) {
                    instance = new JmsProviderList();
                }
            }
        }
        return instance;
    }

    public JmsProvider[] getProviders() throws Exception
    {
        // If there are no providers, just return null.
        if ((null == this.providers)) return null; 
            
        // Return a COPY of the array.
        JmsProvider[] copy = new JmsProvider[this.providers.size()];
        Collection<JmsProvider> values = providers.values();        
        // toArray fills the pre-sized array. The array is new, but the JmsProvider objects are
        // shared, and their order follows the HashMap rather than the file.
        copy = values.toArray(copy);
        return copy;
    }

    /**
     * Lookup is an exact, case-sensitive match on the name attribute; unknown names, including
     * null, return null.
     */
    public JmsProvider getProvider(String providerName) throws Exception
    {
        // This returns null if not found.
        return this.providers.get(providerName);
    }

    /**
     * Runs once, from getInstance. The leading slash makes the resource path resolve from the
     * classpath root rather than from this class's package.
     */
    private JmsProviderList() throws Exception 
    {
        // Open input stream.
        InputStream is = null;
        // Look for the list in the jar file (JMSProviderList.xml).
        try {
            is = this.getClass().getResourceAsStream("/META-INF/JMSProviderList.xml");
        }
        catch (Exception ex) {
            String id = "CommonException.JMSProviderList.FileLoad";
            throw new CommonException(id, ex);
        }
                
        // If there isn't one there, fail.
        if (null == is) {
            // getResourceAsStream returns null when the resource is absent, and that case is
            // reported as FileFind.
            String id = "CommonException.JMSProviderList.FileFind";
            throw new CommonException(id);
        }
        
        // Load document.
        Document doc = null;
        try {
            doc  = XmlUtilities.getXMLDocument(is);
        }
        catch (Exception ex) {
            String id = "CommonException.JMSProviderList.FileFormatXML";
            throw new CommonException(id, ex);
        }

        // Get list and number of providers.
        NodeList nodes = XmlUtilities.getNodeList(doc, "JMSProviderList");
        // The root lookup must give exactly one JMSProviderList node; none or several are both
        // reported as FileFormatRoot.
        if ( (null == nodes) || (nodes.getLength() != 1) ) {
            String id = "CommonException.JMSProviderList.FileFormatRoot";
            throw new CommonException(id);            
        }
                
        // Provider nodes are looked up under that single root. If none are found, the map stays
        // empty and construction still succeeds.
        NodeList nodes1 = XmlUtilities.getNodeList(nodes.item(0), "JMSProvider");
        // Create map of providers.
        this.providers = new HashMap<String, JmsProvider>();    
                        
        if (null != nodes1) {
            for(int i = 0; i < nodes1.getLength(); i++) {
                Node currentNode1 = nodes1.item(i);
                // Get JMS provider attributes.
                NamedNodeMap attrs = currentNode1.getAttributes();
                // Nodes without attributes, such as non-element nodes, fail with the same ID as a
                // missing name.
                if (null == attrs) {
                    String id = "CommonException.JMSProviderList.FileFormatName";
                    throw new CommonException(id);            
                } 
                // Get name.
                Node name = attrs.getNamedItem("name");
                if (null == name) {
                    String id = "CommonException.JMSProviderList.FileFormatName";
                    throw new CommonException(id);                                
                }
                String nameStr = name.getNodeValue();
                if ((null == nameStr) || (nameStr.length() < 1)) {
                    String id = "CommonException.JMSProviderList.FileFormatName";
                    throw new CommonException(id);                                  
                }                    
                // Get description.
                Node description = attrs.getNamedItem("description");
                if (null == description) {
                    String id = "CommonException.JMSProviderList.FileFormatDescription";
                    throw new CommonException(id);                                
                }
                String descriptionStr = description.getNodeValue();
                if ((null == descriptionStr) || (descriptionStr.length() < 1)) {
                    String id = "CommonException.JMSProviderList.FileFormatDescription";
                    throw new CommonException(id);                                  
                }                    
                // Make sure name is not a duplicate.
                if (this.providers.containsKey(nameStr)) {
                    // Reached only after both description checks pass, so a repeated name with a
                    // missing description is reported as FileFormatDescription instead.
                    String id = "CommonException.JMSProviderList.FileFormatDupName";
                    throw new CommonException(id);                                                  
                }
                // Get environment properties.
                Properties props = null;
                NodeList propertyNodes = XmlUtilities.getNodeList(currentNode1, "Environment/Property");
                // props stays null unless at least one Environment/Property node exists, which is
                // why JmsProvider.getProperties can return null.
                if ((propertyNodes != null) && (propertyNodes.getLength() >= 1)) {
                    props = new Properties(); 
                    for(int j = 0; j < propertyNodes.getLength(); j++) {
                        Node currentNode2 = propertyNodes.item(j);
                        // Get property attributes.
                        NamedNodeMap attrs2 = currentNode2.getAttributes();
                        if ( (null == attrs2) || (attrs2.getLength() < 1) ) {
                            String id = "CommonException.JMSProviderList.FileFormatPropName";
                            throw new CommonException(id);            
                        } 
                        // Get name.
                        Node name2 = attrs2.getNamedItem("name");
                        if (null == name2) {
                            String id = "CommonException.JMSProviderList.FileFormatPropName";
                            throw new CommonException(id);                                
                        }
                        String name2Str = name2.getNodeValue();
                        if ((null == name2Str) || (name2Str.length() < 1)) {
                            String id = "CommonException.JMSProviderList.FileFormatPropName";
                            throw new CommonException(id);                                   
                        }
                        // Get value. (If value is missing, treat it as null.)
                        String value2Str = null;
                        // A missing value attribute is allowed; the property is then skipped
                        // rather than stored.
                        Node value2 = attrs2.getNamedItem("value");
                        if (null != value2) {
                            value2Str = value2.getNodeValue();
                        }
                        // Make sure is not a duplicate.
                        if (props.containsKey(name2Str)) {
                            // Only stored properties count here. Two valueless entries named x
                            // pass, while x="1" followed by another x fails with
                            // FileFormatDupPropName.
                            String id = "CommonException.JMSProviderList.FileFormatDupPropName";
                            throw new CommonException(id);  
                        }
                        // Add property to list.
                        if (null != value2Str) {
                            // If every property lacks a value, props ends up as an empty
                            // Properties rather than null.
                            props.setProperty(name2Str, value2Str);
                        }
                    } // for each property
                }
                // Add entry to list of providers, keyed by name.
                this.providers.put(nameStr, new JmsProvider(nameStr, descriptionStr, props));                   
            } // for each provider
        }  
        
    }  // method

    /**
     * Filled only by the constructor; its keys are the non-empty name attributes, made unique by
     * the duplicate check.
     */
    private Map<String, JmsProvider> providers = null; 
    /**
     * Volatile, so getInstance's unlocked first read never sees a partly constructed list.
     */
    private static volatile JmsProviderList instance = null; 
    private static Object lock = new Object();
}
