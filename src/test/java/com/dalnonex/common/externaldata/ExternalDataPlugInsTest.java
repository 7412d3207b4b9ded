/*
 * Tests five ExternalDataPlugIn implementations through one sequence: initialize with a config and
 * a repository object, browse metadata, read a metric with queryData, then terminate. The
 * repository object is of type externaldatasource, and its body carries credentials and
 * per-service settings. Metadata comes back as XML trees of Node elements addressed by name paths.
 * Data comes back as comma-separated entries, each with its value after a '|', which the
 * assertions split or match. For the four HTTP services a stub is started first, its URL is placed
 * in the body, and it is stopped in a finally block. Where a wrong credential is tried,
 * verifyAccess must raise ExternalDataException with ExternalData.ServiceConnectionError.
 */
package com.dalnonex.common.externaldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalnonex.common.externaldata.appdynamics.AppDynamicsPlugIn;
import com.dalnonex.common.externaldata.cloudwatch.CloudWatchPlugIn;
import com.dalnonex.common.externaldata.introscopeplugin.IntroscopePlugIn;
import com.dalnonex.common.externaldata.newrelic.NewRelicPlugIn;
import com.dalnonex.common.externaldata.settings.ExternalDataConfig;
import com.dalnonex.common.externaldata.testplugin.TestPlugIn;
import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.externaldata.webservice.ExternalResultSet;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.stubs.externaldata.AppDynamicsControllerStub;
import com.dalnonex.stubs.externaldata.CloudWatchStub;
import com.dalnonex.stubs.externaldata.IntroscopeStub;
import com.dalnonex.stubs.externaldata.NewRelicStub;

import java.time.Instant;
import java.util.Calendar;

import org.junit.Test;

/**
 * D11: external-data plug-ins as the external data service drives them: initialize from a
 * repository object, browse the metadata tree, read a metric's values. The test plug-in needs no
 * host; AppDynamics, Introscope, NewRelic and CloudWatch run against their services' stand-ins,
 * named by the object's URL setting.
 */
public class ExternalDataPlugInsTest
{
    /**
     * Wraps an XML body string as the repository object that a plug-in is initialized or verified
     * with. The body must be well-formed, since its root element becomes the object's body DOM.
     */
    private static com.dalnonex.common.repository.webservice.Object source(String body) throws Exception
    {
        com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
        object.setType("externaldatasource");
        object.setBodyDOM(XmlUtilities.getXMLDocument(body).getDocumentElement());
        return object;
    }

    /**
     * Builds an ExternalDataConfig with each of the eight listed settings at 60, as in
     * <sessionTimeout>60</sessionTimeout>.
     */
    private static ExternalDataConfig config() throws Exception
    {
        StringBuilder xml = new StringBuilder("<ExternalDataConfig>");
        for (String setting : new String[] {"sessionTimeout", "corePoolSize", "maxPoolSize", "poolTimeout",
            "queueWaitTimeout", "connPoolSize", "coordinatorClientSocketTimeout", "dataTypeQueryDuration"})
            xml.append('<').append(setting).append(">60</").append(setting).append('>');
        // xml + "…" concatenates the builder's text with the closing tag before the document is
        // parsed.
        return ExternalDataConfig.fromXml(new XmlNode(XmlUtilities.getXMLDocument(xml + "</ExternalDataConfig>").getDocumentElement()));
    }

