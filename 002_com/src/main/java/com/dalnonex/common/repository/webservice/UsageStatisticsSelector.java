/*
 * Serializable holder for usage-statistics filter criteria (type, status and an optional parent
 * id), each readable and replaceable through unvalidated getter/setter pairs.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

public class UsageStatisticsSelector implements Serializable
{
    /**
     * A fixed serial version keeps previously serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String m_type;
    private String m_status;
    private Long m_parentId;

    public UsageStatisticsSelector(String type, String status, Long parentId)
    {
        m_type = type;
        m_status = status;
        m_parentId = parentId;
    }

    public String getType()
    {
        return m_type;
    }

    public void setType(String value)
    {
        m_type = value;
    }

    public String getStatus()
    {
        return m_status;
    }

    public void setStatus(String value)
    {
        m_status = value;
    }

    public Long getParentId()
    {
        return m_parentId;
    }

    public void setParentId(Long value)
    {
        m_parentId = value;
    }

}
