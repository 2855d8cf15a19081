// The replacement for the app's backend: the HTTP proxy port through which outside hosts (the Qiniu
// upload host) reach this server. A proxied request line names an absolute URL, often without a path
// ("POST http://up-z1.qiniu.com HTTP/1.1"), which the JDK HTTP server can't route; this relay adds
// the "/" and hands the request to the server's HTTP port, one request per connection.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Reads the request head one byte at a time until the blank line, rewrites only the request line
 * and the connection headers, then copies the body up on a daemon thread while the reply is copied
 * back. Unlike a general HTTP proxy it has no CONNECT tunnel: a "CONNECT host:port" line has no
 * "://", so it reaches the HTTP port unchanged.
 */
class ProxyRelay {

    int port;
    private ServerSocket server;
    private int target;

    void start(int wanted, int httpPort) throws IOException {
        target = httpPort;
        server = new ServerSocket(wanted, 50, InetAddress.getByName("127.0.0.1"));
        port = server.getLocalPort();
        Backend.serveEach(server, "proxy", this::relay);
    }

    private void relay(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0) {
                head.write(c);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
            }
            String[] lines = new String(head.toByteArray(), StandardCharsets.ISO_8859_1).split("\r\n");
            StringBuilder out = new StringBuilder();
            String[] req = lines[0].split(" ");
            String uri = req[1];
            int hostStart = uri.indexOf("://");
            if (hostStart >= 0 && uri.indexOf('/', hostStart + 3) < 0) {
                uri = uri + "/";
            }
            out.append(req[0]).append(' ').append(uri).append(' ').append(req[2]).append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                String l = lines[i].toLowerCase();
                if (!l.isEmpty() && !l.startsWith("proxy-connection:") && !l.startsWith("connection:")) {
                    out.append(lines[i]).append("\r\n");
                }
            }
            out.append("Connection: close\r\n\r\n");
            final Socket up = new Socket("127.0.0.1", target);
            final OutputStream upOut = up.getOutputStream();
            upOut.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            Thread body = new Thread(new Runnable() {
                @Override
                public void run() {
                    pipe(in, upOut);
                }
            }, "proxy-body");
            body.setDaemon(true);
            body.start();
            pipe(up.getInputStream(), client.getOutputStream());
            up.close();
            client.close();
        } catch (IOException | RuntimeException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private static void pipe(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
    }

    void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
