/*
 * Tests UniqueFileNameGenerator.generateUniqueName, which takes a set of names already in use and
 * a URL and returns a name. Each test starts with an empty HashSet and derives a first name,
 * expecting it to be added to the set and to equal a constant. It then derives a second name from
 * the same URL into the same set and expects it to differ, so the set is the state the two calls
 * share. The constants show the last path segment with any suffix kept, the host when the path is
 * only "/", and the text after "://" for an unknown scheme. The page and message tests call the
 * same method and differ only in URLs and constants.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.misc.UniqueFileNameGenerator;

import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

/**
 * Unit tests for the page name generation code.
 */
public class TestPageAndMessageNameDerivations extends TestCase
{
	/**
	 * Input URLs with zero to three path segments, some ending in ".doc".
	 */
	public static String MINIMALURL  						                  = "http://www.hostname.com/";
  public static String ONE_PATH_ELEMENT_NO_SUFFIX           = "http://www.hostname.com/element1";
  public static String ONE_PATH_ELEMENT_WITH_SUFFIX         = "http://www.hostname.com/element1.doc";
  public static String TWO_PATH_ELEMENTS_NO_SUFFIX          = "http://www.hostname.com/element1/element2";
  public static String TWO_PATH_ELEMENTS_WITH_SUFFIX        = "http://www.hostname.com/element1/element2.doc";
  public static String THREE_PATH_ELEMENTS_NO_SUFFIX        = "http://www.hostname.com/element1/element2/element3";
  public static String THREE_PATH_ELEMENTS_WITH_SUFFIX      = "http://www.hostname.com/element/element2/element3.doc";
  /**
   * Expected first names: the host for a bare "/" path, otherwise the final segment. Each LEVEL1
   * and LEVEL2 pair holds the same value.
   */
  public static String PAGENAMEFROM_MINIMALURL              = "www.hostname.com";
  public static String PAGENAMEFROM_ONE_PATH_ELEMENT_LEVEL2 = "element1";
  public static String PAGENAMEFROM_ONE_PATH_ELEMENT_LEVEL1 = "element1";
  public static String PAGENAMEFROM_TWO_PATH_ELEMENTS_LEVEL2= "element2";
  public static String PAGENAMEFROM_TWO_PATH_ELEMENTS_LEVEL1= "element2";
  public static String PAGENAMEFROM_THREE_PATH_ELEMENTS_LEVEL2= "element3";
  public static String PAGENAMEFROM_THREE_PATH_ELEMENTS_LEVEL1= "element3";
  /**
   * Expected message names keep the ".doc" suffix, e.g. "element2.doc" from
   * ".../element1/element2.doc".
   */
  public static String MESSAGENAMEFROM_MINIMALURL           = "www.hostname.com";
  public static String MESSAGENAMEFROM_ONE_PATH_ELEMENT_WITHOUTSUFFIX = "element1";
  public static String MESSAGENAMEFROM_ONE_PATH_ELEMENT_WITHSUFFIX = "element1.doc";
  public static String MESSAGENAMEFROM_TWO_PATH_ELEMENTS_WITHOUTSUFFIX = "element2";
  public static String MESSAGENAMEFROM_TWO_PATH_ELEMENTS_WITHSUFFIX    = "element2.doc";
  /**
   * The expected name for this URL keeps the "&" unchanged.
   */
  public static String BOGUSURL                                        = "xxx://abd&";// note the & !!
  public static String BOGUSRETURN                                     = "abd&";// note the & !!
  
	public void test_page_name_from_minimal_url()
	{
	  Set<String> names = new HashSet<String>();
	  String pagename1 = UniqueFileNameGenerator.generateUniqueName(names, MINIMALURL);
		 
		// The second call below passes this same set, so the name recorded here is the one it must
		// avoid.
		assertTrue("dulicate name set does not include new page name", names.contains(pagename1));
		
		assertTrue("host name from minimal url should be " + PAGENAMEFROM_MINIMALURL + " was " + pagename1, pagename1.equals(PAGENAMEFROM_MINIMALURL));
		
		String pagename2 = UniqueFileNameGenerator.generateUniqueName(names, MINIMALURL);
		
		assertTrue("dulicate name set does not include new page name", names.contains(pagename2));
		// Comparing with !equals checks only that the names differ; the form of the second name is
		// not fixed.
		assertTrue("second page name created from same url is a duplicate", !pagename1.equals(pagename2));
	}
	
