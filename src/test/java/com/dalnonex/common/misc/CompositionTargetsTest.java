package com.dalnonex.common.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.dalnonex.common.repository.AttributeUtilities;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Filter;
import com.dalnonex.common.repository.webservice.ListFilter;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.repository.webservice.SimpleFilter;
import com.dalnonex.common.xml.XmlUtil;

/**
 * U18: a composition's clips, their targets and nested clips described as JSON, on repository
 * objects held in process behind the RepositoryService interface.
 */
public class CompositionTargetsTest
{
    private final Map<Long, com.dalnonex.common.repository.webservice.Object> m_objects =
        new LinkedHashMap<Long, com.dalnonex.common.repository.webservice.Object>();

    @Test
    public void describesCompositionClipsAndTargets() throws Exception
    {
        add(1, "composition", "Proj", "Checkout run", "<Composition><Tracks><Band name='B1'><Track name='T1'>"
            + "<Clip name='login' ref='c1'/></Track></Band></Tracks></Composition>", attrs(), new Reference("messageclip", 2, "c1"));
        add(2, "messageclip", "Proj", "login", "<MessageClip><Targets><Target name='iPhone' ref='t1'/><Target name='orders' ref='t2'/>"
            + "</Targets><UserProperties><P>x</P></UserProperties></MessageClip>", attrs("type", "manual"),
            new Reference("target", 10, "t1"), new Reference("target", 11, "t2"));
        add(3, "messageclip", "Proj//Flows", "checkout", "<MessageClip><Targets><Target name='iPad' ref='t1'/></Targets></MessageClip>",
            attrs("type", "sequential"), new Reference("target", 12, "t1"));
        add(20, "clipelement", "Proj//Flows", "checkout", null, attrs("type", "clip", "offset", "500"),
            new Reference("messageclip", 3, "e1")).setParentID(2);
        add(21, "clipelement", "Proj", "post", null, attrs("type", "message", "offset", "1200")).setParentID(2);
        Reference agent = new Reference("deviceagent", 30, "d1");
        agent.setName("Pixel");
        Reference app = new Reference("mobileapp", 40, "a1");
        app.setName("Shop");
        add(10, "target", "Proj", "phone", null, attrs("type", "mobileapp"), agent, app);
        add(11, "target", "Proj", "db", null, attrs("type", "database"));
        add(12, "target", "Proj", "tablet", null, attrs("type", "mobileapp"));
        add(30, "deviceagent", "Proj", "Pixel", null, attrs("oS", "Android"));

        CompositionTargets targets = new CompositionTargets(repository(), "token");
        assertArrayEquals(new String[] { "B1/T1/login/iPhone", "B1/T1/login/Flows/checkout/iPad" }, targets.getTargetPaths(1));

        JSONObject clip = targets.describeClip(m_objects.get(2L));
        assertEquals(2, clip.getInt("clipElementCount"));
        assertEquals(1200, clip.getInt("maxOffset"));
        assertEquals(2, clip.getInt("numTargets"));
        assertTrue(clip.getString("userProperties").contains("<P>x</P>"));
        JSONObject phone = clip.getJSONArray("mobileTargets").getJSONObject(0);
        assertEquals(1, clip.getJSONArray("mobileTargets").length());
        assertEquals("iPhone", phone.getString("name"));
        assertFalse(phone.getBoolean("mobileWebTarget"));
        assertEquals("Android", phone.getJSONObject("deviceAgent").getString("os"));
        assertEquals(40, phone.getJSONObject("mobileapp").getLong("id"));
        JSONArray databases = clip.getJSONArray("databaseTargets");
        assertEquals("orders", databases.getJSONObject(0).getString("name"));
        assertEquals(11, databases.getJSONObject(0).getLong("id"));
        JSONObject nested = clip.getJSONArray("nestedClips").getJSONObject(0);
        assertEquals("Flows", nested.getString("path"));
        assertEquals("iPad", nested.getJSONObject("info").getJSONArray("mobileTargets").getJSONObject(0).getString("name"));
    }

    private static Attribute[] attrs(String... nameValues)
    {
        Attribute[] attributes = new Attribute[nameValues.length / 2];
        for (int i = 0; i < attributes.length; i++)
        {
            attributes[i] = new Attribute(nameValues[2 * i], nameValues[2 * i + 1]);
        }
        return attributes;
    }

    private com.dalnonex.common.repository.webservice.Object add(long id, String type, String path, String name, String body,
        Attribute[] attributes, Reference... references) throws Exception
    {
        com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
        object.setId(id);
        object.setType(type);
        object.setPath(path);
        object.setName(name);
        object.setAttributes(attributes);
        object.setReferences(references);
        if (body != null)
        {
            object.setBodyDOM(XmlUtil.parseDocument(body).getDocumentElement());
        }
        m_objects.put(id, object);
        return object;
    }

    /**
     * The repository calls that CompositionTargets makes, answered from m_objects: objects by id,
     * lists by type, parent and the "type" / "id IN" filters.
     */
    private RepositoryService repository()
    {
        return (RepositoryService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { RepositoryService.class },
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    if (method.getName().equals("getObjectByID"))
                    {
                        return m_objects.get(args[2]);
                    }
                    if (method.getName().equals("getClipElementCount"))
                    {
                        return Long.valueOf(select((Selector) args[3]).size());
                    }
                    return new ObjectSet(select((Selector) args[args.length - 2]).toArray(new com.dalnonex.common.repository.webservice.Object[0]));
                }
            });
    }

    private List<com.dalnonex.common.repository.webservice.Object> select(Selector selector)
    {
        List<com.dalnonex.common.repository.webservice.Object> found = new ArrayList<com.dalnonex.common.repository.webservice.Object>();
        for (com.dalnonex.common.repository.webservice.Object object : m_objects.values())
        {
            boolean matches = object.getType().equals(selector.getObjectType())
                && ((selector.getParentID() == null) || (selector.getParentID() == object.getParentID()));
            for (Filter filter : (selector.getFilters() == null) ? new Filter[0] : selector.getFilters())
            {
                String value = filter.getFieldName().equals("id") ? String.valueOf(object.getId())
                    : AttributeUtilities.getAttributeValue(object, filter.getFieldName());
                matches &= (filter instanceof ListFilter) ? Arrays.asList(((ListFilter) filter).getValues()).contains(value)
                    : ((SimpleFilter) filter).getValue().equals(value);
            }
            if (matches)
            {
                found.add(object);
            }
        }
        return found;
    }
}
