// Stand-in for the app's backend, for local runs and tests: boards (pods), topics, comments,
// likes, pins, reminders, hashtags, members, the task workflow and the home timeline.
package standin.server;

import static standin.server.Accounts.map;
import static standin.server.StandInServer.err;
import static standin.server.StandInServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Boards {
    private Boards() {
    }

    static final int PAGE = 20;

    interface UserHandler {
        Object handle(StandInServer.Req r, State.User u) throws Exception;
    }

    /** Registers a handler that needs a signed-in user (token in header t); code 4 otherwise. */
    static void user(StandInServer s, String key, UserHandler h) {
        s.on(key, r -> {
            State.User u = s.state.byToken(r.token);
            return u == null ? err(4) : h.handle(r, u);
        });
    }

    static void register(StandInServer s) {
        State st = s.state;
        s.on("task_workflow", r -> workflow());
        // ---- boards ----
        user(s, "groups_list", (r, u) -> boardList(st, r, u, "favorite".equals(r.p("type"))));
        user(s, "msgboard_list_timeline", (r, u) -> boardList(st, r, u, false));
        s.on("groups_list_non_member", r -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> b : st.boards.values()) {
                if ("O".equals(b.get("type")) && st.onStation(b, r.path)) items.add(st.boardJson(b, null));
            }
            return ok("items", items, "groupItems", new ArrayList<>(), "hasMore", false, "podLimit", "100", "podCnt", String.valueOf(items.size()));
        });
        user(s, "groups_order", (r, u) -> {
            u.settings.put("_boardOrder", r.p("order"));
            return ok();
        });
        user(s, "groups_add", (r, u) -> {
            if (r.p("title").isBlank()) return err(9);
            Map<String, Object> b = st.newBoard(r.p("title").trim(), r.p("podType").isEmpty() ? "C" : r.p("podType"), u.email());
            b.put("_station", st.station(r.path).get("id"));
            options(b, r);
            return ok("redirectId", String.valueOf(b.get("id")), "board", st.boardJson(b, u));
        });
        user(s, "msgboard_rename_board", (r, u) -> {
            Map<String, Object> b = st.boards.get(r.i("id", -1));
            if (b == null) return err(22);
            if (!State.set(b, "_admins").contains(u.email())) return err(8);
            if (!r.p("boardName").isBlank()) {
                b.put("title", r.p("boardName").trim());
                b.put("folderName", b.get("title"));
            }
            options(b, r);
            return ok("boardId", b.get("id"), "boardTitle", b.get("title"), "boardInfo", st.boardJson(b, u));
        });
        user(s, "msgboard_delete_board", (r, u) -> {
            Map<String, Object> b = st.boards.get(r.i("id", -1));
            if (b == null) return err(22);
            if (!u.email().equals(b.get("_owner"))) return err(8);
            st.boards.remove(b.get("id"));
            st.topics.values().removeIf(t -> t.get("_board").equals(b.get("id")));
            st.messages.values().removeIf(m -> m.get("_room").equals(b.get("id")));
            return ok("boardId", b.get("id"));
        });
        user(s, "groups_favorite_add", (r, u) -> favorite(st, r, u, true));
        user(s, "groups_favorite_delete", (r, u) -> favorite(st, r, u, false));
        user(s, "group_topic_allread", (r, u) -> {
            int n = 0;
            for (Map<String, Object> t : st.topics.values()) {
                if (t.get("_board").equals(r.i("boardId", -1)) && State.set(t, "_read").add(u.email())) n++;
            }
            return ok("count", n);
        });
        user(s, "msgboard_topic_archive", (r, u) -> archive(st, r, u, true));
        user(s, "msgboard_topic_restore", (r, u) -> archive(st, r, u, false));
        user(s, "groups_member_out", (r, u) -> {
            Map<String, Object> b = st.boards.get(r.i("folderId", -1));
            if (b == null) return err(22);
            String who = r.p("login_id").isEmpty() ? u.email() : r.p("login_id").toLowerCase(Locale.ROOT);
            if (!who.equals(u.email()) && !State.set(b, "_admins").contains(u.email())) return err(8);
            if (!State.set(b, "_members").remove(who)) return err(10);
            State.set(b, "_admins").remove(who);
            if (who.equals(b.get("_owner")) && !State.set(b, "_members").isEmpty()) {
                b.put("_owner", State.set(b, "_members").iterator().next());
                State.set(b, "_admins").add((String) b.get("_owner"));
            }
            return ok("redirectId", String.valueOf(b.get("id")));
        });
        user(s, "group_admin_update", (r, u) -> {
            Map<String, Object> b = st.boards.get(r.i("boardId", -1));
            if (b == null) return err(22);
            if (!State.set(b, "_admins").contains(u.email())) return err(8);
            for (String id : r.p("memberId").split(",")) {
                State.User m = st.userById(id.trim());
                if (m == null || !st.member(b, m)) continue;
                if (r.yes("adminYN")) State.set(b, "_admins").add(m.email());
                else State.set(b, "_admins").remove(m.email());
            }
            return ok("msg", "Leaders updated");
        });
        user(s, "groups_leader_change", (r, u) -> {
            Map<String, Object> b = st.boards.get(r.i(r.p("boardId").isEmpty() ? "folderId" : "boardId", -1));
            State.User m = st.userById(r.p("memberId"));
            if (b == null) return err(22);
            if (m == null || !st.member(b, m)) return err(13);
            if (!u.email().equals(b.get("_owner"))) return err(8);
            b.put("_owner", m.email());
            State.set(b, "_admins").add(m.email());
            return ok();
        });
        user(s, "people_member_add", (r, u) -> {
            Map<String, Object> b = st.boards.get(r.i("folderId", -1));
            if (b == null) return err(22);
            List<String> added = new ArrayList<>();
            for (String id : r.p("id").split(",")) {
                State.User m = st.userById(id.trim());
                if (m != null && State.set(b, "_members").add(m.email())) added.add((String) m.people.get("displayName"));
            }
            return ok("msg", added.size() + " member(s) added", "added", added);
        });
        user(s, "people_member_delete", (r, u) -> {
            State.User m = st.userById(r.p("memberId"));
            if (m == null) return err(13);
            int n = 0;
            for (Map<String, Object> b : st.boards.values()) {
                if (!m.email().equals(u.email()) && State.set(b, "_admins").contains(u.email()) && State.set(b, "_members").remove(m.email())) n++;
            }
            return n == 0 ? err(8) : ok("count", n);
        });
        user(s, "people_same_board_exist", (r, u) -> {
            Map<String, Object> g = st.boards.get(r.i("groupId", -1));
            if (g == null) return err(22);
            for (Map<String, Object> b : st.boards.values()) {
                if (b != g && "P".equals(b.get("type")) && State.set(b, "_members").equals(State.set(g, "_members"))) {
                    return ok("resultCode", 30, "redirectId", String.valueOf(b.get("id")), "board", st.boardJson(b, u));
                }
            }
            return ok();
        });
        user(s, "people_create_talk_group", (r, u) -> {
            Map<String, Object> g = st.boards.get(r.i("groupId", -1));
            Map<String, Object> b = st.newBoard(r.p("title").isBlank() ? "Talk" : r.p("title"), "P", u.email());
            if (g != null) State.set(b, "_members").addAll(State.set(g, "_members"));
            return ok("board", st.boardJson(b, u), "redirectId", String.valueOf(b.get("id")));
        });
        // ---- topics ----
        user(s, "msgboard_topic_list", (r, u) -> topicList(st, r, u, null));
        user(s, "msgboard_topic_search", (r, u) -> topicList(st, r, u, r.p("keyword")));
        user(s, "home_topic_search", (r, u) -> topicList(st, r, u, r.p("keyword")));
        // only the detail view marks the topic read; the list's row refreshes leave it as it is
        user(s, "msgboard_topic_view", (r, u) -> topicView(st, r, u, true));
        user(s, "msgboard_topic_view2", (r, u) -> topicView(st, r, u, false));
        user(s, "msgboard_topic_view_for_list", (r, u) -> topicView(st, r, u, false));
        user(s, "msgboard_topic_add", (r, u) -> topicAdd(s, r, u));
        user(s, "msgboard_topic_thread_add", (r, u) -> topicAdd(s, r, u));
        user(s, "groups_topic_file_auto_save", (r, u) -> {
            Map<String, Object> t = st.topics.get(r.i("topicId", -1));
            // topicId names the draft being saved; a posted topic there is the one a new topic links to
            // (a workflow status's "new linked topic" opens the composer on it)
            Map<String, Object> linked = t != null && Boolean.TRUE.equals(t.get("complete")) ? t : null;
            if (t == null || linked != null) {
                Map<String, Object> b = board(st, r, u, r.i("boardId", -1));
                if (b == null) return err(22);
                t = st.newTopic(b, u.email(), r.p("message"));
                if (linked != null) t.put("linkedId", linked.get("id"));
            }
            fill(s, r, t, "message");
            t.put("complete", r.yes("complete"));
            return ok("redirectId", String.valueOf(t.get("id")), "check", true, "isMemoMode", r.yes("memoYN"));
        });
        user(s, "msgboard_topic_edit", (r, u) -> {
            Map<String, Object> t = st.topics.get(r.i("id", -1));
            if (t == null) return err(10);
            if (!u.email().equals(t.get("_creator"))) return err(8);
            fill(s, r, t, "message");
            List<String> gone = Arrays.asList(r.p("deleteFile").split(","));
            topicFiles(t).removeIf(a -> gone.contains(String.valueOf(a.get("id"))));
            t.put("updateDate", State.now());
            return ok("redirectId", String.valueOf(t.get("id")), "item", st.topicJson(t, u));
        });
        user(s, "msgboard_topic_delete", (r, u) -> {
            Map<String, Object> t = st.topics.get(r.i(r.p("id").isEmpty() ? "topicId" : "id", -1));
            if (t == null) {
                // the chat screen deletes its messages through the same call
                return st.messages.remove(r.i(r.p("id").isEmpty() ? "topicId" : "id", -1)) == null ? err(10) : ok();
            }
            Map<String, Object> b = st.boards.get((Integer) t.get("_board"));
            if (!u.email().equals(t.get("_creator")) && (b == null || !State.set(b, "_admins").contains(u.email()))) return err(8);
            if (r.yes("forceYN")) {
                st.topics.remove(t.get("id"));
                st.comments.values().removeIf(c -> c.get("_topic").equals(t.get("id")));
            } else {
                t.put("deleteStatus", State.DELETED);
                t.put("deleteDate", State.now());
                t.put("deleteUser", State.creator(u));
            }
            return ok("redirectId", String.valueOf(t.get("id")));
        });
        user(s, "msgboard_topic_recover", (r, u) -> {
            Map<String, Object> t = st.topics.get(r.i("id", -1));
            if (t == null) return err(10);
            t.put("deleteStatus", State.ACTIVE);
            t.remove("deleteDate");
            t.remove("deleteUser");
            return ok("redirectId", String.valueOf(t.get("id")));
        });
        user(s, "msgboard_topic_copy", (r, u) -> {
            Map<String, Object> t = st.topics.get(r.i("topicId", -1));
            if (t == null) return err(10);
            int n = 0;
            for (String id : r.p("toBoardId").split(",")) {
                Map<String, Object> b = id.isBlank() ? null : st.boards.get(Integer.valueOf(id.trim()));
                if (b == null || !st.member(b, u)) continue;
                Map<String, Object> c = st.newTopic(b, u.email(), (String) t.get("message"));
                for (String k : new String[]{"title", "linkUrl", "linkImage", "linkTitle", "linkOrigin", "location"}) c.put(k, t.get(k));
                c.put("fileAttachments", new ArrayList<>(topicFiles(t)));
                n++;
            }
            return n == 0 ? err(22) : ok("count", n);
        });
        user(s, "msgboard_topic_thread_diss_connect", (r, u) -> {
            Map<String, Object> x = r.p("commentId").isEmpty() ? st.topics.get(r.i("topicId", -1)) : st.comments.get(r.i("commentId", -1));
            if (x == null) return err(10);
            x.put("linkedId", 0);
            return ok();
        });
        user(s, "groups_like", (r, u) -> toggle(st, r, u, "_likes", r.yes("likeYN")));
        user(s, "groups_good", (r, u) -> toggle(st, r, u, "_goods", r.yes("goodYN")));
        user(s, "pod_pin_set", (r, u) -> {
            Map<String, Object> t = st.topics.get(r.i("id", -1));
            if (t == null) return err(10);
            if (r.yes("fixedYN")) {
                // pinOrder is the kind of pin the app reads: 1 a personal pin, 2 a notice pin shared with the board
                t.put("_pin", map("pinDate", State.now(), "pinUpdator", u.people.get("displayName"), "pinOrder", r.yes("noticeYN") ? 2 : 1));
            } else {
                t.remove("_pin");
            }
            if (!r.p("noticeYN").isEmpty()) t.put("confirmationYN", r.p("noticeYN"));
            return ok("redirectId", String.valueOf(t.get("id")));
        });
        user(s, "group_topic_read", (r, u) -> read(s, r, u, r.i("topicId", -1), true));
        user(s, "group_topic_unread", (r, u) -> read(s, r, u, r.i(r.p("id").isEmpty() ? "topicId" : "id", -1), false));
        user(s, "topic_reminder_set", (r, u) -> {
            if (!st.topics.containsKey(r.i("topicId", -1))) return err(10);
            if (State.reminderText(r.p("schedule")).isEmpty()) return err(9);
            u.reminders.put(r.i("topicId", -1), r.p("schedule"));
            return ok("topicId", r.p("topicId"), "reminder", State.reminderText(r.p("schedule")));
        });
        user(s, "topic_reminder_del", (r, u) -> u.reminders.remove(r.i("topicId", -1)) == null ? err(10) : ok());
        user(s, "topic_reminder_list", (r, u) -> {
            List<Object> items = new ArrayList<>();
            for (Map.Entry<Integer, String> e : u.reminders.entrySet()) {
                if (!reminderOnStation(st, r, e.getKey())) continue;
                Map<String, Object> t = st.topics.get(e.getKey());
                Map<String, Object> b = st.boards.get((Integer) t.get("_board"));
                State.User c = st.user((String) t.get("_creator"));
                items.add(map("topicId", e.getKey(), "channel", st.station(r.path).get("serverUrl"), "stationName", st.station(r.path).get("name"),
                        "podName", b == null ? "" : b.get("title"), "podId", String.valueOf(t.get("_board")),
                        "creator", c == null ? "" : c.email(), "firstName", c == null ? "" : c.people.get("firstName"),
                        "lastName", c == null ? "" : c.people.get("lastName"), "message", t.get("message"),
                        "reminderDate", State.date(parseUtc(e.getValue()))));
            }
            return ok("items", items);
        });
        user(s, "hash_tag", (r, u) -> {
            String prefix = r.p("hashtag").replace("#", "").toLowerCase(Locale.ROOT);
            TreeSet<String> tags = new TreeSet<>();
            Pattern p = Pattern.compile("#([\\p{L}\\p{N}_]+)");
            for (Map<String, Object> t : st.topics.values()) {
                Matcher m = p.matcher((String) t.get("message"));
                while (m.find()) {
                    if (m.group(1).toLowerCase(Locale.ROOT).startsWith(prefix)) tags.add(m.group(1));
                }
            }
            List<Object> list = new ArrayList<>();
            // with its "#": the app's hashtag field starts with one and a picked suggestion replaces what was typed
            for (String tag : tags) list.add(map("hashtag", "#" + tag));
            return ok("hashtagList", list);
        });
        s.on("topic_meta_tag_data", r -> {
            String link = r.p("link").trim();
            if (!link.matches("(?i)https?://.+")) return err(9);
            java.net.URI uri = java.net.URI.create(link.replace(" ", "%20"));
            String title = uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
            return ok("url", link, "linkTitle", title, "linkImage", "", "linkOrigin", uri.getHost());
        });
        // ---- comments ----
        user(s, "msgboard_commnent_list", (r, u) -> {
            Map<String, Object> t = st.topics.get(r.i("id", -1));
            if (t == null) return err(10);
            List<Map<String, Object>> all = comments(st, t);
            int lid = r.i("lid", Integer.MAX_VALUE);
            List<Object> items = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0 && items.size() < PAGE; i--) {
                if ((Integer) all.get(i).get("id") < lid) items.add(0, st.commentJson(all.get(i)));
            }
            boolean more = !items.isEmpty() && (Integer) ((Map<?, ?>) items.get(0)).get("id") > (Integer) all.get(0).get("id");
            Map<String, Object> b = st.boards.get((Integer) t.get("_board"));
            return ok("items", items, "hasMore", more, "boardId", String.valueOf(t.get("_board")),
                    "boardTitle", b == null ? "" : b.get("title"), "defaultBoard", false,
                    "commonFlow", workflow().get("commonFlow"), "workFlow", workflow().get("workFlow"));
        });
        user(s, "msgboard_commnent_detail", (r, u) -> {
            Map<String, Object> c = st.comments.get(r.i("id", -1));
            return c == null ? err(10) : ok("item", st.commentJson(c), "items", List.of(st.commentJson(c)));
        });
        user(s, "msgboard_commnent_add", (r, u) -> commentAdd(s, r, u));
        user(s, "groups_comment_file_auto_save", (r, u) -> {
            r.p.put("complete", r.yes("complete") ? "Y" : "N");
            if (r.p("id").isEmpty()) r.p.put("id", r.p("topicId"));
            return commentAdd(s, r, u);
        });
        user(s, "msgboard_commnent_edit", (r, u) -> {
            Map<String, Object> c = st.comments.get(r.i("id", -1));
            if (c == null) return err(10);
            if (!u.email().equals(c.get("_creator"))) return err(8);
            fill(s, r, c, "text");
            c.put("updateDate", State.now());
            return ok("item", st.commentJson(c));
        });
        user(s, "msgboard_commnent_delete", (r, u) -> {
            Map<String, Object> c = st.comments.get(r.i(r.p("id").isEmpty() ? "commentId" : "id", -1));
            if (c == null) return err(10);
            if (!u.email().equals(c.get("_creator"))) return err(8);
            if (r.yes("forceYN")) st.comments.remove(c.get("id"));
            else {
                c.put("isDelete", true);
                c.put("deletedFlag", true);
                c.put("deleteUser", State.creator(u));
            }
            Map<String, Object> t = st.topics.get((Integer) c.get("_topic"));
            return ok("item", t == null ? null : st.topicJson(t, u));
        });
        user(s, "msgboard_commnent_restore", (r, u) -> {
            Map<String, Object> c = st.comments.get(r.i("id", -1));
            if (c == null) return err(10);
            c.put("isDelete", false);
            c.put("deletedFlag", false);
            c.remove("deleteUser");
            Map<String, Object> t = st.topics.get((Integer) c.get("_topic"));
            return ok("item", t == null ? null : st.topicJson(t, u));
        });
        // ---- people around a topic ----
        user(s, "topic_people_list", (r, u) -> {
            Map<String, Object> t = st.topics.get(r.i("id", -1));
            if (t == null) return err(10);
            Map<String, Object> b = st.boards.get((Integer) t.get("_board"));
            List<Object> readList = new ArrayList<>(), nonRead = new ArrayList<>();
            for (String m : b == null ? List.<String>of() : State.set(b, "_members")) {
                State.User x = st.user(m);
                if (x == null) continue;
                (State.set(t, "_read").contains(m) ? readList : nonRead).add(st.person(x, u));
            }
            // pages of PAGE people, each list on its own (a direct-message room sends no pageNum: page 1)
            int page = Math.max(1, r.i("pageNum", 1));
            boolean more = Math.max(readList.size(), nonRead.size()) > page * PAGE;
            readList = new ArrayList<>(readList.subList(Math.min(readList.size(), (page - 1) * PAGE), Math.min(readList.size(), page * PAGE)));
            nonRead = new ArrayList<>(nonRead.subList(Math.min(nonRead.size(), (page - 1) * PAGE), Math.min(nonRead.size(), page * PAGE)));
            return ok("peoples", "N".equals(r.p("read")) ? nonRead : readList, "readList", readList,
                    "nonReadList", nonRead, "hasMore", more, "pageNumber", page, "board", b == null ? null : st.boardJson(b, u));
        });
        user(s, "topic_tag_people_list", (r, u) -> tagged(st, u, st.topics.get(r.i("id", -1))));
        user(s, "topic_comment_tag_people_list", (r, u) -> tagged(st, u, st.comments.get(r.i("id", -1))));
        user(s, "topic_like_list", (r, u) -> {
            Map<String, Object> t = st.topics.get(r.i("id", -1));
            if (t == null) return err(10);
            List<Object> list = new ArrayList<>();
            for (String e : State.set(t, "_likes")) {
                State.User x = st.user(e);
                if (x != null) list.add(st.person(x, u));
            }
            return ok("peoples", list, "hasMore", false, "pageNumber", 1);
        });
        // ---- home timeline ----
        user(s, "home_dashboard_group_new", (r, u) -> timeline(st, r, u));
        s.on("home_non_member_timeline", r -> timeline(st, r, null));
        // ---- web hooks ----
        user(s, "webhook_incoming_set", (r, u) -> {
            Map<String, Object> b = st.boards.get(r.i("id", -1));
            if (b == null) return err(22);
            Map<String, Object> hook = map("board_id", b.get("id"), "ic_token", Crypto.randomToken(), "login_id", u.email(),
                    "create_date", State.now(), "action_type", r.p("type"));
            b.put("_incoming", hook);
            b.put("hasInBoundApiKey", "true");
            return ok("item", hook, "url", r.base + "/hook/" + hook.get("ic_token"));
        });
        user(s, "webhook_outgoing_set", (r, u) -> {
            Map<String, Object> b = st.boards.get(r.i("id", -1));
            if (b == null) return err(22);
            b.put("_outgoing", r.p("url"));
            return ok("url", r.p("url"), "type", r.p("type"));
        });
    }

    // ---- helpers ----

    /**
     * The task workflow. statusName is the button's language key, description the key of the comment it posts, option
     * what the button does first: "tag" pick people, "me" post at once, "date" pick a due date, "link" write a linked
     * topic, "addlink" link an existing one (the thread list); "" posts at once. A task's status is the index + 1 of its
     * step in its category's list, as the app looks it up. startEnd "start" marks the steps a task begins with (the
     * only ones a topic without a step is offered, GroupTaskListAdapter.filterData), "end" the one that closes it.
     */
    static Map<String, Object> workflow() {
        String[][] steps = {{"1", "txt_status_work_requested", "txt_message_request_work", "ic_task_request", "tag", "start"},
                {"2", "task_in_progress", "txt_message_in_progress", "ic_task_pending", "me", "start"},
                {"3", "txt_status_work_completed", "txt_message_work_completed", "ic_task_complete", "", "end"},
                {"4", "txt_status_work_pending", "txt_message_work_pending", "ic_task_pending", "", ""}};
        String[][] actions = {{"5", "txt_status_due", "txt_message_due", "", "date", ""},
                {"6", "txt_status_connect_new", "txt_status_connect_new", "", "link", ""},
                {"7", "txt_status_connect_existing", "txt_status_connect_existing", "", "addlink", ""}};
        Map<String, Object> flows = new LinkedHashMap<>();
        for (String cat : new String[]{"0", "1"}) flows.put(cat, statuses(steps, cat));
        List<Object> common = statuses(actions, "0");
        List<Object> all = new ArrayList<>();
        for (Object l : flows.values()) all.addAll((List<?>) l);
        return ok("commonFlow", common, "workFlow", flows, "workFlowList", all, "list", all);
    }

    private static List<Object> statuses(String[][] steps, String category) {
        List<Object> list = new ArrayList<>();
        for (String[] s : steps) {
            list.add(map("id", s[0], "categoryCode", category, "statusName", s[1], "description", s[2],
                    "image", s[3], "option", s[4], "chargeOnly", "N", "loginId", "", "startEnd", s[5], "preset", false));
        }
        return list;
    }

    private static void options(Map<String, Object> b, StandInServer.Req r) {
        for (String k : new String[]{"topicOption", "commentOption"}) {
            if (!r.p(k).isEmpty()) b.put(k, r.i(k, 0));
        }
        if (!r.p("taskOption").isEmpty()) b.put("taskOption", r.i("taskOption", 0) == 1);
        if (!r.p("description").isEmpty()) b.put("description", r.p("description"));
        if (!r.p("podType").isEmpty()) b.put("type", r.p("podType"));
    }

    private static Object boardList(State st, StandInServer.Req r, State.User u, boolean favorites) {
        List<Map<String, Object>> mine = new ArrayList<>(), favs = new ArrayList<>();
        for (Map<String, Object> b : st.boards.values()) {
            if (!st.member(b, u) || !st.onStation(b, r.path) || "P".equals(b.get("type")) || "M".equals(b.get("type"))) continue;
            Map<String, Object> j = st.boardJson(b, u);
            if (Boolean.TRUE.equals(b.get("_archived"))) { j.put("status", "R"); j.put("statusNo", 1); }
            mine.add(j);
            if ("Y".equals(j.get("favoriteYN"))) favs.add(j);
        }
        String order = (String) u.settings.getOrDefault("_boardOrder", "");
        if (!order.isEmpty()) {
            List<String> ids = List.of(order.split("::"));
            mine.sort((a, b) -> Integer.compare(pos(ids, a), pos(ids, b)));
            favs.sort((a, b) -> Integer.compare(pos(ids, a), pos(ids, b)));
        }
        return ok("items", favorites ? favs : mine, "groupItems", favs, "hasMore", false,
                "podLimit", "100", "podCnt", String.valueOf(mine.size()));
    }

    private static int pos(List<String> ids, Map<String, Object> b) {
        int i = ids.indexOf(String.valueOf(b.get("id")));
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    private static Object favorite(State st, StandInServer.Req r, State.User u, boolean on) {
        Map<String, Object> b = st.boards.get(r.i("id", -1));
        if (b == null) return err(22);
        if (on) State.set(b, "_fav").add(u.email());
        else State.set(b, "_fav").remove(u.email());
        return ok("boardInfo", st.boardJson(b, u));
    }

    private static Object archive(State st, StandInServer.Req r, State.User u, boolean on) {
        Map<String, Object> b = st.boards.get(r.i("boardId", -1));
        if (b == null) return err(22);
        if (!State.set(b, "_admins").contains(u.email())) return err(8);
        b.put("_archived", on);
        b.put("status", on ? "R" : "A");
        b.put("statusChangeDate", State.now());
        return ok();
    }

    /** The board of a request: the memo board of the user in memo mode, else by id (member only). */
    static Map<String, Object> board(State st, StandInServer.Req r, State.User u, int id) {
        if (r.yes("memoYN")) {
            for (Map<String, Object> b : st.boards.values()) {
                if ("M".equals(b.get("type")) && u.email().equals(b.get("_owner"))) return b;
            }
            return st.newBoard("Memo", "M", u.email());
        }
        Map<String, Object> b = st.boards.get(id);
        return b != null && (st.member(b, u) || "O".equals(b.get("type"))) ? b : null;
    }

    private static Object topicList(State st, StandInServer.Req r, State.User u, String keyword) {
        Map<String, Object> b = r.p("id").isEmpty() && !r.yes("memoYN") ? null : board(st, r, u, r.i("id", -1));
        if (b == null && (keyword == null || !r.p("id").isEmpty() || r.yes("memoYN"))) return err(22);
        String kw = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> t : st.topics.values()) {
            Map<String, Object> tb = st.boards.get((Integer) t.get("_board"));
            if (tb == null || (b != null ? tb != b : !st.member(tb, u) || !st.onStation(tb, r.path))) continue;
            if (!Boolean.TRUE.equals(t.get("complete")) && !u.email().equals(t.get("_creator"))) continue;
            if (!kw.isEmpty() && !(t.get("message") + " " + t.get("title")).toLowerCase(Locale.ROOT).contains(kw)) continue;
            if (r.yes("myTopic") && !u.email().equals(t.get("_creator"))) continue;
            if (r.yes("unRead") && State.set(t, "_read").contains(u.email())) continue;
            if (r.yes("importance") && !State.set(t, "_likes").contains(u.email())) continue;
            if (r.yes("schedule") && ((String) t.get("schedule")).isEmpty()) continue;
            if (r.yes("privateYN") && !"Y".equals(t.get("privateYN"))) continue;
            if (!r.p("taskStatus").isEmpty() && !r.p("taskStatus").equals("N") && !r.p("taskStatus").equals(t.get("status"))) continue;
            if (r.yes("tagToMe") || r.yes("assignToMe") || r.yes("relateToMe")) {
                if (!Json.write(t.get("tagList")).contains("\"" + u.people.get("id") + "\"")
                        && !Json.write(t.get("handlerList")).contains("\"" + u.people.get("id") + "\"")) continue;
            }
            all.add(t);
        }
        all.sort((x, y) -> {
            boolean px = x.containsKey("_pin"), py = y.containsKey("_pin");
            if (px != py) return px ? -1 : 1;
            return Integer.compare((Integer) y.get("id"), (Integer) x.get("id"));
        });
        int page = Math.max(1, r.i("pageNum", 1));
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) items.add(st.topicJson(all.get(i), u));
        Map<String, Object> out = ok("items", items, "item", items, "pageNum", page, "hasMore", all.size() > page * PAGE,
                "totalCnt", all.size(), "goToTopic", false, "notiStatus", 0);
        if (b != null) {
            // a memo list is no board to the app: it takes the rows only with a board id of 0
            out.put("boardId", r.yes("memoYN") ? 0 : b.get("id"));
            out.put("boardTitle", b.get("title"));
            // the app reads a non-empty defaultFolderName as a well-known folder (ALL); boards have none
            out.put("defaultFolderName", "");
            out.put("isOwner", u.email().equals(b.get("_owner")));
            out.put("isNotificationSubscribed", State.set(b, "_subs").contains(u.email()));
            out.put("boardInfo", st.boardJson(b, u));
        }
        return out;
    }

    private static Object topicView(State st, StandInServer.Req r, State.User u, boolean markRead) {
        Map<String, Object> t = st.topics.get(r.i("id", -1));
        if (t == null) return err(10);
        Map<String, Object> b = st.boards.get((Integer) t.get("_board"));
        if (b != null && !st.member(b, u) && !"O".equals(b.get("type"))) return err(49);
        if (markRead) {
            State.set(t, "_read").add(u.email());
            u.viewed.remove(t.get("id"));
            u.viewed.add(0, (Integer) t.get("id"));
        }
        Map<String, Object> item = st.topicJson(t, u);
        List<Object> cs = new ArrayList<>();
        for (Map<String, Object> c : comments(st, t)) cs.add(st.commentJson(c));
        item.put("comments", cs);
        boolean memo = b != null && "M".equals(b.get("type"));
        return ok("boardId", memo ? "0" : String.valueOf(t.get("_board")), "boardTitle", b == null ? "" : b.get("title"),
                "defaultFolderName", "", "isOwner", u.email().equals(t.get("_creator")),
                "defaultBoard", false, "item", item, "boardInfo", b == null ? null : st.boardJson(b, u), "isMemoMode", memo);
    }

    static List<Map<String, Object>> comments(State st, Map<String, Object> t) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : st.comments.values()) {
            if (c.get("_topic").equals(t.get("id"))) list.add(c);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> topicFiles(Map<String, Object> t) {
        return (List<Map<String, Object>>) t.get("fileAttachments");
    }

    /** Copies the posted fields onto a topic or comment; attachments come from parts, attachId and fslinks. */
    private static void fill(StandInServer s, StandInServer.Req r, Map<String, Object> x, String textParam) {
        if (r.p.containsKey(textParam)) x.put(x.containsKey("description") ? "description" : "message", r.p(textParam));
        for (String k : new String[]{"linkUrl", "linkImage", "linkTitle", "linkOrigin", "location", "privateYN", "publicView", "schedule", "title"}) {
            if (r.p.containsKey(k)) x.put(k, r.p(k));
        }
        if (r.p.containsKey("category_code")) x.put("categoryCode", r.p("category_code"));
        if (!r.p("status").isEmpty()) x.put("status", r.p("status"));
        // an anonymous pod's poster: the name and image chosen on entering it, answered as creatorName/creatorImg
        if (r.p.containsKey("aNick")) x.put("_aNick", r.p("aNick"));
        if (r.p.containsKey("aImg")) x.put("_aImg", r.p("aImg"));
        if (r.p.containsKey("tagList")) {
            List<Object> tags = new ArrayList<>();
            for (String id : r.p("tagList").split(",")) {
                State.User m = s.state.userById(id.trim());
                if (m == null) continue;
                tags.add(map("id", m.people.get("id"), "memberId", m.people.get("id"), "firstName", m.people.get("firstName"),
                        "middleName", "", "lastName", m.people.get("lastName"), "thumb", m.people.get("thumb")));
            }
            x.put("tagList", tags);
            x.put("tagYN", tags.isEmpty() ? "N" : "Y");
        }
        if (!x.containsKey("fileAttachments")) x.put("fileAttachments", new ArrayList<>());
        List<Map<String, Object>> files = topicFiles(x);
        for (StandInServer.Part p : r.files) files.add(Files.attachment(r.base, Files.store(s.state, p.fileName(), p.type(), p.data())));
        // the app joins several ids (and fslinks, the files' URLs) with "::"
        for (String id : (r.p("attachId") + "::" + r.p("fslinks") + "::" + r.p("storageId")).split(",|::")) {
            Files.Stored f = s.state.files.get(Files.idOf(id.trim()));
            if (f != null && files.stream().noneMatch(a -> a.get("id").equals(f.id()))) files.add(Files.attachment(r.base, f));
        }
    }

    private static Object topicAdd(StandInServer s, StandInServer.Req r, State.User u) {
        State st = s.state;
        Map<String, Object> b = board(st, r, u, r.i("id", -1));
        if (b == null) return err(22);
        boolean sys = r.yes("sysmsg");
        if (!sys && r.p("message").isBlank() && r.files.isEmpty() && r.p("attachId").isEmpty() && r.p("fslinks").isEmpty()) return err(9);
        Map<String, Object> t = st.newTopic(b, u.email(), r.p("message"));
        fill(s, r, t, "message");
        if (sys) t.put("sysMsg", "Y");
        if (!r.p("topicId").isEmpty()) t.put("linkedId", r.i("topicId", 0));
        s.chat.podEvent("POD_RECEIVED", b, t, null, u);
        return ok("redirectId", String.valueOf(t.get("id")), "item", st.topicJson(t, u));
    }

    private static Object commentAdd(StandInServer s, StandInServer.Req r, State.User u) {
        State st = s.state;
        Map<String, Object> t = st.topics.get(r.i("id", -1));
        if (t == null) return err(10);
        Map<String, Object> b = st.boards.get((Integer) t.get("_board"));
        if (b != null && !st.member(b, u)) return err(49);
        Map<String, Object> c = st.comments.get(r.i("commentId", -1));
        if (c == null) {
            c = new LinkedHashMap<>();
            c.put("id", st.id());
            c.put("_topic", t.get("id"));
            c.put("_creator", u.email());
            c.put("description", "");
            c.put("dateTime", State.now());
            c.put("updateDate", State.now());
            c.put("tagYN", "N");
            c.put("tagList", new ArrayList<>());
            c.put("handlerList", new ArrayList<>());
            c.put("location", "");
            c.put("linkedId", r.i("linkId", 0));
            c.put("privateYN", "N");
            c.put("isDelete", false);
            c.put("deletedFlag", false);
            st.comments.put((Integer) c.get("id"), c);
        }
        fill(s, r, c, "text");
        c.remove("status");
        c.put("complete", !r.p.containsKey("complete") || r.yes("complete"));
        if (!r.p("status").isEmpty()) t.put("status", r.p("status"));
        if (!r.p("category_code").isEmpty()) t.put("categoryCode", r.p("category_code"));
        if (!r.p("schedule").isEmpty()) t.put("schedule", "0".equals(r.p("schedule")) ? "" : r.p("schedule"));
        t.put("lastCommentDate", State.now());
        State.set(t, "_read").clear();
        State.set(t, "_read").add(u.email());
        if (b != null) s.chat.podEvent("POD_RECEIVED", b, t, c, u);
        return ok("redirectId", String.valueOf(c.get("id")), "item", st.topicJson(t, u), "comment", st.commentJson(c),
                "check", true);
    }

    private static Object toggle(State st, StandInServer.Req r, State.User u, String set, boolean on) {
        Map<String, Object> t = st.topics.get(r.i("id", -1));
        if (t == null) return err(10);
        if (on) State.set(t, set).add(u.email());
        else State.set(t, set).remove(u.email());
        return ok("count", State.set(t, set).size());
    }

    private static Object read(StandInServer s, StandInServer.Req r, State.User u, int topicId, boolean read) {
        Map<String, Object> t = s.state.topics.get(topicId);
        if (t == null) return err(10);
        if (read) State.set(t, "_read").add(u.email());
        else State.set(t, "_read").remove(u.email());
        Map<String, Object> b = s.state.boards.get((Integer) t.get("_board"));
        if (b != null) s.chat.podEvent(read ? "POD_READ" : "POD_UNREAD", b, t, null, u);
        return ok("redirectId", String.valueOf(topicId));
    }

    private static Object tagged(State st, State.User u, Map<String, Object> x) {
        if (x == null) return err(10);
        List<Object> list = new ArrayList<>();
        for (Object o : (List<?>) x.get("tagList")) {
            State.User m = st.userById(String.valueOf(((Map<?, ?>) o).get("id")));
            if (m != null) list.add(st.person(m, u));
        }
        return ok("peoples", list, "adminPeoples", new ArrayList<>(), "hasMore", false, "pageNumber", 1);
    }

    private static Object timeline(State st, StandInServer.Req r, State.User u) {
        List<Map<String, Object>> all = new ArrayList<>();
        String flag = u == null ? "A" : r.p("changeFlag");
        for (Map<String, Object> t : st.topics.values()) {
            Map<String, Object> b = st.boards.get((Integer) t.get("_board"));
            if (b == null || (u == null ? !"O".equals(b.get("type")) : !st.member(b, u)) || "M".equals(b.get("type"))
                    || !st.onStation(b, r.path)) continue;
            if ((int) t.get("deleteStatus") == State.ACTIVE && Boolean.TRUE.equals(t.get("complete")) && (u == null || filter(flag, t, u))) all.add(t);
        }
        all.sort((x, y) -> Integer.compare((Integer) y.get("id"), (Integer) x.get("id")));
        if ("V".equals(flag)) all.sort((x, y) -> Integer.compare(u.viewed.indexOf(x.get("id")), u.viewed.indexOf(y.get("id"))));
        int page = Math.max(1, r.i("pageNum", 1));
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) items.add(st.topicJson(all.get(i), u));
        return ok("topicCreatedToday", items, "page", page, "totalCnt", all.size(), "hasMore", all.size() > page * PAGE);
    }

    /**
     * The home timeline's filters (StationHomeFragment.setPadListFilter): V recently opened, N with a due date,
     * T requested tasks, L starred, R with my reminder, M my tasks (mine or handled by me), TAG tagging me, else all.
     */
    private static boolean filter(String flag, Map<String, Object> t, State.User u) {
        String me = "\"" + u.people.get("id") + "\"";
        boolean task = "1".equals(t.get("categoryCode"));
        return switch (flag) {
            case "V" -> u.viewed.contains(t.get("id"));
            case "N" -> !((String) t.get("schedule")).isEmpty();
            case "T" -> task && "1".equals(t.get("status"));
            case "L" -> State.set(t, "_likes").contains(u.email());
            case "R" -> u.reminders.containsKey((Integer) t.get("id"));
            case "M" -> task && (u.email().equals(t.get("_creator")) || Json.write(t.get("handlerList")).contains(me));
            case "TAG" -> Json.write(t.get("tagList")).contains(me);
            default -> true;
        };
    }

    /** Whether a reminded topic stands on the request's station: the reminder list and the reminder count hold only those. */
    static boolean reminderOnStation(State st, StandInServer.Req r, Integer topicId) {
        Map<String, Object> t = st.topics.get(topicId);
        Map<String, Object> b = t == null ? null : st.boards.get((Integer) t.get("_board"));
        return t != null && (b == null || st.onStation(b, r.path));
    }

    private static java.util.Date parseUtc(String s) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return f.parse(s);
        } catch (java.text.ParseException e) {
            return new java.util.Date();
        }
    }
}
