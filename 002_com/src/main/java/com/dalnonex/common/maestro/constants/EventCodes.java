/*
 * Maps short text codes to enum constants, one enum per kind of component, and turns a component
 * type plus a text back into a constant. Each constant registers itself from its enum constructor
 * in one shared registry, under a key made of its enum's canonical name and its text. An enum's
 * codes can therefore be found only once that enum class has been initialized. Registration
 * rejects a text already used in the same enum, and every enum but BaseEventCode also rejects a
 * text found in BaseEventCode; some enums check one more enum as well. lookup searches
 * BaseEventCode first, then the enums for the given ComponentType, then ScriptEventCode, and
 * returns null when none match.
 */
package com.dalnonex.common.maestro.constants;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The event codes, grouped into one enumeration per compositional level.
 * <p>
 * {@link #lookup lookup} provides the technique for looking up an event code
 * by specifying a {@link com.dalnonex.common.maestro.constants.ComponentType ComponentType}
 * representing a specific compositional level along with the event code as text.
 * <p>
 * The actual text of the event code may be obtained from the
 * {@link com.dalnonex.common.maestro.constants.EventCode#getText getText} method.
 * In the event that the {@code value} specified does not match a known
 * value in the listing, null will be returned.
 * <p>
 * For example,
 * <pre>
 * EventCode code = EventCodes.lookup(ComponentType.MESSAGE,"sent");
 * </pre>
 *
 * The text of each event code must be unique within its enumeration.  It also
 * may not already exist in any of the enumerations given when the code is
 * registered.  The same text may otherwise appear in two different groups.
 */

public class EventCodes {

    /**
     * Used only inside the registry, to log a fatal entry just before a rejected registration
     * throws.
     */
    private static final Log log = LogFactory.getLog(EventCodes.class);

    /**
     * Shared by every enum below and it must exist before any constant is constructed. That holds
     * because each constructor reads this field, which initializes EventCodes first. EventCodes'
     * own static initialization touches no enum, so it always completes and sets log before
     * registry.
     */
    private static final EventCodeRegistry registry = new EventCodeRegistry();

    /** Event codes that are looked up first, for every compositional level. */
    public enum BaseEventCode implements EventCode {
        /**
         * Every other enum passes BaseEventCode.STATS when it registers, so no text listed here
         * can appear in another enum. Searching this enum first in lookup therefore never hides a
         * level-specific code.
         */
        ERROR("error"),
        PRLISTS("prlists"),
        PRLIST("prlist"),
        PRSET("prset"),
        PRSETR("prsetr"),
        PRSETF("prsetf"),
        PRAC("prac"),
        SPSET("spset"),
        SPSETR("spsetr"),
        SPLISTS("splists"),
        SPLIST("splist"),
        GPSET("gpset"),
        RPTEND("rptend"),
        RPTDR("rptdr"),
        RPTMXD("rptmxd"),
        SCPOE("scpoe"),
        RPTMAX("rptmax"),
        BPRSS("bprss"),
        BPRSC("bprsc"),
        BPRSERR("bprserr"),
        APRSS("aprss"),
        APRSERR("aprserr"),
        SDPLNT("sdplnt"),
        SDEOFRF("sdeofrf"),
        PVGEOFRF("pvgeofrf"),
        STATS("stats"),
        EXSTATS("exstats"),
        IN_ERROR("inerror"),
        DEBUG("debug"),
        ACFAIL("acfail"),
        PSETMA("psetma"),
        PRGEN("prgen");
        /**
         * Assigned only in the constructor. It is both the value getText returns and the second
         * half of the registry key.
         */
        private String text;

        private BaseEventCode(String text_) {
            text = text_;

            // No further enums are passed, so the varargs array is empty and register only tests
            // for a duplicate text within BaseEventCode.
            registry.register(text, this);
        }

        @Override
        public String getText() {
            return text;
        }
        
        /**
         * Instance form of getEventCode. register calls it on one sample constant to search that
         * constant's whole enum, so the result does not depend on which constant receives the
         * call.
         */
        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }

        /**
         * Returns the constant whose text equals value exactly, with case significant, or null.
         * Calling this static method initializes BaseEventCode first, so all of its constants are
         * registered before find runs.
         */
        public static EventCode getEventCode(String value) {
            return registry.find(value, BaseEventCode.class);
        }

    }

    /**
     * The composition level event codes.
     */
    public enum CompositionEventCode implements EventCode {
        START("start"),
        STARTR("startr"),
        DBGMODE("dbgmode"),
        MACHINF("machinf"),
        SMRMODE("smrmode"),
        AMRMODE("amrmode"),
        GC("gc"),
        PLIST("plist"),
        NPLIST("nplist"),
        PLISTC("plistc"),
        SDLIST("sdlist"),
        SDLISTS("sdlists"),
        SDLISTF("sdlistf"),
        MNSTRTS("mnstrts"),
        MNSTART("mnstart"),
        MNDADET("mndadet"),
        MNSTRTF("mnstrtf"),
        MNSTOPS("mnstops"),
        MNSTOP("mnstop"),
        MNSTOPF("mnstopf"),
        MNUNLDF("mnunldf"),
        FAIL("fail"),
        FAILC("failc"),
        FAILR("failr"),
        STREQ("streq"),
        PSREQ("psreq"),
        PAUSE("pause"),
        RSREQ("rsreq"),
        RPSREQ("rpsreq"),
        RRSREQ("rrsreq"),
        ABORT("abort"),
        ABORTR("abortr"),
        STOP("stop"),
        STOPR("stopr"),
        STASK1("stask1"),
        STASK2("stask2"),
        PTASK1("ptask1"),
        PTASK2("ptask2"),
        BTASK1("btask1"),
        BTASK2("btask2"),
        RAJTASK1("rajtask1"),
        RAJTASK2("rajtask2"),
        RAJTASK3("rajtask3"),
        SIPTASK1("siptask1"),
        SIPTASK2("siptask2"),
        SIPTASK3("siptask3"),
        /**
         * lookup matches the text, not the constant name: DPSTASK is found by "dpstask1".
         */
        DPSTASK("dpstask1"),
        PNOTIF1("pnotif1"),
        PNOTIF2("pnotif2"),
        PRNOTF1("prnotf1"),
        PRNOTF2("prnotf2"),
        RPRNOTF1("rprnotf1"),
        RPRNOTF2("rprnotf2"),
        PRCNTF1("prcntf1"),
        PRCNTF2("prcntf2"),
        PSERR("pserr"),
        RPSERR("rpserr"),
        RENOTF1("renotf1"),
        RENOTF2("renotf2"),
        RRENOTF1("rrenotf1"),
        RRENOTF2("rrenotf2"),
        RETASK1("retask1"),
        RETASK2("retask2"),
        REERR("reerr"),
        RREERR("rreerr"),
        END("end"),
        ENDR("endr"),
        ICRTY("icrty"),
        ICRTYS("icrtys"),
        ICRTYF("icrtyf"),
        ICPING("icping"),
        ICPNGM("icpngm"),
        ICPNGR("icpngr"),
        ICCNT("iccnt"),
        ICFSRS("icfsrs"),
        ICFLRS("icflrs"),
        /**
         * Found by "icntm"; the text differs from the constant name.
         */
        ICCNTM("icntm"),
        ICCNTV("icntv"),
        ICEVM("icevm"),
        ICEVS("icevs"),
        EVMAX("evmax"),
        EVMXERR("evmxerr"),
        FRBCF("frbcf"),
        HALTF("haltf"),
        DBGF("dbgf"),
        USTASKF("ustaskf"),
        RSWRT("rswrt"),
        RADJREQ("radjreq"),
        RADJDET("radjdet"),
        RADJACC("radjacc"),
        RADJINA("radjina"),
        RADJNRP("radjnrp"),
        RAJFWD1("rajfwd1"),
        RAJFWD2("rajfwd2"),
        RAJCMP("rajcmp"),
        RAJCMPE("rajcmpe"),
        RADJTF("radjtf"),
        RADJF("radjf"),
        RARSRE("rarsre");
        private String text;

        private CompositionEventCode(String text_) {
            text = text_;

            // Passing BaseEventCode.STATS forces BaseEventCode to initialize and register before
            // this check runs. A constant here with the text "stats" would therefore throw
            // IllegalArgumentException when this enum loads.
            registry.register(text, this, BaseEventCode.STATS);
        }

        @Override
        public String getText() {
            return text;
        }
        
        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }

        /**
         * Reached from lookup for COMPOSITION only. Returns null for a text held only by another
         * enum, such as the BandEventCode text "empty".
         */
        public static EventCode getEventCode(String value) {
            return registry.find(value, CompositionEventCode.class);
        }

    }

    /**
     * The band level event codes.
     */
    public enum BandEventCode implements EventCode {
        START("start"),
        STARTR("startr"),
        EMPTY("empty"),
        EMPTYR("emptyr"),
        ZCNT("zcnt"),
        FAIL("fail"),
        /**
         * Found by "bfail1", not "fail1"; the plain text "fail" belongs to FAIL.
         */
        FAIL1("bfail1"),
        FAIL3("bfail3"),
        FAIL4("bfail4"),
        FAIL5("bfail5"),
        FAILC("failc"),
        FAILR("failr"),
        ABORT("abort"),
        ABORTR("abortr"),
        STOP("stop"),
        STOPR("stopr"),
        END("end"),
        ENDR("endr"),
        ICRTY("icrty"),
        ICRTYS("icrtys"),
        ICRTYF("icrtyf"),
        SFAIL("sfail");
        private String text;

        private BandEventCode(String text_) {
            text = text_;

            // Texts such as "start" and "fail" also occur in CompositionEventCode. That is allowed
            // because this enum is checked only against BaseEventCode, and its key carries this
            // enum's name.
            registry.register(text, this, BaseEventCode.STATS);
        }

        @Override
        public String getText() {
            return text;
        }
        
        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }
        
        public static EventCode getEventCode(String value) {
            return registry.find(value, BandEventCode.class);
        }

    }

    /**
     * The track level event codes.
     */
    public enum TrackEventCode implements EventCode {
        START("start"),
        RSTART("rstart"),
        FAIL("fail"),
        FAILC("failc"),
        FSFAIL("fsfail"),
        FAILREQ("failreq"),
        END("end"),
        REND("rend"),
        ENDREQ("endreq"),
        ABORT("abort"),
        CNFAIL("cnfail"),
        STOP("stop"),
        EMPTY("empty"),
        SEEDEOF("seedeof"),
        PVGNEOF("pvgneof"),
        ZCNT("zcnt"),
        ZSLFAIL("zslfail");
        private String text;

        private TrackEventCode(String text_) {
            text = text_;

            // Only BaseEventCode is checked, so "start", "end" and "fail" may repeat texts used by
            // the band and composition codes.
            registry.register(text, this, BaseEventCode.STATS);
        }

        @Override
        public String getText() {
            return text;
        }
        
        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }
        
        public static EventCode getEventCode(String value) {
            // Reached from lookup for TRACK only. A track text missing here still gets the
            // ScriptEventCode fallback in lookup.
            return registry.find(value, TrackEventCode.class);
        }

    }

    /**
     * Holds no state and only groups the enums below. Its name is part of each nested enum's
     * canonical name, and so part of every registry key they use.
     */
    public static class ControlFlowEventCodes {

        /**
         * The event codes shared by control flow components, such as clip,
         * chain, group, transaction, if, switch, burst and page.
         */
        public enum ContainerEventCode implements EventCode {
            START("start"),
            EMPTY("empty"),
            ZCNT("zcnt"),
            END("end"),
            ENDREQ("endreq"),
            ABORT("abort"),
            STOP("stop"),
            FAIL("fail"),
            FAILC("failc"),
            FAILREQ("failreq");
            private String text;

            private ContainerEventCode(String text_) {
                text = text_;

                // Checked against BaseEventCode only. The Drc, If, Switch and Page enums check
                // their own texts against this one, so these texts are the shared base searched
                // first for those component types.
                registry.register(text, this, BaseEventCode.STATS);
            }

            @Override
            public String getText() {
                return text;
            }

            @Override
            public EventCode getEventCodeFromText(String value) {
                return getEventCode(value);
            }

            public static EventCode getEventCode(String value) {
                return registry.find(value, ContainerEventCode.class);
            }
        }

        public enum DrcEventCode implements EventCode {
            DRCOVR("drcovr"),
            DRCEN("drcen"),
            DRCTOL("drctol"),
            DRCTOLF("drctolf"),
            DRCPAR("drcpar"),
            DRCFAIL("drcfail");
           
            private String text;

            private DrcEventCode(String text_) {
                text = text_;

                // Passing ContainerEventCode.START also initializes ContainerEventCode and rejects
                // any text it already holds. This keeps the container-first search in lookup's
                // CLIP case from shadowing these codes.
                registry.register(text, this, BaseEventCode.STATS, ContainerEventCode.START);
            }

            @Override
            public String getText() {
                return text;
            }

            @Override
            public EventCode getEventCodeFromText(String value) {
                return getEventCode(value);
            }

            public static EventCode getEventCode(String value) {
                return registry.find(value, DrcEventCode.class);
            }
        }

        public enum IfEventCode implements EventCode {
            CONDF("ifcondf"),
            /**
             * "expdet" is also a text in SwitchEventCode. Neither enum checks the other, their
             * keys differ by enum name, and lookup reaches only one of the two for a given
             * component type.
             */
            EXPDET("expdet"),
            THEN("ifthen"),
            ELSE("ifelse"),
            NOELSE("ifnoelse");
           
            private String text;

            private IfEventCode(String text_) {
                text = text_;

                // Same checks as the Drc codes, so "ifcondf" and the other texts here cannot
                // repeat a container text such as "start".
                registry.register(text, this, BaseEventCode.STATS, ContainerEventCode.START);
            }

            @Override
            public String getText() {
                return text;
            }

            @Override
            public EventCode getEventCodeFromText(String value) {
                return getEventCode(value);
            }

            public static EventCode getEventCode(String value) {
                return registry.find(value, IfEventCode.class);
            }
        }

        public enum SwitchEventCode implements EventCode {
            CONDF("swcondf"),
            EXPDET("expdet"),
            CONDN("swcondn"),
            CONDE("swconde"),
            CASE("swcase"),
            DEFLT("swdeflt"),
            NONE("swnone");
           
            private String text;

            private SwitchEventCode(String text_) {
                text = text_;

                // Checked against BaseEventCode and ContainerEventCode only, which is why "expdet"
                // may repeat the IfEventCode text.
                registry.register(text, this, BaseEventCode.STATS, ContainerEventCode.START);
            }

            @Override
            public String getText() {
                return text;
            }
        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }
            
            public static EventCode getEventCode(String value) {
                return registry.find(value, SwitchEventCode.class);
            }
        }

        public enum PageEventCode implements EventCode {
            PROVR("provr"),
            PSMEND("psmend"),
            PSREND("psrend"),
            PSRNONE("psrnone"),
            PSRDIS("psrdis");
           
            private String text;

            private PageEventCode(String text_) {
                text = text_;

                // Same two checks as the other control flow groups, so a PAGE lookup never finds a
                // container code under one of these texts.
                registry.register(text, this, BaseEventCode.STATS, ContainerEventCode.START);
            }

            @Override
            public String getText() {
                return text;
            }

            @Override
            public EventCode getEventCodeFromText(String value) {
                return getEventCode(value);
            }

            public static EventCode getEventCode(String value) {
                return registry.find(value, PageEventCode.class);
            }
        }


    }

    /**
     * Besides the SCRIPT case, lookup searches this enum last for every component type. For
     * example, lookup(ComponentType.TRACK, "scmsg") misses BaseEventCode and TrackEventCode, then
     * returns ScriptEventCode.SCMSG.
     */
    public static enum ScriptEventCode implements EventCode {
        NONE("none"),
        EMPTY("empty"),
        ZCNT("zcnt"),
        START("start"),
        END("end"),
        ABORT("abort"),
        STOP("stop"),
        FAIL("fail"),
        SCMSG("scmsg"),
        SCHALT("schalt"),
        SCTKS("sctks"),
        SCTKSA("sctksa"),
        SCTKD("sctkd");
       
        private String text;

        private ScriptEventCode(String text_) {
            text = text_;

            // The fallback in lookup only runs after a miss, so texts here such as "start" never
            // override the same text in a level's own enum.
            registry.register(text, this, BaseEventCode.STATS);
        }

        @Override
        public String getText() {
            return text;
        }
        
        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }

        public static EventCode getEventCode(String value) {
            return registry.find(value, ScriptEventCode.class);
        }
    }

    public static enum NopEventCode implements EventCode {
        END("end"),
        ZCNT("zcnt"),
        ABORT("abort"),
        STOP("stop"),
        FAIL("fail");
       
        private String text;

        private NopEventCode(String text_) {
            text = text_;

            // Checked against BaseEventCode only. Texts shared with other enums are told apart by
            // the enum name in the key.
            registry.register(text, this, BaseEventCode.STATS);
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }
        
        public static EventCode getEventCode(String value) {
            return registry.find(value, NopEventCode.class);
        }
    }

    public static enum ControlEventCode implements EventCode {
        REQ("req"),
        ZCNT("zcnt"),
        ABORT("abort"),
        STOP("stop"),
        FAIL("fail");
       
        private String text;

        private ControlEventCode(String text_) {
            text = text_;

            // "req" occurs only in this enum. Under another component type it is found by none of
            // the searches in lookup, so lookup returns null for it.
            registry.register(text, this, BaseEventCode.STATS);
        }

        @Override
        public String getText() {
            return text;
        }
        
        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }
        
        public static EventCode getEventCode(String value) {
            return registry.find(value, ControlEventCode.class);
        }
    }

    public static enum CheckpointEventCode implements EventCode {
        PASS("cppass"),
        DIS("cpdis");
       
        private String text;

        private CheckpointEventCode(String text_) {
            text = text_;

            // Only two texts, each registered under this enum's own key.
            registry.register(text, this, BaseEventCode.STATS);
        }

        @Override
        public String getText() {
            return text;
        }
        
        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }
        
        public static EventCode getEventCode(String value) {
            return registry.find(value, CheckpointEventCode.class);
        }
    }

    public static enum DelayEventCode implements EventCode {
        START("start"),
        END("end"),
        REPLACE("replace"),
        FACTOR("factor"),
        LIMIT("limit"),
        FAIL("fail"),
        ZCNT("zcnt"),
        /**
         * Found by "dlnone"; the plain text "none" belongs to ScriptEventCode.NONE.
         */
        NONE("dlnone"),
        ABORT("abort"),
        STOP("stop");
       
        private String text;

        private DelayEventCode(String text_) {
            text = text_;

            // Because DelayEventCode is searched before the ScriptEventCode fallback,
            // lookup(ComponentType.DELAY, "start") returns DelayEventCode.START, not
            // ScriptEventCode.START.
            registry.register(text, this, BaseEventCode.STATS);
        }

        @Override
        public String getText() {
            return text;
        }
        
        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }
        
        public static EventCode getEventCode(String value) {
            return registry.find(value, DelayEventCode.class);
        }
    }

    public static enum ValidationEventCode implements EventCode {
        VSTART("vstart"),
        VFAIL("vfail"),
        VFAILI("vfaili"),
        VPASS("vpass"),
        VPASSI("vpassi"),
        VCFAIL("vcfail"),
        VCPASS("vcpass"),
        BVFAIL("bvfail");
       
        private String text;

        private ValidationEventCode(String text_) {
            text = text_;

            // Checked against BaseEventCode only. Reached from lookup for VALIDATION, with the
            // script fallback on a miss.
            registry.register(text, this, BaseEventCode.STATS);
        }

        @Override
        public String getText() {
            return text;
        }
        
        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }
        
        public static EventCode getEventCode(String value) {
            return registry.find(value, ValidationEventCode.class);
        }
    }

    /**
     * Event codes of message, browser, app and database actions, together
     * with the codes common to all of these actions.
     */
    public static class MessageActionEventCodes {

        /**
         * Searched first in the MESSAGE, BROWSERACTION, APPACTION and DATABASEACTION cases of
         * lookup. The four action enums pass ISSEF at registration, so none of their texts can be
         * matched here instead.
         */
        public enum CommonActionEventCode implements EventCode {
            PRINSF("prinsf"),
            PRINSN("prinsn"),
            PRINSB("prinsb"),
            PRINSM("prinsm"),
            PRINHR("prinhr"),
            PRINHM("prinhm"),
            PRINHH("prinhh"),
            ISSEF("issef");
           
            private String text;

            private CommonActionEventCode(String text_) {
                text = text_;

                // Checked against BaseEventCode only. It is the second enum the four action enums
                // below are checked against.
                registry.register(text, this, BaseEventCode.STATS);
            }

            @Override
            public String getText() {
                return text;
            }
            
            @Override
            public EventCode getEventCodeFromText(String value) {
                return getEventCode(value);
            }
            
            public static EventCode getEventCode(String value) {
                return registry.find(value, CommonActionEventCode.class);
            }
        }

        /**
         * The event codes produced by message components.
         */
        public enum MessageEventCode implements EventCode {
            NOTARG("notarg"),
            NOOP("noop"),
            NOTEXT("notext"),
            ZCNT("zcnt"),
            SEND("send"),
            SENT("sent"),
            ABORT("abort"),
            STOP("stop"),
            FAIL("fail"),
            RPFAIL("rpfail"),
            RSXNO("rsxno"),
            RSXFAIL("rsxfail"),
            RSXNONE("rsxnone"),
            RSXLIST("rsxlist"),
            RSFLTR("rsfltr"),
            RSXLSTN("rsxlstn"),
            RSXFALN("rsxfaln");
           
            private String text;

            private MessageEventCode(String text_) {
                text = text_;

                // BaseEventCode.STATS and CommonActionEventCode.ISSEF are tested in that order.
                // The first enum that already holds the text raises the error, and the message
                // names that enum.
                registry.register(text, this, BaseEventCode.STATS, CommonActionEventCode.ISSEF);
            }

            @Override
            public String getText() {
                return text;
            }

            @Override
            public EventCode getEventCodeFromText(String value) {
                return getEventCode(value);
            }

            public static EventCode getEventCode(String value) {
                return registry.find(value, MessageEventCode.class);
            }
        }

        /**
         * Shares all ten texts with MessageEventCode, AppActionEventCode and
         * DatabaseActionEventCode. The keys differ by enum name, so each is stored separately and
         * found only through its own component type.
         */
        public enum BrowserActionEventCode implements EventCode {
            NOTARG("notarg"),
            NOOP("noop"),
            NOTEXT("notext"),
            ZCNT("zcnt"),
            SEND("send"),
            SENT("sent"),
            ABORT("abort"),
            STOP("stop"),
            FAIL("fail"),
            RPFAIL("rpfail");
           
            private String text;

            private BrowserActionEventCode(String text_) {
                text = text_;

                // Same two checks as MessageEventCode. Passing ISSEF also initializes
                // CommonActionEventCode before this enum's codes are compared with it.
                registry.register(text, this, BaseEventCode.STATS, CommonActionEventCode.ISSEF);
            }

            @Override
            public String getText() {
                return text;
            }

            @Override
            public EventCode getEventCodeFromText(String value) {
                return getEventCode(value);
            }

            public static EventCode getEventCode(String value) {
                return registry.find(value, BrowserActionEventCode.class);
            }
        }

        public enum AppActionEventCode implements EventCode {
            NOTARG("notarg"),
            NOOP("noop"),
            NOTEXT("notext"),
            ZCNT("zcnt"),
            SEND("send"),
            SENT("sent"),
            ABORT("abort"),
            STOP("stop"),
            FAIL("fail"),
            RPFAIL("rpfail");
           
            private String text;

            private AppActionEventCode(String text_) {
                text = text_;

                // Checked against BaseEventCode and CommonActionEventCode, never against the
                // browser or message codes with the same texts.
                registry.register(text, this, BaseEventCode.STATS, CommonActionEventCode.ISSEF);
            }

            @Override
            public String getText() {
                return text;
            }

            @Override
            public EventCode getEventCodeFromText(String value) {
                return getEventCode(value);
            }

            public static EventCode getEventCode(String value) {
                return registry.find(value, AppActionEventCode.class);
            }
        }

        public enum DatabaseActionEventCode implements EventCode {
            NOTARG("notarg"),
            NOOP("noop"),
            NOTEXT("notext"),
            ZCNT("zcnt"),
            SEND("send"),
            SENT("sent"),
            ABORT("abort"),
            STOP("stop"),
            FAIL("fail"),
            RPFAIL("rpfail");
           
            private String text;

            private DatabaseActionEventCode(String text_) {
                text = text_;

                // Same two checks as the other action enums. This enum's key prefix keeps "send"
                // separate from theirs.
                registry.register(text, this, BaseEventCode.STATS, CommonActionEventCode.ISSEF);
            }

            @Override
            public String getText() {
                return text;
            }

            @Override
            public EventCode getEventCodeFromText(String value) {
                return getEventCode(value);
            }

            public static EventCode getEventCode(String value) {
                return registry.find(value, DatabaseActionEventCode.class);
            }
        }

    }

    public enum TargetEventCode implements EventCode {
        OFAIL("ofail"),
        INDINTO("indinto"),
        INDADOP("indadop"),
        DIRADOP("diradop"),
        DIRCHRN("dirchrn"),
        /**
         * "sfail" is also a BandEventCode text. The two enums are searched under different
         * component types, so each lookup finds only one of them.
         */
        SFAIL("sfail"),
        CFAIL("cfail"),
        DFAIL("dfail");
       
        private String text;

        private TargetEventCode(String text_) {
            text = text_;

            // Checked against BaseEventCode only. Reached from lookup for TARGET.
            registry.register(text, this, BaseEventCode.STATS);
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }
        
        public static EventCode getEventCode(String value) {
            return registry.find(value, TargetEventCode.class);
        }
    }

    public enum TransportEventCode implements EventCode {
        OPEN("open"),
        CLOSE("close"),
        M_SEND("send"),
        M_SENT("sent"),
        M_FRSP("frsp"),
        PRTRY("prtry"),
        STERR("sterr"),
        /**
         * Found by "brbeg"; the text "send" belongs to M_SEND.
         */
        B_SEND("brbeg"),
        B_SENT("brend"),
        CRCF("crcf"),
        XELF("xelf"),
        M_XEREQ("xereq"),
        M_XERESP("xeresp"),
        B_XEREQ("xebrreq"),
        B_XERESP("xebrrsp"),
        MSTATS("mstats"),
        A_SEND("appbeg"),
        A_SENT("append"),
        A_XEREQ("xeappreq"),
        A_XERESP("xeapprsp"),
        D_SEND("dbbeg"),
        D_SENT("dbend"),
        D_XEREQ("xedbreq"),
        D_XERESP("xedbrsp"),
        RDETAIL("rdetail"),
        FATAL("fatal"),
        NONFATAL("nfatal"),
        /**
         * Found by "actfail", not by "notfatal".
         */
        NOTFATAL("actfail"),
        ERRONLY("erronly"),
        /**
         * "mnstrts" and the other mn texts also occur in CompositionEventCode. Each is found only
         * through its own component type.
         */
        MNSTRTS("mnstrts"),
        MNSTART("mnstart"),
        MNSTRTF("mnstrtf"),
        MNSTOPS("mnstops"),
        MNSTOP("mnstop"),
        MNSTOPF("mnstopf"),
        MNUNLDF("mnunldf"),
        PAGELOAD("pload"),
        SESSIONSTART("sstart"),
        PROPSET("brprset"),
        HHDR("hhdr");
       
        private String text;

        private TransportEventCode(String text_) {
            text = text_;

            // Checked against BaseEventCode only, so texts repeated from the composition codes are
            // accepted.
            registry.register(text, this, BaseEventCode.STATS);
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public EventCode getEventCodeFromText(String value) {
            return getEventCode(value);
        }

        public static EventCode getEventCode(String value) {
            return registry.find(value, TransportEventCode.class);
        }
    }

    /**
     * Resolves a text in three stages: BaseEventCode, then the enums chosen by type, then
     * ScriptEventCode. For example, lookup(ComponentType.BAND, "error") returns
     * BaseEventCode.ERROR before BandEventCode is searched. lookup(ComponentType.MESSAGE, "sent")
     * misses BaseEventCode and CommonActionEventCode, then returns MessageEventCode.SENT.
     */
    public static EventCode lookup(ComponentType type, String value) {
        EventCode eventCode;
        // Both arguments are required. Without the type check, a switch on a null enum would throw
        // NullPointerException.
        if (type != null && value != null) {
            // Look up the event code in the most general enumeration
            eventCode = BaseEventCode.getEventCode(value);
            // Only on a miss in BaseEventCode. Registration ensures no other enum repeats a base
            // text, so this order cannot hide a level code.
            if (eventCode == null) {
                // If this event code isn't in the most general enumeration,
                // then find the event code in the enumeration based on type
                // of compositional level
                switch (type) {
                    case COMPOSITION:
                        eventCode = CompositionEventCode.getEventCode(value);
                        break;
                    case BAND:
                        eventCode = BandEventCode.getEventCode(value);
                        break;
                    case TRACK:
                        eventCode = TrackEventCode.getEventCode(value);
                        break;
                    // A clip searches the shared container codes first and the Drc codes only
                    // after a miss there.
                    case CLIP:
                        eventCode = ControlFlowEventCodes.ContainerEventCode.getEventCode(value);
                        if (eventCode == null) {
                            eventCode = ControlFlowEventCodes.DrcEventCode.getEventCode(value);
                        }
                        break;
                    case MESSAGE:
                        eventCode = MessageActionEventCodes.CommonActionEventCode.getEventCode(value);
                        if (eventCode == null) {
                            eventCode = MessageActionEventCodes.MessageEventCode.getEventCode(value);
                        }
                        break;
                    case BROWSERACTION:
                        eventCode = MessageActionEventCodes.CommonActionEventCode.getEventCode(value);
                        if (eventCode == null) {
                            eventCode = MessageActionEventCodes.BrowserActionEventCode.getEventCode(value);
                        }
                        break;
                    case APPACTION:
                        eventCode = MessageActionEventCodes.CommonActionEventCode.getEventCode(value);
                        if (eventCode == null) {
                            eventCode = MessageActionEventCodes.AppActionEventCode.getEventCode(value);
                        }
                        break;
                    case DATABASEACTION:
                        eventCode = MessageActionEventCodes.CommonActionEventCode.getEventCode(value);
                        if (eventCode == null) {
                            eventCode = MessageActionEventCodes.DatabaseActionEventCode.getEventCode(value);
                        }
                        break;
                    case SCRIPT:
                        eventCode = ScriptEventCode.getEventCode(value);
                        break;
                    case NOP:
                        eventCode = NopEventCode.getEventCode(value);
                        break;
                    case CONTROL:
                        eventCode = ControlEventCode.getEventCode(value);
                        break;
                    case CHECKPOINT:
                        eventCode = CheckpointEventCode.getEventCode(value);
                        break;
                    case DELAY:
                        eventCode = DelayEventCode.getEventCode(value);
                        break;
                    case CHAIN:
                        eventCode = ControlFlowEventCodes.ContainerEventCode.getEventCode(value);
                        if (eventCode == null) {
                            eventCode = ControlFlowEventCodes.ContainerEventCode.getEventCode(value);
                        }
                        break;
                    case GROUP:
                        eventCode = ControlFlowEventCodes.ContainerEventCode.getEventCode(value);
                        if (eventCode == null) {
                            eventCode = ControlFlowEventCodes.ContainerEventCode.getEventCode(value);
                        }
                        break;
                    case TRANSACTION:
                        eventCode = ControlFlowEventCodes.ContainerEventCode.getEventCode(value);
                        if (eventCode == null) {
                            eventCode = ControlFlowEventCodes.ContainerEventCode.getEventCode(value);
                        }
                        break;
                    case IF:
                        eventCode = ControlFlowEventCodes.ContainerEventCode.getEventCode(value);
                        if (eventCode == null) {
                            eventCode = ControlFlowEventCodes.IfEventCode.getEventCode(value);
                        }
                        break;
                    case SWITCH:
                        eventCode = ControlFlowEventCodes.ContainerEventCode.getEventCode(value);
                        if (eventCode == null) {
                            eventCode = ControlFlowEventCodes.SwitchEventCode.getEventCode(value);
                        }
                        break;
                    // A burst searches only the shared container codes, then the script fallback.
                    case BURST:
                        eventCode = ControlFlowEventCodes.ContainerEventCode.getEventCode(value);
                        break;
                    case PAGE:
                        eventCode = ControlFlowEventCodes.ContainerEventCode.getEventCode(value);
                        if (eventCode == null) {
                            eventCode = ControlFlowEventCodes.PageEventCode.getEventCode(value);
                        }
                        break;
                    case TARGET:
                        eventCode = TargetEventCode.getEventCode(value);
                        break;
                    case TRANSPORT:
                        eventCode = TransportEventCode.getEventCode(value);
                        break;
                    case VALIDATION:
                        eventCode = ValidationEventCode.getEventCode(value);
                        break;
                    // Any type without a case here gets only the base search and the script
                    // fallback.
                    default:
                        eventCode = null;
                        break;
                }
                // Runs for every type, including the default case, whenever the earlier searches
                // all missed. This is how a SCRIPT text resolves under any component type.
                if (eventCode == null) {
                    eventCode = ScriptEventCode.getEventCode(value);
                }
            }
        } else {
            // Returns null without touching the registry when type or value is null.
            return null;
        }
        
        return eventCode;
    }

    /**
     * Holds every registered constant in one map, keyed by enum name plus text. It is filled only
     * from enum constructors and read through each enum's getEventCode.
     */
    private static class EventCodeRegistry {
        private void register(String text, EventCode code, EventCode... codes) {
            // HashMap.put returns the previous value for the key, so a non-null result means this
            // enum already registered the same text. Throwing from an enum constructor fails that
            // enum's class initialization: the first use gets ExceptionInInitializerError, and
            // later uses get NoClassDefFoundError.
            if (events.put(keyOf(text,code), code) != null) {
                IllegalArgumentException e = new IllegalArgumentException("Duplicate Result Event Code: \"" + text + "\" for " + code.getClass().getCanonicalName());
                log.fatal(e);
                throw e;
            }
            // With the shown callers codes is never null, because a varargs call with no extra
            // arguments passes an empty array.
            if(codes != null) {
                for (EventCode other : codes) {
                    // Searches the given constant's whole enum for this text. Reaching that
                    // constant initialized its enum beforehand, so its codes are all registered.
                    if(other.getEventCodeFromText(text) != null) {
                        IllegalArgumentException e = new IllegalArgumentException("Result Event Code: \"" + text + "\" in " + code.getClass().getCanonicalName() + " already exists in: " + other.getClass().getCanonicalName());
                        log.fatal(e);
                        throw e;
                    }

                }
            }
        }

        /**
         * Returns null when nothing is stored under the key. This includes an enum that has not
         * been initialized yet, since a class literal does not initialize its class. Each
         * getEventCode avoids that gap by being a static method of the enum it searches.
         */
        private EventCode find(String value, Class type) {
            return events.get(classKeyOf(value, type));
        }

        /**
         * The key is the enum's canonical name, a dot, then the text. For example,
         * BaseEventCode.ERROR is stored under
         * "com.dalnonex.common.maestro.constants.EventCodes.BaseEventCode.error". This key must
         * equal the one classKeyOf builds from the enum class. That holds only while getClass()
         * returns the enum itself. A constant given its own class body would report an anonymous
         * subclass whose canonical name is null, and find would never reach it.
         */
        private String keyOf(String text, EventCode code) {
            return code.getClass().getCanonicalName() + "." + text;
        }

        /**
         * A null value becomes the text "null" in the key. No constant uses that text, so find
         * returns null.
         */
        private String classKeyOf(String value, Class type) {
            return type.getCanonicalName() + "." + value;
        }

        /**
         * Written during enum class initialization and afterwards only read by find.
         */
        private HashMap<String, EventCode> events = new HashMap<String, EventCode>();
    }
}
