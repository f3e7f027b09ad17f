// Stands in for the two AWS services the app uploads pictures and voice notes through: the token
// vending machine that hands out temporary credentials (/tvm/registerdevice, /tvm/gettoken; the
// signature of gettoken is checked against the registered key), and S3, which keeps each object it
// is PUT in memory and serves it back on GET (path-style /bucket/key). S3 listens on a socket of
// its own: the AWS client matches the "ETag" answer header case-sensitively, and the JDK's HTTP
// server rewrites header names to "Etag".
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AwsStandIn {

    private static final long CREDENTIALS_LIFETIME = 12L * 60 * 60 * 1000;

    /** device uid to its key */
    private final Map<String, String> devices = new HashMap<String, String>();
    /** "/bucket/key" to the object's bytes and its content type */
    private final Map<String, byte[]> objects = new HashMap<String, byte[]>();
    private final Map<String, String> contentTypes = new HashMap<String, String>();
    private ServerSocket s3Socket;

    HttpHandler tokenVendingMachine() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = BackendServer.query(exchange);
                String path = exchange.getRequestURI().getPath();
                String uid = query.get("uid");
                if (path.endsWith("/registerdevice") && uid != null && query.get("key") != null) {
                    synchronized (devices) {
                        devices.put(uid, query.get("key"));
                    }
                    BackendServer.send(exchange, 200, "text/plain", new byte[0]);
                } else if (path.endsWith("/gettoken") && uid != null) {
                    String key;
                    synchronized (devices) {
                        key = devices.get(uid);
                    }
                    if (key == null || query.get("timestamp") == null || !sign(query.get("timestamp"), key).equals(query.get("signature"))) {
                        BackendServer.send(exchange, 401, "text/plain", "Unknown device or bad signature".getBytes("UTF-8"));
                        return;
                    }
                    Map<String, String> credentials = new LinkedHashMap<String, String>();
                    credentials.put("accessKey", "AK" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(Locale.US));
                    credentials.put("secretKey", UUID.randomUUID().toString());
                    credentials.put("securityToken", UUID.randomUUID().toString());
                    credentials.put("expirationDate", String.valueOf(System.currentTimeMillis() + CREDENTIALS_LIFETIME));
                    BackendServer.send(exchange, 200, "application/json", BackendServer.MAPPER.writeValueAsBytes(credentials));
                } else {
                    BackendServer.send(exchange, 404, "text/plain", new byte[0]);
                }
            }
        };
    }

    private static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- S3 ----

    /**
     * Starts S3 on 127.0.0.1:port (0 for a free one) and returns the port.
     */
    int startS3(int port, final ExecutorService executor) throws IOException {
        s3Socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!s3Socket.isClosed()) {
                    try {
                        final Socket connection = s3Socket.accept();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                serveS3(connection);
                            }
                        });
                    } catch (IOException e) {
                        // closed by stopS3
                    }
                }
            }
        });
        return s3Socket.getLocalPort();
    }

    void stopS3() {
        try {
            s3Socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * One request per connection: the answer closes it.
     */
    private void serveS3(Socket connection) {
        try {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            OutputStream out = connection.getOutputStream();
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
            String method = requestLine[0];
            String path = requestLine[1].split("\\?")[0];
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("ISO-8859-1"));
                out.flush();
            }
            byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
            for (int read = 0; read < body.length; ) {
                int n = in.read(body, read, body.length - read);
                if (n < 0) {
                    throw new IOException("Body cut short");
                }
                read += n;
            }
            if ("PUT".equals(method)) {
                String sha = headers.get("x-amz-content-sha256");
                if ((sha != null && sha.startsWith("STREAMING-")) || String.valueOf(headers.get("content-encoding")).contains("aws-chunked")) {
                    body = decodeChunks(body);
                }
                synchronized (objects) {
                    objects.put(path, body);
                    contentTypes.put(path, headers.containsKey("content-type") ? headers.get("content-type") : "application/octet-stream");
                }
                respond(out, "200 OK", "ETag: \"" + md5Hex(body) + "\"\r\n", "text/plain", new byte[0]);
            } else if ("GET".equals(method)) {
                byte[] object;
                String type;
                synchronized (objects) {
                    object = objects.get(path);
                    type = contentTypes.get(path);
                }
                if (object == null) {
                    respond(out, "404 Not Found", "", "application/xml",
                            "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>".getBytes("UTF-8"));
                } else {
                    respond(out, "200 OK", "ETag: \"" + md5Hex(object) + "\"\r\n", type, object);
                }
            } else {
                respond(out, "405 Method Not Allowed", "", "text/plain", new byte[0]);
            }
        } catch (IOException e) {
            // the client went away; nothing to answer
        } finally {
            try {
                connection.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void respond(OutputStream out, String status, String extraHeaders, String contentType, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\n" + extraHeaders + "Content-Type: " + contentType + "\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes("ISO-8859-1"));
        out.write(body);
        out.flush();
    }

    /**
     * Undoes aws-chunked framing: "&lt;hex size&gt;;chunk-signature=..\r\n&lt;data&gt;\r\n" repeated,
     * ending with a chunk of size 0.
     */
    static byte[] decodeChunks(byte[] framed) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        InputStream in = new java.io.ByteArrayInputStream(framed);
        while (true) {
            String header = readLine(in);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                return data.toByteArray();
            }
            byte[] chunk = new byte[size];
            if (in.read(chunk) != size) {
                throw new IOException("Chunk cut short");
            }
            data.write(chunk);
            readLine(in);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("Connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
