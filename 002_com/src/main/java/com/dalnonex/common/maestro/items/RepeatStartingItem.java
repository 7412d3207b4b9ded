/*
 * A configured item fixed to the ITEM_REPEAT_STARTING dimension that carries no session. Reading,
 * writing and matching are the inherited ConfiguredItem behaviour, unchanged.
 */
package com.dalnonex.common.maestro.items;

import com.dalnonex.common.maestro.debugmode.DebugModeType;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

/**
 * This is the class for the repeat starting items.
 * 
 *
 */
public class RepeatStartingItem extends ConfiguredItem {
    public RepeatStartingItem() {
        super(DebugModeType.ITEM_REPEAT_STARTING);
    }


    public RepeatStartingItem(Node node) throws Throwable {
        super(DebugModeType.ITEM_REPEAT_STARTING, node);
    }


    @Override
    public String getSessionId() {
        // Always null, because this kind of item stores no session id.
        return null;
    }


    @Override
    protected void writeContent(XMLStreamWriter writer) throws Throwable {
        super.writeContent(writer);

    }


    @Override
    public boolean matches(MaestroItem item) {
        return super.matches(item);
    }
}
