package com.dalnonex.common.localization;

import au.com.bytecode.opencsv.CSVReader;

import com.dalnonex.common.importexport.ObjectSetXmlReader;
import com.dalnonex.common.repository.webservice.Token;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds one string table per language, loaded once from the LocaleBundle seed data CSV and shared
 * by every caller.
 */
public final class Localizer
{	
	private static Log s_oLogger = LogFactory.getLog( Localizer.class );
	
	private Localizer()
	{

	}
	
	public static final String NO_MESSAGE_FOUND_PREFIX = "No localized message found for the key: {0}.";
	

	// The default locale, used when no locale is given
	public static final Locale c_oDefaultLocale = Locale.ENGLISH;

	public static final String c_strLocaleBundleName = "LocaleBundle";
	
	public static String c_strSeedDataFolder = "Seed Data";
	private static final String seedFolderPath = "/System Objects/" + c_strSeedDataFolder;

	// Outer HashTable keyed by Locale objects
	// Inner Hashtables keyed by locales i18n resource IDs		
	private static Hashtable<Locale, Hashtable<String, String>> localeResources = null;
	
	/**
	 * Guards the loading of localeResources; readers take it before their first use of the table.
	 */
	private static Object localeLock = new Object();
	
	/**
	 * Returns the request's locales in Accept-Language preference order; the servlet container
	 * supplies the server default when the header is absent.
	 */
	public static ArrayList<Locale> getBrowserLocales(HttpServletRequest oRequest)
	{
		Enumeration<Locale> oLocalesEnum = oRequest.getLocales();
		ArrayList<Locale> oLocales = new ArrayList<Locale>();
		
		while (oLocalesEnum.hasMoreElements())
			oLocales.add(oLocalesEnum.nextElement());

		return oLocales;
	}
	
	/**
	* For the given locale, return the best match available in our cache of resources.
	* 
	* Checks to see if an exact match is available, if not returns the first
	* language match it finds.
	* 
	* If no match is found, returns the system default locale.
	*
	* @param oRequestedLocale
	* 
	* @return java.util.Locale
	*
	*/
	public static Locale getMatchedLocale(Locale oRequestedLocale)
	{
		Locale oLocale = null;
		Locale oLanguageMatch = null;
				
		// If no locale was specified, return the default
		if (oRequestedLocale == null || oRequestedLocale.toString().equals("null"))
			return c_oDefaultLocale;
		
		// An exact match returns at once; otherwise the first same-language key in the table's
		// iteration order wins, and Hashtable gives no fixed order.
		ensureLocaleResources();
		for (Iterator<Locale> oIterator = localeResources.keySet().iterator(); oIterator.hasNext(); )
		{
			oLocale = (Locale) oIterator.next();
			
			// First look for an exact match
			if (oLocale.equals(oRequestedLocale))
				return oLocale;
			
			// Next we make note of any language matches, in case we can't find an exact match
			if (oLocale.getLanguage().equals(oRequestedLocale.getLanguage()))
			{
			
				if (oLanguageMatch == null)
					oLanguageMatch = oLocale;
				
			}
		}
		
		if (oLanguageMatch!= null)
			return oLanguageMatch;
		else
			return c_oDefaultLocale;		
	}
	
	/**
	* Get the string resource identified by the message ID for the default Locale.
	*
	* Arguments are substituted into the resource string using java.text.MessageFormat.
	*
	* @param strID  The message ID that maps to the string resource
	*				to use.
	*
	* @param oArguments  The list of arguments to be substituted into the resource string.
	*
	* @return String  The resource string with arguments substituted.
	*
	*/
	public static String getLocalizedString(String strID, Object... oArguments)
	{
		return getLocalizedString((Locale) null, strID, oArguments);
	}
	
