package com.dalnonex.common.wcf;

/**
 * Class that tracks the current XPath location based on StartElement/EndElement/Attribute calls.
 */
public final class XPathTracker
{
	private String path;
	
	/**
	 * Creates a new 'empty' XPathTracker.
	 */
	public XPathTracker()
	{
		this.path = "";
	}
	
	/**
	 * Returns the current XPath.
	 * @return Current XPath.
	 */
	public String getPath()
	{
		return this.path;
	}
	
	/**
	 * Called when entering an element. This adds the element to the XPath.
	 * @param name Element name.
	 */
	public void push(String name)
	{
		// Paths use local names only, such as "/a/b" and then "/a/b/@c".
		this.path += "/" + name;
	}
	
	/**
	 * Called when entering an attribute. This adds the attribute to the XPath.
	 * @param name Attribute name.
	 */
	public void pushAttribute(String name)
	{
		this.path += "/@" + name;
	}
	
	/**
	 * Called when exiting the current element. This removes the element from the XPath.
	 */
	public void pop()
	{
		// Removes the last "/name" or "/@name" segment. Popping an empty path throws
		// StringIndexOutOfBoundsException.
		int lastDiv = this.path.lastIndexOf('/');
		this.path = this.path.substring(0, lastDiv);
	}
	
	@Override
	public String toString() 
	{
		return "XPath: " + path;
	}
}
