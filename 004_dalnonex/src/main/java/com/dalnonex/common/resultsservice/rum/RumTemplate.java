package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.repository.ObjectAttributes;
import com.dalnonex.common.repository.constants.TenantDefaults;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds the per-day template lines, with any "daily:" prefix already removed.
 */
public class RumTemplate
	{

	/**
	 * Where only a subset of the page groups are wanted.
	 * The input pageGroups are added to the end of the template, forcing the issue.
	 * 
	 * @param oDomain
	 * @param oTenant
	 * @param pageGroupList comma separated page groups, may be null or empty
	 * @return the template built from the domain and tenant settings
	 */
	public static RumTemplate create( com.dalnonex.common.repository.webservice.Object oDomain, com.dalnonex.common.repository.webservice.Object oTenant, String pageGroupList )
		{
		// merge domain setting with tenants, then add on the page group requirement.

		String cfgDomain,cfgTenant;
		String cfgMerge;
		String mergeSrc;

		cfgDomain = ObjectAttributes.getAttribute (oDomain,"dataTemplate");
		cfgTenant = ObjectAttributes.getAttribute (oTenant,"dataTemplate");

		// A blank domain template means the tenant one is used as is. It may be null, and
		// create(String) then uses the default.
		if (cfgDomain==null || cfgDomain.trim().isEmpty())
			{
			cfgMerge = cfgTenant;
			mergeSrc = "tenant";
			}
		else
			{
			if (!cfgDomain.contains("{{TenantTemplate}}"))
				{
				cfgMerge = cfgDomain;
				mergeSrc = "domain";
				}
			else
				{
				// A missing tenant template removes the placeholder.
				if (cfgTenant==null) cfgTenant= "";
				cfgMerge =  cfgDomain.replace ("{{TenantTemplate}}", cfgTenant);
				mergeSrc = "both";
				}
			}

		// Then add the PageGroupList argument.
		if (pageGroupList!=null && !pageGroupList.trim().isEmpty())
			{
			// Entries are trimmed and rejoined, e.g. " a, b " gives "a,b". Empty entries stay, so
			// "a,,b" stays "a,,b".
			String[] list = pageGroupList.split(",");
			String strList = "";
			for (int i=0;i<list.length;i++)
				{
				if (i!=0) strList += ",";
				strList += list[i].trim();
				}

			// If cfgMerge is null, the default template is used as the base.
			if (cfgMerge==null) cfgMerge = TenantDefaults.getDefaultDataTemplate();
			cfgMerge += "\ndaily:{{PageGroup}}|when|{{PageGroup}} '"+strList+"' IN";
			}


		if(s_oLog.isDebugEnabled())
         s_oLog.debug("New template created for "+oDomain.getName ()+" in tenant "+oTenant.getName ()+" using template from "+mergeSrc+"\n" +
         ">>>"+cfgMerge+"<<<\n");

		return create (cfgMerge);
		}

	
	/**
	 * Blank lines are skipped. Other lines must start with "daily:" (which is stripped) or "{{",
	 * and any other line is logged and dropped.
	 */
	public static RumTemplate create( String strTemplate)
		{
		// if null, use default.
		if (strTemplate==null)
		   strTemplate = TenantDefaults.getDefaultDataTemplate();
		
		String[] a_strTemplates = null;
		String[] templateLines = strTemplate.split("\n");
		
		ArrayList<String> coll = new ArrayList<>();
		String check;
		if (strTemplate != null && !strTemplate.isEmpty())
         {
		   for (String line: templateLines)
   			{
   		   check = line.trim();
   			if (check.isEmpty())
   				continue;
   			else if (check.startsWith("daily:"))
   				coll.add(check.substring(6));
   			else if (check.startsWith("{{"))
   			   coll.add(check);				
   			else
   				s_oLog.warn("Invalid rum template: "+ strTemplate);
   			}
         }
		
      // Stays null when no line survives, so getTemplateForDay() falls back to the default.
      if (coll.size()>0)
         a_strTemplates = coll.toArray(new String[0]);
		
		return new RumTemplate(a_strTemplates);
		}
	
	private String[] m_oTemplateForDay;
	

	private RumTemplate(String[] oTemplateForDay)
	   {
	   m_oTemplateForDay = oTemplateForDay;
	   }


	public String[] getTemplateForDay()
	   {
	   if (m_oTemplateForDay == null)
	      { 
         // The default is split into lines as in create(String). Only if none of its lines is
         // valid does the whole text, with every "daily:" removed, become one element.
         String[] a_strDefault = create(TenantDefaults.getDefaultDataTemplate()).m_oTemplateForDay;
         return a_strDefault != null ? a_strDefault : new String[]{TenantDefaults.getDefaultDataTemplate().replace("daily:","")};
	      }
	   else
	      {
	      // The stored array itself is returned, so changes by the caller alter this template.
	      return m_oTemplateForDay;
	      }
	   }


	private static final Log s_oLog = LogFactory.getLog(RumTemplate.class);


	}
