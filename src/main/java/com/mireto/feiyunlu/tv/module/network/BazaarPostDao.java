/*
 * Sends a multipart POST in two passes. The first pass turns the params into an ordered list of
 * byte arrays and Files and adds up their exact length. The second opens a fixed-length streaming
 * connection with that total, copies each part through one buffer and reads the answer with the
 * shared readResponse. After every chunk a progress callback is posted to the main thread. The
 * mSpeciUpload flag only changes what sendsUser tells the base class.
 */
package com.mireto.feiyunlu.tv.module.network;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;

/**
 * HTTP POST as multipart/form-data: File values go as file parts, the other values as fields.
 * Upload progress reaches the listener's onProgress(sent, total) on the main thread.
 */
public class BazaarPostDao<T> extends BazaarDao<T> {
    private static final String BOUNDARY = "----BazaarBoundary7d9a3c51f0e2";
    private static final String CRLF = "\r\n";

    /**
     * False by default, so sendsUser stays true unless isSpeciUpload(true) is called.
     */
    private boolean mSpeciUpload = false;

    public BazaarPostDao(String url, Class<T> clazz, int type) {
        super(url, clazz, type);
    }

    /** POST answers are never cached; kept for the callers that ask for it. */
    public void setNoCache() {
    }

    /** A plain form upload to another host: the user's id and token are not added. */
    public void isSpeciUpload(boolean speci) {
        mSpeciUpload = speci;
    }

    /** The raw body of the last answer. */
    public String getStringResult() {
        return getRawResult();
    }

    @Override
    protected boolean sendsUser() {
        return !mSpeciUpload;
    }

    @Override
    protected Response execute(Map<String, Object> params) {
        HttpURLConnection conn = null;
        try {
            // Each part is a header block followed by either bytes or a file.
            List<Object> parts = new ArrayList<Object>();
            // Must equal the bytes written later exactly, because it becomes the fixed streaming
            // length. Each header, file length, CRLF and the closing line are added here.
            long total = 0;
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object value = e.getValue();
                if (value == null) {
                    continue;
                }
                StringBuilder head = new StringBuilder();
                head.append("--").append(BOUNDARY).append(CRLF);
                head.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
                if (value instanceof File) {
                    File file = (File) value;
                    // For a file under key "img" the header reads: boundary line, then
                    // Content-Disposition with name="img" and filename="x.jpg", then the
                    // octet-stream type and a blank line. The file bytes follow after that.
                    head.append("; filename=\"").append(file.getName()).append('"').append(CRLF);
                    head.append("Content-Type: application/octet-stream").append(CRLF).append(CRLF);
                    byte[] h = head.toString().getBytes("UTF-8");
                    parts.add(h);
                    parts.add(file);
                    // The file length is read now, before any byte is sent. The file must still
                    // have this size when it is streamed, or the body no longer matches total.
                    total += h.length + file.length();
                } else {
                    // A plain field puts its value inline after the blank line. For example,
                    // "a"="1" gives the header, the blank line and "1" as one byte array.
                    head.append(CRLF).append(CRLF).append(String.valueOf(value));
                    byte[] h = head.toString().getBytes("UTF-8");
                    parts.add(h);
                    total += h.length;
                }
                // Every part, file or field, ends with CRLF before the next boundary line.
                byte[] end = CRLF.getBytes("UTF-8");
                parts.add(end);
                total += end.length;
            }
            // The closing delimiter is the boundary followed by "--". Without it the server cannot
            // tell that the body has ended.
            byte[] close = ("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8");
            parts.add(close);
            total += close.length;

            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Fixed-length mode streams the body without buffering it whole in memory.
            // HttpURLConnection rejects a body whose length differs from total.
            conn.setFixedLengthStreamingMode(total);

            OutputStream out = conn.getOutputStream();
            long sent = 0;
            byte[] buf = new byte[16 * 1024];
            for (Object part : parts) {
                // A File is opened only when its turn comes. A missing file throws here, and the
                // catch turns that into failure(e).
                InputStream in = part instanceof File ? new FileInputStream((File) part)
                        : new ByteArrayInputStream((byte[]) part);
                try {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        sent += n;
                        // One callback per read. A 40 KB file is read as 16, 16 and 8 KB, giving
                        // three calls with sent rising. Each small header array gives one call.
                        postProgress(sent, total);
                    }
                } finally {
                    in.close();
                }
            }
            // Closing the stream ends the request body; readResponse can then read the server's
            // answer.
            out.close();
            return readResponse(conn);
        } catch (Exception e) {
            return failure(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postProgress(final long sent, final long total) {
        // sent and total are copied into the Runnable. The listener is fetched when it runs on the
        // main thread, so a listener that is null by then gets nothing.
        postMain(new Runnable() {
            @Override
            public void run() {
                BaseLoadListener listener = getListener();
                if (listener != null) {
                    listener.onProgress(sent, total);
                }
            }
        });
    }
}
