/*
 * Plain mutable holder for one commit's message, ID, committer name and date, filled by the full
 * constructor or by the setters.
 */
package com.dalnonex.common.repository.webservice;

import java.util.Calendar;

public class VCSRevision
{
	private String						m_strCommitMessage;
	private String						m_strCommitID;
	private String						m_strCommitterName;
	private Calendar					m_oCommitDate;

	/**
	 * Default constructor.
	 */
	public VCSRevision()
	{
	}

	/**
	 * Full Constructor: Copy the passed in Values
	 */
	public VCSRevision(String strCommitMessage, String strCommitId, String strCommitterName, Calendar commitDate)
	{
		// Stores references only; the Calendar is not copied, so later changes to the caller's
		// Calendar show through getCommitDate.
		m_strCommitMessage = strCommitMessage;
		m_strCommitID = strCommitId;
		m_strCommitterName = strCommitterName;
		m_oCommitDate = commitDate;
	}

	public String getCommitMessage()
	{
		return m_strCommitMessage;
	}

	public String getCommitID()
	{
		return m_strCommitID;
	}

	public String getCommitterName()
	{
		return m_strCommitterName;
	}

	/**
	 * Null when built with the default constructor and never set.
	 */
	public Calendar getCommitDate()
	{
		return m_oCommitDate;
	}

	public void setCommitMessage(String strMessage)
	{
		m_strCommitMessage = strMessage;
	}

	public void setCommitID(String strCommitID)
	{
		m_strCommitID = strCommitID;
	}
	public void setCommitterName(String strCommitterName)
	{
		m_strCommitterName = strCommitterName;
	}
	public void setCommitDate(Calendar commitDate)
	{
		m_oCommitDate = commitDate;
	}
}
