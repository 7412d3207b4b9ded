/*
 * Gives every Widget under a dashboard's Widgets node a newly generated random UUID as its id
 * attribute. Importing the same dashboard twice therefore never reuses widget ids. Other object
 * types, and dashboards without a Widgets node, pass untouched. Every return in accept is true.
 */
package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlNodeList;

import java.util.UUID;

/**
 * Filter that fixes up Dashboard Widget Id attribute to ensure uniqueness
 * 
 */
public class DashboardWidgetIdFilter extends BaseImportFilter
{
    /**
     * Ensures all dashboard widget IDs are globally unique.
     */
    @Override
    public boolean accept(Object importedObject)
    {
        if (false == importedObject.getType().equals("dashboard"))
        {
            return true;
        }

        // The body DOM is wrapped so that the child can be looked up by name. If there is no
        // Widgets child, there are no ids to change.
        XmlNode widgetsNode = new XmlNode(importedObject.getBodyDOM()).findChildNodeWithName("Widgets");
        if (null == widgetsNode)
        {
            return true;
        }

        XmlNodeList widgets = widgetsNode.findChildNodesWithName("Widget");
        for (int i = 0; i < widgets.getLength(); i++)
        {
            XmlNode widget = new XmlNode(widgets.item(i));

            // Each widget gets its own call to randomUUID, so ids also differ within one
            // dashboard.
            widget.setAttribute("id", UUID.randomUUID().toString());
        }

        return true;
    }

}
