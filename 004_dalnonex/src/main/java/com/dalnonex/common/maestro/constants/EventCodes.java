/*
 * Maps short text codes to typed event-code constants, one enum per kind of ElementType, and
 * resolves a type and text pair back to a constant. Each enum constructor adds its constant to one
 * shared EventRegistry, keyed by the enum's canonical class name plus the text. The constructor
 * also checks the text against the enums listed as conflicts, so a clash fails class
 * initialization instead of leaving a code that lookups can never reach. findEventCode tries
 * ResultEventCode first, then the enum or enums mapped to the type, then ScriptEventCode. Every
 * lookup goes through an enum's static getEventCode, which forces that enum's constants to be
 * registered before the map is read.
 */
package com.dalnonex.common.maestro.constants;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EventCodes 
{
  /**
   * Used only by EventRegistry.register, which logs each registration error as fatal just before
   * throwing it.
   */
  private final static Log log = LogFactory.getLog(EventCodes.class);
  /**
   * Single map instance shared by every nested enum. It is created in EventCodes' static
   * initializer, which runs as soon as the first enum constructor reads it, so it exists before
   * any constant registers.
   */
  private final static EventRegistry registry = new EventRegistry();
    
  /**
   * Highest-priority layer: findEventCode checks these texts before any type-specific enum,
   * whatever the type. Its constants register with no conflict list. Every other enum names
   * ResultEventCode.STATS as a conflict, so none can reuse a text that this enum would otherwise
   * shadow.
   */
  public  static enum  ResultEventCode implements EventCode
  {
    /**
     * Each text is the lower-case form of the constant's name except IN_ERROR, whose text is
     * "inerror". Lookups match on the text, never on name().
     */
    ERROR("error"), PRLISTS("prlists"),PRLIST("prlist"),PRSET("prset"),PRSETR("prsetr"),PRSETF("prsetf"),PRAC("prac"),
    SPSET("spset"),SPSETR("spsetr"),SPLISTS("splists"),SPLIST("splist"),GPSET("gpset"),RPTEND("rptend"),
    RPTDR("rptdr"),RPTMXD("rptmxd"),SCPOE("scpoe"),RPTMAX("rptmax"),
    BPRSS("bprss"),BPRSC("bprsc"),BPRSERR("bprserr"),APRSS("aprss"),APRSERR("aprserr"),SDPLNT("sdplnt"),SDEOFRF("sdeofrf"),PVGEOFRF("pvgeofrf"),
    STATS("stats"),EXSTATS("exstats"),
    IN_ERROR("inerror"), DEBUG("debug"), ACFAIL("acfail"), PSETMA("psetma"),PRGEN("prgen");
    
    /**
     * Set once in the constructor. It is the value both getText returns and the registry key is
     * built from.
     */
    private String text;
    private ResultEventCode(String text)
    {
      this.text = text;
      // Runs during ResultEventCode's class initialization, once per constant in declaration
      // order. If two constants shared a text, the second put would find the first and throw, and
      // the JVM would then report ExceptionInInitializerError on first use of this enum.
      registry.register( text, this);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    /**
     * Calling this static method initializes ResultEventCode first, so all its constants are
     * already in the map when find runs. It returns null when no constant in this enum has the
     * given text.
     */
    public static EventCode getEventCode(String text)
    {
      return registry.find( text, ResultEventCode.class );
    }
  };
    
  /**
   * "hiding" covers the constructor and getEventCodeFromText parameters named text, which hide the
   * field of the same name. The same pair of suppressions is repeated on the enums below.
   */
  @SuppressWarnings({"unused","hiding"})
  public static enum CompositionEventCode implements EventCode
  {
    START( "start" ),
    STARTR( "startr" ),
    LAUNCHED( "launched" ),
    DBGMODE( "dbgmode" ),
    MACHINF( "machinf" ),
    SMRMODE( "smrmode" ),
    AMRMODE( "amrmode" ),
    GC( "gc" ),
    PLIST( "plist" ),
    NPLIST( "nplist" ),
    PLISTC( "plistc" ),
    SDLIST( "sdlist" ),
    SDLISTS( "sdlists" ),
    SDLISTF( "sdlistf" ),
    MNSTRTS( "mnstrts" ),
    MNSTART( "mnstart" ),
    MNDADET( "mndadet" ),
    MNSTRTF( "mnstrtf" ),
    MNSTOPS( "mnstops" ),
    MNSTOP( "mnstop" ),
    MNSTOPF( "mnstopf" ),
    MNUNLDF( "mnunldf" ),
    FAIL( "fail" ),
    FAILC( "failc" ),
    FAILR( "failr" ),
    STREQ( "streq" ),
    PSREQ( "psreq" ),
    PAUSE( "pause" ),
    RSREQ( "rsreq" ),
    RPSREQ( "rpsreq" ),
    RRSREQ( "rrsreq" ),
    ABORT( "abort" ),
    ABORTR( "abortr" ),
    STOP( "stop" ),
    STOPR( "stopr" ),
    STASK1( "stask1" ),
    STASK2( "stask2" ),
    PTASK1( "ptask1" ),
    PTASK2( "ptask2" ),
    BTASK1( "btask1" ),
    BTASK2( "btask2" ),
    RAJTASK1( "rajtask1" ),
    RAJTASK2( "rajtask2" ),
    RAJTASK3( "rajtask3" ),
    SIPTASK1( "siptask1" ),
    SIPTASK2( "siptask2" ),
    SIPTASK3( "siptask3" ),
    DPSTASK( "dpstask1" ),
    PNOTIF1( "pnotif1" ),
    PNOTIF2( "pnotif2" ),
    PRNOTF1( "prnotf1" ),
    PRNOTF2( "prnotf2" ),
    RPRNOTF1( "rprnotf1" ),
    RPRNOTF2( "rprnotf2" ),
    PRCNTF1( "prcntf1" ),
    PRCNTF2( "prcntf2" ),
    PSERR( "pserr" ),
    RPSERR( "rpserr" ),
    RENOTF1( "renotf1" ),
    RENOTF2( "renotf2" ),
    RRENOTF1( "rrenotf1" ),
    RRENOTF2( "rrenotf2" ),
    RETASK1( "retask1" ),
    RETASK2( "retask2" ),
    REERR( "reerr" ),
    RREERR( "rreerr" ),
    END( "end" ),
    ENDR( "endr" ),
    ICRTY( "icrty" ),
    ICRTYS( "icrtys" ),
    ICRTYF( "icrtyf" ),
    ICPING( "icping" ),
    ICPNGM( "icpngm" ),
    ICPNGR( "icpngr" ),
    ICCNT( "iccnt" ),
    ICFSRS( "icfsrs" ),
    ICFLRS( "icflrs" ),
    ICCNTM( "icntm" ),
    ICCNTV( "icntv" ),
    ICEVM( "icevm" ),
    ICEVS( "icevs" ),
    EVMAX( "evmax" ),
    EVMXERR( "evmxerr" ),
    FRBCF( "frbcf" ),
    HALTF( "haltf" ),
    DBGF( "dbgf" ),
    USTASKF( "ustaskf" ),
    RSWRT( "rswrt" ),
    RADJREQ( "radjreq" ),
    RADJDET( "radjdet" ),
    RADJACC( "radjacc" ),
    RADJINA( "radjina" ),
    RADJNRP( "radjnrp" ),
    RAJFWD1( "rajfwd1" ),
    RAJFWD2( "rajfwd2" ),
    RAJCMP( "rajcmp" ),
    RAJCMPE( "rajcmpe" ),
    RADJTF( "radjtf" ),
    RADJF( "radjf" ),
    RARSRE( "rarsre" );
    
    private String text;
    private CompositionEventCode( String text )
    {
      this.text = text;
      // Evaluating ResultEventCode.STATS as an argument initializes ResultEventCode before this
      // check. All result texts are therefore registered when register asks whether this text
      // already exists there.
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode(String text)
    {
      return registry.find( text, CompositionEventCode.class );
    }
  };  
 
  
  @SuppressWarnings({"unused","hiding"})
  public static enum BandEventCode implements EventCode
  {
    START( "start" ),
    STARTR( "startr" ),
    EMPTY( "empty" ),
    EMPTYR( "emptyr" ),
    ZCNT( "zcnt" ),
    FAIL( "fail" ),
    FAIL1( "bfail1" ),
    FAIL3( "bfail3" ),
    FAIL4( "bfail4" ),
    FAIL5( "bfail5" ),
    FAILC( "failc" ),
    FAILR( "failr" ),
    ABORT( "abort" ),
    ABORTR( "abortr" ),
    STOP( "stop" ),
    STOPR( "stopr" ),
    END( "end" ),
    ENDR( "endr" ),
    ICRTY( "icrty" ),
    ICRTYS( "icrtys" ),
    ICRTYF( "icrtyf" ),
    SFAIL("sfail");
    
    private String text;
    private BandEventCode( String text )
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode(String text)
    {
      return registry.find( text, BandEventCode.class );
    }
  };
  
  @SuppressWarnings({"unused","hiding"})
  public static enum TrackEventCode implements EventCode
  {
    START( "start" ), RSTART( "rstart" ), FAIL( "fail" ), FAILC( "failc" ), FSFAIL( "fsfail" ), FAILREQ( "failreq" ), END( "end" ),
    REND( "rend" ), ENDREQ( "endreq" ), ABORT( "abort" ), CNFAIL( "cnfail" ), STOP( "stop" ), EMPTY( "empty" ), 
    SEEDEOF( "seedeof" ), PVGNEOF( "pvgneof" ), ZCNT( "zcnt" ), ZSLFAIL( "zslfail" );
    
    private String text;
    private TrackEventCode( String text )
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode(String text)
    {
      return registry.find( text, TrackEventCode.class );
    }
  };
  
    
  /**
   * Holder class only; it groups GroupEventCode with the enums that findEventCode consults after
   * it (Drc, If, Switch, Page, Dest).
   */
  public static class FlowEventCodes
  {
    @SuppressWarnings({"unused","hiding"})
    public static enum GroupEventCode implements EventCode
    {
      START( "start" ),
      EMPTY( "empty" ),
      DESTADDR( "destaddr" ),
      ZCNT( "zcnt" ),
      END( "end" ),
      ENDREQ( "endreq" ),
      ABORT( "abort" ),
      STOP( "stop" ),
      FAIL( "fail" ),
      FAILC( "failc" ),
      FAILREQ( "failreq" );
      
      private String text;
      private GroupEventCode( String text )
      {
        this.text = text;
        // Conflicts only with ResultEventCode; the other flow enums check against this one, not
        // the reverse.
        registry.register(text, this, ResultEventCode.STATS);
      }
      
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
      
      public static EventCode getEventCode( String text )
      {
        return registry.find( text, GroupEventCode.class );
      }
    }
  
    @SuppressWarnings({"unused","hiding"})
    public static enum DrcEventCode implements EventCode
    {
      DRCOVR("drcovr"), DRCEN("drcen"), DRCTOL("drctol"), DRCTOLF("drctolf"), DRCPAR("drcpar"), DRCFAIL("drcfail");
      
      private String text;
      private DrcEventCode(String text) 
      {
        this.text = text;
        // GroupEventCode.START stands for every group text, because its getEventCodeFromText
        // searches the whole enum. "drcen" passes since neither ResultEventCode nor GroupEventCode
        // has it. Adding a constant with text "end" here would throw, since CLIP lookups would
        // always return GroupEventCode.END first.
        registry.register(text, this, ResultEventCode.STATS, GroupEventCode.START);
      
      }
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text) { return getEventCode(text); }
      
      public static EventCode getEventCode(String text) 
      {
        return registry.find(text, DrcEventCode.class);
      }
    }
    
    @SuppressWarnings({"unused","hiding"})
    public static enum IfEventCode implements EventCode
    {
      CONDF("ifcondf"), EXPDET("expdet"), THEN("ifthen"), ELSE("ifelse"), NOELSE("ifnoelse");
      
      private String text;
      private IfEventCode(String text) 
      {
        this.text = text;
        // Same two-level conflict check as DrcEventCode: a text found in ResultEventCode or
        // GroupEventCode aborts initialization of this enum.
        registry.register(text, this, ResultEventCode.STATS, GroupEventCode.START);
      
      }
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text) { return getEventCode(text); }
      
      public static EventCode getEventCode(String text) 
      {
        return registry.find(text, IfEventCode.class);
      }
      
    }
    
    @SuppressWarnings({"unused","hiding"})
    public static enum SwitchEventCode implements EventCode
    {
      CONDF("swcondf"), EXPDET("expdet"), CONDN("swcondn"), CONDE("swconde"), CASE("swcase"), DEFLT("swdeflt"), NONE("swnone");
      
      private String text;
      private SwitchEventCode(String text)
      {
        this.text = text;
        registry.register(text, this, ResultEventCode.STATS, GroupEventCode.START);
      }
      
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text) { return getEventCode(text); }
      
      public static EventCode getEventCode(String text) 
      {
        return registry.find(text, SwitchEventCode.class);
      }
    }

    @SuppressWarnings({"unused","hiding"})
    public static enum PageEventCode implements EventCode
    {
      PROVR("provr"), PSMEND("psmend"), PSREND("psrend"), PSRNONE("psrnone"), PSRDIS("psrdis");
      
      private String text;
      private PageEventCode(String text) 
      {
        this.text = text;
        registry.register(text, this, ResultEventCode.STATS, GroupEventCode.START);
      
      }
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text) { return getEventCode(text); }
      
      public static EventCode getEventCode(String text) 
      {
        return registry.find(text, PageEventCode.class);
      }
      
    }
    
    @SuppressWarnings({"unused","hiding"})
    public static enum DestEventCode implements EventCode
    {
      DEST("dest");
      
      private String text;
      private DestEventCode(String text) 
      {
        this.text = text;
        registry.register(text, this, ResultEventCode.STATS, GroupEventCode.START);
      
      }
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text) { return getEventCode(text); }
      
      public static EventCode getEventCode(String text) 
      {
        return registry.find(text, DestEventCode.class);
      }
      
    }
  }
  
  @SuppressWarnings({"unused","hiding"})
  public static enum ScriptEventCode implements EventCode
  {
    NONE( "none" ),
    EMPTY( "empty" ),
    ZCNT( "zcnt" ), 
    START( "start" ), 
    END( "end" ), 
    ABORT( "abort" ), 
    STOP( "stop" ),
    STOPREQ( "stopreq" ), 
    FAIL( "fail" ), 
    
    SCMSG( "scmsg" ), 
    SCJMSG( "scjmsg" ), 
    SCHALT( "schalt" ), 
    SCTKS( "sctks" ), 
    SCTKSA( "sctksa" ), 
    SCTKD( "sctkd" );
    
    private String text;
    private ScriptEventCode( String text )
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode( String text )
    {
      return registry.find( text, ScriptEventCode.class );
    }
  }
  
  @SuppressWarnings({"unused","hiding"})
  public static enum NopEventCode implements EventCode
  {
    END( "end" ),
    ZCNT( "zcnt" ),
    ABORT( "abort" ),
    STOP( "stop" ),
    FAIL( "fail" );
    
    private String text;
    private NopEventCode( String text )
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode( String text )
    {
      return registry.find( text, NopEventCode.class );
    }
  }
  
  @SuppressWarnings({"unused","hiding"})
  public static enum LaunchCompositionEventCode implements EventCode
  {
    START( "start" ),
    END( "end" ),
    ZCNT( "zcnt" ),
    ABORT( "abort" ),
    STOP( "stop" ),
    FAIL( "fail" ),
    
    CLOADB( "cloadb" ),
    CLOADC( "cloadc" ), 
    CLOADF( "cloadf" ), 
    CLOADS( "cloads" ),

    CPRSETB( "cprsetb" ),
    CPRSETC( "cprsetc" ), 
    CPRSETS( "cprsets" ),
    CPRSETA( "cprseta" ),
    CPRSETF( "cprsetf" ), 
    CPRSETV( "cprsetv" ), 
    CPRSETI( "cprseti" ), 

    CPLAYB( "cplayb" ), 
    CPLAYC( "cplayc" ), 
    CPLAYF( "cplayf" ), 
    CSTATE( "cstate" ),
    RSLTNM( "rsltnm" ), 

    CWAITB( "cwaitb" ), 
    CWAITC( "cwaitc" ),
    CWAITS( "cwaits" ),
    CWAITA( "cwaita" ),
    CWAITF( "cwaitf" );
    
    private String text;
    private LaunchCompositionEventCode( String text )
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode( String text )
    {
      return registry.find( text, LaunchCompositionEventCode.class );
    }
  }
  
  @SuppressWarnings({"unused","hiding"})
  public static enum ControlEventCode implements EventCode
  {
    REQ( "req" ),
    ZCNT( "zcnt" ),
    ABORT( "abort" ),
    STOP( "stop" ),
    FAIL( "fail" );
    
    private String text;
    private ControlEventCode( String text )
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode( String text )
    {
      return registry.find( text, ControlEventCode.class );
    }
  }
  
  @SuppressWarnings({"unused","hiding"})
  public static enum CheckpointEventCode implements EventCode
  {
    PASS( "cppass" ),
    DIS( "cpdis" );
    
    private String text;
    private CheckpointEventCode( String text )
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode( String text )
    {
      return registry.find( text, CheckpointEventCode.class );
    }
  }
  
  @SuppressWarnings({"unused","hiding"})
  public static enum DelayEventCode implements EventCode
  {
    START( "start" ),
    END( "end" ),
    REPLACE( "replace" ),
    FACTOR( "factor" ),
    LIMIT( "limit" ),
    FAIL( "fail" ),
    ZCNT( "zcnt" ),
    NONE( "dlnone" ),
    ABORT( "abort" ),
    STOP( "stop" );
    
    private String text;
    private DelayEventCode( String text )
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode( String text )
    {
      return registry.find( text, DelayEventCode.class );
    }
  }
  
  @SuppressWarnings({"unused","hiding"})
  public static enum ValidationEventCode implements EventCode
  {
    VSTART( "vstart" ),
    VFAIL( "vfail" ),
    VFAILI( "vfaili" ),
    VPASS( "vpass" ),
    VPASSI( "vpassi" ),
    VCFAIL( "vcfail" ),
    VCPASS( "vcpass" ),
    BVFAIL( "bvfail" );
    
    private String text;
    private ValidationEventCode( String text )
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode( String text )
    {
      return registry.find( text, ValidationEventCode.class );
    }
  }
  
   
  /**
   * Holder class for MessageBaseEventCode and the per-action enums. For eight types (MESSAGE,
   * BROWSERACTION, APPACTION, DATABASEACTION, SENDMESSAGEWEBSOCKET, UIAUTOMATIONSCRIPT,
   * OPENWEBSOCKET, CLOSEWEBSOCKET), findEventCode tries the base first and then the matching
   * action enum.
   */
  public static class MessageEventCodes
  {
    @SuppressWarnings({"unused","hiding"})
    public static enum MessageBaseEventCode implements EventCode
    {
      PRINSF( "prinsf" ),
      PRINSN( "prinsn" ),
      PRINSB( "prinsb" ),
      PRINSM( "prinsm" ),
      PRINHR( "prinhr" ),
      PRINHM( "prinhm" ),
      PRINHH( "prinhh" ),
      ISSEF( "issef" );
      
      private String text;
      private MessageBaseEventCode( String text )
      {
        this.text = text;
        registry.register(text, this, ResultEventCode.STATS);
      }
      
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
      
      public static EventCode getEventCode( String text )
      {
        return registry.find( text, MessageBaseEventCode.class );
      }
    }
  
    @SuppressWarnings({"unused","hiding"})
    public static enum MessageEventCode implements EventCode
    {
      NOTARG( "notarg" ),
      NOOP( "noop" ),
      NOTEXT( "notext" ),
      ZCNT( "zcnt" ),
      SEND( "send" ),
      SENT( "sent" ),
      ABORT( "abort" ),
      STOP( "stop" ),
      FAIL( "fail" ),
      RPFAIL( "rpfail" ),
      RSXNO("rsxno"),
      RSXFAIL("rsxfail"),
      RSXNONE("rsxnone"),
      RSXLIST("rsxlist"),
      RSFLTR("rsfltr"),
      RSXLSTN("rsxlstn"),
      RSXFALN("rsxfaln");

      private String text;
      private MessageEventCode( String text )
      {
        this.text = text;
        // Passing MessageBaseEventCode.ISSEF also initializes that enum, so its texts are
        // registered before the check. A text present in either ResultEventCode or the base enum
        // throws here.
        registry.register(text, this, ResultEventCode.STATS, MessageBaseEventCode.ISSEF);
      }
      
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
      
      public static EventCode getEventCode( String text )
      {
        return registry.find( text, MessageEventCode.class );
      }
    }
  
    @SuppressWarnings({"unused","hiding"})
    public static enum BrowserActionEventCode implements EventCode
    {
      NOTARG( "notarg" ),
      NOOP( "noop" ),
      NOTEXT( "notext" ),
      ZCNT( "zcnt" ),
      SEND( "send" ),
      SENT( "sent" ),
      ABORT( "abort" ),
      STOP( "stop" ),
      FAIL( "fail" ),
      RPFAIL( "rpfail" );
      
      private String text;
      private BrowserActionEventCode( String text )
      {
        this.text = text;
        registry.register(text, this, ResultEventCode.STATS, MessageBaseEventCode.ISSEF);
      }
      
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
      
      public static EventCode getEventCode( String text )
      {
        return registry.find( text, BrowserActionEventCode.class );
      }
    }
  
    @SuppressWarnings({"unused","hiding"})
    public static enum AppActionEventCode implements EventCode
    {
      NOTARG( "notarg" ),
      NOOP( "noop" ),
      NOTEXT( "notext" ),
      ZCNT( "zcnt" ),
      SEND( "send" ),
      SENT( "sent" ),
      ABORT( "abort" ),
      STOP( "stop" ),
      FAIL( "fail" ),
      RPFAIL( "rpfail" );
      
      private String text;
      private AppActionEventCode( String text )
      {
        this.text = text;
        registry.register(text, this, ResultEventCode.STATS, MessageBaseEventCode.ISSEF);
      }
      
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
      
      public static EventCode getEventCode( String text )
      {
        return registry.find( text, AppActionEventCode.class );
      }
    }
  
    @SuppressWarnings({"unused","hiding"})
    public static enum DatabaseActionEventCode implements EventCode
    {
      NOTARG( "notarg" ),
      NOOP( "noop" ),
      NOTEXT( "notext" ),
      ZCNT( "zcnt" ),
      SEND( "send" ),
      SENT( "sent" ),
      ABORT( "abort" ),
      STOP( "stop" ),
      FAIL( "fail" ),
      RPFAIL( "rpfail" );
      
      private String text;
      private DatabaseActionEventCode( String text )
      {
        this.text = text;
        registry.register(text, this, ResultEventCode.STATS, MessageBaseEventCode.ISSEF);
      }
      
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
      
      public static EventCode getEventCode( String text )
      {
        return registry.find( text, DatabaseActionEventCode.class );
      }
    }
  
    @SuppressWarnings({"unused","hiding"})
    public static enum UiAutomationEventCode implements EventCode
    {
      NOTARG( "notarg" ),
      NOOP( "noop" ),
      NOTEXT( "notext" ),
      ZCNT( "zcnt" ),
      SEND( "send" ),
      SENT( "sent" ),
      ABORT( "abort" ),
      STOP( "stop" ),
      FAIL( "fail" ),
      RPFAIL( "rpfail" );
      
      private String text;
      private UiAutomationEventCode( String text )
      {
        this.text = text;
        registry.register(text, this, ResultEventCode.STATS, MessageBaseEventCode.ISSEF);
      }
      
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
      
      public static EventCode getEventCode( String text )
      {
        return registry.find( text, UiAutomationEventCode.class );
      }
    }
  
    @SuppressWarnings({"unused","hiding"})
    public static enum SendMessageEventCode implements EventCode
    {
      NOTARG( "notarg" ),
      NOTEXT( "notext" ),
      ZCNT( "zcnt" ),
      SEND( "send" ),
      SENT( "sent" ),
      ABORT( "abort" ),
      STOP( "stop" ),
      FAIL( "fail" ),
      RPFAIL( "rpfail" );
      
      private String text;
      private SendMessageEventCode( String text )
      {
        this.text = text;
        registry.register(text, this, ResultEventCode.STATS, MessageBaseEventCode.ISSEF);
      }
      
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
      
      public static EventCode getEventCode( String text )
      {
        return registry.find( text, SendMessageEventCode.class );
      }
    }
  
    @SuppressWarnings({"unused","hiding"})
    public static enum OpenWebSocketEventCode implements EventCode
    {
      NOTARG( "notarg" ),
      NOOP( "noop" ),
      NOTEXT( "notext" ),
      ZCNT( "zcnt" ),
      SEND( "send" ),
      SENT( "sent" ),
      ABORT( "abort" ),
      STOP( "stop" ),
      FAIL( "fail" ),
      RPFAIL( "rpfail" ),
      RSXNO("rsxno"),
      RSXFAIL("rsxfail"),
      RSXNONE("rsxnone"),
      RSXLIST("rsxlist"),
      RSFLTR("rsfltr"),
      RSXLSTN("rsxlstn"),
      RSXFALN("rsxfaln");
      
      private String text;
      private OpenWebSocketEventCode( String text )
      {
        this.text = text;
        registry.register(text, this, ResultEventCode.STATS, MessageBaseEventCode.ISSEF);
      }
      
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
      
      public static EventCode getEventCode( String text )
      {
        return registry.find( text, OpenWebSocketEventCode.class );
      }
    }
  
    @SuppressWarnings({"unused","hiding"})
    public static enum CloseWebSocketEventCode implements EventCode
    {
      NOTARG( "notarg" ),
      NOTEXT( "notext" ),
      ZCNT( "zcnt" ),
      SEND( "send" ),
      SENT( "sent" ),
      ABORT( "abort" ),
      STOP( "stop" ),
      FAIL( "fail" ),
      RPFAIL( "rpfail" );
      
      private String text;
      private CloseWebSocketEventCode( String text )
      {
        this.text = text;
        registry.register(text, this, ResultEventCode.STATS, MessageBaseEventCode.ISSEF);
      }
      
      @Override
      public String getText(){ return text; }
      @Override
      public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
      
      public static EventCode getEventCode( String text )
      {
        return registry.find( text, CloseWebSocketEventCode.class );
      }
    }
  }
  
  @SuppressWarnings({"unused","hiding"})
  public static enum EventMessageEventCode implements EventCode 
  {
    START( "start" ),
    DESTADDR( "destaddr" ),
    END( "end" ),
    MATCH( "match" ),
    MESSAGE( "message" ),

    TMSTMP("tmstmp"),
    TSXTR("tsxtr"),
    
    ZCNT( "zcnt" ),
    ABORT( "abort" ),
    STOP( "stop" ),
    FAIL( "fail" ),
    RPFAIL( "rpfail" ),

    ;

    private String text;
    private EventMessageEventCode(String text) 
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode( String text )
    {
      return registry.find( text, EventMessageEventCode.class );
    }  
  }
  
 
  @SuppressWarnings({"unused","hiding"})
  public static enum WaitEventCode implements EventCode
  {
    START( "start" ),
    END( "end" ),
    TIMEOUT( "timeout" ),
    ZCNT( "zcnt" ),
    ABORT( "abort" ),
    STOP( "stop" ),
    FAIL( "fail" );
    
    private String text;
    private WaitEventCode( String text )
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode( String text )
    {
      return registry.find( text, WaitEventCode.class );
    }
  }
  
  @SuppressWarnings({"unused","hiding"})
  public static enum TargetEventCode implements EventCode
  {
    OFAIL( "ofail" ), 
    INDINTO( "indinto" ), 
    INDADOP( "indadop" ), 
    DIRADOP( "diradop" ), 
    DIRCHRN( "dirchrn" ), 
    SFAIL( "sfail" ), 
    CFAIL( "cfail" ), 
    DFAIL( "dfail" );
    
    private String text;
    private TargetEventCode( String text )
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode( String text )
    {
      return registry.find( text, TargetEventCode.class );
    }
  }
  
  @SuppressWarnings({"unused","hiding"})
  public static enum TransportEventCode implements EventCode
  {
    OPEN("open"), CLOSE("close"), DESTADDR("destaddr"), M_SEND("send"), M_SENT("sent"), M_FRSP("frsp"), 
    PRTRY("prtry"), STERR("sterr"), B_SEND("brbeg"), B_SENT("brend"), CRCF("crcf"), XELF("xelf"), 
    M_XEREQ("xereq"), M_XERESP("xeresp"), B_XEREQ("xebrreq"), B_XERESP("xebrrsp"), MSTATS("mstats"), 
    A_SEND("appbeg"), A_SENT("append"), A_XEREQ("xeappreq"), A_XERESP("xeapprsp"), 
    D_SEND("dbbeg"), D_SENT("dbend"), D_XEREQ("xedbreq"), D_XERESP("xedbrsp"), 
    U_SEND("uiabeg"), U_SENT("uiaend"), U_XEREQ("xeuiareq"), U_XERESP("xeuiarsp"), 
    W_SEND("wsbeg"), W_SENT("wsend"), 
    W_OPEN("wsopn"), W_OPENED("wsopnd"), W_CLOSE("wscls"), W_CLOSED("wsclsd"), 
    W_XEREQ("xewsreq"), W_XERESP("xewsrsp"), W_PING("wsping"), RDETAIL("rdetail"), FATAL("fatal"), NONFATAL("nfatal"), NOTFATAL("actfail"),
    ERRONLY("erronly"), MNSTRTS("mnstrts"),MNSTART("mnstart"), MNSTRTF("mnstrtf"), MNSTOPS("mnstops"), MNSTOP("mnstop"), 
    MNSTOPF("mnstopf"), MNUNLDF("mnunldf"),    PAGELOAD("pload"), SESSIONSTART("sstart"),PROPSET("brprset"),HHDR("hhdr");
    
    private String text;
    private TransportEventCode( String text )
    {
      this.text = text;
      registry.register(text, this, ResultEventCode.STATS);
    }
    
    @Override
    public String getText(){ return text; }
    @Override
    public EventCode getEventCodeFromText(String text){ return getEventCode(text); }
    
    public static EventCode getEventCode( String text )
    {
      return registry.find( text, TransportEventCode.class );
    }
  }
  
  
  
  /**
   * Resolves in three stages and returns the first hit. The stages are ResultEventCode, then the
   * enum or enums for the type, then ScriptEventCode. It returns null when type or text is null,
   * or when no stage matches.
   */
  public static EventCode findEventCode( ElementType type, String text )
  {
    // Guarding here keeps a null text from being turned into a "null" suffix in the registry key
    // further down.
    if ( type == null || text == null )
      return null;
  
    // Checked before the type is looked at, so a result text such as "stats" resolves to
    // ResultEventCode.STATS for any type.
    EventCode code = ResultEventCode.getEventCode(text);
    
    if ( code == null )
    {  
      // Each case names the enums for one ElementType, base enum first. Any ElementType without
      // its own case reaches default and goes straight to the ScriptEventCode fallback.
      switch(type)
      {
      case COMPOSITION:
        code = CompositionEventCode.getEventCode( text );
        break;

      case BAND:
        code = BandEventCode.getEventCode( text );
        break;

      case TRACK:
        code = TrackEventCode.getEventCode( text );
        break;
        
      // For CLIP with "drcen", GroupEventCode returns null, so DrcEventCode.DRCEN is returned.
      // With "end", GroupEventCode.END wins.
      case CLIP:
        code = FlowEventCodes.GroupEventCode.getEventCode( text );
        if ( code == null )
          code = FlowEventCodes.DrcEventCode.getEventCode( text );
        break;

      case MESSAGE:
        // Same base-then-specific pattern as the other message-style cases: the shared
        // MessageBaseEventCode texts take priority over MessageEventCode.
        code = MessageEventCodes.MessageBaseEventCode.getEventCode( text );
        if ( code == null )
          code = MessageEventCodes.MessageEventCode.getEventCode( text );
        break;
        
      case BROWSERACTION:
        code = MessageEventCodes.MessageBaseEventCode.getEventCode( text );
        if ( code == null )
          code = MessageEventCodes.BrowserActionEventCode.getEventCode( text );
        break;
        
      case APPACTION:
        code = MessageEventCodes.MessageBaseEventCode.getEventCode( text );
        if ( code == null )
          code = MessageEventCodes.AppActionEventCode.getEventCode( text );
        break;
        
      case DATABASEACTION:
        code = MessageEventCodes.MessageBaseEventCode.getEventCode( text );
        if ( code == null )
          code = MessageEventCodes.DatabaseActionEventCode.getEventCode( text );
        break;
        
      case SENDMESSAGEWEBSOCKET:
        code = MessageEventCodes.MessageBaseEventCode.getEventCode( text );
        if ( code == null )
          code = MessageEventCodes.SendMessageEventCode.getEventCode( text );
        break;
        
      case UIAUTOMATIONSCRIPT:
        code = MessageEventCodes.MessageBaseEventCode.getEventCode( text );
        if ( code == null )
          code = MessageEventCodes.UiAutomationEventCode.getEventCode( text );
        break;
        
      case EVENTMESSAGEWEBSOCKET:
        // MessageBaseEventCode is not consulted for this type, unlike the other websocket message
        // cases.
        code = EventMessageEventCode.getEventCode( text );
        break;
          
      case OPENWEBSOCKET:
        code = MessageEventCodes.MessageBaseEventCode.getEventCode( text );
        if ( code == null )
          code = MessageEventCodes.OpenWebSocketEventCode.getEventCode( text );
        break;
        
      case CLOSEWEBSOCKET:
        code = MessageEventCodes.MessageBaseEventCode.getEventCode( text );
        if ( code == null )
          code = MessageEventCodes.CloseWebSocketEventCode.getEventCode( text );
        break;
        
      case SCRIPT:
        code = ScriptEventCode.getEventCode( text );
        break;
      
      case NOP:
        code = NopEventCode.getEventCode( text );
        break;
        
      case LAUNCHCOMPOSITION:
        code = LaunchCompositionEventCode.getEventCode( text );
        break;
      
      case CONTROL:
        code = ControlEventCode.getEventCode( text );
        break;

      case CHECKPOINT:
        code = CheckpointEventCode.getEventCode( text );
        break;
        
      case DELAY:
        code = DelayEventCode.getEventCode( text );
        break;

      case CHAIN:
        code = FlowEventCodes.GroupEventCode.getEventCode( text );
        if (code == null)
        code = FlowEventCodes.GroupEventCode.getEventCode( text );
        break;
        
      case WAIT: 
        code= WaitEventCode.getEventCode(text);
        break;

      // These labels fall through to one body, so all nine types resolve against GroupEventCode
      // alone before the ScriptEventCode fallback.
      case EVENTGROUP: 
      case TARGETEVENTOPENWEBSOCKET:
      case TARGETEVENTCLOSEWEBSOCKET:
      case TARGETEVENTERRORWEBSOCKET:
      case TARGETEVENTIDLEWEBSOCKET:
      case TARGETEVENTMESSAGEWEBSOCKET:
      case TARGETEVENTMESSAGEDEFAULTWEBSOCKET:
      case GROUP: 
      case TRANSACTION:
        code= FlowEventCodes.GroupEventCode.getEventCode(text);
        break;

      case TARGETEVENTHANDLERWEBSOCKET:
        // DestEventCode's "dest" is reached only for this type; other flow types look up
        // GroupEventCode without it.
        code= FlowEventCodes.GroupEventCode.getEventCode(text);
        if (code == null )
        code = FlowEventCodes.DestEventCode.getEventCode( text );
        break;
          
      case IF:
        code= FlowEventCodes.GroupEventCode.getEventCode(text);
        if (code == null )
        code = FlowEventCodes.IfEventCode.getEventCode(text);
        break;
      
      case SWITCH:
        code= FlowEventCodes.GroupEventCode.getEventCode(text);
        if (code == null )
        code = FlowEventCodes.SwitchEventCode.getEventCode(text);
        break;
      
      // BURST uses only the group texts, with no secondary enum.
      case BURST:
        code = FlowEventCodes.GroupEventCode.getEventCode( text );
        break;
        
      case PAGE:
        code = FlowEventCodes.GroupEventCode.getEventCode( text );
        if ( code == null )
          code = FlowEventCodes.PageEventCode.getEventCode( text );
        break;
        
      case TARGET:
        code= TargetEventCode.getEventCode(text);
        break;
        
      case TRANSPORT:
        code= TransportEventCode.getEventCode(text);
        break;
        
      case VALIDATION:
        code= ValidationEventCode.getEventCode(text);
        break;

      // Leaves code null so that the ScriptEventCode fallback below still runs for types with no
      // case of their own.
      default:
        code = null;
        break;
      }
      
      //If we can't find the event code by the type.
      if(code == null){
        //The type may specify a more generic event code, check that.
        code = ScriptEventCode.getEventCode(text);
      }
    }
    // May be null; callers must handle an unknown text for the given type.
    return code;
  }
  
  /**
   * Registration and lookup both run inside enum initialization and static getEventCode calls, so
   * this class has no public surface. keyOf and classKey must stay in step for find to return what
   * register stored.
   */
  private static class EventRegistry
  {
    /**
     * Called from each constant's constructor. Step one rejects a second constant with the same
     * text in the same enum. Step two rejects a text already present in any enum represented in
     * the conflict list. Either failure is logged and thrown inside the enum's class
     * initialization.
     */
    private void register( String text, EventCode code, EventCode...conflict )
    {
      // put replaces and returns any earlier entry for the key. By the time this throws, the later
      // constant already occupies the key.
      if ( codes.put(keyOf(text, code), code) != null )
      {
        IllegalArgumentException error = new IllegalArgumentException( "Duplicate Result Event Code: \"" + text + "\" for " + code.getClass().getCanonicalName() );
        log.fatal( error );
        throw(error);
      }
      
      // Callers that pass no conflicts, such as ResultEventCode, get an empty array from the
      // varargs, so the loop body simply never runs.
      if ( conflict != null )
      {
        for ( EventCode x : conflict )
        {
          // Each conflict constant searches its whole enum by text. The conflict list therefore
          // checks against entire enums, not against the single constant passed.
          if ( x.getEventCodeFromText( text) != null )
          {
            IllegalArgumentException error = new IllegalArgumentException( "Result Event Code: \"" + text + "\" in " +  code.getClass().getCanonicalName() +
                                                                           " already exists in: " + x.getClass().getCanonicalName() );
            log.fatal(error);
            throw(error);
          }
        }
      }
    }
    
    /**
     * Looks up the key of the enum class passed in and returns null for a text that class never
     * registered. Calling it through an enum's static getEventCode ensures that enum is
     * initialized. A bare class literal does not initialize the class, so its map entries might
     * not exist yet.
     */
    private EventCode find( String text, Class type )
    {
      return codes.get(classKey(text, type));
    }
    
    /**
     * Must build the same string that classKey builds for the enum class. getClass() returns the
     * enum class only while a constant has no body of its own. A constant with a body is an
     * anonymous subclass whose canonical name is null, so its key would become "null.<text>" and
     * find would never return it. For example, GroupEventCode.START gives
     * "com.dalnonex.common.maestro.constants.EventCodes.FlowEventCodes.GroupEventCode.start".
     */
    private String keyOf(String text, EventCode code )
    {
      return code.getClass().getCanonicalName() + "." + text;
    }
    
    /**
     * Builds the lookup side of the key from the class object directly. For a given enum it
     * matches keyOf only while that enum's constants have no bodies of their own.
     */
    private String classKey( String text, Class type )
    {
      return type.getCanonicalName() + "." + text;
    }
    
    /**
     * Holds every registered constant from every enum, under keys of the form canonical enum class
     * name, dot, text.
     */
    private ConcurrentHashMap<String, EventCode> codes = new ConcurrentHashMap<String, EventCode>();
  }
}
