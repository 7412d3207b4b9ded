package com.dalnonex.common.custommodules;

import java.security.Principal;

public final class ClassPrincipal
	implements Principal
{
	public static final String
		WILDCARD = "*";

	private final String
		klass;
	private final String
		name;


	public ClassPrincipal(final String klass,
		final String name)
	{
		if (klass == null || klass.length() == 0)
		{
			throw new IllegalArgumentException("klass is null or empty");
		}

		this.klass = klass;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getKlass()
	{
		return klass;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof ClassPrincipal)
		{
			ClassPrincipal other = (ClassPrincipal) obj;

			return (klass.equals(other.klass) &&
					(name == null ? other.name == null : name.equals(other.name)));
		}

		if (obj instanceof Principal)
		{
			return implies((Principal)obj);
		}

		return false;
	}

	/**
	 * Returns whether this principal implies (contains) the passed principal.
	 * <p>
	 * This method will return true if the principal is not null and:
	 * <ol>
	 * <li>This class is the wildcard, or
	 * <li>The class matches and this name is the wildcard or equals the
	 * principal's name
	 * </ol>
	 */
	public boolean implies(Principal p)
	{
		return(p != null &&
				(WILDCARD.equals(klass) ||
				klass.equals(p.getClass().getName())
				&&
				(WILDCARD.equals(name) ||
				(name == null ? p.getName() == null : name.equals(p.getName())))));
	}

	public int hashCode()
	{
		int hc = 0;
		if (name != null)
		{
			hc ^= name.hashCode();
		}

		if (klass != null)
		{
			hc ^= klass.hashCode();
		}

		return hc;
	}

	public String toString()
	{
		return "Principal " + klass + " \"" + name + "\"";
	}
}
