/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: one decoded header
 * field, with a name, a value and sub-fields (e.g. the flag bits of a flags field).
 */
package com.voytechs.jnetstream.codec;

import java.util.ArrayList;
import java.util.List;

public class Field
{
	private final String m_name;
	private final Object m_value;
	private final List<Field> m_fields = new ArrayList<Field>();

	public Field(String name, Object value)
	{
		m_name = name;
		m_value = value;
	}

	public Field add(Field field)
	{
		m_fields.add(field);
		return this;
	}

	public String getName()
	{
		return m_name;
	}

	public Object getValue()
	{
		return m_value;
	}

	/** Value of the sub-field of that name, or null. */
	public Object getValue(String name)
	{
		Field field = getField(name);
		return field == null ? null : field.getValue();
	}

	public Field getField(String name)
	{
		for (Field field : m_fields)
		{
			if (field.getName().equals(name))
			{
				return field;
			}
		}
		return null;
	}

	public Field getField(int index)
	{
		return m_fields.get(index);
	}

	public int getFieldCount()
	{
		return m_fields.size();
	}

	@Override
	public String toString()
	{
		return m_name + "=" + m_value;
	}
}
