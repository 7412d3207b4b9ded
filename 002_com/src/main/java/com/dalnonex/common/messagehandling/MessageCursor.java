/*
 * Contract for walking a message tree node by node, where each move returns an integer state, with
 * support for copying, resetting and jumping to the header and body.
 */
package com.dalnonex.common.messagehandling;

public interface MessageCursor
{
	public MessageNode getCurrentNode();
	
	public int advance();
	public int moveUp(); // next sibling
	
	public MessageNode getCurrentView();
	public MessageNode getPreviousView();
	public void setCurrentView(MessageNode view);
	
	public int getState();
	
	public MessageCursor copy();

	public void reset() ;
	
	public void enterHeader() throws Exception ;
	public void enterBody() throws Exception ;
	
}
