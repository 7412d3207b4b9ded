/*
 * Gives each Widget element of a dashboard body a fresh random UUID as its id. It then rewrites
 * every parentWidgetID that pointed at an old id. Two passes are needed because a child widget may
 * appear before its parent in the list. Objects of any other type, and dashboards without a
 * Widgets element, pass unchanged, and accept always returns true.
 */
package com.dalnonex.common.importexport.clip;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlNodeList;

import java.util.HashMap;
import java.util.UUID;

/**
 * This filter assigns new GUIDs to imported dashboard widgets and updates
 * references to them.
 */
public class WidgetIdRemapper extends ImportFilter
{

    @Override
    public boolean accept(com.dalnonex.common.repository.webservice.Object o)
    {
        if (!o.getType().equals("dashboard"))
        {
            return true;
        }

        XmlNode body = new XmlNode(o.getBodyDOM());
        XmlNode widgetsElement = body.getChild("Widgets");
        if (widgetsElement != null)
        {
            // Maps each widget's old id to the new UUID assigned in the first pass.
            HashMap<String, String> widgetIdTranslations = new HashMap<String, String>();
            XmlNodeList widgets = widgetsElement.getChildElementsNamed("Widget");

            // Assign new GUIDs
            for (int j = 0; j < widgets.getLength(); j++)
            {
                XmlNode widget = new XmlNode(widgets.item(j));
                String oldId = widget.getAttribute("id");
                String newId = UUID.randomUUID().toString();
                // If two widgets share an old id, the later one's new id replaces the earlier
                // entry, so children point to the later widget.
                widgetIdTranslations.put(oldId, newId);
                widget.setAttribute("id", newId);
            }

            // Update parent references
            for (int j = 0; j < widgets.getLength(); j++)
            {
                XmlNode widget = new XmlNode(widgets.item(j));
                String parentId = widget.getAttribute("parentWidgetID");
                if (parentId != null)
                {
                    String translated = widgetIdTranslations.get(parentId);
                    // A parent id that names no widget in this dashboard is left as it was.
                    if (translated != null)
                    {
                        widget.setAttribute("parentWidgetID", translated);
                    }
                }
            }
        }

        return true;
    }
}
