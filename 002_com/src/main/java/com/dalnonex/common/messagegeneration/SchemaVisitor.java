/*
 * Declares the double-dispatch callbacks that generation nodes call from their accept and leave
 * methods. visit runs when a node is entered and endVisit runs after its children, so the two form
 * a pair around each traversal. Subclasses must implement all twenty abstract methods. The schema
 * index built by the second constructor is the shared state that nodes read through getContext
 * while they traverse.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;

import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base visitor for traversing a service definition schema with a WSDL scope
 */
public abstract class SchemaVisitor {
  /**
   * This form leaves context null, so getContext returns null until a subclass assigns the field.
   */
  public SchemaVisitor() {
    super();
  }

  public SchemaVisitor(XmlNode wsdl, int soapVersion) throws Exception {
    context = new WsdlSchemaIndex(wsdl, soapVersion, this);
  }

  /**
   * begin and end do nothing by default, so a subclass overrides only the hooks it needs.
   */
  public void begin() throws Exception {
  }

  public void end() throws Exception {
  }

  public abstract void visit(OperationNode node) throws Exception;
  public abstract void visit(MessageReference node) throws Exception;
  public abstract void visit(HeaderNode node) throws Exception;
  public abstract void visit(MessagePartNode node) throws Exception;
  public abstract void visit(MessageNode node) throws Exception;
  public abstract void visit(ElementReference node) throws Exception;
  public abstract void visit(ElementNode node) throws Exception;
  public abstract void visit(ArrayNode node) throws Exception;
  public abstract void visit(ComplexType node) throws Exception;
  public abstract void visit(RepeatingNode node) throws Exception;

  public abstract void endVisit(OperationNode node) throws Exception;
  public abstract void endVisit(MessageReference node) throws Exception;
  public abstract void endVisit(HeaderNode node) throws Exception;
  public abstract void endVisit(MessagePartNode node) throws Exception;
  public abstract void endVisit(MessageNode node) throws Exception;
  public abstract void endVisit(ElementReference node) throws Exception;
  public abstract void endVisit(ElementNode node) throws Exception;
  public abstract void endVisit(ArrayNode node) throws Exception;
  public abstract void endVisit(ComplexType node) throws Exception;
  public abstract void endVisit(RepeatingNode node) throws Exception;
                        
  public WsdlSchemaIndex getContext() {
    return context;
  }

  public void enterNode(Stack<XmlNode> stack, int node) {
  }

  public void exitNode(Stack<XmlNode> stack, int node) { /* Do nothing */ }
  
  /**
   * The field is protected so subclasses can configure the index directly, as ValidationVisitor
   * does when it installs its message handler.
   */
  protected WsdlSchemaIndex context;
  
  protected Log log = LogFactory.getLog(getClass());
}
