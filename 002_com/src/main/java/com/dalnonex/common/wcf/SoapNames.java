/*
 * Builds one shared table of fixed strings: element and attribute names, namespace and algorithm
 * URIs, short strings and XML Schema type names. Each string is handed to the inherited getOrAdd
 * in a fixed order while the class initialises. getInstance returns that single object, and the
 * private constructor keeps any other from being made. The constructor's last call passes "Detail"
 * a second time, and getByIndex answers that call's number, SOAP11_DETAIL, itself while passing
 * every other index to the superclass. Because SOAP11_DETAIL equals the count of calls before the
 * last one, the length and order of the list are part of the class's behaviour.
 */
package com.dalnonex.common.wcf;

public final class SoapNames extends StringDictionary {
	
	/**
	 * Created eagerly during class initialisation, which the JVM runs once, so threads calling
	 * getInstance at the same time all get the same fully built object. SOAP11_DETAIL is a
	 * compile-time constant, so declaring it after this field does not leave it unset while the
	 * constructor runs.
	 */
	private static final SoapNames instance = new SoapNames();

	/**
	 * Position of the SOAP 1.1 "Detail", the last entry of the list.
	 */
	private static final int SOAP11_DETAIL = 486;

	/**
	 * Never returns null: the field is final and is assigned during class initialisation.
	 */
	public static SoapNames getInstance() {
		return instance;
	}

