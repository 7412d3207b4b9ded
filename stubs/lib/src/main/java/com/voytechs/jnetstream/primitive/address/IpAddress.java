/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: an IPv4 address taken
 * from a header; toString gives the dotted form.
 */
package com.voytechs.jnetstream.primitive.address;

public class IpAddress
{
	private final byte[] m_address;

	public IpAddress(byte[] address)
	{
		m_address = address.clone();
	}

	public byte[] toByteArray()
	{
		return m_address.clone();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m_address.length; i++)
		{
			if (i > 0)
			{
				sb.append('.');
			}
			sb.append(m_address[i] & 0xff);
		}
		return sb.toString();
	}
}
