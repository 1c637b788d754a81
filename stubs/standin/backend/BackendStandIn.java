// Stand-in for the app's REST and chat servers (api./mall./order./yun. + base_domain and chat_host), served on loopback and reached as the JVM's HTTP proxy.
package standin.backend;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Answers each REST request with the JSON given for its host and path, else with a success body
 * that carries no data, and keeps every request it got. A websocket upgrade (GET with
 * "Upgrade: websocket") opens the chat side: frames the run gives go to the latest open chat
 * connection, frames the app sends are kept.
 */
public class BackendStandIn {

    /** The shared status fields of AbstractResponse, saying success with no data. */
    public static final String EMPTY_SUCCESS = "{\"success\":true}";

    /** One request as it arrived. */
    public static final class Request {
        public final String method;
        /** Host without port, from the absolute request target or else the Host header. */
        public final String host;
        /** Path without the query string. */
        public final String path;
        /** Query parameters, then form parameters of an x-www-form-urlencoded body. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Header names are matched without regard to case. */
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public String body = "";

        Request(String method, String host, String path) {
            this.method = method;
            this.host = host;
            this.path = path;
        }

        @Override
        public String toString() {
            return method + " http://" + host + path + " " + params;
        }
    }

    /** One websocket data frame, text or binary. */
    public static final class Frame {
        public final boolean isText;
        public final byte[] data;

        public Frame(boolean isText, byte[] data) {
            this.isText = isText;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final Map<String, String> answers = new LinkedHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<Frame> chatFrames = new CopyOnWriteArrayList<>();
    private final List<Frame> pending = new ArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private volatile OutputStream chatOut;
    private volatile Consumer<Frame> chatListener;
    private volatile boolean log;
    private ServerSocket server;

    public synchronized int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "backend-standin");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Points the JVM's plain-HTTP proxy (which OkHttp and its websockets follow) at this stand-in. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public synchronized void stop() throws IOException {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.close();
        for (Socket s : sockets) {
            s.close();
        }
    }

    /**
     * Answers requests to this path on a host named host or starting with host + "." (so "api"
     * matches api.DOMAIN) with json.
     */
    public void answer(String host, String path, String json) {
        synchronized (answers) {
            answers.put(host + " " + path, json);
        }
    }

