/*
 * Maps the component kinds of a composition to the public names used in text, and two kinds also
 * accept a second name. Lookup by text goes through fromString. It scans the constants in
 * declaration order and returns the first one whose public or alternate name equals the text.
 */
package com.dalnonex.common.maestro.constants;

/**
 *
 * This is the enumeration of the different component types used in compositions.
 *
 */
public enum ComponentType {
    COMPOSITION("Composition", null),
    BAND("Band", null),
    TRACK("Track", null),
    CLIP("Clip", "MessageClip"),
    MESSAGE("Message", null),
    BROWSERACTION("Browser Action", null),
    APPACTION("App Action", null),
    DATABASEACTION("Database Action", null),
    SCRIPT("Script", "Transition"),
    NOP("Nop", null),
    CONTROL("Control", null),
    CHECKPOINT("Checkpoint", null),
    DELAY("Delay", null),
    CHAIN("Chain", null),
    GROUP("Group", null),
    TRANSACTION("Transaction", null),
    IF("If", null),
    SWITCH("Switch", null),
    BURST("Burst", null),
    PAGE("Page", null),
    TARGET("Target", null),
    TRANSPORT("Transport", null),
    VALIDATION("Validation", null);

    private String publicName;
    private String alternatePublicName;

    ComponentType(String publicName, String alternatePublicName) {
        this.publicName = publicName;
        this.alternatePublicName = alternatePublicName;
    }

    public String getPublicName() {
        return publicName;
    }

    public String getAlternatePublicName() {
        return alternatePublicName;
    }

    /**
     * Matching is exact and case sensitive. "MessageClip" gives CLIP and "Transition" gives
     * SCRIPT, while "clip", an unknown name or a null argument gives null, so callers must check
     * the result.
     */
    public static ComponentType fromString(String typeString) {
        for (ComponentType type : ComponentType.values()) {
            if (type.publicName.equals(typeString)) {
                return type;
            }
            if (type.alternatePublicName != null && type.alternatePublicName.equals(typeString)) {
                return type;
            }
        }

        return null;
    }
}
