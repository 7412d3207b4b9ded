/*
 * Runs one update command on a background thread by talking to a command service on a local TCP
 * port. execute stores the command, its arguments and a listener, then starts the thread. run
 * sends the request line by line, passes each reply line to the listener according to its
 * one-character prefix, and calls onComplete with the last result code once the connection ends.
 * awaitResult joins the thread so that a caller can block until that code is ready.
 */
package com.dalnonex.common.update.command;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

public class CommandExecutor extends Thread 
{
    public static final int PORT = 20049;
    
    private List<String> arguments;
    private String argument;
    private String command;
    CommandListener listener;
    /**
     * Set by run from the last reply line with prefix '3', or to "100" when the connection cannot
     * be opened; it stays null if neither happens.
     */
    private String result;
    
    /**
     * Can be called only once per instance, because calling start() on a Thread that has already
     * started throws IllegalThreadStateException. A null arguments array leaves the list null, and
     * run then sends no list argument lines.
     */
    public void execute(String command, String[] arguments, String argument, CommandListener listener)
    {
        this.listener = listener;
        this.command = command;
        if (arguments != null)
        {
            this.arguments = Arrays.asList(arguments);
        }
        this.argument = argument;
        start();
    }
    
    @Override
    public void run() 
    {
        String prefix = null;
        Socket updaterSocket = null;
        try
        {
            try 
            {
                updaterSocket = new Socket("localhost", PORT);
            }
            catch (Exception e) 
            {
                e.printStackTrace();
                listener.onError("Couldn't connect to updates command executor on localhost at port " + PORT);
                result = "100";
                // The finally block still runs after this return, so the listener gets
                // onComplete("100"), and the socket close is skipped because the socket is null.
                return;
            }
            
            OutputStreamWriter osw = new OutputStreamWriter(updaterSocket.getOutputStream());
            PrintWriter updateWriter = new PrintWriter(osw);
            
            // The request has one item per line: a leading "1", the command, each list argument in
            // order, the single argument, and then the end marker that tells the service the
            // request is over.
            updateWriter.println("1");
            updateWriter.println(this.command);
            if(this.arguments != null)
            {
                for(String a : this.arguments)
                {
                    updateWriter.println(a);
                }
            }
            updateWriter.println(this.argument);
            updateWriter.println("!!END OF COMMANDS!!");
            // The flush must happen before reading, or the request could stay in the writer's
            // buffer while this thread waits for replies.
            updateWriter.flush();
            
            // each reply line: '1' progress, '2' error, '3' result code
            InputStreamReader isr = new InputStreamReader(updaterSocket.getInputStream());
            BufferedReader updateReader = new BufferedReader(isr);
            String line = updateReader.readLine();
            // Reads until the service closes the stream, when readLine returns null. Example: the
            // replies "1copying" and "3ok" give onProgress("copying") and result "ok". Empty lines
            // and other prefixes are ignored, and a later '3' line overwrites an earlier one.
            while (line != null) 
            {
                if(line.length() > 0)
                {
                    prefix = line.substring(0, 1);
                    if (prefix.charAt(0) == '1') 
                    {
                        listener.onProgress(line.substring(1));
                    } else if (prefix.charAt(0) == '2') 
                    {
                        listener.onError(line.substring(1));
                    }
                    
                    if (prefix.charAt(0) == '3') 
                    {
                        result = line.substring(1);
                    }
                }
                line = updateReader.readLine();
            }
        } 
        catch (Exception e)
        {
            // A failure after connecting is reported through onError, and result keeps whatever
            // the last '3' line set, or null.
            e.printStackTrace();
            listener.onError(e.getLocalizedMessage());
        } 
        finally 
        {
            if (updaterSocket != null)
            {
                try
                {
                    updaterSocket.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            listener.onComplete(result);
        }
    }
    
    public String awaitResult() throws InterruptedException
    {
        // join waits for run to finish, which also makes the result written by the worker thread
        // visible to this thread.
        join();
        return result;
    }
}
