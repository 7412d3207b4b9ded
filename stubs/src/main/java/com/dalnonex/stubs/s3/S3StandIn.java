/*
 * Serves objects from memory by "bucket/key" path and ignores query strings, so a part upload is
 * stored as the whole object and a bucket listing answers NoSuchKey, unlike S3, which handles
 * both.
 */
package com.dalnonex.stubs.s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Amazon S3, the host that the log uploaders (log.S3Uploader) send gzipped log files
 * to. A small HTTP server on loopback that keeps objects in memory, addressed by path
 * ("/bucket/key"): PUT stores the body and answers with its MD5 as the ETag, GET and HEAD return a
 * stored object, DELETE removes it. Signatures are not checked. Point the uploads at it with the
 * setting logmanager.s3.endpoint = getEndpoint().
 */
public class S3StandIn implements HttpHandler
{
    private final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();
    private final HttpServer server;

    public S3StandIn() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getEndpoint()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The stored object, or null. */
    public byte[] getObject(String bucket, String key)
    {
        return objects.get(bucket + "/" + key);
    }

    /** The keys stored in the bucket. */
    public java.util.Set<String> keys(String bucket)
    {
        java.util.Set<String> keys = new java.util.TreeSet<String>();
        for (String path : objects.keySet())
        {
            if (path.startsWith(bucket + "/"))
            {
                keys.add(path.substring(bucket.length() + 1));
            }
        }
        return keys;
    }

    public void stop()
    {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String path = exchange.getRequestURI().getPath().substring(1);
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            if ("PUT".equals(method))
            {
                if (path.indexOf('/') < 0)
                {
                    // No bucket is recorded, so a missing object in a bucket never created gives
                    // NoSuchKey where S3 answers NoSuchBucket.
                    respond(exchange, 200, new byte[0]);    // create bucket
                    return;
                }
                String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
                if (encoding != null && encoding.contains("aws-chunked"))
                {
                    body = decodeChunks(body);
                }
                objects.put(path, body);
                exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                respond(exchange, 200, new byte[0]);
            }
            else if ("GET".equals(method) || "HEAD".equals(method))
            {
                byte[] data = objects.get(path);
                if (data == null)
                {
                    respond(exchange, 404, error("NoSuchKey", path));
                    return;
                }
                exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(data) + "\"");
                // Every object comes back as octet-stream, not the type given at PUT, and a Range
                // header is ignored, unlike S3.
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                if ("HEAD".equals(method))
                {
                    exchange.getResponseHeaders().set("Content-Length", Integer.toString(data.length));
                    exchange.sendResponseHeaders(200, -1);
                    exchange.close();
                    return;
                }
                respond(exchange, 200, data);
            }
            else if ("DELETE".equals(method))
            {
                objects.remove(path);
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
            else
            {
                respond(exchange, 405, error("MethodNotAllowed", method));
            }
        }
        catch (Exception e)
        {
            respond(exchange, 500, error("InternalError", String.valueOf(e)));
        }
    }

    /** The aws-chunked body: "hex-size;chunk-signature=...\r\n" data "\r\n", ending with size 0. */
    private static byte[] decodeChunks(byte[] body)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length)
        {
            int eol = pos;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n'))
            {
                eol++;
            }
            String header = new String(body, pos, eol - pos);
            int semi = header.indexOf(';');
            // Each chunk's signature after the semicolon is skipped, where S3 verifies it.
            int size = Integer.parseInt((semi < 0 ? header : header.substring(0, semi)).trim(), 16);
            if (size == 0)
            {
                break;
            }
            out.write(body, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static byte[] error(String code, String resource)
    {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
            + "</Message><Resource>" + resource + "</Resource></Error>").getBytes();
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
        {
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
        {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5Hex(byte[] data) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data))
        {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
