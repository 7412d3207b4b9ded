/*
 * JUnit checks for ScriptValidator.checkSyntax. test_Language confirms that "JavaScript" is
 * accepted and that any other language name raises a CommonException with the language message ID.
 * test_SyntaxValidation confirms that a valid four-line script yields null, and that a script with
 * a broken fifth line yields a ScriptError whose fields match the expected position and text.
 */
package com.dalnonex.common.maestro.transitions.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.maestro.transitions.ScriptError;
import com.dalnonex.common.maestro.transitions.ScriptValidator;

import junit.framework.TestCase;

public class Test extends TestCase
{
public void test_Language() throws Exception
   {
   // A script that holds only a comment compiles cleanly, so null is expected.
   if (ScriptValidator.checkSyntax("JavaScript","//Script","MyTransition") == null)
      System.out.println("Correct language handled correctly.");
   else
      fail("Unexpected response.");
   try
      {
      ScriptValidator.checkSyntax("Cobol",
                                  "//Script",
                                  "MyTransition");
      fail("Didn't get expected exception");
      }
   catch (CommonException e)
      {
      // A CommonException with any other message ID is not the one expected here, so it is
      // rethrown to fail the test.
      if (! e.getMessageID().equals("CommonException.Maestro.Script.Language"))
         throw e;
      System.out.println("Exception: " + e.toString());
      System.out.println("Incorrect language handled correctly.");
      }
   System.out.println("Language test completed successfully.");
   }
public void test_SyntaxValidation() throws Exception
   {
   String       correctScript;
   String       errorScript;
   ScriptError  error;
   
   correctScript  = "$context.result.postMessage($context.result.LEVEL_INFO, \"hello, world\");\n" 
                    + "$context.result.postMessage($context.result.LEVEL_VERBOSE, \"hello, world [as 'verbose']\");\n" 
                    + "$context.result.postMessage($context.result.LEVEL_STATISTICS, \"hello, world [as 'statistics']\");\n" 
                    + "$context.result.postMessage($context.result.LEVEL_ERROR, \"hello, world [as 'error']\");";
   errorScript    = "$context.result.postMessage($context.result.LEVEL_INFO, \"hello, world\");\n" 
                    + "$context.result.postMessage($context.result.LEVEL_VERBOSE, \"hello, world [as 'verbose']\");\n" 
                    + "$context.result.postMessage($context.result.LEVEL_STATISTICS, \"hello, world [as 'statistics']\");\n" 
                    + "// Deliberate syntax error\n" 
                    + "var a = b + ;\n" 
                    + "$context.result.postMessage($context.result.LEVEL_ERROR, \"hello, world [as 'error']\");";
   if (ScriptValidator.checkSyntax("JavaScript",
                                   correctScript,
                                   "My Transition") == null)
      System.out.println("Correct syntax handled correctly.");
   else
      fail("Correct syntax not handled correctly.");
   if ((error = ScriptValidator.checkSyntax("JavaScript",
                                            errorScript,
                                            "My Transition")) == null)
      fail("Didn't get expected error return.");
   else
      {
      System.out.print(error.toString());
      if (! error.language.equals("JavaScript"))
         fail("Incorrect language.");
      if (! error.name.equals("My Transition"))
         fail("Incorrect name.");
      if (error.line != 5)
         fail("Incorrect line.");
      if (error.column != 13)
         fail("Incorrect column.");
      // The expected text is the parser's message, which carries the script name and the line
      // number after '#'.
      if (! error.errorText.equals("syntax error (My Transition#5)"))
         fail("Incorrect error text.");
      System.out.println("Incorrect syntax handled correctly.");
      }
   System.out.println("Syntax validation test completed successfully.");
   }
}
