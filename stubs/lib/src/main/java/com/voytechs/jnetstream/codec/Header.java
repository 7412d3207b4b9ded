/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: one decoded protocol
 * header. Its field "name" holds the protocol name ("Ethernet", "IPv4", "TCP", "Data").
 */
package com.voytechs.jnetstream.codec;

public class Header extends Field
{
	public Header(String name)
	{
		super(name, null);
		add(new Field("name", name));
	}
}