	/**
	 * Returns the keys that start with containing (null or empty returns all) from the token's
	 * locale table; an uncached locale gives an empty set.
	 */
	public static Set<String> getLocalizationKeys(Token token, String containing)
	{
		Set<String> localizationKeys;
		String locale;
		Locale oLocale;
		
		if (localeResources == null)
		{
			synchronized (localeLock)
			{
				if (localeResources == null)
					loadLocaleResources();
			}
		}
		
		localizationKeys = new HashSet<String>();
		locale = token.getLocaleKey();
		
		// If there is no locale key in the token, use the default locale
		if (locale == null)
			locale = c_oDefaultLocale.toString();
		
		oLocale = buildLocaleFromString(locale);
	
		Hashtable<String,String> tokenTable = localeResources.get(oLocale);
		if(tokenTable != null)
		{
			for(String key : tokenTable.keySet())
			{
				if(containing == null || containing.equals(""))
				{
					localizationKeys.add(key); 
				}			
				else if(key.startsWith(containing))
				{
					localizationKeys.add(key);
				}
			}
		}
     
		
		return localizationKeys;
		
	}
	
	/**
	* Get the resource string identified by the message ID for the locale associated
	* with the specified Token.
	*
	* Arguments are substituted into the resource string using java.text.MessageFormat.
	*
	* @param token  The authentication token being used to lookup the associated locale.
	*
	* @param messageID  The message ID that maps to the string resource
	*		  to use.
	*
	* @param oArguments  The list of arguments to be substituted into the resource string.
	*
	* @return String  The resource string with arguments substituted.
	*
	*/
	public static String getLocalizedString(Token token, String messageID, Object... oArguments)
	{
		Locale oLocale;

		// A token without a locale key gives a null Locale here, which the next call maps to the
		// default.
		oLocale = buildLocaleFromString(token.getLocaleKey());

		return getLocalizedString(oLocale, messageID, oArguments);
	}

	/**
	* Return the string resource identified by the message identifiers and written using
	* the rules for the specified locale.
	*
	* Arguments are substituted into the resource string using java.text.MessageFormat.
	*
	* If the locale is NULL, the default locale is used to select the string resource.
	*
	* @param oLocale  The locale that the message will be localized for.
	*
	* @param strID  The message identifier that maps to the string resource
	*				to use.
	*
	* @param oArguments  The list of arguments to be substituted into the resource string.
	*
	* @return String  The resource string with arguments substituted.
	*
	*/
	public static String getLocalizedString(Locale oLocale, String strID, Object... oArguments)
	{
		// Failures return readable text, not exceptions: the ID itself when loading failed,
		// otherwise a note naming the missing locale or key.
		String strMessage = null;

		// If a locale was not specified, use the default locale
		if (oLocale == null)
			oLocale = c_oDefaultLocale;

		synchronized (localeLock)
		{
			// A failed load leaves localeResources null, so every later call reads the seed data
			// again.
			if (localeResources == null)
				loadLocaleResources();
		}
			
		if (localeResources == null)
		{
			s_oLogger.error(MessageFormat.format("Localizer.s_oResources not initialized, returning {0}", strID));
			return strID;
		}

		if (localeResources.containsKey(oLocale) == false)
			strMessage = MessageFormat.format("No locale resources found for: {0}", oLocale.toString());
		else
		{
			if (localeResources.get(oLocale).containsKey(strID) == false)
				strMessage = MessageFormat.format(NO_MESSAGE_FOUND_PREFIX, strID);
			else
			{
				strMessage = (String) localeResources.get(oLocale).get(strID);
			
				// We have our message, do we need to substitute any arguments into it?
				if (oArguments != null && oArguments.length > 0)
					strMessage = MessageFormat.format(strMessage, oArguments);
			}
		}
				
		return strMessage;
	}

	public static boolean hasLocalizationID(String strID)
	{
		return hasLocalizationID(c_oDefaultLocale, "Concerto", strID);
	}
	
	public static boolean hasLocalizationID(Locale oLocale, String strModule, String strID)
	{
		ensureLocaleResources();
		return (localeResources.containsKey(oLocale) && localeResources.get(oLocale).containsKey(strID));
	}

