/*
 * Converts shell-style globs to regular expressions and tests whole strings against them. Here *
 * matches any run and ? matches one character; DOTALL lets both cross line breaks.
 */
package com.dalnonex.common.misc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Glob {
  public static String toRegex( String glob )
  { 
    return glob.replaceAll( "([\\]\\[\\\\{\\}$\\(\\)\\|\\^\\+.])", "\\\\$1" )
               .replaceAll( "\\*+", ".*" )
               .replaceAll( "\\?", "." ); 
  } 

  public static boolean globMatches( String text, String glob )
  {
    String rescaped = toRegex( glob );
    Pattern p = Pattern.compile( rescaped, Pattern.DOTALL );
    Matcher m = p.matcher( text.subSequence( 0, text.length() ) );
    return m.matches();
  }
}
