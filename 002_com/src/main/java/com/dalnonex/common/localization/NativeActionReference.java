/*
 * Gives a resource bundle of two help texts for native actions, keyed by name; getContents returns
 * the shared array itself rather than a copy.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Localized help text for mobile-native actions.
 */

public class NativeActionReference extends ListResourceBundle {

    private static final Object[][] helpEntries = { {
            "NativeAction.Doc.Tap", "Simulates the user tapping the specified element."
    }, {
            "NativeAction.Doc.Type", "Simulates the user typing in the specified element."
    } };

    @Override
    public Object[][] getContents() {
        return helpEntries;
    }

}
