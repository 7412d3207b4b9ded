/*
 * Command message subclass that supplies a fixed alias through ClassAlias for serialization.
 */
package flex.dalnonex.amf.serialization;

import flex.messaging.io.ClassAlias;
import flex.messaging.messages.CommandMessage;

public class CommandMessageExtObjectProxy extends CommandMessage implements ClassAlias {

	private static final long serialVersionUID = 1L;

	public CommandMessageExtObjectProxy(){

	}

	/**
	 * Every instance returns this same alias.
	 */
	public String getAlias(){
		return "DSC";
	}

}
