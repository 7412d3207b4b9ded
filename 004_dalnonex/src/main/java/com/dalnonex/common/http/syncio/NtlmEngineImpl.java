package com.dalnonex.common.http.syncio;

import java.io.IOException;

import jcifs.ntlmssp.NtlmFlags;
import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

import org.apache.http.impl.auth.NTLMEngine;
import org.apache.http.impl.auth.NTLMEngineException;

/**
 * Implements NTLM connect to an URL.  Constructs the auth token
 */
public class NtlmEngineImpl implements NTLMEngine {

	/**
	 * Builds the Base64-encoded NTLM Type 1 message, adding the request-target,
	 * always-sign and NTLM2 flags to the default flags.
	 * 
	 * @param	domain		The domain to authenticate within.
	 * @param	workstation	The workstation.
	 * @return	The encoded message.
	 */
	@Override
	public String generateType1Msg(String domain, String workstation) 
	        throws NTLMEngineException {
		// The three extra flags are set on top of the library defaults; the Type 3 message sets
		// the same ones.
		Type1Message type1Message = new Type1Message(Type1Message.getDefaultFlags(), domain, workstation);		
		type1Message.setFlag(NtlmFlags.NTLMSSP_REQUEST_TARGET, true);	
		type1Message.setFlag(NtlmFlags.NTLMSSP_NEGOTIATE_ALWAYS_SIGN, true);
		type1Message.setFlag(NtlmFlags.NTLMSSP_NEGOTIATE_NTLM2, true);
		return Base64.encode(type1Message.toByteArray());
	}

	/**
	 * Builds the Base64-encoded NTLM Type 3 message answering the given
	 * Type 2 challenge, with the same extra flags as the Type 1 message.
	 * 
	 * @param	username	The username.
	 * @param	password	The user's password.
	 * @param	domain		The domain to authenticate within.
	 * @param	workstation	The workstation.
	 * @param	challenge	The Base64-encoded Type 2 message the server sent.
	 * @return	The encoded message.
	 */
	@Override
	public String generateType3Msg(
            final String username, final String password, final String domain,
            final String workstation, final String challenge)
            throws NTLMEngineException {
	    Type2Message type2Message;
        try {
            // A challenge that fails Base64 decoding or parsing surfaces as NTLMEngineException
            // with the original cause attached.
            type2Message = new Type2Message(Base64.decode(challenge));
        } catch (final IOException exception) {
            throw new NTLMEngineException("Invalid Type2 message", exception);
        }
        
		Type3Message type3Message = new Type3Message(
		    type2Message, password, domain, username, workstation, Type3Message.getDefaultFlags());
		type3Message.setFlag(NtlmFlags.NTLMSSP_REQUEST_TARGET, true);	
		type3Message.setFlag(NtlmFlags.NTLMSSP_NEGOTIATE_ALWAYS_SIGN, true);
		type3Message.setFlag(NtlmFlags.NTLMSSP_NEGOTIATE_NTLM2, true);
		return Base64.encode(type3Message.toByteArray());
	}
}
