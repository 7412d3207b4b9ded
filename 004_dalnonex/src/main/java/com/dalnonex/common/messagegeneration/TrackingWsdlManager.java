package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml.XmlNode;

import java.util.Stack;

// A WsdlManager that also keeps a stack of the schema nodes being visited.
public class TrackingWsdlManager extends WsdlManager
{
    private Stack<SchemaNode> parts = new Stack<SchemaNode>(); // Only the current (top) node may be popped.

    public TrackingWsdlManager(XmlNode e, int kind, Visitor reporter) throws Exception
    {
        super(e, kind, reporter);
    }

    protected void pushPart(SchemaNode part)
    {
        parts.push(part);
    }
    /**
     * Pops only when part is the same instance as the top; an empty stack makes peek throw, which
     * gives false.
     */
    protected boolean popPartIfCurrent(SchemaNode part)
    {
        boolean sameOne = false;
        try
        {
            if (part == parts.peek())
            {
                parts.pop();
                sameOne = true;
            }
        }
        catch (Exception ex)
        {
        } // empty stack
        return sameOne;
    }
}
