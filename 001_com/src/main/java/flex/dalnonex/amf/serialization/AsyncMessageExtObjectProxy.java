/*
 * Async message subclass that supplies a fixed alias through ClassAlias for serialization.
 */
package flex.dalnonex.amf.serialization;

import flex.messaging.io.ClassAlias;
import flex.messaging.messages.AsyncMessage;

public class AsyncMessageExtObjectProxy extends AsyncMessage implements ClassAlias {

	private static final long serialVersionUID = 1L;

	public AsyncMessageExtObjectProxy(){

	}

	/**
	 * Every instance returns this same alias.
	 */
	public String getAlias(){
		return "DSA";
	}

}
