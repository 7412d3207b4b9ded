package com.dalnonex.common.amf.serialization;

import flex.messaging.io.ArrayCollection;
import flex.messaging.io.PropertyProxy;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amfx.AmfxOutput;
import flex.messaging.messages.AcknowledgeMessageExt;
import flex.messaging.messages.AsyncMessageExt;
import flex.messaging.messages.CommandMessageExt;

import java.io.IOException;

public class ExtendedAmfxOutput extends AmfxOutput {

	public ExtendedAmfxOutput(SerializationContext context) {
		super(context);
	}

	// Replace with our proxies
	protected void writePropertyProxy(PropertyProxy proxy, Object instance) throws IOException {
		// Each message type is written through MessageObjectProxy with its own alias. If building
		// the proxy throws, including its AsyncMessage cast failing, the message writes itself
		// with writeExternal instead; errors while writing through it propagate.
		if ( instance instanceof CommandMessageExt ) {
			MessageObjectProxy commandProxy;
			try {
				commandProxy = new MessageObjectProxy(instance, "DSC");
			} catch (Exception e) {
				((CommandMessageExt)instance).writeExternal(this);
				return;
			}
			super.writePropertyProxy(commandProxy, instance);
		} else if ( instance instanceof AcknowledgeMessageExt ) {
			MessageObjectProxy ackProxy;
			try {
				ackProxy = new MessageObjectProxy(instance, "DSK");
			} catch (Exception e) {
				((AcknowledgeMessageExt)instance).writeExternal(this);
				return;
			}
			super.writePropertyProxy(ackProxy, instance);
		} else if ( instance instanceof AsyncMessageExt ) {
			MessageObjectProxy asyncProxy;
			try {
				asyncProxy = new MessageObjectProxy(instance, "DSA");
			} catch (Exception e) {
				((AsyncMessageExt)instance).writeExternal(this);
				return;
			}
			super.writePropertyProxy(asyncProxy, instance);
		} else if ( instance instanceof ArrayCollection ) {
			// Every ArrayCollection gets a new ArrayCollectionObjectProxy2 in place of the proxy
			// passed in.
			super.writePropertyProxy(new ArrayCollectionObjectProxy2(instance), instance);
		} else {
			super.writePropertyProxy(proxy, instance);
		}
	}
}
