package com.dalnonex.common.isse;

/**
 * A visitor interface used to resolve ISSE placeholders.
 */
public interface IsseVisitor
{
	/**
	 * Visits a property-based placeholder ({%%prop:&lt;name&gt;:&lt;default-value&gt;%%}).
	 * @param placeholder	The property placeholder to visit.
	 */
	void visit(PropertyPlaceholder placeholder, Object data) throws Throwable;
	
	/**
	 * Visits a system property-based placeholder ({%%sys-prop:&lt;name&gt;:&lt;default-value&gt;%%}).
	 * @param placeholder	The system property placeholder to visit.
	 */
	void visit(SystemPropertyPlaceholder placeholder, Object data) throws Throwable;
	
	/**
	 * Visits a global property-based placeholder ({%%global-prop:&lt;name&gt;%%}).
	 * @param placeholder	The global property placeholder to visit.
	 */
	void visit(GlobalPropertyPlaceholder placeholder, Object data) throws Throwable;

	/**
	 * Visits an expression placeholder ({%%expr:&lt;expression&gt;%%}).
	 * @param placeholder	The expression placeholder to visit.
	 */
	void visit(ExpressionPlaceholder placeholder, Object data) throws Throwable;
	
	/**
	 * Visits a random value placeholder ({%%random:&lt;mode&gt;,&lt;size&gt;%%}).
	 * @param placeholder	The random value placeholder to visit.
	 */
	void visit(RandomPlaceholder placeholder, Object data) throws Throwable;
}
