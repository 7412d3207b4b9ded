package com.dalnonex.common.http.syncio;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.params.HttpParams;

/**
 * Creates a new instance of a JCIFS NTLM scheme providing our own instance of a JcifsNtlmEngine to handle NTLM negotiation
 */
public class NtlmSchemeFactory implements AuthSchemeFactory {

	/**
	 * @see org.apache.http.auth.AuthSchemeFactory#newInstance(org.apache.http.params.HttpParams)
	 */
	public AuthScheme newInstance(HttpParams params) {
		// A new scheme per call keeps each NTLM handshake's state separate; the engine itself
		// holds no fields.
		return new NTLMScheme(new JcifsNtlmEngine());
	}
}
