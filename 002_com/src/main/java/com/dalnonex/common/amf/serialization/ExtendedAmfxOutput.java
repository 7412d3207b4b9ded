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
		// the proxy or writing through it throws, including its AsyncMessage cast
		// failing, the message writes itself with writeExternal instead.
		if ( instance instanceof CommandMessageExt ) {
			try {
				super.writePropertyProxy(new MessageObjectProxy(instance, "DSC"), instance);
			} catch (Exception e) {
				((CommandMessageExt)instance).writeExternal(this);
			}
		} else if ( instance instanceof AcknowledgeMessageExt ) {
			try {
				super.writePropertyProxy(new MessageObjectProxy(instance, "DSK"), instance);
			} catch (Exception e) {
				((AcknowledgeMessageExt)instance).writeExternal(this);
			}
		} else if ( instance instanceof AsyncMessageExt ) {
			try {
				super.writePropertyProxy(new MessageObjectProxy(instance, "DSA"), instance);
			} catch (Exception e) {
				((AsyncMessageExt)instance).writeExternal(this);
			}
		} else if ( instance instanceof ArrayCollection ) {
			// Every ArrayCollection gets a new ArrayCollectionObjectProxy2 in place of the proxy
			// passed in.
			super.writePropertyProxy(new ArrayCollectionObjectProxy2(instance), instance);
		} else {
			super.writePropertyProxy(proxy, instance);
		}
	}
}
