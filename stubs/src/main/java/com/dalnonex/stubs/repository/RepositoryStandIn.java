/*
 * Holds passwords by tenant and lowercased user name, sessions by random UUID token, and objects
 * by id in insertion order; each call that takes a token first looks it up and throws an
 * invalid-token fault if it is absent. getList, getCount and the clip-element calls share select,
 * which keeps the objects matching every non-null selector field and every filter and then sorts
 * them, and page trims the result by firstResult and maxResults (first 2 and max 3 of 4 found
 * gives the third and fourth).
 */
package com.dalnonex.stubs.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.repository.AttributeUtilities;
import com.dalnonex.common.repository.webservice.AttrList;
import com.dalnonex.common.repository.webservice.Filter;
import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ImportResultSet;
import com.dalnonex.common.repository.webservice.ListFilter;
import com.dalnonex.common.repository.webservice.LocalState;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryFault;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.repository.webservice.SimpleFilter;
import com.dalnonex.common.repository.webservice.Sort;
import com.dalnonex.common.repository.webservice.Token;
import com.dalnonex.stubs.HessianStandInServer;

/**
 * Stand-in for the product's repository server (RepositoryService), for tests on loopback. It holds
 * tenants' users and repository objects in memory and serves the members that the project's code
 * and the jobs' runs call: sessions (connect, getToken, disconnect), objects (createObject,
 * getObjectByID/ByName, getList, getCount, updateObject, deleteObjectByID/ByName), a clip's elements
 * (getClipElementCount, getClipElementList), importObjectSet (with the "rename" and "overwrite"
 * conflict modes), healthCheck, checkLocalState, isIdle and verifyServiceCondition. Selectors are
 * honoured with their filters (EQ and IN on the id or an attribute, all of them to hold) and sort. Serve it with {@link #start(HessianStandInServer)}, which puts it at
 * /concerto/services/hessian/RepositoryService, the path the project's clients use.
 */
public class RepositoryStandIn
{
    public static final String PATH = "/concerto/services/hessian/RepositoryService";

    private final Map<String, String> m_passwords = new ConcurrentHashMap<String, String>();
    private final Map<String, Token> m_sessions = new ConcurrentHashMap<String, Token>();
    private final Map<Long, com.dalnonex.common.repository.webservice.Object> m_objects =
        new LinkedHashMap<Long, com.dalnonex.common.repository.webservice.Object>();
    private long m_nextId = 1;
    private long m_nextUserId = 1;

    /**
     * Serves this repository on server.
     *
     * @return the service URL
     */
    public String start(HessianStandInServer server)
    {
        return server.serve(PATH, RepositoryService.class, this);
    }

    /**
     * Adds a user that connect accepts.
     */
    public RepositoryStandIn addUser(String tenantName, String userName, String password)
    {
        m_passwords.put(tenantName + "/" + userName.toLowerCase(), password);
        return this;
    }

    // Sessions

    public String connect(String tenantName, String userName, String password)
    {
        String expected = (userName == null) ? null : m_passwords.get(tenantName + "/" + userName.toLowerCase());
        if ((expected == null) || !expected.equals(password))
        {
            throw new RepositoryFault(RepositoryFault.c_strInvalidCredentials);
        }
        String id = UUID.randomUUID().toString();
        Token token = new Token("session", id, nextUserId(), userName, 1, tenantName, false, false, false, false, true,
            false, false, false, false, false, false, false, null);
        m_sessions.put(id, token);
        return id;
    }

    public Token getToken(String token)
    {
        return session(token);
    }

    public void disconnect(String token)
    {
        if (m_sessions.remove(token) == null)
        {
            throw new RepositoryFault(RepositoryFault.c_strInvalidToken);
        }
    }

    public void verifyServiceCondition(String token, String serverListVersion)
    {
        session(token);
    }

    public boolean isIdle(String token)
    {
        session(token);
        return m_sessions.size() <= 1;
    }

    public boolean healthCheck(String licenseKey, String repositoryGUID)
    {
        return true;
    }

    public LocalState checkLocalState()
    {
        return LocalState.VALID;
    }

    // Objects

    public synchronized long createObject(String token, com.dalnonex.common.repository.webservice.Object object)
    {
        Token session = session(token);
        if ((object.getName() != null) && (find(object.getType(), object.getPath(), object.getName()) != null))
        {
            throw new RepositoryFault(RepositoryFault.c_strGenericError, "An object named " + object.getName() + " already exists");
        }
        return store(object, session);
    }

    public synchronized com.dalnonex.common.repository.webservice.Object getObjectByID(String token, String type, long id)
    {
        session(token);
        com.dalnonex.common.repository.webservice.Object found = m_objects.get(id);
        return ((found != null) && ((type == null) || type.equals(found.getType()))) ? found : null;
    }

