/*
 * Checks how RumTemplate.create splits newline-separated template lines into the per-day list. The
 * "daily:" prefix is removed from each stored entry, and an empty input falls back to one built-in
 * template.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumTemplate;

import junit.framework.TestCase;

public class RumTemplateTest extends TestCase {

 public void testBasicRumTemplate()  {
  	// Two "daily:" lines give two entries in input order, each without its prefix.
  	RumTemplate rumTemplate = RumTemplate.create("daily:{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN\n"
  		  +"daily:{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN");
 	 assertEquals("Invalid number of templates", 2,
 	 			rumTemplate.getTemplateForDay().length);
 	 assertEquals("Invalid first instance",
 	    "{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN", rumTemplate.getTemplateForDay()[0]);
 	 assertEquals("Invalid second instance",
 		"{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,FR' IN",rumTemplate.getTemplateForDay()[1]);
  }


 public void testByDayAndByMinuteRumTemplate()  {
   	// The trailing newline here does not add a third, empty entry; two entries are still expected.
   	RumTemplate rumTemplate = RumTemplate.create("daily:{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN\n"
   		  +"daily:{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN\n");
  	 assertEquals("Invalid number of templates", 2,
  		    	rumTemplate.getTemplateForDay().length);
  	 assertEquals("Invalid first instance",
  		 	"{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN",rumTemplate.getTemplateForDay()[0]);
  	 assertEquals("Invalid second instance",
  		 	"{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GA' IN",rumTemplate.getTemplateForDay()[1]);
   }

	public void testTemporaryDefault(){
		// An empty string yields a single default template rather than an empty array.
		RumTemplate rumTemplate = RumTemplate.create("");
		assertEquals("Invalid number of templates", 1,  rumTemplate.getTemplateForDay().length);
		assertEquals("Invalid first instance", "{{Region}} |when| {{Country}} 'US,CA' IN", rumTemplate.getTemplateForDay()[0]);
	}
}
