package com.dalnonex.common.coordinator.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The individual task that is sent to the target
 */
@XmlType(namespace = "http://common.coordinator.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public final class Task implements Serializable
{
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Neither constructor sets the ID, so it stays 0 until setID.
	 */
	public Task()
	{
	}

	public Task(String taskDocument)
	{
		this.taskDocument = taskDocument;
	}

	public long getID()
	{
		return taskID;
	}

	public void setID(long id)
	{
		this.taskID = id;
	}

	/**
	 * The property is named document and is backed by the public field taskDocument.
	 */
	public String getDocument()
	{
		return taskDocument;
	}

	public void setDocument(String taskDocument)
	{
		this.taskDocument = taskDocument;
	}

	/**
	 * @return Returns the tag.
	 */
	public String getTag()
	{
		return this.tag;
	}

	/**
	 * @param tag
	 *            The tag to set.
	 */
	public void setTag(String tag)
	{
		// This is the value interruptTask takes as its tag argument.
		this.tag = tag;
	}

	// region Data Members
	public long taskID;

	// task's tag, if specified when the task was executed
	private String tag;

	public String taskDocument;
}
