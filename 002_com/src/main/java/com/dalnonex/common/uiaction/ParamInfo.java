/*
 * Holds a parameter's id, name and description, and writes parameters as StAX XML. writeCommand
 * opens a Command element carrying the action's code, then nests one Param element per entry of
 * the action's param array, each written by writeParam through writeParams.
 */
package com.dalnonex.common.uiaction;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Encapsulate information about a parameter.
 */
public class ParamInfo
{
    /**
     * Protected so that subclasses can fill in name and description after calling the id-only
     * constructor.
     */
    protected String id;
    protected String name;
    protected String description;

    public ParamInfo() {}

    public ParamInfo(String id) {
        this.id = id;
    }

    public ParamInfo(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }

    public static void writeParams(XMLStreamWriter writer, ParamInfo[] params) throws XMLStreamException
    {
        // A null array writes no Param elements, so the enclosing element stays empty.
        if (params == null)
        {
            return;
        }

        for (int i = 0; i < params.length; i++)
        {
            params[i].writeParam(writer);
        }
    }

    public void writeParam(XMLStreamWriter writer) throws XMLStreamException
    {
        writer.writeStartElement("Param");
        // Only id and name become attributes; the description is not written to the XML.
        writer.writeAttribute("id", getId());
        writer.writeAttribute("name", getName());
        writer.writeEndElement();
    }

    public static void writeCommand(XMLStreamWriter writer, CommandAction action) throws Exception
    {
        writer.writeStartElement("Command");

        // The code attribute must be written before writeParams adds child elements, because StAX
        // attributes belong to the element just started.
        writer.writeAttribute("code", action.getCode());

        writeParams(writer, action.getParamInfo());

        writer.writeEndElement();
    }
}
