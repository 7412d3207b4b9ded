/*
 * Builds small object graphs in a repository served over Hessian on a local port, then checks what
 * CompositionTargets reports for them. Each test creates objects in dependency order through add,
 * which returns the new id. Later objects refer to earlier ones by that id and by the internal id
 * that their XML body names in a ref attribute. getTargetPaths is expected to list mobile targets
 * as band/track/clip/.../name paths, descending into nested clips, and describeClip to summarise
 * one message clip as JSON. The second test has clips that call each other: a clip already on the
 * current chain is not entered again, but one reached through another chain is.
 */
package com.dalnonex.common.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.xml.XmlUtil;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;

/**
 * U18: a composition's clips, their targets and nested clips described as JSON, from the
 * repository stand-in over Hessian.
 */
public class CompositionTargetsTest
{
    private HessianStandInServer m_server;
    private RepositoryService m_service;
    private String m_token;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 lets the server pick a free port; start returns the URL the client must use.
        m_server = new HessianStandInServer(0);
        String url = new RepositoryStandIn().addUser("Tenant", "user", "pw").start(m_server);
        m_service = RepositoryServiceClientFactory.getRepositoryServiceClient(url, null, null, 10000, 4);
        // Every repository call below passes this token from connect.
        m_token = m_service.connect("Tenant", "user", "pw");
    }

    @After
    public void tearDown()
    {
        // Closing in @After frees the port even when a test fails.
        m_server.close();
    }

    @Test
    public void describesCompositionClipsAndTargets() throws Exception
    {
        // The device agent's oS attribute is expected to appear as "os" under deviceAgent for a
        // target that references it.
        long pixel = add("deviceagent", "Proj", "Pixel", null, 0, attrs("oS", "Android"));
        long shop = add("mobileapp", "Proj", "Shop", null, 0, attrs());
        long phone = add("target", "Proj", "phone", null, 0, attrs("type", "mobileapp"),
            reference("deviceagent", pixel, "d1", "Pixel"), reference("mobileapp", shop, "a1", "Shop"));
        long db = add("target", "Proj", "db", null, 0, attrs("type", "database"));
        long tablet = add("target", "Proj", "tablet", null, 0, attrs("type", "mobileapp"));
        // checkout lives under "Proj//Flows", so its nested clip is reported with path "Flows" and
        // its target path reads "login/Flows/checkout/iPad". Its Target ref 't1' matches the
        // internal id of the reference to tablet.
        long checkout = add("messageclip", "Proj//Flows", "checkout",
            "<MessageClip><Targets><Target name='iPad' ref='t1'/></Targets></MessageClip>", 0, attrs("type", "sequential"),
            reference("target", tablet, "t1", null));
        // The refs t1 and t2 resolve to phone (type mobileapp) and db (type database). This gives
        // one mobile target and one database target, named from the body ("iPhone", "orders")
        // rather than from the target objects.
        long login = add("messageclip", "Proj", "login", "<MessageClip><Targets><Target name='iPhone' ref='t1'/>"
            + "<Target name='orders' ref='t2'/></Targets><UserProperties><P>x</P></UserProperties></MessageClip>", 0,
            attrs("type", "manual"), reference("target", phone, "t1", null), reference("target", db, "t2", null));
        // Clip elements take login as parent; this clip-type element references checkout, which
        // makes checkout a nested clip of login.
        add("clipelement", "Proj//Flows", "checkout", null, login, attrs("type", "clip", "offset", "500"),
            reference("messageclip", checkout, "e1", null));
        // With offsets 500 and 1200, maxOffset is expected to be 1200, and the two elements give
        // clipElementCount 2. This message element has no reference, so it adds no nested clip.
        add("clipelement", "Proj", "post", null, login, attrs("type", "message", "offset", "1200"));
        // The body places login in band B1 and track T1, and ref c1 resolves to login through the
        // reference, which gives every path its "B1/T1/login" prefix.
        long composition = add("composition", "Proj", "Checkout run", "<Composition><Tracks><Band name='B1'><Track name='T1'>"
            + "<Clip name='login' ref='c1'/></Track></Band></Tracks></Composition>", 0, attrs(),
            reference("messageclip", login, "c1", null));

        CompositionTargets targets = new CompositionTargets(m_service, m_token);
        // Only mobile targets appear as paths; the database target "orders" does not.
        assertArrayEquals(new String[] { "B1/T1/login/iPhone", "B1/T1/login/Flows/checkout/iPad" }, targets.getTargetPaths(composition));

        // describeClip takes the fetched repository object, not an id.
        JSONObject clip = targets.describeClip(m_service.getObjectByID(m_token, "messageclip", login));
        assertEquals(2, clip.getInt("clipElementCount"));
        assertEquals(1200, clip.getInt("maxOffset"));
        assertEquals(2, clip.getInt("numTargets"));
        assertTrue(clip.getString("userProperties").contains("<P>x</P>"));
        JSONObject phoneTarget = clip.getJSONArray("mobileTargets").getJSONObject(0);
        // There is one mobile target out of two targets in all, because db is of type database.
        assertEquals(1, clip.getJSONArray("mobileTargets").length());
        assertEquals("iPhone", phoneTarget.getString("name"));
        assertFalse(phoneTarget.getBoolean("mobileWebTarget"));
        assertEquals("Android", phoneTarget.getJSONObject("deviceAgent").getString("os"));
        assertEquals(shop, phoneTarget.getJSONObject("mobileapp").getLong("id"));
        JSONArray databases = clip.getJSONArray("databaseTargets");
        assertEquals("orders", databases.getJSONObject(0).getString("name"));
        assertEquals(db, databases.getJSONObject(0).getLong("id"));
        JSONObject nested = clip.getJSONArray("nestedClips").getJSONObject(0);
        assertEquals("Flows", nested.getString("path"));
        assertEquals("iPad", nested.getJSONObject("info").getJSONArray("mobileTargets").getJSONObject(0).getString("name"));
    }

    @Test
    public void clipReachedThroughAnotherChainKeepsItsNestedClips() throws Exception
    {
        long phone = add("target", "Proj", "phone", null, 0, attrs("type", "mobileapp"));
        long tablet = add("target", "Proj", "tablet", null, 0, attrs("type", "mobileapp"));
        long login = add("messageclip", "Proj", "login", "<MessageClip><Targets><Target name='iPhone' ref='t1'/></Targets></MessageClip>",
            0, attrs("type", "sequential"), reference("target", phone, "t1", null));
        long checkout = add("messageclip", "Proj", "checkout", "<MessageClip><Targets><Target name='iPad' ref='t1'/></Targets></MessageClip>",
            0, attrs("type", "sequential"), reference("target", tablet, "t1", null));
        // basket's body has no Targets, so it contributes paths only through its nested clip.
        long basket = add("messageclip", "Proj", "basket", "<MessageClip/>", 0, attrs("type", "sequential"));
        // login and checkout call each other; basket calls checkout only.
        add("clipelement", "Proj/login", "checkout", null, login, attrs("type", "clip"), reference("messageclip", checkout, "e1", null));
        add("clipelement", "Proj/checkout", "login", null, checkout, attrs("type", "clip"), reference("messageclip", login, "e1", null));
        add("clipelement", "Proj/basket", "checkout", null, basket, attrs("type", "clip"), reference("messageclip", checkout, "e1", null));
        long composition = add("composition", "Proj", "Shop run", "<Composition><Tracks><Band name='B1'><Track name='T1'>"
            + "<Clip name='login' ref='c1'/><Clip name='basket' ref='c2'/></Track></Band></Tracks></Composition>", 0, attrs(),
            reference("messageclip", login, "c1", null), reference("messageclip", basket, "c2", null));

        // login→checkout stops before login again, while under basket the chain checkout→login is
        // new and is expanded, stopping before checkout again.
        assertArrayEquals(new String[] { "B1/T1/login/iPhone", "B1/T1/login/checkout/iPad", "B1/T1/basket/checkout/iPad",
            "B1/T1/basket/checkout/login/iPhone" }, new CompositionTargets(m_service, m_token).getTargetPaths(composition));
    }

    private static Attribute[] attrs(String... nameValues)
    {
        // Integer division drops a trailing name that has no value; attrs() with no arguments
        // gives an empty array.
        Attribute[] attributes = new Attribute[nameValues.length / 2];
        for (int i = 0; i < attributes.length; i++)
        {
            attributes[i] = new Attribute(nameValues[2 * i], nameValues[2 * i + 1]);
        }
        return attributes;
    }

    private static Reference reference(String type, long id, String internalId, String name)
    {
        Reference reference = new Reference(type, id, internalId);
        // name may be null, as it is for most references here.
        reference.setName(name);
        return reference;
    }

    private long add(String type, String path, String name, String body, long parentId, Attribute[] attributes,
        Reference... references) throws Exception
    {
        // Fully qualified because the repository type named Object would clash with
        // java.lang.Object.
        com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
        object.setType(type);
        object.setPath(path);
        object.setName(name);
        object.setParentID(parentId);
        object.setAttributes(attributes);
        object.setReferences(references);
        // Only objects given a body get a parsed DOM element; the rest are created without one.
        if (body != null)
        {
            object.setBodyDOM(XmlUtil.parseDocument(body).getDocumentElement());
        }
        // Returns the id the repository assigns, which later calls use as a parent or as a
        // reference target.
        return m_service.createObject(m_token, object);
    }
}