    /** Reads answers from dir/HOST/PATH.json, e.g. dir/api/v1/interest/ad/get.json. */
    public void answerFrom(File dir) throws IOException {
        final Path root = dir.toPath();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
                if (rel.endsWith(".json") && rel.indexOf('/') > 0) {
                    rel = rel.substring(0, rel.length() - 5);
                    answer(rel.substring(0, rel.indexOf('/')), rel.substring(rel.indexOf('/')),
                            new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
                }
            }
        }
    }

    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** Frames the app sent on its chat connections, in order. */
    public List<Frame> chatFrames() {
        return Collections.unmodifiableList(chatFrames);
    }

    /** Called with each frame the app sends, e.g. to answer it with sendChat. */
    public void onChatFrame(Consumer<Frame> listener) {
        chatListener = listener;
    }

    public void sendChat(String text) throws IOException {
        sendChat(new Frame(true, text.getBytes(StandardCharsets.UTF_8)));
    }

    public void sendChat(byte[] binary) throws IOException {
        sendChat(new Frame(false, binary));
    }

    /** Hands the frame to the latest open chat connection, or to the next one that opens. */
    private synchronized void sendChat(Frame frame) throws IOException {
        if (chatOut == null) {
            pending.add(frame);
        } else {
            writeFrame(chatOut, frame.isText ? 1 : 2, frame.data);
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                sockets.add(socket);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            serve(socket);
                        } catch (Exception e) {
                            // the connection is simply dropped
                        } finally {
                            sockets.remove(socket);
                            try {
                                socket.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }, "backend-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) throws Exception {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            String[] parts = line.split(" ");
            String target = parts[1];
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
            // absolute form (through a proxy): http://host[:port]/path?query
            String host = headers.get("Host");
            int scheme = target.indexOf("://");
            if (scheme > 0) {
                int slash = target.indexOf('/', scheme + 3);
                host = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            int q = target.indexOf('?');
            Request request = new Request(parts[0], host, q < 0 ? target : target.substring(0, q));
            request.headers.putAll(headers);
            if (q >= 0) {
                parseForm(target.substring(q + 1), request.params);
            }
            byte[] body = readFully(in, headers.containsKey("Content-Length")
                    ? Integer.parseInt(headers.get("Content-Length")) : 0);
            request.body = new String(body, StandardCharsets.UTF_8);
            String type = headers.get("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(request.body, request.params);
            }
            requests.add(request);
            if (log) {
                System.out.println("> " + request);
            }
            if ("websocket".equalsIgnoreCase(headers.get("Upgrade"))) {
                chat(in, out, headers.get("Sec-WebSocket-Key"));
                return;
            }
            byte[] json = answerFor(request).getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + json.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(json);
            out.flush();
            if ("close".equalsIgnoreCase(headers.get("Connection"))) {
                return;
            }
        }
    }

    private String answerFor(Request request) {
        synchronized (answers) {
            for (Map.Entry<String, String> e : answers.entrySet()) {
                String key = e.getKey();
                String host = key.substring(0, key.indexOf(' '));
                if (key.substring(key.indexOf(' ') + 1).equals(request.path) && request.host != null
                        && (request.host.equals(host) || request.host.startsWith(host + "."))) {
                    return e.getValue();
                }
            }
        }
        return EMPTY_SUCCESS;
    }

    private void chat(InputStream in, OutputStream out, String key) throws Exception {
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        synchronized (this) {
            chatOut = out;
            for (Frame f : pending) {
                writeFrame(out, f.isText ? 1 : 2, f.data);
            }
            pending.clear();
        }
        try {
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) {
                    return;
                }
                // RFC 6455 joins fragmented messages back together. Here, a continuation frame
                // (opcode 0) matches none of the branches below and is dropped. A fragmented
                // message is therefore kept and passed to the listener as its first fragment only.
                int op = b0 & 0x0f;
                long len = b1 & 0x7f;
                if (len >= 126) {
                    byte[] ext = readFully(in, len == 126 ? 2 : 8);
                    len = 0;
                    for (byte b : ext) {
                        len = (len << 8) | (b & 0xff);
                    }
                }
                byte[] mask = (b1 & 0x80) != 0 ? readFully(in, 4) : null;
                byte[] data = readFully(in, (int) len);
                for (int i = 0; mask != null && i < data.length; i++) {
                    data[i] ^= mask[i % 4];
                }
                if (op == 8) {
                    writeFrame(out, 8, data.length >= 2 ? new byte[]{data[0], data[1]} : new byte[0]);
                    return;
                } else if (op == 9) {
                    writeFrame(out, 10, data);
                } else if (op == 1 || op == 2) {
                    Frame frame = new Frame(op == 1, data);
                    chatFrames.add(frame);
                    if (log) {
                        System.out.println("ws< " + (frame.isText ? frame.text() : data.length + " bytes"));
                    }
                    Consumer<Frame> listener = chatListener;
                    if (listener != null) {
                        listener.accept(frame);
                    }
                }
            }
        } finally {
            synchronized (this) {
                if (chatOut == out) {
                    chatOut = null;
                }
            }
        }
    }

    private static void writeFrame(OutputStream out, int op, byte[] data) throws IOException {
        synchronized (out) {
            out.write(0x80 | op);
            if (data.length < 126) {
                out.write(data.length);
            } else if (data.length < 65536) {
                out.write(126);
                out.write(data.length >>> 8);
                out.write(data.length & 0xff);
            } else {
                out.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    out.write((int) (((long) data.length >>> shift) & 0xff));
                }
            }
            out.write(data);
            out.flush();
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c < 0 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        for (int off = 0, r; off < n; off += r) {
            r = in.read(data, off, n - off);
            if (r < 0) {
                throw new IOException("stream ended");
            }
        }
        return data;
    }

    /**
     * Starts the stand-in and prints its port on the first line. An optional argument names a
     * directory of answers (see answerFrom). Each request and chat frame it gets is printed; each
     * line on standard input is handed to the app's chat connection as a text frame.
     */
    public static void main(String[] args) throws Exception {
        BackendStandIn standIn = new BackendStandIn();
        if (args.length > 0) {
            standIn.answerFrom(new File(args[0]));
        }
        standIn.log = true;
        System.out.println(standIn.start());
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = stdin.readLine()) != null; ) {
            standIn.sendChat(line);
        }
        Thread.currentThread().join();
    }
}
