/*
 * Writes the UI-action catalogue through each action family's writeCommands into one XML stream,
 * with App, Browser and Native groups, then parses the text back with DOM and checks it against
 * the action lists. Command counts must match the list sizes, and named commands carry their
 * display names and only the clauses they support. The documentation strings and accessor
 * descriptions are then checked for the prefix that marks missing bundle text.
 */
package com.dalnonex.common.uiaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.dalnonex.common.accessors.Accessor;
import com.dalnonex.common.accessors.Accessors;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.maestro.constants.ProtocolType;
import com.dalnonex.common.uiaction.appaction.AppAction;
import com.dalnonex.common.uiaction.appaction.AppActionOutput;
import com.dalnonex.common.uiaction.browseraction.BrowserAction;
import com.dalnonex.common.uiaction.nativeaction.NativeAction;

/**
 * M6: the UI-action catalogue is written as XML, with its reference text from the bundles; every
 * action and accessor has its text.
 */
public class UiActionCatalogueTest
{
    @Test
    public void catalogueListsEveryActionAsXml() throws Exception
    {
        StringWriter out = new StringWriter();
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
        // Catalogue is the single root, and App holds both the AppAction and the AppActionOutput
        // commands, so its count below is the sum of both lists.
        writer.writeStartElement("Catalogue");
        writer.writeStartElement("App");
        AppAction.writeCommands(writer);
        AppActionOutput.writeCommands(writer, false);
        writer.writeEndElement();
        writer.writeStartElement("Browser");
        BrowserAction.writeCommands(writer);
        writer.writeEndElement();
        writer.writeStartElement("Native");
        NativeAction.writeCommands(writer);
        writer.writeEndElement();
        writer.writeEndElement();
        writer.close();

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(out.toString().getBytes("UTF-8")));
        Element app = (Element) doc.getElementsByTagName("App").item(0);
        Element browser = (Element) doc.getElementsByTagName("Browser").item(0);
        Element nativeActions = (Element) doc.getElementsByTagName("Native").item(0);

        // Each listed action must yield exactly one Command element, and getElementsByTagName
        // counts every descendant Command of its group.
        assertEquals(AppAction.list().size() + AppActionOutput.list().size(),
                app.getElementsByTagName("Command").getLength());
        assertEquals(BrowserAction.list().size(), browser.getElementsByTagName("Command").getLength());

        NodeList natives = nativeActions.getElementsByTagName("Command");
        // Native has exactly two commands, and the second, type, keeps its second Param as the
        // bundle key text rather than resolved text.
        assertEquals(2, natives.getLength());
        Element type = (Element) natives.item(1);
        assertEquals("type", type.getAttribute("name"));
        assertEquals("BrowserAction.ParamName.Value", type.getElementsByTagName("Param").item(1).getTextContent());

        // Display names come from the Concerto rows; a clause an action does not support is left out.
        Element text = command(app, "output-elementText");
        assertEquals("Element Text", ((Element) text.getElementsByTagName("Output").item(0)).getAttribute("name"));
        assertEquals("Wait for Element Text", ((Element) text.getElementsByTagName("Wait").item(0)).getAttribute("name"));
        // captureScreenshot must write no Wait element at all, empty or not, since the count must
        // be 0.
        assertEquals(0, command(app, "output-captureScreenshot").getElementsByTagName("Wait").getLength());

        // The reference text comes from the bundles, including rows merged from the other copy.
        assertEquals("Simulates the user tapping the specified element.", NativeAction.TAP.getDocumentation());
        assertTrue(Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.GoForward").startsWith("Simulates"));
        for (AppAction action : AppAction.list())
        {
            // A documentation string beginning with No localized marks a key the bundles lack, and
            // passing the action code as the message names the failing action.
            assertFalse(action.getCode(), action.getDocumentation().startsWith("No localized"));
        }
        // Accessors of only the APP and BROWSER target types are checked.
        for (ProtocolType targetType : new ProtocolType[] { ProtocolType.APP, ProtocolType.BROWSER })
        {
            for (Accessor accessor : Accessors.getAccessors(targetType))
            {
                assertFalse(accessor.getPublicName(), accessor.getDescription().startsWith("No localized"));
            }
        }
    }

    /**
     * Searches every Command descendant of parent in document order and returns the first whose
     * name attribute equals name; throwing AssertionError makes a missing command fail the test
     * with its name.
     */
    private static Element command(Element parent, String name)
    {
        NodeList commands = parent.getElementsByTagName("Command");
        for (int i = 0; i < commands.getLength(); i++)
        {
            if (name.equals(((Element) commands.item(i)).getAttribute("name")))
            {
                return (Element) commands.item(i);
            }
        }
        throw new AssertionError("no command " + name);
    }
}
