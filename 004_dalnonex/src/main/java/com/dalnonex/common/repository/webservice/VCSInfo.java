/*
 * Bean describing the version-control state of a repository item: revision, last committer and
 * time, local modification code, relative path, and two flags. XFire Aegis maps it to the
 * repository namespace, and every getter carries @XmlAttribute, so each property becomes an XML
 * attribute rather than a child element. Nothing here validates values or fills the fields;
 * callers set them through the setters.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.xfire.aegis.type.java5.XmlAttribute;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * With both extensible flags false, the generated schema type accepts no attributes or elements
 * beyond the properties declared here.
 */
@XmlType(namespace="http://www.dalnonex.com/services/repository", extensibleAttributes=false, extensibleElements=false)
public class VCSInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String		m_strRevision;
	private String		m_strLastCommitUser;
	private Date		m_dtLastCommitTimestamp;
	private String		m_strLocalModificationType;
	private String		m_strVCSRelativePath;
	private boolean		m_bRootCheckoutFolder;
	private boolean		m_bHasRemote;

	/**
	 * These are single-letter and "A+" code strings; nothing in this class links them to
	 * m_strLocalModificationType, so callers pick which code to store there.
	 */
	public static String c_strModifiedCode = "M";
	public static String c_strAddedCode = "A";
	public static String c_strAddedWithHistoryCode = "A+";
	public static String c_strDeletedCode = "D";
	public static String c_strConflictCode = "C";

	@XmlAttribute
	public String getVCSRelativePath()
	{
		return m_strVCSRelativePath;
	}

	public void setVCSRelativePath(String strVCSRelativePath)
	{
		m_strVCSRelativePath = strVCSRelativePath;
	}

	@XmlAttribute
	public String getRevision()
	{
		return m_strRevision;
	}

	public void setRevision(String revision)
	{
		m_strRevision = revision;
	}

	@XmlAttribute
	public String getLastCommitUser()
	{
		return m_strLastCommitUser;
	}

	public void setLastCommitUser(String lastCommitUser)
	{
		m_strLastCommitUser = lastCommitUser;
	}

	@XmlAttribute
	public Date getLastCommitTimestamp()
	{
		return m_dtLastCommitTimestamp;
	}

	public void setLastCommitTimestamp(Date lastCommitTimestamp)
	{
		m_dtLastCommitTimestamp = lastCommitTimestamp;
	}

	@XmlAttribute
	public String getLocalModificationType()
	{
		return m_strLocalModificationType;
	}

	public void setLocalModificationType(String localModificationType)
	{
		m_strLocalModificationType = localModificationType;
	}

	/**
	 * A boolean getter prefixed get rather than is; JavaBeans introspection accepts both for
	 * boolean, so it pairs with setRootCheckoutFolder as one property.
	 */
	@XmlAttribute
	public boolean getRootCheckoutFolder()
	{
		return m_bRootCheckoutFolder;
	}

	public void setRootCheckoutFolder(boolean rootCheckoutFolder)
	{
		m_bRootCheckoutFolder = rootCheckoutFolder;
	}

	@XmlAttribute
	public boolean getHasRemote()
	{
		return m_bHasRemote;
	}

	public void setHasRemote(boolean hasRemote)
	{
		m_bHasRemote = hasRemote;
	}
}
