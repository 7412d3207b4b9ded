package com.dalnonex.stubs.updater;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the local updater daemon that update.command.CommandExecutor talks to on loopback
 * (its fixed port, CommandExecutor.PORT): it reads a request in the updater's line protocol
 * (protocol version "1", the command, its argument lines, "!!END OF COMMANDS!!"), runs the handler
 * the test gave for that command, and answers with its reply lines ('1' progress, '2' error, '3'
 * result code), then closes. An unknown command is answered with an error and result code 100. The
 * updater itself (a host program that installs releases) is not rebuilt.
 */
public final class UpdaterStandIn implements Closeable
{
    public static final String END = "!!END OF COMMANDS!!";

    private final ServerSocket m_socket;
    private final Map<String, Function<List<String>, List<String>>> m_handlers =
        new ConcurrentHashMap<String, Function<List<String>, List<String>>>();
    private final List<List<String>> m_requests = Collections.synchronizedList(new ArrayList<List<String>>());

    public UpdaterStandIn(int port) throws IOException
    {
        m_socket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "Updater stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * The handler gets the command's argument lines and returns the reply lines, prefixes included.
     */
    public void handle(String command, Function<List<String>, List<String>> handler)
    {
        m_handlers.put(command, handler);
    }

    /**
     * @return each request received: the command followed by its argument lines
     */
    public List<List<String>> getRequests()
    {
        return new ArrayList<List<String>>(m_requests);
    }

    @Override
    public void close() throws IOException
    {
        m_socket.close();
    }

    private void accept()
    {
        while (!m_socket.isClosed())
        {
            try (Socket client = m_socket.accept())
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                PrintWriter out = new PrintWriter(client.getOutputStream(), true);
                if (!"1".equals(in.readLine()))
                {
                    out.println("2Unsupported protocol version");
                    out.println("3100");
                    continue;
                }
                String command = in.readLine();
                List<String> arguments = new ArrayList<String>();
                String line;
                while (((line = in.readLine()) != null) && !line.equals(END))
                {
                    arguments.add(line);
                }
                List<String> request = new ArrayList<String>();
                request.add(command);
                request.addAll(arguments);
                m_requests.add(request);
                Function<List<String>, List<String>> handler = m_handlers.get(command);
                List<String> reply = (handler == null) ? java.util.Arrays.asList("2Unknown command " + command, "3100")
                    : handler.apply(arguments);
                for (String replyLine : reply)
                {
                    out.println(replyLine);
                }
            }
            catch (IOException e)
            {
                // the socket was closed, or the client went away
            }
        }
    }
}