    public synchronized com.dalnonex.common.repository.webservice.Object getObjectByName(String token, String type, String path,
        String name)
    {
        session(token);
        return find(type, path, name);
    }

    public synchronized ObjectSet getList(String token, Selector selector, AttrList attrList)
    {
        session(token);
        return page(select(selector), selector);
    }

    public synchronized long getCount(String token, Selector selector)
    {
        session(token);
        return select(selector).size();
    }

    public synchronized long getClipElementCount(String token, long messageClipID, String containerID, Selector selector)
    {
        session(token);
        return clipElements(messageClipID, containerID, selector).size();
    }

    public synchronized ObjectSet getClipElementList(String token, long messageClipID, String containerID, Selector selector,
        AttrList attrList)
    {
        session(token);
        return page(clipElements(messageClipID, containerID, selector), selector);
    }

    private static ObjectSet page(List<com.dalnonex.common.repository.webservice.Object> found, Selector selector)
    {
        int first = ((selector == null) || (selector.getFirstResult() == null)) ? 0 : Math.min(selector.getFirstResult(), found.size());
        int last = ((selector == null) || (selector.getMaxResults() == null)) ? found.size()
            : Math.min(found.size(), first + selector.getMaxResults());
        return new ObjectSet(found.subList(first, last).toArray(new com.dalnonex.common.repository.webservice.Object[0]));
    }

    public synchronized void updateObject(String token, String type, long id, com.dalnonex.common.repository.webservice.Object object)
    {
        Token session = session(token);
        com.dalnonex.common.repository.webservice.Object old = getObjectByID(token, type, id);
        if (old == null)
        {
            throw new RepositoryFault(RepositoryFault.c_strGenericError, "No " + type + " object with id " + id);
        }
        object.setId(id);
        object.setCreated(old.getCreated());
        object.setOwnerID(old.getOwnerID());
        object.setLastModified(now());
        m_objects.put(id, object);
        if (object.getUid() == null)
        {
            object.setUid(old.getUid());
        }
    }

    public synchronized void deleteObjectByID(String token, String type, long id)
    {
        if (getObjectByID(token, type, id) == null)
        {
            throw new RepositoryFault(RepositoryFault.c_strGenericError, "No " + type + " object with id " + id);
        }
        m_objects.remove(id);
    }

    public synchronized void deleteObjectByName(String token, String type, String path, String name)
    {
        com.dalnonex.common.repository.webservice.Object found = getObjectByName(token, type, path, name);
        if (found == null)
        {
            throw new RepositoryFault(RepositoryFault.c_strGenericError, "No " + type + " object named " + name);
        }
        m_objects.remove(found.getId());
    }

    public synchronized ImportResultSet importObjectSet(String token, ObjectSet objectSet, ImportOptions options)
    {
        Token session = session(token);
        String mode = (options == null) ? null : options.getConflictResolutionMode();
        boolean preview = (options != null) && options.isPreview();
        List<ImportResult> results = new ArrayList<ImportResult>();
        com.dalnonex.common.repository.webservice.Object[] objects = (objectSet == null) ? null : objectSet.getObjects();
        for (int i = 0; (objects != null) && (i < objects.length); i++)
        {
            com.dalnonex.common.repository.webservice.Object object = objects[i];
            com.dalnonex.common.repository.webservice.Object existing = (object.getName() == null) ? null
                : find(object.getType(), object.getPath(), object.getName());
            String code = ImportResult.c_strSuccessCode;
            String newName = null;
            long id = 0;
            if (existing != null)
            {
                if ("rename".equals(mode))
                {
                    newName = Localizer.getLocalizedString("Repository", "Repository.ConflictResolution.RenameFormat",
                        object.getName(), new Date());
                    object.setName(newName);
                    code = ImportResult.c_strRenamedCode;
                }
                else if ("overwrite".equals(mode))
                {
                    id = existing.getId();
                    code = ImportResult.c_strOverwrittenCode;
                }
                else
                {
                    results.add(new ImportResult(false, existing.getId(), object.getType(), "Repository.Import.Conflict", null,
                        object.getUid(), "An object named " + object.getName() + " already exists"));
                    continue;
                }
            }
            if (!preview)
            {
                if (id != 0)
                {
                    updateObject(token, object.getType(), id, object);
                }
                else
                {
                    id = store(object, session);
                }
            }
            results.add(new ImportResult(true, id, object.getType(), code, newName, object.getUid(), null));
        }
        return new ImportResultSet(results.toArray(new ImportResult[0]));
    }

    private Token session(String token)
    {
        Token session = (token == null) ? null : m_sessions.get(token);
        if (session == null)
        {
            throw new RepositoryFault(RepositoryFault.c_strInvalidToken);
        }
        return session;
    }

