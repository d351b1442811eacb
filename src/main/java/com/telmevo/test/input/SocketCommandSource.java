/*
 * Serves commands over TCP, one connection per command. Each waitForNewCommand call accepts a
 * client, reads a single line and hands it to the translator. When a reply comes back, it writes
 * the reply plus a newline, then closes the connection. The server socket is created and bound
 * lazily on first use and reused across calls until releaseResources closes and clears it, after
 * which the next wait binds anew.
 */
package com.telmevo.test.input;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A CommandSource that listens to incoming socket messages.
 * <p>
 * Calling {@link #waitForNewCommand(CommandTranslator, CommandListener)} will return
 * as soon as a message is received.
 * 
 *
 */
public class SocketCommandSource extends CommandSource {
    /**
     * Without a given host or port, the server listens on the loopback address at port 11111, so
     * only local clients can connect.
     */
    private static final int DEFAULT_LOCAL_PORT = 11111;
    private static final String DEFAULT_LOCAL_ADDRESS = "127.0.0.1";
    
    private int port;
    private String host;
    private ServerSocket socket;

    public SocketCommandSource() {
        this.port = DEFAULT_LOCAL_PORT;
        this.host = DEFAULT_LOCAL_ADDRESS;
    }
    
    public SocketCommandSource(int port) {
        this.port = port;
        this.host = DEFAULT_LOCAL_ADDRESS;
    }

    public SocketCommandSource(String host, int port) {
        this.port = port;
        this.host = host;
    }

    protected void initSource() {
        try {
            socket = new ServerSocket();
            // Address reuse must be set before bind to take effect; it lets a new bind succeed
            // while the previous socket on the port lingers after close.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(host, port));
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    
    private ServerSocket getServerSocket() {
        if (socket == null){
            initSource();
        }
        // A failed bind in initSource leaves an unbound socket, so binding is retried here on each
        // call until it succeeds.
        if (!socket.isBound()) {
            try {
                socket.bind(new InetSocketAddress(host, port));
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        return socket;
    }

    public boolean waitForNewCommand(CommandTranslator translator, CommandListener listener) {
        String cmd = null;
        Socket client = null;
        try {
            // Blocks until a client connects.
            client = getServerSocket().accept();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // Only the first line is read, and anything after it is discarded when the connection
            // closes. A client that closes without sending leaves cmd null, so nothing is
            // dispatched.
            cmd = bufferedReader.readLine();
            
            if (cmd != null && translator != null && listener != null) {
                String response = translator.doCommand(cmd, listener);
                if (response != null) {
                    OutputStreamWriter writer = new OutputStreamWriter(client.getOutputStream());
                    writer.write(response);
                    writer.write("\n");
                    writer.flush();
                    writer.close();
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            System.out.println(e);
            // False signals an I/O failure on accept, read or write; true is returned even when no
            // command was dispatched.
            return false;
        } finally {
            if (client != null) {
                try {
                    client.close(); // also when reading, the command or the reply failed
                } catch (IOException e) {
                    System.out.println(e);
                }
            }
        }
        return true;
    }

    public void releaseResources() {
        System.out.println("SocketCommandSource: releaseResources() called");
        if (socket != null) {
            try {
                System.out.println("SocketCommandSource: closing socket...");
                socket.close();
                System.out.println("SocketCommandSource: socket closed");
            } catch (IOException e) {
                System.out.println(e);
            }
            // Clearing the field makes the next getServerSocket call create and bind a fresh
            // socket.
            socket = null;
        }
    }
}
