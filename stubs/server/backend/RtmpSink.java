// The replacement for the app's backend: the RTMP ingest port. A pusher opens a connection and first
// sends one line "PUBLISH <path> width=.. height=.. bitrate=.. controlFrameRate=..", the path naming
// the stream key that api/live/start or api/live/reconnect handed out. The push is accepted ("OK")
// only for a key the server still hands out to a live room that is not banned, and while the port is
// not down; otherwise the connection is closed. What an accepted push sends is counted, then
// dropped; no video is kept.
package backend;

import backend.Backend.Push;
import backend.Backend.Room;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The session opens with one text line answered by "OK\n", unlike RTMP, which opens with a binary
 * handshake followed by AMF command messages, so only a pusher using this line form is ever
 * accepted. The socket of an accepted push is kept in its Push, which lets drop() close it while
 * the room lock is held.
 */
class RtmpSink {

    int port;
    volatile boolean down;
    private final Backend backend;
    private ServerSocket server;
    private final java.util.Set<Socket> connections = java.util.Collections.synchronizedSet(new java.util.HashSet<Socket>());

    RtmpSink(Backend backend) {
        this.backend = backend;
    }

    void start(int wanted) throws IOException {
        server = new ServerSocket(wanted, 50, InetAddress.getByName("127.0.0.1"));
        port = server.getLocalPort();
        Backend.serveEach(server, "rtmp", s -> {
            connections.add(s);
            serve(s);
        });
    }

    private void serve(Socket s) {
        Push push = null;
        try {
            InputStream in = s.getInputStream();
            String[] publish = readLine(in).split(" ");
            if (publish.length >= 2 && "PUBLISH".equals(publish[0])) {
                String path = publish[1];
                Map<String, String> meta = new LinkedHashMap<>();
                for (int i = 2; i < publish.length; i++) {
                    int eq = publish[i].indexOf('=');
                    if (eq > 0) {
                        meta.put(publish[i].substring(0, eq), publish[i].substring(eq + 1));
                    }
                }
                push = accept(path.substring(path.lastIndexOf('/') + 1), meta, s);
            }
            if (push == null) {
                s.close();
                return;
            }
            OutputStream out = s.getOutputStream();
            out.write("OK\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                push.bytes.addAndGet(n);
            }
            s.close();
        } catch (IOException e) {
            // connection ended
        } finally {
            connections.remove(s);
            if (push != null) {
                push.open = false;
            }
        }
    }

    /** The push for a stream key the server hands out now, or null when it is refused. */
    private Push accept(String key, Map<String, String> meta, Socket s) {
        synchronized (backend) {
            if (down) {
                return null;
            }
            for (Room room : backend.rooms.values()) {
                if (key.equals(room.stream_key) && room.living && room.ban_reason == null) {
                    Push push = new Push(key, meta, s);
                    room.pushes.add(push);
                    return push;
                }
            }
            return null;
        }
    }

    /** Breaks the room's open push connections. */
    void drop(Room room) {
        synchronized (backend) {
            for (Push push : room.pushes) {
                if (push.open) {
                    push.open = false;
                    try {
                        push.socket.close();
                    } catch (IOException e) {
                        // already closed
                    }
                }
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.write(c);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Closes the port and every connection on it. */
    void stop() {
        try {
            server.close();
            synchronized (connections) {
                for (Socket s : connections) {
                    s.close();
                }
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
