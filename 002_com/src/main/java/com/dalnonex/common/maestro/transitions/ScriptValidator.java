/*
 * Checks a script's syntax by compiling it with Rhino without running it, and returns the failure
 * as a ScriptError, or null when the script compiles.
 */
package com.dalnonex.common.maestro.transitions;

import com.dalnonex.common.exceptions.CommonException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;

public class ScriptValidator
{
public static ScriptError checkSyntax(String language,
                                      String script,
                                      String name)
   {
   Context      context;
   ScriptError  error;
   
   // Only the exact, case-sensitive name "JavaScript" is accepted; null or any other name throws
   // before any compiling is done.
   if ((language == null) || (! language.equals("JavaScript")))
      throw new CommonException("CommonException.Maestro.Script.Language",language);
   error = null;
   // Null, empty or whitespace-only scripts skip compiling and yield null.
   if ((script != null) && (script.trim().length() > 0))
      {
      context = Context.enter();
      try
         {
         context.setLanguageVersion(Context.VERSION_1_8);
         try
            {
            context.compileString(script, 
                                  name, 
                                  1, 
                                  null);
            }
         catch (RhinoException e)
            {
            error = new ScriptError(language,
                                    name,
                                    e.lineNumber(),
                                    e.columnNumber(),
                                    e.getMessage());
            }
         catch (Exception e)
            {
            // Errors other than RhinoException carry no position, so line and column are set to 0.
            error = new ScriptError(language,
                                    name,
                                    0,
                                    0,
                                    e.getMessage());
            }
         }
      finally
         {
         // Releases the Context entered above even when compiling throws.
         Context.exit();
         }
      }
   return(error);
   }
}
