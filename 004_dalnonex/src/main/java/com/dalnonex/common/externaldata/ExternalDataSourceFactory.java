package com.dalnonex.common.externaldata;

import com.dalnonex.common.repository.ObjectAttributes;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Creates an instance of the proper data source implementation based on a data source object.
 *
 */
public final class ExternalDataSourceFactory
{
	private static final String PLUG_IN_PATH = "/META-INF/ExternalDataSourcePlugIn.xml"; //$NON-NLS-1$
	
	/**
	 * Stays null until a load succeeds. Maps plug-in names from the XML file to their classes.
	 */
	private static volatile Map<String,Class<?>> pluginClasses = null;
	private static Object lock = new Object();
	
	private ExternalDataSourceFactory() {}
	
	/**
	 * Creates an instance of the proper data source implementation based on a data source object.
	 *
	 * @param dataSourceObject A data source object.
	 * @return An instance of the proper data source implementation.
	 * @throws Exception If the data source cannot be created.
	 */
	public static DataSourcePlugIn createDataSource(com.dalnonex.common.repository.webservice.Object dataSourceObject) throws Exception {
        DataSourcePlugIn plugIn = null;
        
        // A load that throws leaves the field null, so the next call tries to load again.
        if (pluginClasses==null) {
        	synchronized (lock) {
        		if (pluginClasses==null) {
        			loadPlugIns();
        		}
        	}
        }
        
        // A missing type attribute and a type with no registered plug-in raise different errors.
        String sourceType = ObjectAttributes.getAttribute(dataSourceObject, "type"); //$NON-NLS-1 //$NON-NLS-1$
        if (sourceType!=null) {
        	Class<?> plugInClass = pluginClasses.get(sourceType);
        	if (plugInClass==null) {
        		throw new ExternalDataException("ExternalData.NoPlugInForSource", sourceType); //$NON-NLS-1$
        	}
        	
        	// Each call builds a new instance, which needs an accessible no-argument constructor.
        	plugIn = (DataSourcePlugIn)plugInClass.newInstance();
        } else {
        	throw new ExternalDataException("ExternalData.NoPlugInTypeAttribute"); //$NON-NLS-1$
        }
        
        return plugIn;
    }
	
	private static void loadPlugIns()
		throws Exception
	{
		// Entries are built in a local map and assigned to the field only after every entry has
		// loaded.
		Map<String,Class<?>> plugInClasses = new HashMap<String,Class<?>>();
		
		try {
			InputStream xmlStream = ExternalDataSourceFactory.class.getResourceAsStream(PLUG_IN_PATH);
			if (xmlStream==null) {
				throw new ExternalDataException("ExternalData.PlugInFileReadFailed"); //$NON-NLS-1$
			}
			
			Document document = null;
			try {
				document = XmlUtil.parseDocument(xmlStream);
			} catch (Exception e) {
				throw new ExternalDataException("ExternalData.BadPlugInFileFormat", e); //$NON-NLS-1$
			} finally {
				try {
					xmlStream.close();
				} catch (IOException e) {
					// Ignored; the document has already been parsed or parsing has failed.
				}
			}
			
			XmlNode root = new XmlNode(document.getDocumentElement());
			NodeList plugIns = root.getChildElementsNamed("dataSource"); //$NON-NLS-1$
			
			if (plugIns.getLength()==0) {
				throw new ExternalDataException("ExternalData.NoPlugInsSpecified"); //$NON-NLS-1$
			}
			
			for (int i=0;i<plugIns.getLength();i++) {
				XmlNode plugIn = new XmlNode(plugIns.item(i));
				String name = plugIn.getAttribute("name"); //$NON-NLS-1$
				String className = plugIn.getAttribute("className"); //$NON-NLS-1$
				
				// A blank name or class name is reported with the same message as a file with no
				// entries.
				if (name==null || name.length()==0 || className==null || className.length()==0) {
					throw new ExternalDataException("ExternalData.NoPlugInsSpecified"); //$NON-NLS-1$
				}
				
				try {
					// Classes are loaded through the context class loader of the calling thread. A
					// repeated name replaces the earlier class.
					Class<?> dataSourceClass = Thread.currentThread().getContextClassLoader().loadClass(className);
					plugInClasses.put(name, dataSourceClass);
				} catch (Exception e) {
					throw new ExternalDataException("ExternalData.PlugClassLoadFailure", e); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			// Every failure above, including the specific ExternalDataExceptions, is rewrapped
			// here with the original as the cause.
			throw new ExternalDataException("ExternalData.PlugInFileReadFailed", e); //$NON-NLS-1$
		}
		
		pluginClasses = plugInClasses;
	}

    
}
