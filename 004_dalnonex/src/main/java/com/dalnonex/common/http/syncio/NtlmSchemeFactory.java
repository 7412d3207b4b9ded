/*
 * Each call returns a new NTLMScheme whose NTLM messages are built by NtlmEngineImpl, so
 * HttpClient's NTLM authentication uses that engine.
 */
package com.dalnonex.common.http.syncio;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.params.HttpParams;

public class NtlmSchemeFactory implements AuthSchemeFactory {

    @Override
    public AuthScheme newInstance(HttpParams params) {
        return new NTLMScheme(new NtlmEngineImpl());
    }
}
