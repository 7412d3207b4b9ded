/*
 * Walks every response type in declaration order, starting at ResponseType.first and following
 * each type's next link until it reaches null.
 */
package com.dalnonex.common.responsehandling;

import java.util.Enumeration;

final class ResponseTypeEnumeration implements Enumeration<ResponseType> {
	public ResponseTypeEnumeration() {
		current = ResponseType.first;
	}
	@Override
	public boolean hasMoreElements() {
		return current != null;
	}
	
	@Override
	public ResponseType nextElement() {
		ResponseType result = current;
		current = current.getNext();
		return result;
	}
	
	private ResponseType current;
}
