// The replacement for the app's backend: the RTMP ingest port. It accepts the pusher's connections
// and takes in what they send (counted, then dropped); no video is kept.
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicLong;

class RtmpSink {

    int port;
    final AtomicLong bytes = new AtomicLong();
    private ServerSocket server;

    void start(int wanted) throws IOException {
        server = new ServerSocket(wanted, 50, InetAddress.getByName("127.0.0.1"));
        port = server.getLocalPort();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        Thread reader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                drain(s);
                            }
                        }, "rtmp-conn");
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "rtmp-accept");
        t.setDaemon(true);
        t.start();
    }

    private void drain(Socket s) {
        try {
            InputStream in = s.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.addAndGet(n);
            }
            s.close();
        } catch (IOException e) {
            // connection ended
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
