package com.dalnonex.stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.dalnonex.common.rpc.ElementSerializerFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the product's own servers that answer Hessian over HTTP (repository, maestro,
 * coordinator, monitor, collector, update, reporting): an HTTP server on the loopback address that
 * hands each POST to a Hessian skeleton of the service interface. DOM elements travel with the
 * project's own rpc.ElementSerializerFactory, as on the client side. An operation that the
 * stand-in's implementation does not hold fails with UnsupportedOperationException.
 * failNextCalls(n) answers the next n calls with HTTP 503, as a server that is briefly away;
 * dropNextReplies(n) runs the next n calls but answers them with HTTP 503, as a reply lost on the way.
 */
public final class HessianStandInServer implements Closeable
{
    private final HttpServer m_server;
    private final ExecutorService m_executor = Executors.newCachedThreadPool();
    private final AtomicInteger m_failNext = new AtomicInteger();
    private final AtomicInteger m_dropNext = new AtomicInteger();
    private final AtomicInteger m_calls = new AtomicInteger();

    /**
     * @param port the port on the loopback address; 0 picks a free one
     */
    public HessianStandInServer(int port) throws IOException
    {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        m_server.setExecutor(m_executor);
        m_server.start();
    }

    /**
     * Serves api at path with the members that impls hold (same name and parameter types; the
     * first impl that holds a member serves it).
     *
     * @return the URL of the service
     */
    public <T> String serve(String path, final Class<T> api, Object... impls)
    {
        final HessianSkeleton skeleton = new HessianSkeleton(partial(api, impls), api);
        final SerializerFactory serializers = new SerializerFactory(api.getClassLoader());
        serializers.addFactory(new ElementSerializerFactory());
        m_server.createContext(path, exchange -> handle(exchange, skeleton, serializers));
        return getBaseUrl() + path;
    }

    public String getBaseUrl()
    {
        return "http://127.0.0.1:" + m_server.getAddress().getPort();
    }

    public int getPort()
    {
        return m_server.getAddress().getPort();
    }

    /**
     * The next n calls are answered with HTTP 503 and not run.
     */
    public void failNextCalls(int n)
    {
        m_failNext.set(n);
    }

    /**
     * The next n calls are run, but their replies are lost (HTTP 503).
     */
    public void dropNextReplies(int n)
    {
        m_dropNext.set(n);
    }

    /**
     * @return the number of calls received, failed ones included
     */
    public int getCallCount()
    {
        return m_calls.get();
    }

    @Override
    public void close()
    {
        m_server.stop(0);
        m_executor.shutdownNow();
    }

    private void handle(HttpExchange exchange, HessianSkeleton skeleton, SerializerFactory serializers) throws IOException
    {
        m_calls.incrementAndGet();
        try
        {
            if (!"POST".equals(exchange.getRequestMethod()))
            {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            if (m_failNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0)
            {
                exchange.sendResponseHeaders(503, -1);
                return;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody())
            {
                skeleton.invoke(in, reply, serializers);
            }
            catch (Exception e)
            {
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            if (m_dropNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0)
            {
                exchange.sendResponseHeaders(503, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
            exchange.sendResponseHeaders(200, reply.size());
            try (OutputStream out = exchange.getResponseBody())
            {
                reply.writeTo(out);
            }
        }
        finally
        {
            exchange.close();
        }
    }

    /**
     * A proxy of api that runs each call on the method of the same name and parameter types of the
     * first of impls that holds one.
     */
    @SuppressWarnings("unchecked")
    public static <T> T partial(final Class<T> api, final Object... impls)
    {
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class)
            {
                return method.invoke(impls[0], args);
            }
            Method target = null;
            Object impl = null;
            for (int i = 0; (target == null) && (i < impls.length); i++)
            {
                try
                {
                    target = impls[i].getClass().getMethod(method.getName(), method.getParameterTypes());
                    impl = impls[i];
                }
                catch (NoSuchMethodException e)
                {
                    // the next impl may hold it
                }
            }
            if (target == null)
            {
                throw new UnsupportedOperationException(api.getSimpleName() + "." + method.getName() + " is not served by the stand-in");
            }
            try
            {
                return target.invoke(impl, args);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
        };
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] { api }, handler);
    }
}
