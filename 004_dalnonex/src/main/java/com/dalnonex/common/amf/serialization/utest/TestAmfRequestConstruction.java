/*
 * Builds a POST request through SyncHttpAdapter with an AMFX XML body and an application/x-amf
 * content type, then checks that the request entity begins with the bytes in an expected array.
 */
package com.dalnonex.common.amf.serialization.utest;

import com.dalnonex.common.http.syncio.SyncHttpAdapter;

import junit.framework.TestCase;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class TestAmfRequestConstruction extends TestCase {
	
	public void test_send_amf_request() throws Exception {
		// Expected leading bytes of the request entity.
		byte [] multipartBinaryRequestContent = new byte [] {
			
		};

		SyncHttpAdapter http = new SyncHttpAdapter("app-server.example", "", 80, "",
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?><amfx ver=\"0\"><body responseURI=\"/1\" targetURI=\"MBot.Service.POSService.GetDomainValues\">" +
				"<array length=\"1\">" +
					"<object type=\"PartnerCom\">" +
						"<traits><string>GUID</string><string>hasSubmitPermission</string><string>AccountID</string><string>stautsId</string><string>domain</string><string>PartnerID</string></traits>" +
						"<string>{}</string>" +
						"<string>False</string>" +
						"<string/>" +
						"<string/>" +
						"<string>https://app-server.example/</string>" +
						"<string>344</string>" +
					"</object>" +
				"</array>" +
			"</body>"
			+ "</amfx>",
			null);
		http.addHeader("content-type", "application/x-amf");
		http.buildRequestParts("POST", true);
		// The cast assumes buildRequestParts produced an HttpPost for the "POST" method; any other
		// request type throws ClassCastException here.
		byte [] actualContent = EntityUtils.toByteArray(((HttpPost)http.getRequest()).getEntity());
		boolean equal = true;
		// Only as many bytes as the expected array holds are compared, so trailing bytes of the
		// entity go unchecked; the loop stops at the first mismatch.
		for (int i = 0; i < multipartBinaryRequestContent.length; i++) {
			if (actualContent[i] != multipartBinaryRequestContent[i]) {
				equal = false;
				break;
			}
		}
		assertTrue("binary entity of request did not compare with expected content in the first "+multipartBinaryRequestContent.length+" bytes", equal);
	}
}