	/**
	 * Each getOrAdd call below counts once toward SOAP11_DETAIL, whether its string is new or a
	 * repeat. Calls are numbered from zero in source order. The call numbers quoted in the
	 * comments below let a maintainer check the final count after an edit.
	 */
	private SoapNames() {
		// Call 0. The first run holds SOAP 1.2 envelope and WS-Addressing names together with the
		// namespace URIs they use.
		this.getOrAdd("mustUnderstand");
		this.getOrAdd("Envelope");
		this.getOrAdd("http://www.w3.org/2003/05/soap-envelope");
		this.getOrAdd("http://www.w3.org/2005/08/addressing");
		this.getOrAdd("Header");
		this.getOrAdd("Action");
		this.getOrAdd("To");
		this.getOrAdd("Body");
		this.getOrAdd("Algorithm");
		this.getOrAdd("RelatesTo");
		this.getOrAdd("http://www.w3.org/2005/08/addressing/anonymous");
		this.getOrAdd("URI");
		this.getOrAdd("Reference");
		this.getOrAdd("MessageID");
		this.getOrAdd("Id");
		this.getOrAdd("Identifier");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/rm");
		this.getOrAdd("Transforms");
		this.getOrAdd("Transform");
		this.getOrAdd("DigestMethod");
		this.getOrAdd("DigestValue");
		this.getOrAdd("Address");
		this.getOrAdd("ReplyTo");
		this.getOrAdd("SequenceAcknowledgement");
		this.getOrAdd("AcknowledgementRange");
		this.getOrAdd("Upper");
		this.getOrAdd("Lower");
		this.getOrAdd("BufferRemaining");
		this.getOrAdd("http://schemas.microsoft.com/ws/2006/05/rm");
		// Adjacent string literals joined with + form a single compile-time constant. A call split
		// over two source lines is therefore still one call with one string. 33 calls in this list
		// are split that way, and none of the breaks adds whitespace to its string.
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/rm/" +
						 "SequenceAcknowledgement");
		this.getOrAdd("SecurityTokenReference");
		this.getOrAdd("Sequence");
		this.getOrAdd("MessageNumber");
		// The XML Signature namespace ends with '#', and the enveloped-signature URI right after
		// it is that namespace plus a fragment. Both are passed as separate strings exactly as
		// written.
		this.getOrAdd("http://www.w3.org/2000/09/xmldsig#");
		this.getOrAdd("http://www.w3.org/2000/09/xmldsig#enveloped-signature");
		this.getOrAdd("KeyInfo");
		this.getOrAdd("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-" +
			"wssecurity-secext-1.0.xsd");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/sc");
		this.getOrAdd("DerivedKeyToken");
		this.getOrAdd("Nonce");
		this.getOrAdd("Signature");
		this.getOrAdd("SignedInfo");
		this.getOrAdd("CanonicalizationMethod");
		this.getOrAdd("SignatureMethod");
		this.getOrAdd("SignatureValue");
		this.getOrAdd("DataReference");
		this.getOrAdd("EncryptedData");
		this.getOrAdd("EncryptionMethod");
		this.getOrAdd("CipherData");
		this.getOrAdd("CipherValue");
		this.getOrAdd("http://docs.oasis-open.org/wss/2004/01/oasis-200401" +
			"-wss-wssecurity-utility-1.0.xsd");
		this.getOrAdd("Security");
		this.getOrAdd("Timestamp");
		this.getOrAdd("Created");
		this.getOrAdd("Expires");
		this.getOrAdd("Length");
		this.getOrAdd("ReferenceList");
		this.getOrAdd("ValueType");
		this.getOrAdd("Type");
		this.getOrAdd("EncryptedHeader");
		this.getOrAdd("http://docs.oasis-open.org/wss/oasis-wss-wssecurity" +
			"-secext-1.1.xsd");
		this.getOrAdd("RequestSecurityTokenResponseCollection");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust#BinarySecret");
		this.getOrAdd("http://schemas.microsoft.com/ws/2006/02/transactions");
		// Single-letter strings such as this one are ordinary entries and take a call number like
		// any other; "s" is call 66.
		this.getOrAdd("s");
		// Call 67 starts the run of SOAP fault names.
		this.getOrAdd("Fault");
		// "MustUnderstand" differs from the first entry, "mustUnderstand", only in case, so the
		// two are different strings and each takes its own call. "role" and "Role" just below are
		// another such pair.
		this.getOrAdd("MustUnderstand");
		this.getOrAdd("role");
		this.getOrAdd("relay");
		this.getOrAdd("Code");
		this.getOrAdd("Reason");
		this.getOrAdd("Text");
		this.getOrAdd("Node");
		this.getOrAdd("Role");
		// Call 76. The constructor's final call passes this same string again, as call 486.
		this.getOrAdd("Detail");
		this.getOrAdd("Value");
		this.getOrAdd("Subcode");
		this.getOrAdd("NotUnderstood");
		this.getOrAdd("qname");
		this.getOrAdd("");
		this.getOrAdd("From");
		this.getOrAdd("FaultTo");
		this.getOrAdd("EndpointReference");
		this.getOrAdd("PortType");
		this.getOrAdd("ServiceName");
		this.getOrAdd("PortName");
		this.getOrAdd("ReferenceProperties");
		this.getOrAdd("RelationshipType");
		this.getOrAdd("Reply");
		this.getOrAdd("a");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2006/02/addressingidentity");
		this.getOrAdd("Identity");
		this.getOrAdd("Spn");
		this.getOrAdd("Upn");
		this.getOrAdd("Rsa");
		this.getOrAdd("Dns");
		this.getOrAdd("X509v3Certificate");
		// Full WS-Addressing URIs for fault, reply and none sit among the element names. Each is
		// passed whole, so none depends on the namespace entry earlier in the list.
		this.getOrAdd("http://www.w3.org/2005/08/addressing/fault");
		this.getOrAdd("ReferenceParameters");
		this.getOrAdd("IsReferenceParameter");
		this.getOrAdd("http://www.w3.org/2005/08/addressing/reply");
		this.getOrAdd("http://www.w3.org/2005/08/addressing/none");
		this.getOrAdd("Metadata");
		this.getOrAdd("http://schemas.xmlsoap.org/" +
			"ws/2004/08/addressing");
		this.getOrAdd("http://schemas.xmlsoap.org/" +
			"ws/2004/08/addressing/role/anonymous");
		this.getOrAdd("http://schemas.xmlsoap.org/" +
			"ws/2004/08/addressing/fault");
		this.getOrAdd("http://schemas.xmlsoap.org/" +
			"ws/2004/06/addressingex");
		this.getOrAdd("RedirectTo");
		this.getOrAdd("Via");
		// Call 111: canonicalization and secure-conversation names and URIs follow.
		this.getOrAdd("http://www.w3.org/2001/10/xml-exc-c14n#");
		this.getOrAdd("PrefixList");
		this.getOrAdd("InclusiveNamespaces");
		this.getOrAdd("ec");
		this.getOrAdd("SecurityContextToken");
		this.getOrAdd("Generation");
		this.getOrAdd("Label");
		this.getOrAdd("Offset");
		this.getOrAdd("Properties");
		this.getOrAdd("Cookie");
		this.getOrAdd("wsc");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/sc");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/security/sc/dk");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/security/sc/sct");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/security/trust" +
			"/RST/SCT");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/security/trust" +
			"/RSTR/SCT");
		this.getOrAdd("RenewNeeded");
		this.getOrAdd("BadContextToken");
		this.getOrAdd("c");
		// These secure-conversation URIs parallel the ones a few calls above but differ in their
		// path. None of them is a duplicate, and each adds a call.
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/sc/dk");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/sc/sct");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/RST/SCT");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/RSTR/SCT");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/RST/SCT/Renew");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/RSTR/SCT/Renew");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/RST/SCT/Cancel");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/RSTR/SCT/Cancel");
		// Call 138 opens a run of algorithm identifier URIs for encryption, key wrap, signature,
		// digest and key derivation. The fragment after '#' is part of each string, so URIs that
		// differ only there are separate entries.
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#aes128-cbc");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#kw-aes128");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#aes192-cbc");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#kw-aes192");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#aes256-cbc");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#kw-aes256");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#des-cbc");
		this.getOrAdd("http://www.w3.org/2000/09/xmldsig#dsa-sha1");
		this.getOrAdd("http://www.w3.org/2001/10/xml-exc-c14n#WithComments");
		this.getOrAdd("http://www.w3.org/2000/09/xmldsig#hmac-sha1");
		this.getOrAdd("http://www.w3.org/2001/04/xmldsig-more#hmac-sha256");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/sc/dk/p_sha1");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#ripemd160");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p");
		this.getOrAdd("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		this.getOrAdd("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#rsa-1_5");
		this.getOrAdd("http://www.w3.org/2000/09/xmldsig#sha1");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#sha256");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#sha512");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#kw-tripledes");
		this.getOrAdd("http://schemas.xmlsoap.org/2005/02/trust/tlsnego#TLS_Wrap");
		this.getOrAdd("http://schemas.xmlsoap.org/2005/02/trust/spnego#GSS_Wrap");
		this.getOrAdd("http://schemas.microsoft.com/ws/2006/05/security");
		this.getOrAdd("dnse");
		this.getOrAdd("o");
		this.getOrAdd("Password");
		this.getOrAdd("PasswordText");
		this.getOrAdd("Username");
		this.getOrAdd("UsernameToken");
		this.getOrAdd("BinarySecurityToken");
		this.getOrAdd("EncodingType");
		this.getOrAdd("KeyIdentifier");
		// The token-profile URIs from here also keep their '#' fragments, so the Base64Binary,
		// HexBinary and Text encodings are three separate strings sharing one prefix.
		this.getOrAdd("http://docs.oasis-open.org/wss/2004/01/" +
			"oasis-200401-wss-soap-message-security-1.0#Base64Binary");
		this.getOrAdd("http://docs.oasis-open.org/wss/2004/01/" +
			"oasis-200401-wss-soap-message-security-1.0#HexBinary");
		this.getOrAdd("http://docs.oasis-open.org/wss/2004/01/" +
			"oasis-200401-wss-soap-message-security-1.0#Text");
		this.getOrAdd("http://docs.oasis-open.org/wss/2004/01/" +
			"oasis-200401-wss-x509-token-profile-1.0#X509SubjectKeyIdentifier");
		this.getOrAdd("http://docs.oasis-open.org/wss/" +
			"oasis-wss-kerberos-token-profile-1.1#GSS_Kerberosv5_AP_REQ");
		this.getOrAdd("http://docs.oasis-open.org/wss/" +
			"oasis-wss-kerberos-token-profile-1.1#GSS_Kerberosv5_AP_REQ1510");
		this.getOrAdd("http://docs.oasis-open.org/wss/" +
			"oasis-wss-saml-token-profile-1.0#SAMLAssertionID");
		// Call 179. SAML assertion names start here and resume after the trust names.
		this.getOrAdd("Assertion");
		this.getOrAdd("urn:oasis:names:tc:SAML:1.0:assertion");
		this.getOrAdd("http://docs.oasis-open.org/wss/" +
			"oasis-wss-rel-token-profile-1.0.pdf#license");
		this.getOrAdd("FailedAuthentication");
		this.getOrAdd("InvalidSecurityToken");
		this.getOrAdd("InvalidSecurity");
		this.getOrAdd("k");
		this.getOrAdd("SignatureConfirmation");
		this.getOrAdd("TokenType");
		this.getOrAdd("http://docs.oasis-open.org/wss/oasis-wss-soap-message" +
			"-security-1.1#ThumbprintSHA1");
		this.getOrAdd("http://docs.oasis-open.org/wss/oasis-wss-soap-message" +
			"-security-1.1#EncryptedKey");
		this.getOrAdd("http://docs.oasis-open.org/wss/oasis-wss-soap-message" +
			"-security-1.1#EncryptedKeySHA1");
		this.getOrAdd("http://docs.oasis-open.org/wss/oasis-wss-saml-token" +
			"-profile-1.1#SAMLV1.1");
		this.getOrAdd("http://docs.oasis-open.org/wss/oasis-wss-saml-token" +
			"-profile-1.1#SAMLV2.0");
		this.getOrAdd("http://docs.oasis-open.org/wss/oasis-wss-saml-token" +
			"-profile-1.1#SAMLID");
		// "AUTH-HASH" keeps its hyphen and capitals; the constructor passes each string exactly as
		// written.
		this.getOrAdd("AUTH-HASH");
		this.getOrAdd("RequestSecurityTokenResponse");
		this.getOrAdd("KeySize");
		this.getOrAdd("RequestedTokenReference");
		this.getOrAdd("AppliesTo");
		this.getOrAdd("Authenticator");
		this.getOrAdd("CombinedHash");
		this.getOrAdd("BinaryExchange");
		this.getOrAdd("Lifetime");
		this.getOrAdd("RequestedSecurityToken");
		this.getOrAdd("Entropy");
		this.getOrAdd("RequestedProofToken");
		this.getOrAdd("ComputedKey");
		this.getOrAdd("RequestSecurityToken");
		this.getOrAdd("RequestType");
		this.getOrAdd("Context");
		this.getOrAdd("BinarySecret");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/" +
			"spnego");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/" +
			"tlsnego");
		this.getOrAdd("wst");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/trust");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/security/trust" +
			"/RST/Issue");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/security/trust" +
			"/RSTR/Issue");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/security/trust" +
			"/Issue");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/security/trust" +
			"/CK/PSHA1");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/security/trust" +
			"/SymmetricKey");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/security/trust" +
			"/Nonce");
		this.getOrAdd("KeyType");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/trust/SymmetricKey");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/04/trust/PublicKey");
		this.getOrAdd("Claims");
		this.getOrAdd("InvalidRequest");
		this.getOrAdd("RequestFailed");
		this.getOrAdd("SignWith");
		this.getOrAdd("EncryptWith");
		this.getOrAdd("EncryptionAlgorithm");
		this.getOrAdd("CanonicalizationAlgorithm");
		this.getOrAdd("ComputedKeyAlgorithm");
		this.getOrAdd("UseKey");
		this.getOrAdd("http://schemas.microsoft.com/net/2004/07/secext/WS-SPNego");
		this.getOrAdd("http://schemas.microsoft.com/net/2004/07/secext/TLSNego");
		this.getOrAdd("t");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/RST/Issue");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/RSTR/Issue");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/Issue");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/SymmetricKey");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/CK/PSHA1");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/Nonce");
		this.getOrAdd("RenewTarget");
		this.getOrAdd("CancelTarget");
		this.getOrAdd("RequestedTokenCancelled");
		this.getOrAdd("RequestedAttachedReference");
		this.getOrAdd("RequestedUnattachedReference");
		this.getOrAdd("IssuedTokens");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/Renew");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/Cancel");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/trust/PublicKey");
		// Call 251 begins the SAML element names. They run alphabetically up to "NameIdentifier",
		// and then "Format" breaks the order, so the list follows a fixed order, not a sorted one.
		this.getOrAdd("Access");
		this.getOrAdd("AccessDecision");
		this.getOrAdd("Advice");
		this.getOrAdd("AssertionID");
		this.getOrAdd("AssertionIDReference");
		this.getOrAdd("Attribute");
		this.getOrAdd("AttributeName");
		this.getOrAdd("AttributeNamespace");
		this.getOrAdd("AttributeStatement");
		this.getOrAdd("AttributeValue");
		this.getOrAdd("Audience");
		this.getOrAdd("AudienceRestrictionCondition");
		this.getOrAdd("AuthenticationInstant");
		this.getOrAdd("AuthenticationMethod");
		this.getOrAdd("AuthenticationStatement");
		this.getOrAdd("AuthorityBinding");
		this.getOrAdd("AuthorityKind");
		this.getOrAdd("AuthorizationDecisionStatement");
		this.getOrAdd("Binding");
		this.getOrAdd("Condition");
		this.getOrAdd("Conditions");
		this.getOrAdd("Decision");
		this.getOrAdd("DoNotCacheCondition");
		this.getOrAdd("Evidence");
		this.getOrAdd("IssueInstant");
		this.getOrAdd("Issuer");
		this.getOrAdd("Location");
		this.getOrAdd("MajorVersion");
		this.getOrAdd("MinorVersion");
		this.getOrAdd("NameIdentifier");
		this.getOrAdd("Format");
		this.getOrAdd("NameQualifier");
		this.getOrAdd("Namespace");
		this.getOrAdd("NotBefore");
		this.getOrAdd("NotOnOrAfter");
		this.getOrAdd("saml");
		this.getOrAdd("Statement");
		this.getOrAdd("Subject");
		this.getOrAdd("SubjectConfirmation");
		this.getOrAdd("SubjectConfirmationData");
		this.getOrAdd("ConfirmationMethod");
		this.getOrAdd("urn:oasis:names:tc:SAML:1.0:cm:holder-of-key");
		this.getOrAdd("urn:oasis:names:tc:SAML:1.0:cm:sender-vouches");
		this.getOrAdd("SubjectLocality");
		this.getOrAdd("DNSAddress");
		this.getOrAdd("IPAddress");
		this.getOrAdd("SubjectStatement");
		this.getOrAdd("urn:oasis:names:tc:SAML:1.0:am:unspecified");
		// "xmlns" is passed as an ordinary string and counts as call 299.
		this.getOrAdd("xmlns");
		this.getOrAdd("Resource");
		this.getOrAdd("UserName");
		this.getOrAdd("urn:oasis:names:tc:SAML:1.1:nameid-format:WindowsDomainQualifiedName");
		this.getOrAdd("EmailName");
		this.getOrAdd("urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress");
		this.getOrAdd("u");
		this.getOrAdd("ChannelInstance");
		this.getOrAdd("http://schemas.microsoft.com/ws/2005/02/duplex");
		this.getOrAdd("Encoding");
		this.getOrAdd("MimeType");
		this.getOrAdd("CarriedKeyName");
		this.getOrAdd("Recipient");
		this.getOrAdd("EncryptedKey");
		this.getOrAdd("KeyReference");
		this.getOrAdd("e");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#Element");
		this.getOrAdd("http://www.w3.org/2001/04/xmlenc#Content");
		this.getOrAdd("KeyName");
		this.getOrAdd("MgmtData");
		this.getOrAdd("KeyValue");
		this.getOrAdd("RSAKeyValue");
		this.getOrAdd("Modulus");
		this.getOrAdd("Exponent");
		this.getOrAdd("X509Data");
		this.getOrAdd("X509IssuerSerial");
		this.getOrAdd("X509IssuerName");
		this.getOrAdd("X509SerialNumber");
		this.getOrAdd("X509Certificate");
		// Call 328 begins the reliable-messaging names, where several element names are followed
		// by a matching action URI.
		this.getOrAdd("AckRequested");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/rm/AckRequested");
		this.getOrAdd("AcksTo");
		this.getOrAdd("Accept");
		this.getOrAdd("CreateSequence");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequence");
		this.getOrAdd("CreateSequenceRefused");
		this.getOrAdd("CreateSequenceResponse");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequenceResponse");
		this.getOrAdd("FaultCode");
		this.getOrAdd("InvalidAcknowledgement");
		this.getOrAdd("LastMessage");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/rm/LastMessage");
		this.getOrAdd("LastMessageNumberExceeded");
		this.getOrAdd("MessageNumberRollover");
		this.getOrAdd("Nack");
		this.getOrAdd("netrm");
		this.getOrAdd("Offer");
		this.getOrAdd("r");
		this.getOrAdd("SequenceFault");
		this.getOrAdd("SequenceTerminated");
		this.getOrAdd("TerminateSequence");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2005/02/rm/TerminateSequence");
		this.getOrAdd("UnknownSequence");
		// Call 352 starts the transaction and coordination names. Coordination and
		// atomic-transaction action URIs are mixed in with their element names, and each counts as
		// one call.
		this.getOrAdd("http://schemas.microsoft.com/ws/2006/02/tx/oletx");
		this.getOrAdd("oletx");
		this.getOrAdd("OleTxTransaction");
		this.getOrAdd("PropagationToken");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wscoor");
		this.getOrAdd("wscoor");
		this.getOrAdd("CreateCoordinationContext");
		this.getOrAdd("CreateCoordinationContextResponse");
		this.getOrAdd("CoordinationContext");
		this.getOrAdd("CurrentContext");
		this.getOrAdd("CoordinationType");
		this.getOrAdd("RegistrationService");
		this.getOrAdd("Register");
		this.getOrAdd("RegisterResponse");
		this.getOrAdd("ProtocolIdentifier");
		this.getOrAdd("CoordinatorProtocolService");
		this.getOrAdd("ParticipantProtocolService");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wscoor/CreateCoordinationContext");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wscoor/CreateCoordinationContextResponse");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wscoor/Register");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wscoor/RegisterResponse");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wscoor/fault");
		this.getOrAdd("ActivationCoordinatorPortType");
		this.getOrAdd("RegistrationCoordinatorPortType");
		this.getOrAdd("InvalidState");
		this.getOrAdd("InvalidProtocol");
		this.getOrAdd("InvalidParameters");
		this.getOrAdd("NoActivity");
		this.getOrAdd("ContextRefused");
		this.getOrAdd("AlreadyRegistered");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat");
		this.getOrAdd("wsat");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat/Completion");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat/Durable2PC");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat/Volatile2PC");
		this.getOrAdd("Prepare");
		this.getOrAdd("Prepared");
		this.getOrAdd("ReadOnly");
		this.getOrAdd("Commit");
		this.getOrAdd("Rollback");
		this.getOrAdd("Committed");
		this.getOrAdd("Aborted");
		this.getOrAdd("Replay");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat/Commit");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat/Rollback");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat/Committed");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat/Aborted");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat/Prepare");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat/Prepared");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat/ReadOnly");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat/Replay");
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2004/10/wsat/fault");
		this.getOrAdd("CompletionCoordinatorPortType");
		this.getOrAdd("CompletionParticipantPortType");
		this.getOrAdd("CoordinatorPortType");
		this.getOrAdd("ParticipantPortType");
		this.getOrAdd("InconsistentInternalState");
		this.getOrAdd("mstx");
		this.getOrAdd("Enlistment");
		this.getOrAdd("protocol");
		this.getOrAdd("LocalTransactionId");
		this.getOrAdd("IsolationLevel");
		this.getOrAdd("IsolationFlags");
		this.getOrAdd("Description");
		this.getOrAdd("Loopback");
		this.getOrAdd("RegisterInfo");
		this.getOrAdd("ContextId");
		this.getOrAdd("TokenId");
		this.getOrAdd("AccessDenied");
		this.getOrAdd("InvalidPolicy");
		this.getOrAdd("CoordinatorRegistrationFailed");
		this.getOrAdd("TooManyEnlistments");
		this.getOrAdd("Disabled");
		this.getOrAdd("ActivityId");
		// Call 426. From here to the XML Schema block come a few namespace URIs and the peer and
		// routing names.
		this.getOrAdd("http://schemas.microsoft.com/2004/09/ServiceModel/Diagnostics");
		this.getOrAdd("http://docs.oasis-open.org/wss/oasis-wss-kerberos" +
			"-token-profile-1.1#Kerberosv5APREQSHA1");
		// Call 428, the policy namespace.
		this.getOrAdd("http://schemas.xmlsoap.org/ws/2002/12/policy");
		this.getOrAdd("FloodMessage");
		this.getOrAdd("LinkUtility");
		this.getOrAdd("Hops");
		this.getOrAdd("http://schemas.microsoft.com/net/2006/05/peer/HopCount");
		this.getOrAdd("PeerVia");
		this.getOrAdd("http://schemas.microsoft.com/net/2006/05/peer");
		this.getOrAdd("PeerFlooder");
		this.getOrAdd("PeerTo");
		this.getOrAdd("http://schemas.microsoft.com/ws/2005/05/routing");
		this.getOrAdd("PacketRoutable");
		this.getOrAdd("http://schemas.microsoft.com/ws/2005/05/addressing/none");
		this.getOrAdd("http://schemas.microsoft.com/ws/2005/05/envelope/none");
		// Call 441: the XML Schema instance and schema namespaces, then "nil", "type" and the
		// schema type names from "char" to "normalizedString".
		this.getOrAdd("http://www.w3.org/2001/XMLSchema-instance");
		this.getOrAdd("http://www.w3.org/2001/XMLSchema");
		this.getOrAdd("nil");
		// "type" is a separate entry from the earlier "Type", since the two strings differ in
		// case.
		this.getOrAdd("type");
		this.getOrAdd("char");
		this.getOrAdd("boolean");
		this.getOrAdd("byte");
		this.getOrAdd("unsignedByte");
		this.getOrAdd("short");
		this.getOrAdd("unsignedShort");
		this.getOrAdd("int");
		this.getOrAdd("unsignedInt");
		this.getOrAdd("long");
		this.getOrAdd("unsignedLong");
		this.getOrAdd("float");
		this.getOrAdd("double");
		this.getOrAdd("decimal");
		this.getOrAdd("dateTime");
		this.getOrAdd("string");
		this.getOrAdd("base64Binary");
		this.getOrAdd("anyType");
		this.getOrAdd("duration");
		this.getOrAdd("guid");
		this.getOrAdd("anyURI");
		this.getOrAdd("QName");
		this.getOrAdd("time");
		this.getOrAdd("date");
		this.getOrAdd("hexBinary");
		this.getOrAdd("gYearMonth");
		this.getOrAdd("gYear");
		this.getOrAdd("gMonthDay");
		this.getOrAdd("gDay");
		this.getOrAdd("gMonth");
		this.getOrAdd("integer");
		this.getOrAdd("positiveInteger");
		this.getOrAdd("negativeInteger");
		this.getOrAdd("nonPositiveInteger");
		this.getOrAdd("nonNegativeInteger");
		this.getOrAdd("normalizedString");
		// Call 480.
		this.getOrAdd("ConnectionLimitReached");
		// Call 481 starts the SOAP 1.1 names: the envelope namespace, "Actor" and the fault names.
		// "Faultcode" differs in case from the reliable-messaging "FaultCode" and so is a separate
		// string.
		this.getOrAdd("http://schemas.xmlsoap.org/soap/envelope/");
		this.getOrAdd("Actor");
		this.getOrAdd("Faultcode");
		this.getOrAdd("Faultstring");
		// Call 485, the last call before the repeated "Detail". A call inserted here or anywhere
		// above moves the final call to 487 or later, away from SOAP11_DETAIL.
		this.getOrAdd("Faultactor");
		// The same string as the SOAP 1.2 "Detail" above, so getOrAdd adds no entry here: its
		// position, SOAP11_DETAIL, is answered by getByIndex.
		this.getOrAdd("Detail");
	}

	/**
	 * The position of the last entry, which getOrAdd does not add (see the end of the
	 * constructor), reads as "Detail".
	 */
	@Override
	public CodedName getByIndex(int index) {
		// Index 486 gets a CodedName built on each call, so two calls return different objects.
		// CodedName does not override equals, so those objects compare equal only by reading their
		// code and name. Every other index, including 76 where the first "Detail" call sits, and
		// any out-of-range value goes to the superclass. The two "Detail" calls are therefore
		// answered by different code.
		return (index == SOAP11_DETAIL) ? new CodedName(SOAP11_DETAIL, "Detail") : super.getByIndex(index);
	}
}