	private static void ensureLocaleResources()
	{
		synchronized (localeLock)
		{
			if (localeResources == null)
				loadLocaleResources();
		}
	}
	
	public static Locale getLocaleFromToken(Token oToken)
	{
		Locale oLocale = null;
		
		if (oToken != null)
			oLocale = buildLocaleFromString(oToken.getLocaleKey());
		
		return oLocale;
	}
	
	/**
	 * Given a locale key string return a Locale object built from its language part, or null if no
	 * locale key was provided or it contains no tokens.
	 * 
	 * Locale strings are expected in the following format:
	 * 
	 * "language_country"
	 * 
	 * For example:
	 * 
	 * "en_US"
	 * "fr"
	 * 
	 * @param strLocaleKey
	 * @return
	 */

	public static Locale buildLocaleFromString(String strLocaleKey)
	{
		StringTokenizer oTokenizer;
		String strLanguage;
		
		if (strLocaleKey == null)
			return null;
		
		oTokenizer = new StringTokenizer(strLocaleKey, "_");
		
		// Make sure we can get the locale's language
		if (oTokenizer.countTokens() > 0)
		{
			strLanguage = oTokenizer.nextToken();

			return new Locale(strLanguage);
		}
		else	
			return null;

	}
	
	/**
	 * Returns the first browser locale whose language is present in the cache; a browser's
	 * "en_US" selects the cached "en".
	 */
	public static Locale getBrowserSelected(ArrayList<Locale> oLocales) 
	{
		ensureLocaleResources();
		for (int i=0; i<oLocales.size(); i++)
		{	
			Locale oLanguage = new Locale(oLocales.get(i).getLanguage());
			if(localeResources.containsKey(oLanguage))
				return oLanguage;
		}
		
		return c_oDefaultLocale;
	}
	
    public static void writeAvailableLocales(XMLStreamWriter xmlsw, HttpServletRequest oRequest) throws Exception
    {
    	Locale oBrowserSelected;
    	ArrayList<Locale> oBrowserLocales; 
    	
    	oBrowserLocales = getBrowserLocales(oRequest);
    	oBrowserSelected = getBrowserSelected(oBrowserLocales);
    	
    	xmlsw.writeStartElement("AvailableLocales");
	    
        for (Locale oLocale : localeResources.keySet())
        {
        	// For French the name attribute becomes "français - French"; English gets only
        	// "English".
        	String strLabel = oLocale.getDisplayName(oLocale);
        	boolean bPreferred = oBrowserSelected.equals(oLocale);

        	xmlsw.writeStartElement("AvailableLocale");
        	xmlsw.writeAttribute("name", (c_oDefaultLocale.equals(oLocale)) ? strLabel : strLabel + " - " + oLocale.getDisplayName(c_oDefaultLocale));
        	xmlsw.writeAttribute("label", strLabel);
        	xmlsw.writeAttribute("code",  oLocale.toString());
        	xmlsw.writeAttribute("preferred", Boolean.toString(bPreferred));
            xmlsw.writeEndElement();
        }
        
        xmlsw.writeEndElement();
    }
    
    /**
     * True only for an object named LocaleBundle in "/System Objects/Seed Data" or in "/System
     * Objects/Seed Data/LocaleBundle".
     */
    public static boolean isLocaleObject(String strObjName, String strObjPath)
    {
    	if(	strObjName != null && strObjName.equals(c_strLocaleBundleName) && 
    		( 
    			(strObjPath != null && strObjPath.equals(seedFolderPath)) ||
    			(strObjPath != null && strObjPath.equals(seedFolderPath + "/" + c_strLocaleBundleName)) 
    		) 
    	)
    	{	
    		return true;
    	}
    	else
    		return false;
    }

    public static boolean isLocaleObject(com.dalnonex.common.repository.webservice.Object oObject)
    {
        String strName, strPath;

        strName = oObject.getName();
        strPath = oObject.getPath();

        return isLocaleObject(strName, strPath);
    }
    
