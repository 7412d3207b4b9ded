package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

public class ArrayNode extends GenerationNode {

    public ArrayNode( XmlNode xmlNode, String typeName, XmlNode parentNode ) {
        init("", xmlNode);
        this.typeName = typeName;
        this.parentNode = parentNode;
    }

	@Override
	public void accept(SchemaVisitor visitor) throws Exception {
        log.debug( "Accepting visitor." );
        visitor.visit( this );
        
        //  Find the definition of the array's item type
        //  and traverse it.
        String type = getXmlNode().getAttributeWithLocalName("arrayType");
        if (type != null && type.length() > 0) {
            String namespace = visitor.getContext().resolveNamespaceOrDefault(getXmlNode(), type);
            
            String local = XmlUtilities.getLocalName(type);
            String actualName = local.substring(0, local.indexOf('['));
            // The item type is looked up as a named type. Its traversal runs inside accept,
            // so it nests between visit and the endVisit done by leave.
            XmlNode complexType = visitor.getContext().findType(namespace, actualName);
            if (complexType != null) {
	        	ComplexType ct = new ComplexType(complexType, namespace, complexType.getParentXmlNode());
	        	ct.traverse( visitor );
            }
        }
	}

	@Override
	public void leave(SchemaVisitor visitor) throws Exception {
        log.debug( "Exiting visitor." );
        visitor.endVisit(this);
	}

	@Override
	public void traverse(SchemaVisitor visitor) throws Exception {
        log.debug( "Traversing." );
        accept(visitor);
		leave(visitor);
	}

}
