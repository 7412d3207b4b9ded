package com.dalnonex.common.custommodules;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.Permission;
import java.security.UnresolvedPermission;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * Reads a policy in the usual policy file syntax into PolicyEntry objects:
 * <pre>
 * grant [signedBy "alias"] [, codeBase "url"] [, principal class.Name "name"]... {
 *     permission class.Name ["name"] [, "actions"] [, signedBy "alias"];
 *     ...
 * };
 * keystore "url" [, "type"];
 * </pre>
 * Comments may be written as in Java. ${property} in a code base, principal or permission name
 * is expanded from the properties given to parse, unless policy.expandProperties is false.
 * Signers can't be checked without a key store, so entries and permissions that name signers
 * are left out, and keystore entries are read and passed over.
 */
public class PolicyParser
{
	public PolicyParser()
	{
		//
	}

	/**
	 * Parses the policy at the given URL.
	 */
	public Collection<PolicyEntry> parse(URL location, Properties props) throws Exception
	{
		InputStream in = AccessController.doPrivileged(new PolicyUtil.UrlStreamAction(location));
		try
		{
			return parse(new BufferedReader(new InputStreamReader(in, "UTF-8")), props);
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Parses a policy text.
	 *
	 * @throws IOException if the text does not follow the policy syntax
	 */
	public Collection<PolicyEntry> parse(Reader reader, Properties props) throws Exception
	{
		StreamTokenizer st = new StreamTokenizer(reader);
		st.resetSyntax();
		st.wordChars('a', 'z');
		st.wordChars('A', 'Z');
		st.wordChars('0', '9');
		st.wordChars('.', '.');
		st.wordChars('_', '_');
		st.wordChars('$', '$');
		st.wordChars('*', '*');
		st.wordChars(128 + 32, 255);
		st.whitespaceChars(0, ' ');
		st.quoteChar('"');
		st.slashSlashComments(true);
		st.slashStarComments(true);

		List<PolicyEntry> entries = new ArrayList<PolicyEntry>();
		boolean expand = PolicyUtil.isPropertyExpansionEnabled();

		while (st.nextToken() != StreamTokenizer.TT_EOF)
		{
			if (isWord(st, "grant"))
			{
				PolicyEntry entry = parseGrant(st, props, expand);
				if (entry != null)
				{
					entries.add(entry);
				}
			}
			else if (isWord(st, "keystore"))
			{
				// keystore "url" [, "type"] [, "provider"];
				expectString(st);
				while (st.nextToken() == ',')
				{
					expectString(st);
				}
				expect(st, ';');
			}
			else if (st.ttype != ';')
			{
				throw error(st, "\"grant\" or \"keystore\"");
			}
		}
		return entries;
	}

	private PolicyEntry parseGrant(StreamTokenizer st, Properties props, boolean expand) throws Exception
	{
		String signedBy = null;
		String codeBase = null;
		List<ClassPrincipal> principals = new ArrayList<ClassPrincipal>();

		st.nextToken();
		while (st.ttype != '{')
		{
			if (isWord(st, "signedBy"))
			{
				signedBy = expectString(st);
			}
			else if (isWord(st, "codeBase"))
			{
				codeBase = expectString(st);
				if (expand)
				{
					codeBase = PolicyUtil.expandPath(codeBase, props);
				}
			}
			else if (isWord(st, "principal"))
			{
				// principal [class.Name] "name", where class and name may each be *
				String klass = null;
				st.nextToken();
				if (st.ttype == StreamTokenizer.TT_WORD)
				{
					klass = st.sval;
					st.nextToken();
				}
				String name;
				if (st.ttype == '"')
				{
					name = expand ? PolicyUtil.expand(st.sval, props) : st.sval;
				}
				else if (st.ttype == StreamTokenizer.TT_WORD && ClassPrincipal.WILDCARD.equals(st.sval))
				{
					name = ClassPrincipal.WILDCARD;
				}
				else
				{
					throw error(st, "a principal name");
				}
				principals.add(new ClassPrincipal(klass == null ? ClassPrincipal.WILDCARD : klass, name));
			}
			else
			{
				throw error(st, "\"signedBy\", \"codeBase\", \"principal\" or \"{\"");
			}

			st.nextToken();
			if (st.ttype == ',')
			{
				st.nextToken();
			}
		}

		List<Permission> permissions = new ArrayList<Permission>();
		while (st.nextToken() != '}')
		{
			if (!isWord(st, "permission"))
			{
				throw error(st, "\"permission\" or \"}\"");
			}
			Permission permission = parsePermission(st, props, expand);
			if (permission != null)
			{
				permissions.add(permission);
			}
		}
		expect(st, ';');

		if (signedBy != null)
		{
			return null;
		}
		CodeSource cs = null;
		if (codeBase != null)
		{
			cs = new CodeSource(new URL(codeBase), (Certificate[]) null);
		}
		return new PolicyEntry(cs, principals, permissions);
	}

	private Permission parsePermission(StreamTokenizer st, Properties props, boolean expand) throws Exception
	{
		if (st.nextToken() != StreamTokenizer.TT_WORD)
		{
			throw error(st, "a permission class name");
		}
		String type = st.sval;
		String name = null;
		String actions = null;
		String signedBy = null;

		st.nextToken();
		if (st.ttype == '"')
		{
			name = expand ? PolicyUtil.expand(st.sval, props) : st.sval;
			st.nextToken();
		}
		while (st.ttype == ',')
		{
			st.nextToken();
			if (st.ttype == '"' && actions == null && signedBy == null)
			{
				actions = st.sval;
			}
			else if (isWord(st, "signedBy"))
			{
				signedBy = expectString(st);
			}
			else
			{
				throw error(st, "permission actions or \"signedBy\"");
			}
			st.nextToken();
		}
		if (st.ttype != ';')
		{
			throw error(st, "\";\"");
		}

		if (signedBy != null)
		{
			return null;
		}
		try
		{
			Class<?> permissionClass = Class.forName(type, true, Thread.currentThread().getContextClassLoader());
			return PolicyUtil.createPermission(permissionClass, name, actions);
		}
		catch (ClassNotFoundException e)
		{
			// Resolved by the JDK once the class becomes visible.
			return new UnresolvedPermission(type, name, actions, null);
		}
	}

	private static boolean isWord(StreamTokenizer st, String word)
	{
		return st.ttype == StreamTokenizer.TT_WORD && word.equalsIgnoreCase(st.sval);
	}

	private static String expectString(StreamTokenizer st) throws IOException
	{
		if (st.nextToken() != '"')
		{
			throw error(st, "a quoted string");
		}
		return st.sval;
	}

	private static void expect(StreamTokenizer st, int ch) throws IOException
	{
		if (st.ttype != ch && st.nextToken() != ch)
		{
			throw error(st, "\"" + (char) ch + "\"");
		}
	}

	private static IOException error(StreamTokenizer st, String expected)
	{
		String found;
		switch (st.ttype)
		{
			case StreamTokenizer.TT_EOF: found = "end of policy"; break;
			case StreamTokenizer.TT_WORD: found = st.sval; break;
			case '"': found = "\"" + st.sval + "\""; break;
			default: found = String.valueOf((char) st.ttype);
		}
		return new IOException("Policy line " + st.lineno() + ": expected " + expected + ", found " + found);
	}
}
