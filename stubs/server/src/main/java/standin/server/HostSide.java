// Stand-in for the app's backend, for local runs and tests: what the host (the start runner) asks of the server
// beside the app's own calls: the mailbox of an e-mail address, and a chat message from another person's phone.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

final class HostSide {
    private HostSide() {
    }

    static void register(StandInServer s) {
        // GET …/host_mailbox?email=…: the last mail the server sent to that address (empty when none)
        s.on("host_mailbox", r -> {
            String mail = s.state.mail.get(r.p("email").toLowerCase(Locale.ROOT));
            return new StandInServer.Raw(200, "text/plain; charset=UTF-8", (mail == null ? "" : mail).getBytes(StandardCharsets.UTF_8));
        });
        // POST …/host_peer_message (message, optional from, to): the sender's phone opens the chat with the receiver
        // and sends the message through message_request and messages_topic_add, as the app does; the receiver's
        // socket gets the frame, and the reply's "push" is the push a server sends the receiver with it (the host
        // delivers it). Defaults: from the second seeded person to the seed user.
        s.on("host_peer_message", r -> {
            State.User from = r.p("from").isEmpty() ? new ArrayList<>(s.state.users.values()).get(1) : s.state.user(r.p("from"));
            State.User to = s.state.user(r.p("to").isEmpty() ? State.SEED_EMAIL : r.p("to"));
            if (from == null || to == null) return json(StandInServer.err(13));
            String token = s.state.issueToken(from.email());
            StandInServer.Req open = request(r, token);
            open.p.put("loginId", to.email());
            Object room = ((Map<?, ?>) s.handlers.get("message_request").handle(open)).get("boardId");
            if (room == null) return json(StandInServer.err(22));
            StandInServer.Req send = request(r, token);
            send.p.put("id", String.valueOf(room));
            send.p.put("message", r.p("message"));
            @SuppressWarnings("unchecked")
            Map<String, Object> sent = new java.util.LinkedHashMap<>((Map<String, Object>) s.handlers.get("messages_topic_add").handle(send));
            Map<String, Object> station = s.state.station(r.path);
            sent.put("push", Map.of("type", "message", "t_id", String.valueOf(room), "pusher", from.email(), "channel", r.base,
                    "cn", station.get("name"), "msg", from.people.get("firstName") + " " + from.people.get("lastName") + ": " + r.p("message")));
            return json(sent);
        });
    }

    /** The reply as plain JSON: the host reads it as it is. */
    private static StandInServer.Raw json(Object reply) {
        return new StandInServer.Raw(200, "application/json", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static StandInServer.Req request(StandInServer.Req from, String token) {
        StandInServer.Req r = new StandInServer.Req();
        r.method = "POST";
        r.path = from.path;
        r.headers = from.headers;
        r.base = from.base;
        r.token = token;
        return r;
    }
}