	/**
	 * A single segment without suffix, "element1", is expected unchanged as the name.
	 */
	public void test_page_name_url_with_one_path_element_level1()
	{
	  Set<String> names = new HashSet<String>();
		String pagename1 = UniqueFileNameGenerator.generateUniqueName(names, ONE_PATH_ELEMENT_NO_SUFFIX);
		
		assertTrue("dulicate name set does not include new page name", names.contains(pagename1));
		
		assertTrue("host name from minimal url should be " + PAGENAMEFROM_ONE_PATH_ELEMENT_LEVEL1 + " was " + pagename1, pagename1.equals(PAGENAMEFROM_ONE_PATH_ELEMENT_LEVEL1));
		
		// A fresh set would not see pagename1; reusing names is what makes this second call a
		// duplicate case.
		String pagename2 = UniqueFileNameGenerator.generateUniqueName(names, ONE_PATH_ELEMENT_NO_SUFFIX);
		
		assertTrue("dulicate name set does not include new page name", names.contains(pagename2));
		assertTrue("second page name created from same url is a duplicate", !pagename1.equals(pagename2));
	}
  
  /**
   * Makes the same calls with the same expectations as the level1 test, since both constants are
   * "element1".
   */
  public void test_page_name_url_with_one_path_element_level2()
  {
    Set<String> names = new HashSet<String>();
    String pagename1 = UniqueFileNameGenerator.generateUniqueName(names, ONE_PATH_ELEMENT_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(pagename1));
    
    assertTrue("host name from minimal url should be " + PAGENAMEFROM_ONE_PATH_ELEMENT_LEVEL2 + " was " + pagename1, pagename1.equals(PAGENAMEFROM_ONE_PATH_ELEMENT_LEVEL2));
    
    String pagename2 = UniqueFileNameGenerator.generateUniqueName(names, ONE_PATH_ELEMENT_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(pagename2));
    assertTrue("second page name created from same url is a duplicate", !pagename1.equals(pagename2));
  }
  
  /**
   * With two segments only the last, "element2", is expected; the earlier segment is dropped.
   */
  public void test_page_name_url_with_two_path_elements_level1()
  {
    Set<String> names = new HashSet<String>();
    String pagename1 = UniqueFileNameGenerator.generateUniqueName(names, TWO_PATH_ELEMENTS_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(pagename1));
    
    assertTrue("host name from minimal url should be " + PAGENAMEFROM_TWO_PATH_ELEMENTS_LEVEL1 + " was " + pagename1, pagename1.equals(PAGENAMEFROM_TWO_PATH_ELEMENTS_LEVEL1));
    
    String pagename2 = UniqueFileNameGenerator.generateUniqueName(names, TWO_PATH_ELEMENTS_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(pagename2));
    assertTrue("second page name created from same url is a duplicate", !pagename1.equals(pagename2));
  }
  
  /**
   * Repeats the level1 calls, and the expected constant holds the same "element2".
   */
  public void test_page_name_url_with_two_path_elements_level2()
  {
    Set<String> names = new HashSet<String>();
    String pagename1 = UniqueFileNameGenerator.generateUniqueName(names, TWO_PATH_ELEMENTS_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(pagename1));
    
    assertTrue("host name from minimal url should be " + PAGENAMEFROM_TWO_PATH_ELEMENTS_LEVEL2 + " was " + pagename1, pagename1.equals(PAGENAMEFROM_TWO_PATH_ELEMENTS_LEVEL2));
    
    String pagename2 = UniqueFileNameGenerator.generateUniqueName(names, TWO_PATH_ELEMENTS_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(pagename2));
    assertTrue("second page name created from same url is a duplicate", !pagename1.equals(pagename2));
  }
  
  /**
   * With three segments the expected name is the last one, "element3".
   */
  public void test_page_name_url_with_three_path_elements_level1()
  {
    Set<String> names = new HashSet<String>();
    String pagename1 = UniqueFileNameGenerator.generateUniqueName(names, THREE_PATH_ELEMENTS_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(pagename1));
    
    assertTrue("host name from minimal url should be " + PAGENAMEFROM_THREE_PATH_ELEMENTS_LEVEL1 + " was " + pagename1, pagename1.equals(PAGENAMEFROM_THREE_PATH_ELEMENTS_LEVEL1));
    
    String pagename2 = UniqueFileNameGenerator.generateUniqueName(names, THREE_PATH_ELEMENTS_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(pagename2));
    assertTrue("second page name created from same url is a duplicate", !pagename1.equals(pagename2));
  }
  
  /**
   * Repeats the level1 calls against an equal constant, "element3".
   */
  public void test_page_name_url_with_three_path_elements_level2()
  {
    Set<String> names = new HashSet<String>();
    String pagename1 = UniqueFileNameGenerator.generateUniqueName(names, THREE_PATH_ELEMENTS_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(pagename1));
    
    assertTrue("host name from minimal url should be " + PAGENAMEFROM_THREE_PATH_ELEMENTS_LEVEL2 + " was " + pagename1, pagename1.equals(PAGENAMEFROM_THREE_PATH_ELEMENTS_LEVEL2));
    
    String pagename2 = UniqueFileNameGenerator.generateUniqueName(names, THREE_PATH_ELEMENTS_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(pagename2));
    assertTrue("second page name created from same url is a duplicate", !pagename1.equals(pagename2));
  }
  