    @Test
    public void testPlugInServesItsStructure() throws Exception
    {
        ExternalDataPlugIn plugIn = new TestPlugIn();
        // Under Servers/web1, CPU yields random integers between its min and max, and Status is
        // the fixed string "up".
        plugIn.initialize(config(), source("<Body><TestPlugIn><TestPlugInStructure>"
            + "<Node name='Servers'><Node name='web1'>"
            + "<Node name='CPU' dataType='INTEGER' randomize='true' min='10' max='20'/>"
            + "<Node name='Status' dataType='STRING'>up</Node>"
            + "</Node></Node></TestPlugInStructure></TestPlugIn></Body>"));

        // Asked for Servers with true, the returned tree reaches below the direct children: CPU is
        // found under web1.
        XmlNode tree = new XmlNode(XmlUtilities.getXMLDocument(plugIn.queryMetadata(new String[] {"Servers"}, true)).getDocumentElement());
        XmlNode web1 = tree.findChildNodeWithName("Node", new String[] {"name"}, new String[] {"web1"});
        assertEquals("INTEGER", web1.findChildNodeWithName("Node", new String[] {"name"}, new String[] {"CPU"}).getAttribute("dataType"));
        // getDataType takes the full name path down to the leaf.
        assertEquals(ExternalDataType.STRING, plugIn.getDataType(new String[] {"Servers", "web1", "Status"}));

        Calendar start = Calendar.getInstance();
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.SECOND, 60);
        // A 60-second window at 30-second steps gives the three entries asserted below, 60 / 30 +
        // 1.
        ExternalResultSet result = plugIn.queryData(new String[] {"Servers", "web1", "CPU"}, start, end, 30);
        assertEquals(ExternalDataType.INTEGER, result.getDataType());
        String[] entries = result.getData().split(",");
        assertEquals(3, entries.length);
        for (String entry : entries)
        {
            int value = Integer.parseInt(entry.substring(entry.indexOf('|') + 1));
            // With min 10 and max 20, values run from 10 up to but not including 20.
            assertTrue(entry, value >= 10 && value < 20);
        }
        plugIn.terminate();
    }

    @Test
    public void appDynamicsThroughItsController() throws Exception
    {
        AppDynamicsControllerStub controller = new AppDynamicsControllerStub("monitor@customer1", "secret");
        // Registers a metric with the value 100 under the application Shop, at the path Overall
        // Application Performance / Calls per Minute.
        controller.addMetric("Shop", 100, "Overall Application Performance", "Calls per Minute");
        String url = controller.start();
        try
        {
            ExternalDataPlugIn plugIn = new AppDynamicsPlugIn();
            String settings = "<AppDynamics><URL>" + url + "</URL></AppDynamics>";
            plugIn.initialize(config(), source("<Body><UserName>monitor</UserName><Password>secret</Password>" + settings + "</Body>"));

            // With an empty path, the top level lists the applications, Shop among them.
            assertTrue(plugIn.queryMetadata(new String[0], false).contains("name=\"Shop\""));
            XmlNode folder = new XmlNode(XmlUtilities.getXMLDocument(plugIn.queryMetadata(
                new String[] {"Shop", "Overall Application Performance"}, false)).getDocumentElement());
            assertEquals("INTEGER", folder.findChildNodeWithName("Node").getAttribute("dataType"));

            // A window shorter than two minutes is widened to two minutes back from its end.
            Calendar end = Calendar.getInstance();
            Calendar start = (Calendar) end.clone();
            start.add(Calendar.SECOND, -30);
            ExternalResultSet result = plugIn.queryData(
                new String[] {"Shop", "Overall Application Performance", "Calls per Minute"}, start, end, 60);
            String[] entries = result.getData().split(",");
            // Widened to 120 seconds at a 60-second interval, the result holds two or three
            // entries, and the last must carry the value 100.
            assertTrue(result.getData(), entries.length >= 2 && entries.length <= 3);
            assertTrue(result.getData(), entries[entries.length - 1].endsWith("|100"));
            // verifyAccess below takes its own repository object, so it can be called after
            // terminate.
            plugIn.terminate();

            try
            {
                plugIn.verifyAccess(source("<Body><UserName>monitor</UserName><Password>wrong</Password>" + settings + "</Body>"));
                fail("wrong password accepted");
            }
            catch (ExternalDataException e)
            {
                assertEquals("ExternalData.ServiceConnectionError", e.getMessageID());
            }
        }
        finally
        {
            controller.stop();
        }
    }

    @Test
    public void passwordWithEscapedCharactersSignsIn() throws Exception
    {
        // The controller knows the raw password s<c&t, so signing in succeeds only if the plug-in
        // uses the unescaped text from the body.
        AppDynamicsControllerStub controller = new AppDynamicsControllerStub("monitor@customer1", "s<c&t");
        String url = controller.start();
        try
        {
            // The stored body escapes the password's '<' and '&'.
            assertTrue(new AppDynamicsPlugIn().verifyAccess(source("<Body><UserName>monitor</UserName><Password>s&lt;c&amp;t</Password>"
                + "<AppDynamics><URL>" + url + "</URL></AppDynamics></Body>")));
        }
        finally
        {
            controller.stop();
        }
    }

    @Test
    public void introscopeThroughItsWebServices() throws Exception
    {
        IntroscopeStub manager = new IntroscopeStub();
        // The second metric's name nests three folders, Frontends, Apps and Shop, before the ':'
        // that precedes the metric.
        manager.addMetric("web1|Tomcat|Agent", "GC Heap:Bytes In Use", 258, 5000);
        manager.addMetric("web1|Tomcat|Agent", "Frontends|Apps|Shop:Responses Per Interval", 258, 7);
        String url = manager.start();
        try
        {
            ExternalDataPlugIn plugIn = new IntroscopePlugIn();
            plugIn.initialize(config(), source("<Body><UserName>Admin</UserName><Password></Password>"
                + "<Introscope><URL>" + url + "</URL></Introscope></Body>"));

            // The top level lists hosts, here web1.
            assertTrue(plugIn.queryMetadata(new String[0], false).contains("name=\"web1\""));
            XmlNode agent = new XmlNode(XmlUtilities.getXMLDocument(plugIn.queryMetadata(
                new String[] {"web1", "Tomcat", "Agent"}, true)).getDocumentElement());
            // The folders of "Frontends|Apps|Shop:Responses Per Interval" become nested Nodes, and
            // the metric after ':' is the Node below Shop.
            XmlNode apps = agent.findChildNodeWithName("Node", new String[] {"name"}, new String[] {"Frontends"})
                .findChildNodeWithName("Node", new String[] {"name"}, new String[] {"Apps"});
            assertEquals("INTEGER", apps.findChildNodeWithName("Node", new String[] {"name"}, new String[] {"Shop"})
                .findChildNodeWithName("Node").getAttribute("dataType"));

            Calendar start = Calendar.getInstance();
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.SECOND, 45);
            // "GC Heap:Bytes In Use" is addressed as two path elements, GC Heap and Bytes In Use,
            // after the agent's three.
            ExternalResultSet heap = plugIn.queryData(new String[] {"web1", "Tomcat", "Agent", "GC Heap", "Bytes In Use"}, start, end, 15);
            // The heap metric is typed by name; three 15-second slices, the manager's values.
            assertEquals(ExternalDataType.BYTES, heap.getDataType());
            String[] entries = heap.getData().split(",");
            assertEquals(3, entries.length);
            // Only the third entry is checked; it must end in 5002, two above the 5000 given to
            // addMetric.
            assertTrue(heap.getData(), entries[2].endsWith("|5002"));
        }
        finally
        {
            manager.stop();
        }
    }

    @Test
    public void newRelicThroughItsRestApi() throws Exception
    {
        // The service accepts account 4711 with API key "key". The body passes the account as
        // UserName and the key under NewRelic/APIKey.
        NewRelicStub service = new NewRelicStub("4711", "key");
        // The query ends at end, so the value's minute is taken from it, not from a later clock.
        Calendar end = Calendar.getInstance();
        // Floors end to whole minutes, then steps back one minute. For example, 3,940,000 ms gives
        // 3,940,000 / 60000 = 65, so 3900 s, minus 60 gives 3840 s.
        Instant minute = Instant.ofEpochSecond(end.getTimeInMillis() / 60000 * 60 - 60);
        service.addValue("Shop", "Controller/users", "average_time", minute, 0.5);
        service.addValue("Shop", "Controller/users", "time_percentage", minute, 0.125);
        String url = service.start();
        try
        {
            ExternalDataPlugIn plugIn = new NewRelicPlugIn();
            plugIn.initialize(config(), source("<Body><UserName>4711</UserName>"
                + "<NewRelic><APIKey>key</APIKey><URL>" + url + "</URL></NewRelic></Body>"));

            assertTrue(plugIn.queryMetadata(new String[0], false).contains("name=\"Shop\""));
            XmlNode users = new XmlNode(XmlUtilities.getXMLDocument(plugIn.queryMetadata(
                new String[] {"Shop", "Controller", "users"}, false)).getDocumentElement());
            assertTrue(users.findChildNodeWithName("Node", new String[] {"name"}, new String[] {"time_percentage"}) != null);

            // A fraction of time is shown as a percentage.
            ExternalResultSet result = plugIn.queryData(
                new String[] {"Shop", "Controller", "users", "time_percentage"}, (Calendar) end.clone(), end, 60);
            // The query window is empty, from end to end, yet it still returns the value stored
            // for the minute before end.
            assertEquals(ExternalDataType.PERCENT, result.getDataType());
            // The stored 0.125 becomes 12.5, and the pattern, having no comma, allows exactly one
            // entry.
            assertTrue(result.getData(), result.getData().matches("[^,]*\\|12\\.5"));
            plugIn.terminate();

            try
            {
                plugIn.verifyAccess(source("<Body><UserName>4711</UserName><NewRelic><APIKey>wrong</APIKey><URL>"
                    + url + "</URL></NewRelic></Body>"));
                fail("wrong API key accepted");
            }
            catch (ExternalDataException e)
            {
                assertEquals("ExternalData.ServiceConnectionError", e.getMessageID());
            }
        }
        finally
        {
            service.stop();
        }
    }

    @Test
    public void cloudWatchThroughItsQueryApi() throws Exception
    {
        // Only the access key AKID is known, so the OTHER key below is refused.
        CloudWatchStub service = new CloudWatchStub("AKID");
        Calendar end = Calendar.getInstance();
        // The samples sit at start + 10 s, + 20 s and + 70 s, with start two minutes before end.
        Instant start = Instant.ofEpochMilli(end.getTimeInMillis()).minusSeconds(120);
        service.addSample("AWS/EC2", "CPUUtilization", "InstanceId", "i-1", "Percent", start.plusSeconds(10), 10);
        service.addSample("AWS/EC2", "CPUUtilization", "InstanceId", "i-1", "Percent", start.plusSeconds(20), 20);
        service.addSample("AWS/EC2", "CPUUtilization", "InstanceId", "i-1", "Percent", start.plusSeconds(70), 40);
        String url = service.start();
        try
        {
            ExternalDataPlugIn plugIn = new CloudWatchPlugIn();
            String settings = "<CloudWatch><Region>eu-west-1</Region><URL>" + url + "</URL></CloudWatch>";
            plugIn.initialize(config(), source("<Body><UserName>AKID</UserName><Password>secret</Password>" + settings + "</Body>"));

            assertTrue(plugIn.queryMetadata(new String[0], false).contains("name=\"AWS/EC2\""));
            // Below a namespace, a dimension name lists its values; below a value come the metric
            // names.
            assertTrue(plugIn.queryMetadata(new String[] {"AWS/EC2", "InstanceId"}, false).contains("name=\"i-1\""));
            XmlNode instance = new XmlNode(XmlUtilities.getXMLDocument(plugIn.queryMetadata(
                new String[] {"AWS/EC2", "InstanceId", "i-1"}, false)).getDocumentElement());
            assertEquals("CPUUtilization", instance.findChildNodeWithName("Node").getAttribute("name"));

            // The average of each minute, typed by the metric's unit.
            ExternalResultSet result = plugIn.queryData(
                new String[] {"AWS/EC2", "InstanceId", "i-1", "CPUUtilization"}, (Calendar) end.clone(), end, 60);
            // The metric's unit "Percent" gives the PERCENT type.
            assertEquals(ExternalDataType.PERCENT, result.getDataType());
            // The averages are (10 + 20) / 2 = 15.0 for the first two samples and 40.0 for the one
            // at + 70 s, in that order.
            assertTrue(result.getData(), result.getData().matches("[^,]*\\|15\\.0,[^,]*\\|40\\.0"));
            plugIn.terminate();

            try
            {
                plugIn.verifyAccess(source("<Body><UserName>OTHER</UserName><Password>secret</Password>" + settings + "</Body>"));
                fail("unknown access key accepted");
            }
            catch (ExternalDataException e)
            {
                assertEquals("ExternalData.ServiceConnectionError", e.getMessageID());
            }
        }
        finally
        {
            service.stop();
        }
    }
}
