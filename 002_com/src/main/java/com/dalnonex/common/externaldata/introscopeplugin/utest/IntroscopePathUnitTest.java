package com.dalnonex.common.externaldata.introscopeplugin.utest;

import com.dalnonex.common.externaldata.introscopeplugin.IntroscopePath;

import junit.framework.TestCase;

/**
 * <p>Regression test cases for {@link IntroscopePath}.</p>
 */

public class IntroscopePathUnitTest extends TestCase {

	// T E S T S

	// Constructor tests

	public void testNullPath() {
		// The casts pick the array or string constructor; both must reject null.
		try {
			IntroscopePath path = new IntroscopePath((String[])null);
			fail("Should not be able to instantiate an IntroscopePath object with a null path.");
		}
		catch(NullPointerException e) {
			// IGNORED: expected this exception
		}
		try {
			IntroscopePath path = new IntroscopePath((String)null);
			fail("Should not be able to instantiate an IntroscopePath object with a null path.");
		}
		catch(NullPointerException e) {
			// IGNORED: expected this exception
		}
	}

	// hasCompleteAgentName tests

	public void testHasCompleteAgentName() {
		
		/* empty path is invalid */
		IntroscopePath path = new IntroscopePath(new String[0]);
		// The agent name needs all three leading segments; fewer is incomplete.
		assertFalse("Empty path should not indicate a complete agent name.", 
				path.hasCompleteAgentName());
		
		/* single element path is invalid */
		path = new IntroscopePath(new String[]{"top"});
		assertFalse("Single-element path should not indicate a complete agent name.", 
				path.hasCompleteAgentName());

		/* double element path is invalid */
		path = new IntroscopePath(new String[]{"top", "middle"});
		assertFalse("Double-element path should not indicate a complete agent name.", 
				path.hasCompleteAgentName());

		/* triple element path is valid */
		path = new IntroscopePath(new String[]{"top", "middle", "bottom"});
		assertTrue("Triple-element path should indicate a complete agent name.", 
				path.hasCompleteAgentName());

	}
	
	// getAgentRegex tests

	public void testGetAgentRegex() {
		
		/* empty path */
		IntroscopePath path = new IntroscopePath(new String[0]);
		// Missing agent segments become "(.*)" and the separators are escaped pipes, so an empty
		// path matches every agent.
		assertEquals("Incorrect agent regex.", 
				"(.*)\\|(.*)\\|(.*)", path.agentRegex());
		
		/* single element path */
		path = new IntroscopePath(new String[]{"top"});
		assertEquals("Incorrect agent regex.", 
				"top\\|(.*)\\|(.*)", path.agentRegex());

		/* double element path */
		path = new IntroscopePath(new String[]{"top", "middle"});
		assertEquals("Incorrect agent regex.", 
				"top\\|middle\\|(.*)", path.agentRegex());

		/* triple element path */
		path = new IntroscopePath(new String[]{"top", "middle", "bottom"});
		assertEquals("Incorrect agent regex.", 
				"top\\|middle\\|bottom", path.agentRegex());

	}
	
	// getAgentRegex tests with special characters
	
	public void testGetAgentRegexSpecialCharacters() {

		/* single element path */
		IntroscopePath path = new IntroscopePath(new String[]{"top (ms)"});
		// Parentheses and '%' inside a segment are escaped, so a segment such as "top (ms)" is
		// matched literally.
		assertEquals("Incorrect agent regex.", 
				"top \\(ms\\)\\|(.*)\\|(.*)", path.agentRegex());

		/* double element path */
		path = new IntroscopePath(new String[]{"top (ms)", "middle (%)"});
		assertEquals("Incorrect agent regex.", 
				"top \\(ms\\)\\|middle \\(\\%\\)\\|(.*)", path.agentRegex());

		/* triple element path */
		path = new IntroscopePath(new String[]{"top (ms)", "middle (%)", "|bottom|"});
		// Pipes inside a segment are escaped too, so "|bottom|" stays one literal third segment
		// and is not read as extra separators.
		assertEquals("Incorrect agent regex.", 
				"top \\(ms\\)\\|middle \\(\\%\\)\\|\\|bottom\\|", path.agentRegex());
		
	}
	
	// getMetricRegex tests
	
	public void testGetMetricRegex() {

		/* single-level metric path */
		IntroscopePath path = new IntroscopePath(
				new String[]{"top", "middle", "bottom", "metric path", "metric name (%)"});
		// Segment index 3 is the metric path, and the last segment follows a ':' as the metric
		// name.
		assertEquals("Incorrect metric regex.", 
				"metric path:metric name \\(\\%\\)", path.metricRegex());

		/* two-level metric path */
		path = new IntroscopePath(
				new String[]{"top", "middle", "bottom", "metric path level 1", "metric path level 2", "metric name (%)"});
		// Multi-level metric paths are joined by escaped pipes before the ':' and name.
		assertEquals("Incorrect metric regex.", 
				"metric path level 1\\|metric path level 2:metric name \\(\\%\\)", path.metricRegex());

	}
	
}
