/*
 * Keeps a stack of generation nodes marking nested scopes over the schema index; pushScope opens
 * one, and popScope closes it only when given the node on top, otherwise leaving the stack
 * unchanged.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;

import java.util.Stack;

public class ScopedSchemaIndex
  extends WsdlSchemaIndex
{

  public ScopedSchemaIndex( XmlNode rootNode, int messageKind, SchemaVisitor recursionGuard ) 
    throws Exception
  {
    super( rootNode, messageKind, recursionGuard );


    this.scopeStack       = new Stack<GenerationNode>();
  }



  protected void pushScope( GenerationNode  node )
  {
    this.scopeStack.push( node );
  }


  /**
   * Compares by identity, not equals, so only the very node that was pushed can close its scope.
   */
  protected boolean popScope( GenerationNode node )
  {
    boolean result = false;

    try
    {
      if ( node == this.scopeStack.peek() )
      {
        this.scopeStack.pop();
        result = true;
      }
    }
    catch ( Exception e )
    {
      // peek() fails on an empty stack;
      // just ignore the exception...
      result = false;
    }

    return ( result );
  }
  
  
  
  
  // Member Data...
  private Stack<GenerationNode>  scopeStack;

}
