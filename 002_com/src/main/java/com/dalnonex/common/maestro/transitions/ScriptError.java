/*
 * Holds one script syntax error: the language, the script name, the line and column
 * (ScriptValidator sets both to 0 when the parser gives no position) and the message text. The
 * constructor sets the public fields, and toString prints each field as a "label: value" line,
 * showing null references as "null".
 */
package com.dalnonex.common.maestro.transitions;

public class ScriptError
{
public String language;
public String name;
public int    line;
public int    column;
public String errorText;
@Override
public String toString()
   {
   String  buffer;
   buffer   = "language: "
              + ((this.language == null) ? "null" : this.language)
              + "\n";
   buffer  += "name: "
              + ((this.name == null) ? "null" : this.name)
              + "\n";
   buffer  += "line: "
              + Integer.toString(this.line)
              + "\n";
   buffer  += "column: "
              + Integer.toString(this.column)
              + "\n";
   buffer  += "errorText: "
              + ((this.errorText == null) ? "null" : this.errorText)
              + "\n";
   return(buffer);
   }
public ScriptError(String language,
                   String name,
                   int    line,
                   int    column,
                   String errorText)
   {
   this.language   = language;
   this.name       = name;
   this.line       = line;
   this.column     = column;
   this.errorText  = errorText;
   }
}
