package com.dalnonex.common;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.xml2.XmlUtilities;

import org.w3c.dom.Document;

/**
 * The README's example of the library in use: a localized string, and an XPath query on a document.
 */
public class LibraryExample
{
    public static void main(String[] args) throws Exception
    {
        // by module and key, and by key alone
        System.out.println(Localizer.getLocalizedString("Testing", "LocalizationUnitTest.MessageWithSingleArgument", "42"));
        System.out.println(Localizer.getLocalizedString("ServerList.ServerAndLocationName", "web1", "Boston"));

        Document order = XmlUtilities.getXMLDocument("<order id='7'><item sku='a'>2</item><item sku='b'>3</item></order>");
        System.out.println("items: " + XmlUtilities.getString(order, "count(/order/item)")
                + ", total: " + XmlUtilities.getString(order, "sum(/order/item)"));
    }
}