    public static boolean isLocaleObject(DocumentWrapper xdSeedData)
    {
    	XmlNode oNode = null;
        boolean bResult = false;
        try
        {
            // Only the first seeddata Object with both name and path is checked; a failed
            // selection counts as not a locale object.
            oNode = xdSeedData.selectNode("//Object[@type='seeddata' and @name and @path]");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if (oNode != null)
        {
            bResult = Localizer.isLocaleObject(oNode.getAttribute("name"), 
                                                oNode.getAttribute("path"));
        }
        
        return (bResult);
    }
    
    public static void setLocaleResources(Hashtable<Locale, Hashtable<String, String>> oResources)
    {
    	localeResources = oResources;
    }
    
    /**
     * The XML holds a CSV: the first row is a key column then locale names, and each later row is
     * a key then one value per locale column.
     */
    private static void loadLocaleResources()
    {
    	InputStream oStream = null;
        CSVReader oCSVReader = null;
    	ObjectSetXmlReader oModelReader = null;
		Locale[] columnLocales;
        
		// Load from disk
		oStream = Localizer.class.getClassLoader().getResourceAsStream("META-INF/CoreRepositoryImports/seeddata/LocaleBundle.xml");
		
		if(oStream == null)
		{
			s_oLogger.error("LocaleBundle.xml could not be loaded from disk");
			return;
		}
		
		try
		{
			oModelReader = new ObjectSetXmlReader(false);
			oModelReader.open(oStream);		// Start reading in the seed data or any arbitrary model as xml file.
		
			oModelReader.readObject();
			oCSVReader = new CSVReader(new InputStreamReader(new ByteArrayInputStream(oModelReader.readSeedDataChunk()), "UTF-8"));
			
			 // Get the seed data  and read the header which should have locale names
	        // Define an array of Locales for each column except column 0 of a CSV line
	        
			Hashtable<Locale, Hashtable<String, String>> oResources = new Hashtable<Locale, Hashtable<String, String>>();
	        String[] strValues = oCSVReader.readNext();
	        columnLocales = new Locale[strValues.length];
	        
	        // Column 0 being the key, skip it
	        for (int i=1; i<strValues.length; i++)
	        {
	        	// Names reduce to their language, so two columns of one language share the last
	        	// table created, and the right-hand column's value wins for each key. A blank name
	        	// gives a null key, which Hashtable rejects, abandoning the load.
	        	columnLocales[i] = buildLocaleFromString(strValues[i]);
	        	oResources.put(columnLocales[i], new Hashtable<String, String>());
	        }
	        
	        while( (strValues = oCSVReader.readNext()) != null)
	        {
	            // Column 0 has the key
	            // Column 1 or more have the locale specific values

	        	String strKey = strValues[0];

	        	for (int i=1; i<columnLocales.length; i++)
	        	{
	        		// A short row fills the columns it has and logs each missing one.
	        		if(i < strValues.length)
	        		{
	        			oResources.get(columnLocales[i]).put(strKey, strValues[i]);	
	        		}
	        		else
	        		{
	        			s_oLogger.error("Invalid i18n column with key: " + strKey);
	        		}
	        	}  
	        }
	        
	        // Stored only after every row is read, so a failure part way leaves the previous
	        // value, null on first load, in place.
	        setLocaleResources(oResources);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        finally
        {
        	if (oCSVReader != null)
        	{
        		try
        		{
        			oCSVReader.close();
        		}
        		
        		catch (Exception oException)
        		{
        			;
        		}
        	}
        	
        	if (oModelReader != null)
        	{
        		try
        		{
        			oModelReader.close();
        		}
        		
        		catch (Exception oException)
        		{
        			;
        		}
        	}
        	
        	if (oStream != null)
        	{
        		try
        		{
        			oStream.close();
        		}
        		
        		catch (Exception oException)
        		{
        			;
        		}
        	}
        	
        }        
    }
}
