/*
 * Checks that a POST request built by SyncHttpRequest, from an AMFX string body and the AMF
 * content type, produces an entity whose first ten bytes equal a fixed prefix. The rest of the
 * entity is not checked.
 */
package com.dalnonex.common.amf.serialization.utest;

import com.dalnonex.common.amf.serialization.AmfxConverter;
import com.dalnonex.common.http.syncio.SyncHttpRequest;

import junit.framework.TestCase;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class TestAmfRequestConstruction extends TestCase {

    public void test_send_amf_request() throws Exception {
        byte[] expected = new byte[] { 0, 0, 0, 0, 0, 1, 0 , 39, 77, 66 };

        SyncHttpRequest http = new SyncHttpRequest("service-one.example","",80,"","<?xml version=\"1.0\" encoding=\"UTF-8\"?><amfx ver=\"0\"><body responseURI=\"/1\" targetURI=\"MBot.Service.POSService.GetDomainValues\"><array length=\"1\"><object type=\"PartnerCom\"><traits><string>GUID</string><string>hasSubmitPermission</string><string>AccountID</string><string>stautsId</string><string>domain</string><string>PartnerID</string></traits><string>{}</string><string>False</string><string/><string/><string>https://service-one.example/</string><string>344</string></object></array></body></amfx>",null);
        // The content type is set before the request is constructed.
        http.setHeader("content-type",AmfxConverter.AMF_CONTENT_TYPE);
        http.constructRequestAndHeaders("POST", true);

        HttpPost post = (HttpPost)http.getRequest();

        byte[] bytes = EntityUtils.toByteArray(post.getEntity());
        boolean cmp = true;

        // Only the expected prefix is compared, and the first mismatch stops the loop. An entity
        // shorter than ten bytes ends the test with an index exception rather than the assertion
        // message.
        for(int i = 0; i < expected.length; i++) {
            if(bytes[i] != expected[i]) {
                cmp = false;
                break;
            }
        }

        assertTrue("binary entity of request did not compare with expected content in the first " + expected.length + " bytes",cmp);
    }
}
