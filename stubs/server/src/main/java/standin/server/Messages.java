// Stand-in for the app's backend, for local runs and tests: direct-message rooms and messages,
// notices and presets.
package standin.server;

import static standin.server.Accounts.map;
import static standin.server.Boards.user;
import static standin.server.StandInServer.err;
import static standin.server.StandInServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Messages {
    private Messages() {
    }

    static void register(StandInServer s) {
        State st = s.state;
        // ---- rooms and messages ----
        user(s, "messages_list", (r, u) -> {
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> b : st.boards.values()) {
                if ("P".equals(b.get("type")) && st.member(b, u)) rooms.add(b);
            }
            rooms.sort((a, b) -> Integer.compare(last(st, b), last(st, a)));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> b : rooms) {
                Map<String, Object> j = st.boardJson(b, u);
                int unread = 0;
                String text = "";
                for (Map<String, Object> m : st.messages.values()) {
                    if (!m.get("_room").equals(b.get("id"))) continue;
                    text = (String) m.get("message");
                    if (!State.set(m, "_read").contains(u.email())) unread++;
                }
                j.put("readCnt", unread);
                j.put("listMessage", text);
                items.add(j);
            }
            return ok("items", new ArrayList<>(), "groupItems", items, "hasMore", false);
        });
        user(s, "message_request", (r, u) -> {
            State.User other = st.userById(r.p("memberId").isEmpty() ? r.p("loginId") : r.p("memberId"));
            if (other == null) return err(13);
            Map<String, Object> room = null;
            for (Map<String, Object> b : st.boards.values()) {
                if ("P".equals(b.get("type")) && State.set(b, "_members").size() <= 2
                        && st.member(b, u) && st.member(b, other)) room = b;
            }
            if (room == null) {
                room = st.newBoard((String) other.people.get("displayName"), "P", u.email());
                State.set(room, "_members").add(other.email());
            }
            r.p.put("id", String.valueOf(room.get("id")));
            r.p.remove("lid");
            return messageList(st, r, u);
        });
        user(s, "messages_topic_list", (r, u) -> messageList(st, r, u));
        user(s, "messages_topic_add", (r, u) -> add(s, r, u, null));
        user(s, "messages_contact_add", (r, u) -> add(s, r, u, map("id", st.id(), "firstName", r.p("firstName"),
                "middleName", r.p("middleName"), "lastName", r.p("lastName"), "mobilePhone", r.p("phoneNumber"),
                "email", r.p("email"), "company", r.p("company"))));
        user(s, "message_member_out", (r, u) -> {
            Map<String, Object> b = st.boards.get(r.i("folderId", -1));
            if (b == null) return err(22);
            String who = r.p("login_id").isEmpty() ? u.email() : r.p("login_id").toLowerCase(Locale.ROOT);
            if (!State.set(b, "_members").remove(who)) return err(10);
            if (State.set(b, "_members").isEmpty()) st.boards.remove(b.get("id"));
            return ok();
        });
        user(s, "message_resend", (r, u) -> {
            Map<String, Object> m = st.messages.get(r.i("topicId", -1));
            if (m == null || !u.email().equals(m.get("_creator"))) return err(10);
            m.put("transmit", 1);
            m.put("creationDate", State.now());
            Map<String, Object> room = st.boards.get((Integer) m.get("_room"));
            if (room != null) s.chat.messageEvent(room, json(st, m, u));
            return ok("item", json(st, m, u));
        });
        user(s, "message_delete", (r, u) -> {
            Map<String, Object> m = st.messages.get(r.i("topicId", -1));
            if (m == null || !u.email().equals(m.get("_creator"))) return err(10);
            st.messages.remove(m.get("id"));
            return ok();
        });
        // ---- notices ----
        user(s, "notice_list", (r, u) -> notices(st, r, u, ""));
        user(s, "notice_search", (r, u) -> notices(st, r, u, r.p("keyword")));
        user(s, "notice_view", (r, u) -> {
            Map<String, Object> n = st.notices.get(r.i("id", -1));
            if (n == null) return err(10);
            State.set(n, "_read").add(u.email());
            return ok("item", notice(st, n, u), "boardId", "0", "boardTitle", "Notice", "defaultFolderName", "Notice", "defaultBoard", false);
        });
        user(s, "notice_add", (r, u) -> {
            if (r.p("title").isBlank() && r.p("message").isBlank()) return err(9);
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("id", st.id());
            n.put("_creator", u.email());
            n.put("creationDate", State.now());
            n.put("fileAttachments", new ArrayList<>());
            n.put("location", r.p("location"));
            n.put("confirmationYN", "N");
            noticeFields(s, r, n);
            st.notices.put((Integer) n.get("id"), n);
            return ok("redirectId", String.valueOf(n.get("id")));
        });
        user(s, "notice_edit", (r, u) -> {
            Map<String, Object> n = st.notices.get(r.i("id", -1));
            if (n == null) return err(10);
            if (!u.email().equals(n.get("_creator"))) return err(8);
            noticeFields(s, r, n);
            return ok("redirectId", String.valueOf(n.get("id")));
        });
        user(s, "notice_delete", (r, u) -> {
            Map<String, Object> n = st.notices.get(r.i("id", -1));
            if (n == null) return err(10);
            if (!u.email().equals(n.get("_creator"))) return err(8);
            st.notices.remove(n.get("id"));
            return ok();
        });
        // ---- presets ----
        user(s, "preset_list", (r, u) -> ok("messageUser", u.presets));
        user(s, "preset_add", (r, u) -> {
            if (r.p("message").isBlank()) return err(9);
            String id = String.valueOf(st.id());
            u.presets.add(map("id", id, "message", r.p("message").trim(), "statusName", r.p("message").trim(),
                    "description", r.p("message").trim(), "categoryCode", "", "image", "", "userCHK", true, "btnCHK", false,
                    "preset", true, "loginId", u.email()));
            return ok("messageUser", u.presets, "redirectId", id);
        });
        user(s, "preset_delete", (r, u) -> {
            boolean removed = u.presets.removeIf(p -> p.get("id").equals(r.p("id")));
            return removed ? ok("messageUser", u.presets) : err(10);
        });
    }

    private static int last(State st, Map<String, Object> room) {
        int last = (Integer) room.get("id");
        for (Map<String, Object> m : st.messages.values()) {
            if (m.get("_room").equals(room.get("id"))) last = Math.max(last, (Integer) m.get("id"));
        }
        return last;
    }

    static Map<String, Object> json(State st, Map<String, Object> m, State.User viewer) {
        Map<String, Object> j = new LinkedHashMap<>(m);
        State.User c = st.user((String) m.get("_creator"));
        if (c != null) {
            j.put("creator", map("id", c.people.get("id"), "firstName", c.people.get("firstName"), "middleName", "",
                    "lastName", c.people.get("lastName"), "thumb", c.people.get("thumb"), "lastUpdate", c.people.get("lastUpdate"),
                    "deptName", c.people.get("department")));
        }
        Map<String, Object> room = st.boards.get((Integer) m.get("_room"));
        boolean allRead = room != null && State.set(m, "_read").containsAll(State.set(room, "_members"));
        j.put("readYn", allRead ? "Y" : "N");
        return j;
    }

    private static Object messageList(State st, StandInServer.Req r, State.User u) {
        Map<String, Object> room = st.boards.get(r.i("id", -1));
        if (room == null || !st.member(room, u)) return err(22);
        int lid = r.i("lid", Integer.MAX_VALUE);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> m : st.messages.values()) {
            if (m.get("_room").equals(room.get("id")) && (Integer) m.get("id") < lid) all.add(m);
        }
        List<Object> items = new ArrayList<>();
        for (int i = Math.max(0, all.size() - Boards.PAGE); i < all.size(); i++) {
            State.set(all.get(i), "_read").add(u.email());
            items.add(json(st, all.get(i), u));
        }
        Map<String, Object> j = st.boardJson(room, u);
        State.User other = st.user((String) j.get("email"));
        return ok("boardId", room.get("id"), "boardTitle", room.get("title"), "isOwner", u.email().equals(room.get("_owner")),
                "firstName", j.get("firstName"), "lastName", j.get("lastName"), "defaultFolderName", room.get("title"),
                "isNotificationSubscribed", !State.set(room, "_muted").contains(u.email()), "hasMore", all.size() > Boards.PAGE,
                "user", other == null ? null : st.person(other, u), "items", items);
    }

    private static Object add(StandInServer s, StandInServer.Req r, State.User u, Map<String, Object> contact) {
        State st = s.state;
        Map<String, Object> room = st.boards.get(r.i("id", -1));
        if (room == null || !st.member(room, u)) return err(22);
        if (contact == null && r.p("message").isBlank() && r.files.isEmpty() && r.p("fslinks").isEmpty()
                && r.p("storageId").isEmpty() && r.p("linkUrl").isEmpty()) return err(9);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", st.id());
        m.put("_room", room.get("id"));
        m.put("_creator", u.email());
        m.put("message", contact == null ? r.p("message") : "");
        m.put("creationDate", State.now());
        m.put("fileAttachments", new ArrayList<>());
        for (String k : new String[]{"linkUrl", "linkImage", "linkTitle", "linkOrigin", "location", "profile"}) m.put(k, r.p(k));
        m.put("transmit", 1);
        m.put("tempId", r.i("tempId", 0));
        m.put("sysMsg", r.yes("sysmsg") ? "Y" : "N");
        if (contact != null) m.put("contact", contact);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> files = (List<Map<String, Object>>) m.get("fileAttachments");
        for (StandInServer.Part p : r.files) files.add(Files.attachment(r.base, Files.store(st, p.fileName(), p.type(), p.data())));
        for (String id : r.p("fslinks").split(",|::")) {
            Files.Stored f = st.files.get(Files.idOf(id.trim()));
            if (f != null) files.add(Files.attachment(r.base, f));
        }
        Files.Stored stored = Files.fromStorage(st, u, r.p("storageId")); // the app sends the storage path
        if (stored != null) files.add(Files.attachment(r.base, stored));
        State.set(m, "_read").add(u.email());
        st.messages.put((Integer) m.get("id"), m);
        s.chat.messageEvent(room, json(st, m, u));
        return ok("redirectId", String.valueOf(m.get("id")), "item", json(st, m, u), "tempId", r.p("tempId"));
    }

    private static void noticeFields(StandInServer s, StandInServer.Req r, Map<String, Object> n) {
        if (r.p.containsKey("title")) n.put("title", r.p("title"));
        if (r.p.containsKey("message")) n.put("message", r.p("message"));
        n.put("homeView", r.p("homeview").isEmpty() ? "N" : r.p("homeview"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> files = (List<Map<String, Object>>) n.get("fileAttachments");
        for (StandInServer.Part p : r.files) files.add(Files.attachment(r.base, Files.store(s.state, p.fileName(), p.type(), p.data())));
    }

    private static Map<String, Object> notice(State st, Map<String, Object> n, State.User u) {
        Map<String, Object> j = new LinkedHashMap<>(n);
        State.User c = st.user((String) n.get("_creator"));
        if (c != null) j.put("creator", State.creator(c));
        j.put("viewCnt", State.set(n, "_read").size());
        j.put("totCnt", st.users.size());
        j.put("readCheck", State.set(n, "_read").contains(u.email()) ? 1 : 0);
        j.put("boardTitle", "Notice");
        j.put("commentCount", 0);
        j.put("comments", new ArrayList<>());
        j.put("defaultBoard", false);
        return j;
    }

    private static Object notices(State st, StandInServer.Req r, State.User u, String keyword) {
        String kw = keyword.toLowerCase(Locale.ROOT);
        int lid = r.i("lid", Integer.MAX_VALUE);
        List<Object> items = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>(st.notices.values());
        java.util.Collections.reverse(all);
        int matching = 0;
        for (Map<String, Object> n : all) {
            if ((Integer) n.get("id") >= lid) continue;
            if (!kw.isEmpty() && !(n.get("title") + " " + n.get("message")).toLowerCase(Locale.ROOT).contains(kw)) continue;
            matching++;
            if (items.size() < Boards.PAGE) items.add(notice(st, n, u));
        }
        boolean owner = !Boolean.TRUE.equals(u.people.get("homeless"));
        return ok("items", items, "hasMore", matching > items.size(), "boardId", 0, "boardTitle", "Notice",
                "defaultFolderName", "Notice", "isOwner", owner, "noticeOwner", owner, "isNotificationSubscribed", true);
    }
}
