/*
 * Visits a repeating definition. With no message handler the visitor sees it once; otherwise it is
 * visited and left once per occurrence, and the handler advances with skipEvent until that call
 * returns a value other than 0.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.messagehandling.MessageSource;
import com.dalnonex.common.xml.XmlNode;

public class RepeatNode extends SchemaNode
{
	public RepeatNode
	(
		XmlNode element,
		String typeName,
		XmlNode typeElement
	)
	{
		init("", element);
		this.typeName = typeName;
		this.typeElement = typeElement;
	}

	public void accept(Visitor visitor) throws Exception
	{
		log.debug("Accepting visitor.");
		visitor.visit(this);
	}

	public void exit(Visitor visitor) throws Exception
	{
		log.debug("Exiting visitor.");
		visitor.leave(this);
	}

	public void traverse(Visitor visitor) throws Exception
	{
		log.debug("Traversing.");
		WsdlManager context = visitor.getContext();
		if (context.hasHandler() == false)
		{
			accept(visitor);
			exit(visitor);
		}
		else
		{
			MessageSource handler = context.getHandler();
			// A do-while, so at least one occurrence is visited even when the first skipEvent does
			// not return 0.
			do
			{
				accept(visitor);
				// Clears the context's current node so the next occurrence does not start from the
				// previous one.
				visitor.getContext().setCurrent((XmlNode)null);
				exit(visitor);
			} while (handler.skipEvent() == 0);
		}
	}
}
