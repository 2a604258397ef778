// Stand-in for the app's backend, for local runs and tests: the chat WebSocket (RFC 6455,
// text frames only) at /wsServlet.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client's first frame is "IDENTIFY" + spaces + token. The server then pushes
 * "MESSAGE_RECEIVED {MessageReceived}" for room messages and "POD_RECEIVED|POD_READ|POD_UNREAD
 * {PodSocketReceived}" for topics of the boards the user belongs to; the JSON is plain.
 */
final class ChatSocket {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static final class Conn {
        final Socket socket;
        volatile String email;

        Conn(Socket socket) {
            this.socket = socket;
        }
    }

    private final StandInServer server;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    ChatSocket(StandInServer server) {
        this.server = server;
    }

    void serve(Socket s, String head, InputStream in) throws IOException {
        String key = null;
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("sec-websocket-key:")) key = line.substring(18).trim();
        }
        OutputStream out = s.getOutputStream();
        if (key == null || !head.split("\r\n")[0].contains("wsServlet")) {
            out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            s.close();
            return;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Conn c = new Conn(s);
        conns.add(c);
        try {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.read();
                if (b0 < 0) break;
                int b1 = in.read();
                int op = b0 & 0x0F;
                long len = b1 & 0x7F;
                if (len == 126) len = (in.read() << 8) | in.read();
                else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) len = (len << 8) | in.read();
                }
                byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
                byte[] data = in.readNBytes((int) len);
                if (mask != null) {
                    for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                }
                if (op == 8) {
                    send(c, 8, data);
                    break;
                } else if (op == 9) {
                    send(c, 10, data);
                } else if (op == 1 || op == 0) {
                    message.write(data);
                    if ((b0 & 0x80) != 0) {
                        text(c, message.toString(StandardCharsets.UTF_8));
                        message.reset();
                    }
                }
            }
        } finally {
            conns.remove(c);
            s.close();
        }
    }

    private void text(Conn c, String text) {
        String t = text.trim();
        if (t.startsWith("IDENTIFY")) {
            String token = t.substring("IDENTIFY".length()).trim();
            synchronized (server.state) {
                State.User u = server.state.byToken(token);
                c.email = u == null ? null : u.email();
            }
            send(c, "IDENTIFIED " + (c.email == null ? "FAIL" : "OK"));
        }
    }

    private synchronized void send(Conn c, int op, byte[] data) {
        try {
            OutputStream out = c.socket.getOutputStream();
            out.write(0x80 | op);
            if (data.length < 126) {
                out.write(data.length);
            } else if (data.length < 65536) {
                out.write(126);
                out.write(data.length >> 8);
                out.write(data.length & 0xFF);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) out.write((int) ((long) data.length >> (8 * i)) & 0xFF);
            }
            out.write(data);
            out.flush();
        } catch (IOException e) {
            conns.remove(c);
        }
    }

    private void send(Conn c, String text) {
        send(c, 1, text.getBytes(StandardCharsets.UTF_8));
    }

    private void toMembers(Map<String, Object> board, String frame) {
        for (Conn c : conns) {
            if (c.email != null && State.set(board, "_members").contains(c.email)) send(c, frame);
        }
    }

    /** Tells the members of a room about a new message (caller holds the state lock). */
    void messageEvent(Map<String, Object> room, Map<String, Object> message) {
        toMembers(room, "MESSAGE_RECEIVED " + Json.write(Accounts.map("conversationId", String.valueOf(room.get("id")),
                "pushType", "message", "content", message)));
    }

    /** Tells the members of a board about a topic change (caller holds the state lock). */
    void podEvent(String type, Map<String, Object> board, Map<String, Object> topic, Map<String, Object> comment, State.User actor) {
        String json = Json.write(Accounts.map("plexURL", server.state.base, "plexName", server.state.channels.get(0).get("name"),
                "topic_id", String.valueOf(topic.get("id")), "workspace_id", String.valueOf(board.get("id")),
                "notification_type", comment == null ? "topic" : "comment",
                "comment_id", comment == null ? "" : String.valueOf(comment.get("id")),
                "actionKey", type, "macAddress", "", "author", Accounts.map("author_id", actor.email())));
        if (type.equals("POD_RECEIVED")) {
            toMembers(board, type + " " + json);
        } else {
            for (Conn c : conns) {
                if (actor.email().equals(c.email)) send(c, type + " " + json);
            }
        }
    }

    void closeAll() {
        for (Conn c : conns) {
            try {
                c.socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
