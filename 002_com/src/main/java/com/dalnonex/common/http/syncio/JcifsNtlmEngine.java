package com.dalnonex.common.http.syncio;

import java.io.IOException;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

import org.apache.http.impl.auth.NTLMEngine;
import org.apache.http.impl.auth.NTLMEngineException;

/** 
 * The NTLM engine which actually interacts with jcifs library in order to get the jobs done. Pass-through to JCIFS API
 */
public class JcifsNtlmEngine implements NTLMEngine {

	/**
	 * JCIFS requires a domain and suppliedWorkstation
	 */
	public String generateType1Msg(String domain, String workstation) throws NTLMEngineException {

		// Three flags are added to the defaults; the Type 3 message below sets the same three, so
		// change both together.
		Type1Message m1=new Type1Message(Type1Message.getDefaultFlags(),domain,workstation);
		m1.setFlag(4,true);
		m1.setFlag(32768, true);
		m1.setFlag(524288,true);
		return Base64.encode(m1.toByteArray());
	}

	/**
	 * The JCIFS library requires domain, password, userName, and suppliedWorkstation to successfully complete the hand-shake
	 */
	public String generateType3Msg(String userName, String password,
			String domain, String workstation, String challenge)
					throws NTLMEngineException {

		Type2Message m2=null;
		try {
			// The challenge arrives Base64 encoded; a decoding failure is rethrown as
			// NTLMEngineException so callers see one exception type.
			m2=new Type2Message(Base64.decode(challenge));
		} catch (IOException e) {
			throw new NTLMEngineException("Invalid Type2 message",e);
		}
		
		// Type3Message takes password, domain and user in a different order from this method's
		// parameters.
		Type3Message m3=new Type3Message(m2,password,domain,userName,workstation, Type3Message.getDefaultFlags());
		m3.setFlag(4, true) ;
		m3.setFlag(32768, true) ;
		m3.setFlag(524288, true) ;

		return Base64.encode(m3.toByteArray());
	}
}