	/**
	 * Compares against PAGENAMEFROM_MINIMALURL, which holds the same host as
	 * MESSAGENAMEFROM_MINIMALURL.
	 */
	public void test_message_name_from_minimal_url()
	{
	  Set<String> names = new HashSet<String>();
	  String messagename1 = UniqueFileNameGenerator.generateUniqueName(names, MINIMALURL);
		 
		assertTrue("dulicate name set does not include new page name", names.contains(messagename1));
		
		assertTrue("host name from minimal url should be " + PAGENAMEFROM_MINIMALURL + " was " + messagename1, messagename1.equals(PAGENAMEFROM_MINIMALURL));
		
		String messagename2 = UniqueFileNameGenerator.generateUniqueName(names, MINIMALURL);
		
		assertTrue("dulicate name set does not include new page name", names.contains(messagename2));
		assertTrue("second page name created from same url is a duplicate", !messagename1.equals(messagename2));
	}
	
  /**
   * A suffix-free single segment gives "element1", the same as in the page tests.
   */
  public void test_message_name_url_with_one_path_element_no_suffix()
  {
    Set<String> names = new HashSet<String>();
    String messagename1 = UniqueFileNameGenerator.generateUniqueName(names, ONE_PATH_ELEMENT_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(messagename1));
    
    assertTrue("host name from minimal url should be " + MESSAGENAMEFROM_ONE_PATH_ELEMENT_WITHOUTSUFFIX + " was " + messagename1, messagename1.equals(MESSAGENAMEFROM_ONE_PATH_ELEMENT_WITHOUTSUFFIX));
    
    String messagename2 = UniqueFileNameGenerator.generateUniqueName(names, ONE_PATH_ELEMENT_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(messagename2));
    assertTrue("second page name created from same url is a duplicate", !messagename1.equals(messagename2));
  }
  
  /**
   * The ".doc" suffix is kept, so the first name is "element1.doc" and the second must differ from
   * it.
   */
  public void test_message_name_url_with_one_path_element_with_suffix()
  {
    Set<String> names = new HashSet<String>();
    String messagename1 = UniqueFileNameGenerator.generateUniqueName(names, ONE_PATH_ELEMENT_WITH_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(messagename1));
    
    assertTrue("host name from minimal url should be " + MESSAGENAMEFROM_ONE_PATH_ELEMENT_WITHSUFFIX + " was " + messagename1, messagename1.equals(MESSAGENAMEFROM_ONE_PATH_ELEMENT_WITHSUFFIX));
    
    String messagename2 = UniqueFileNameGenerator.generateUniqueName(names, ONE_PATH_ELEMENT_WITH_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(messagename2));
    assertTrue("second page name created from same url is a duplicate", !messagename1.equals(messagename2));
  }
  
  /**
   * Two suffix-free segments are expected to give only the last one, "element2".
   */
  public void test_message_name_url_with_two_path_elements_no_suffix()
  {
    Set<String> names = new HashSet<String>();
    String messagename1 = UniqueFileNameGenerator.generateUniqueName(names, TWO_PATH_ELEMENTS_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(messagename1));
    
    assertTrue("host name from minimal url should be " + MESSAGENAMEFROM_TWO_PATH_ELEMENTS_WITHOUTSUFFIX + " was " + messagename1, messagename1.equals(MESSAGENAMEFROM_TWO_PATH_ELEMENTS_WITHOUTSUFFIX));
    
    String messagename2 = UniqueFileNameGenerator.generateUniqueName(names, TWO_PATH_ELEMENTS_NO_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(messagename2));
    assertTrue("second page name created from same url is a duplicate", !messagename1.equals(messagename2));
  }
  
  /**
   * With two segments and a suffix, only "element2.doc" is expected, with the suffix intact.
   */
  public void test_message_name_url_with_two_path_elements_with_suffix()
  {
    Set<String> names = new HashSet<String>();
    
    String messagename1 = UniqueFileNameGenerator.generateUniqueName(names, TWO_PATH_ELEMENTS_WITH_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(messagename1));
    
    assertTrue("host name from minimal url should be " + MESSAGENAMEFROM_TWO_PATH_ELEMENTS_WITHSUFFIX + " was " + messagename1, messagename1.equals(MESSAGENAMEFROM_TWO_PATH_ELEMENTS_WITHSUFFIX));
    
    String messagename2 = UniqueFileNameGenerator.generateUniqueName(names, TWO_PATH_ELEMENTS_WITH_SUFFIX);
    
    assertTrue("dulicate name set does not include new page name", names.contains(messagename2));
    assertTrue("second page name created from same url is a duplicate", !messagename1.equals(messagename2));
  }
  
  public void test_with_bogus_url()
  {
    Set<String> names = new HashSet<String>();
    String testname1 = UniqueFileNameGenerator.generateUniqueName(names, BOGUSURL);
    
    assertTrue("unexpected returned value for bogus url. Expected: " + BOGUSRETURN + " was " + testname1, testname1.equals(BOGUSRETURN));
  }
}