    private long store(com.dalnonex.common.repository.webservice.Object object, Token session)
    {
        long id = m_nextId++;
        object.setId(id);
        object.setOwnerID(session.getUserID());
        object.setCreated(now());
        object.setLastModified(now());
        if (object.getUid() == null)
        {
            object.setUid(UUID.randomUUID().toString());
        }
        if (object.getAttributes() == null)
        {
            object.setAttributes(new com.dalnonex.common.repository.webservice.Attribute[0]);
        }
        m_objects.put(id, object);
        return id;
    }

    /**
     * The first object of type named name under path; a null path means any path.
     */
    private com.dalnonex.common.repository.webservice.Object find(String type, String path, String name)
    {
        for (com.dalnonex.common.repository.webservice.Object object : m_objects.values())
        {
            if (Objects.equals(type, object.getType()) && ((path == null) || path.equals(object.getPath()))
                && Objects.equals(name, object.getName()))
            {
                return object;
            }
        }
        return null;
    }

    private List<com.dalnonex.common.repository.webservice.Object> select(Selector selector)
    {
        List<com.dalnonex.common.repository.webservice.Object> found = new ArrayList<com.dalnonex.common.repository.webservice.Object>();
        for (com.dalnonex.common.repository.webservice.Object object : m_objects.values())
        {
            if ((selector == null)
                || (matches(selector.getObjectType(), object.getType()) && matches(selector.getPath(), object.getPath())
                    && matches(selector.getObjectName(), object.getName()) && matches(selector.getObjectID(), object.getId())
                    && matches(selector.getParentID(), object.getParentID()) && matches(selector.getOwnerID(), object.getOwnerID())
                    && matches(selector.getParentUID(), object.getParentUid()) && matches(selector.getFilters(), object)))
            {
                found.add(object);
            }
        }
        if ((selector != null) && (selector.getSortBy() != null))
        {
            Collections.sort(found, order(selector.getSortBy()));
        }
        return found;
    }

    private List<com.dalnonex.common.repository.webservice.Object> clipElements(long messageClipID, String containerID, Selector selector)
    {
        if (containerID != null)
        {
            throw new RepositoryFault(RepositoryFault.c_strGenericError, "No container " + containerID + " in clip " + messageClipID);
        }
        List<com.dalnonex.common.repository.webservice.Object> found = new ArrayList<com.dalnonex.common.repository.webservice.Object>();
        for (com.dalnonex.common.repository.webservice.Object object : select(selector))
        {
            if ("clipelement".equals(object.getType()) && (object.getParentID() == messageClipID))
            {
                found.add(object);
            }
        }
        return found;
    }

    private static boolean matches(Object wanted, Object value)
    {
        return (wanted == null) || wanted.equals(value);
    }

    private static boolean matches(Filter[] filters, com.dalnonex.common.repository.webservice.Object object)
    {
        for (int i = 0; (filters != null) && (i < filters.length); i++)
        {
            String value = fieldValue(object, filters[i].getFieldName());
            String operator = filters[i].getOperator();
            if ((filters[i] instanceof SimpleFilter) && ("EQ".equals(operator) || "=".equals(operator)))
            {
                if (!Objects.equals(((SimpleFilter) filters[i]).getValue(), value))
                {
                    return false;
                }
            }
            else if ((filters[i] instanceof ListFilter) && "IN".equals(operator))
            {
                if (!Arrays.asList(((ListFilter) filters[i]).getValues()).contains(value))
                {
                    return false;
                }
            }
            else
            {
                throw new RepositoryFault(RepositoryFault.c_strGenericError, "Unsupported filter: " + filters[i]);
            }
        }
        return true;
    }

    /**
     * The value of a filter's or sort's field: the object's id, or else the attribute of that name.
     */
    private static String fieldValue(com.dalnonex.common.repository.webservice.Object object, String field)
    {
        if ("id".equals(field))
        {
            return Long.toString(object.getId());
        }
        return (object.getAttributes() == null) ? null : AttributeUtilities.getAttributeValue(object, field);
    }

    /**
     * Orders by each sort in turn, numbers as numbers, an object lacking the field first.
     */
    private static Comparator<com.dalnonex.common.repository.webservice.Object> order(final Sort[] sorts)
    {
        return new Comparator<com.dalnonex.common.repository.webservice.Object>()
        {
            public int compare(com.dalnonex.common.repository.webservice.Object a, com.dalnonex.common.repository.webservice.Object b)
            {
                for (Sort sort : sorts)
                {
                    String x = fieldValue(a, sort.getFieldName());
                    String y = fieldValue(b, sort.getFieldName());
                    int result = (x == null || y == null) ? Boolean.compare(x != null, y != null)
                        : (x.matches("-?\\d+") && y.matches("-?\\d+")) ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
                    if (result != 0)
                    {
                        return sort.isDescending() ? -result : result;
                    }
                }
                return 0;
            }
        };
    }

    private synchronized long nextUserId()
    {
        return m_nextUserId++;
    }

    private static Calendar now()
    {
        return Calendar.getInstance();
    }
}
