/*
 * Read-only view of one message tree node: its name, text, value, attributes and serialized form,
 * each of which may throw.
 */
package com.dalnonex.common.messagehandling;

import java.util.Map;

public interface MessageNode 
{
	public String getName() throws Exception ;
	public String getText() throws Exception ;
	public String getValue() throws Exception ;
	public boolean hasText() throws Exception ;
	public Map<String,String> getAttributes() throws Exception ;
	public String serialize() throws Exception ;
}
