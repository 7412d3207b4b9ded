package com.dalnonex.stubs.smtp;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for an SMTP server (the mail relay that alert.EmailAlert sends to), for tests on
 * loopback. It speaks the plain SMTP dialogue (EHLO/HELO, MAIL, RCPT, DATA, RSET, NOOP, QUIT),
 * offers no STARTTLS and no AUTH, and keeps every message it accepts: sender, recipients and the
 * raw message text.
 */
public final class SmtpSink implements Closeable
{
    /** One accepted message. */
    public static final class Mail
    {
        public final String from;
        public final List<String> recipients;
        public final String data;

        Mail(String from, List<String> recipients, String data)
        {
            this.from = from;
            this.recipients = recipients;
            this.data = data;
        }
    }

    private final ServerSocket m_socket;
    private final BlockingQueue<Mail> m_mail = new LinkedBlockingQueue<Mail>();

    public SmtpSink() throws IOException
    {
        m_socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "SMTP sink");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort()
    {
        return m_socket.getLocalPort();
    }

    /**
     * @return the next accepted message, or null when none came within the timeout
     */
    public Mail nextMail(long timeoutMillis) throws InterruptedException
    {
        return m_mail.poll(timeoutMillis, TimeUnit.MILLISECONDS);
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
                converse(client);
            }
            catch (IOException e)
            {
                // the socket was closed, or the client went away
            }
        }
    }

    private void converse(Socket client) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
        Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.US_ASCII);
        reply(out, "220 localhost SMTP sink");
        String from = null;
        List<String> recipients = new ArrayList<String>();
        String line;
        while ((line = in.readLine()) != null)
        {
            String command = line.toUpperCase();
            if (command.startsWith("EHLO") || command.startsWith("HELO"))
            {
                reply(out, "250 localhost");
            }
            else if (command.startsWith("MAIL FROM:"))
            {
                from = address(line);
                recipients = new ArrayList<String>();
                reply(out, "250 OK");
            }
            else if (command.startsWith("RCPT TO:"))
            {
                if (from == null)
                {
                    reply(out, "503 MAIL first");
                    continue;
                }
                recipients.add(address(line));
                reply(out, "250 OK");
            }
            else if (command.equals("DATA"))
            {
                if (recipients.isEmpty())
                {
                    reply(out, "503 RCPT first");
                    continue;
                }
                reply(out, "354 End data with <CR><LF>.<CR><LF>");
                StringBuilder data = new StringBuilder();
                while (((line = in.readLine()) != null) && !line.equals("."))
                {
                    // a leading dot was doubled by the sender
                    data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                }
                m_mail.add(new Mail(from, recipients, data.toString()));
                from = null;
                recipients = new ArrayList<String>();
                reply(out, "250 OK");
            }
            else if (command.equals("RSET"))
            {
                from = null;
                recipients = new ArrayList<String>();
                reply(out, "250 OK");
            }
            else if (command.equals("NOOP"))
            {
                reply(out, "250 OK");
            }
            else if (command.equals("QUIT"))
            {
                reply(out, "221 Bye");
                return;
            }
            else
            {
                reply(out, "502 Command not implemented");
            }
        }
    }

    private static String address(String line)
    {
        String value = line.substring(line.indexOf(':') + 1).trim();
        int start = value.indexOf('<');
        int end = value.indexOf('>');
        return ((start >= 0) && (end > start)) ? value.substring(start + 1, end) : value;
    }

    private static void reply(Writer out, String text) throws IOException
    {
        out.write(text + "\r\n");
        out.flush();
    }
}
