/*
 * Stands in for a JVM started with JMX remote on (authentication and SSL off): serves this JVM's
 * platform MBean server at service:jmx:rmi:///jndi/rmi://127.0.0.1:<port>/jmxrmi, bound to loopback.
 */
package com.dalnonex.stubs.jmx;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

public final class LoopbackJmxServer
{
    private Registry registry;
    private JMXConnectorServer server;
    private int port;

    /** Starts on a free port and returns it. */
    public int start() throws IOException
    {
        RMIServerSocketFactory loopback = new RMIServerSocketFactory()
        {
            @Override
            public ServerSocket createServerSocket(int p) throws IOException
            {
                return new ServerSocket(p, 50, InetAddress.getLoopbackAddress());
            }
        };
        // The stubs that the server hands out point at loopback too.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            port = probe.getLocalPort();
        }
        registry = LocateRegistry.createRegistry(port, null, loopback);
        Map<String, Object> env = new HashMap<String, Object>();
        env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
        server = JMXConnectorServerFactory.newJMXConnectorServer(
            new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"),
            env, ManagementFactory.getPlatformMBeanServer());
        server.start();
        return port;
    }

    public void stop() throws IOException
    {
        server.stop();
        UnicastRemoteObject.unexportObject(registry, true);
    }
}
