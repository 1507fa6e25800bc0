package standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * Shared by the stand-ins that find or reach a storage box (SADP, Wi-Fi configuration, mDNS, the
 * TUTK and Orbweb tunnels): the box is the box's stand-in at the host that the system property
 * histor.box.host gives, on the box's usual ports. Without that setting no box is found.
 */
public final class StandInBox {
    public static final String HOST_PROPERTY = "histor.box.host";
    private static final int TIMEOUT_MS = 2000;

    private StandInBox() {
    }

    public static String host() {
        String host = System.getProperty(HOST_PROPERTY);
        return host == null || host.isEmpty() ? null : host;
    }

    /** The box's get_sys_info answer (serial_number, product_model, version...), or null. */
    public static JSONObject sysInfo() {
        String host = host();
        if (host == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host
                    + "/rest/1.0/config?action=get_sys_info").openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(in, body);
                return new JSONObject(body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the box accepts a connection on port. */
    public static boolean reachable(int port) {
        String host = host();
        if (host == null) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Forwards each connection to localPort on 127.0.0.1 (0: any free port) to remotePort of the
     * box, until the returned socket is closed.
     */
    public static ServerSocket forward(int localPort, final int remotePort) throws IOException {
        final String host = host();
        if (host == null) {
            throw new IOException("no box: " + HOST_PROPERTY + " is not set");
        }
        final ServerSocket server = new ServerSocket(localPort, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread("forward " + server.getLocalPort() + " to " + remotePort) {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket client = server.accept();
                        Socket box = new Socket();
                        try {
                            box.connect(new InetSocketAddress(host, remotePort), TIMEOUT_MS);
                        } catch (IOException e) {
                            client.close();
                            box.close();
                            continue;
                        }
                        pipe(client, box);
                        pipe(box, client);
                    } catch (IOException e) {
                        // the server was closed
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    copy(from.getInputStream(), to.getOutputStream());
                } catch (IOException e) {
                    // either side closed
                } finally {
                    try {
                        from.close();
                        to.close();
                    } catch (IOException e) {
                        // already closed
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }
}
