// Stand-in for the app's backend, for local runs and tests. It answers the app's url_* calls
// from in-memory state (JDK only: com.sun.net.httpserver plus a small WebSocket for chat).
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paths: the last path segment is the url_* key (without "url_"); any prefix (connector type)
 * is ignored. Files live under /files/, the WebDAV tree under /storage/, language packs under
 * /lang/, emoticon images under /emoticon/ and the chat socket at /wsServlet.
 */
public class StandInServer {
    public static final String SEED_EMAIL = State.SEED_EMAIL;
    public static final String SEED_PASSWORD = State.SEED_PASSWORD;

    /** Keys whose JSON reply the app reads without running it through the decrypter. */
    static final Set<String> PLAIN = Set.of("topic_reminder_del", "topic_count", "device_reset", "terms");

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply that is not JSON. */
    record Raw(int status, String type, byte[] data) {
    }

    /** One uploaded file part. */
    record Part(String name, String fileName, String type, byte[] data) {
    }

    /** A parsed request. */
    static final class Req {
        String method;
        String path;
        String key;
        String base;
        Headers headers;
        Map<String, String> p = new LinkedHashMap<>();
        List<Part> files = new ArrayList<>();
        byte[] body = new byte[0];
        String token;

        String p(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean yes(String name) {
            String v = p(name);
            return v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("true");
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v;
        }
    }

    final State state;
    final Map<String, Handler> handlers = new HashMap<>();
    final ChatSocket chat;
    private final ServerSocket front;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean running = true;
    /** Answer every reply as plain JSON (system property standin.plain=true). */
    final boolean plainOnly = Boolean.getBoolean("standin.plain");

    private StandInServer(int port) throws IOException {
        front = new ServerSocket(port, 100, InetAddress.getByName("127.0.0.1"));
        state = new State("http://127.0.0.1:" + front.getLocalPort());
        chat = new ChatSocket(this);
        Accounts.register(this);
        Boards.register(this);
        People.register(this);
        Messages.register(this);
        Files.register(this);
        HostSide.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 100);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        Thread acceptor = new Thread(this::acceptLoop, "standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        }
    }

    public String baseUrl() {
        return state.base;
    }

    public void stop() {
        running = false;
        try {
            front.close();
        } catch (IOException ignored) {
        }
        chat.closeAll();
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last mail the server "sent" to an address (validation codes), or null. */
    public String mailbox(String email) {
        synchronized (state) {
            return state.mail.get(email.toLowerCase(Locale.ROOT));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        System.out.println(s.baseUrl());
        System.out.println("seed account: " + SEED_EMAIL + " / " + SEED_PASSWORD);
        Thread.currentThread().join();
    }

    void on(String key, Handler h) {
        handlers.put(key, h);
    }

    // ---- front door: WebSocket upgrades are served here, everything else goes to HttpServer ----

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = front.accept();
                pool.execute(() -> route(s));
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void route(Socket s) {
        try {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int end = -1;
            while (end < 0) {
                int n = in.read(buf);
                if (n < 0) { s.close(); return; }
                head.write(buf, 0, n);
                end = headEnd(head.toByteArray());
                if (head.size() > 65536) break;
            }
            byte[] got = head.toByteArray();
            String text = new String(got, 0, Math.max(end, 0), StandardCharsets.ISO_8859_1);
            if (text.toLowerCase(Locale.ROOT).contains("upgrade: websocket")) {
                InputStream rest = new SequenceInputStream(
                        new ByteArrayInputStream(got, end, got.length - end), in);
                chat.serve(s, text, rest);
                return;
            }
            Socket back = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort());
            back.getOutputStream().write(got);
            back.getOutputStream().flush();
            java.util.concurrent.Future<?> other = pool.submit(() -> pipe(back, s));
            pipe(s, back);
            try {
                other.get();
            } catch (Exception ignored) {
            }
            back.close();
            s.close();
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static int headEnd(byte[] b) {
        for (int i = 3; i < b.length; i++) {
            if (b[i - 3] == '\r' && b[i - 2] == '\n' && b[i - 1] == '\r' && b[i] == '\n') return i + 1;
        }
        return -1;
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                to.shutdownOutput();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            Object out;
            boolean plain = plainOnly;
            if (r.path.equals("/storage") || r.path.startsWith("/storage/")) {
                out = Files.webdav(this, r);
            } else if (r.path.startsWith("/files/")) {
                out = Files.download(this, r);
            } else if (r.path.startsWith("/emoticon/")) {
                out = Files.emoticon(this, r);
            } else if (r.path.startsWith("/lang/")) {
                synchronized (state) {
                    out = Accounts.languagePack(this, r);
                }
            } else {
                Handler h = handlers.get(r.key);
                if (h == null) {
                    out = new Raw(404, "application/json", Json.write(err(404)).getBytes(StandardCharsets.UTF_8));
                } else {
                    synchronized (state) {
                        out = h.handle(r);
                    }
                }
                plain |= PLAIN.contains(r.key);
            }
            if (out instanceof Raw raw) {
                send(ex, raw.status(), raw.type(), raw.data());
            } else {
                String json;
                synchronized (state) {
                    json = Json.write(out);
                }
                String body = plain ? json : Crypto.aesEncrypt(json);
                send(ex, 200, plain ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8",
                        body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Json.write(err(500)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean noBody = data == null || data.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, noBody ? -1 : data.length);
        if (!noBody) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(data);
            }
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.headers = ex.getRequestHeaders();
        r.path = ex.getRequestURI().getRawPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = host == null ? state.base : "http://" + host;
        String[] segs = r.path.split("/");
        r.key = segs.length == 0 ? "" : decode(segs[segs.length - 1]);
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r.p);
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        String ct = r.header("Content-Type").toLowerCase(Locale.ROOT);
        if (ct.startsWith("multipart/form-data")) {
            multipart(r, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (ct.startsWith("application/x-www-form-urlencoded") || (ct.isEmpty() && "POST".equals(r.method))) {
            form(new String(r.body, StandardCharsets.UTF_8), r.p);
        }
        String t = r.header("t");
        if (t.isEmpty()) t = r.p("token");
        r.token = t.trim();
        return r;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static void form(String body, Map<String, String> into) {
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static void multipart(Req r, String contentType) {
        int bi = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (bi < 0) return;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(b, sep, start);
            if (next < 0) break;
            int hend = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hend < 0 || hend > next) break;
            String hdr = new String(b, start, hend - start, StandardCharsets.UTF_8);
            int dataStart = hend + 4;
            int dataEnd = next - 2; // CRLF before the boundary
            byte[] data = java.util.Arrays.copyOfRange(b, dataStart, Math.max(dataStart, dataEnd));
            String name = attr(hdr, "name");
            String fileName = attr(hdr, "filename");
            String type = "application/octet-stream";
            for (String line : hdr.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (fileName != null) {
                r.files.add(new Part(name, fileName, type, data));
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String hdr, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("[; ]" + name + "=\"([^\"]*)\"").matcher(hdr);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (b[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- reply helpers ----

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", 0);
        m.put("msg", "");
        return m;
    }

    static Map<String, Object> err(int code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", code);
        m.put("msg", State.errorText(code));
        return m;
    }

    /** ok() plus alternating key/value pairs. */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = ok();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
