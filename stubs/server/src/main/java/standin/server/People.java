// Stand-in for the app's backend, for local runs and tests: people, profiles, favourites,
// departments, organisation and domains.
package standin.server;

import static standin.server.Accounts.map;
import static standin.server.Boards.user;
import static standin.server.StandInServer.err;
import static standin.server.StandInServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class People {
    private People() {
    }

    static void register(StandInServer s) {
        State st = s.state;
        user(s, "people_list", (r, u) -> list(st, r, u, false));
        user(s, "people_select", (r, u) -> list(st, r, u, true));
        user(s, "people_organization_list", (r, u) -> departments(st, r, u));
        user(s, "people_department_list", (r, u) -> departments(st, r, u));
        user(s, "people_domain_list", (r, u) -> {
            TreeMap<String, Integer> domains = new TreeMap<>();
            for (State.User x : st.users.values()) {
                if (!st.onStation(x, st.station(r.path))) continue;
                String e = x.email();
                domains.merge(e.substring(e.indexOf('@') + 1), 1, Integer::sum);
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : domains.entrySet()) {
                Map<String, Object> c = st.customerByDomain(e.getKey());
                list.add(map("isSection", false, "domain", e.getKey(), "plexName",
                        c == null ? e.getKey() : c.get("organization"), "adminCount", e.getValue()));
            }
            return ok("domainList", list);
        });
        user(s, "people_detail", (r, u) -> detail(st, u, first(r, "loginId", "email")));
        user(s, "profile_detail", (r, u) -> detail(st, u, r.p("loginId").isEmpty() ? u.email() : r.p("loginId")));
        user(s, "people_favourite_detail", (r, u) -> detail(st, u, first(r, "email", "loginId")));
        user(s, "people_favourite_check", (r, u) -> ok("check", u.favorites.contains(r.p("email").toLowerCase(Locale.ROOT))));
        user(s, "people_favourite_list", (r, u) -> ok("peoples", favorites(st, u), "hasMore", false, "pageNumber", 1));
        s.on("people_with_message_favorite_list", r -> {
            State.User u = st.byToken(r.token);
            // a guest sends no token: no rooms, no favourites
            if (u == null) return r.token.isEmpty() ? ok("groupItems", new ArrayList<>(), "peoples", new ArrayList<>()) : err(4);
            List<Object> rooms = new ArrayList<>();
            for (Map<String, Object> b : st.boards.values()) {
                if ("P".equals(b.get("type")) && st.member(b, u)) rooms.add(st.boardJson(b, u));
            }
            return ok("groupItems", rooms, "peoples", favorites(st, u));
        });
        user(s, "profile_favourite_add", (r, u) -> favorite(st, r, u, true));
        user(s, "profile_favourite_delete", (r, u) -> favorite(st, r, u, false));
        user(s, "profile_share_status", (r, u) -> {
            if (!r.p("mobilePhoneYN").isEmpty()) u.people.put("mobilePhoneShare", r.p("mobilePhoneYN"));
            if (!r.p("emailYN").isEmpty()) u.people.put("emailShare", r.p("emailYN"));
            int share = ("Y".equals(u.people.get("mobilePhoneShare")) ? 1 : 0) + ("Y".equals(u.people.get("emailShare")) ? 2 : 0);
            u.people.put("profileShareStatus", share);
            return ok("profileShareStatus", share);
        });
        user(s, "profile_status_set", (r, u) -> {
            String status = r.p("status").toLowerCase(Locale.ROOT);
            if (!status.equals("online") && !status.equals("offline")) return err(9);
            u.people.put("status", status);
            return ok("status", status);
        });
        user(s, "profile_status_update", (r, u) -> {
            u.people.put("message", r.p("message"));
            return ok("message", r.p("message"));
        });
        user(s, "profile_edit", (r, u) -> edit(s, r, u));
        user(s, "profile_image_update", (r, u) -> edit(s, r, u));
        user(s, "people_invite_outer_user", (r, u) -> invite(st, r, u));
        user(s, "org_list", (r, u) -> {
            String dept = r.p("orgId");
            Map<String, Object> station = st.station(r.path);
            List<Object> orgs = new ArrayList<>();
            List<Object> members = new ArrayList<>();
            for (String d : departmentNames(st, station)) {
                if (dept.isEmpty()) orgs.add(map("type", "D", "name", d, "id", d, "email", "", "testlink", ""));
            }
            for (State.User x : st.users.values()) {
                if (st.station(x) != station) continue;
                if (dept.isEmpty() ? x.people.get("department").equals("") : dept.equals(x.people.get("department"))) {
                    members.add(st.person(x, u));
                }
            }
            return ok("name", dept.isEmpty() ? station.get("name") : dept, "orgId", dept,
                    "parentId", "", "orgs", orgs, "members", members);
        });
    }

    private static String first(StandInServer.Req r, String a, String b) {
        return r.p(a).isEmpty() ? r.p(b) : r.p(a);
    }

    private static Object detail(State st, State.User viewer, String who) {
        State.User x = st.userById(who);
        if (x == null) return err(13);
        if (Boolean.TRUE.equals(x.people.get("deletedFlag"))) return err(18);
        Map<String, Object> p = st.person(x, viewer);
        if (x != viewer && "N".equals(x.people.get("mobilePhoneShare"))) p.put("mobilePhone", "");
        return ok("people", p, "homeLess", x.people.get("homeless"), "dfServer", true);
    }

    private static List<Object> favorites(State st, State.User u) {
        List<Object> list = new ArrayList<>();
        for (String e : u.favorites) {
            State.User x = st.user(e);
            if (x != null) list.add(st.person(x, u));
        }
        return list;
    }

    private static Object favorite(State st, StandInServer.Req r, State.User u, boolean on) {
        State.User x = st.userById(r.p("member_id"));
        if (x == null) return err(13);
        if (on) u.favorites.add(x.email());
        else u.favorites.remove(x.email());
        return ok("favoriteYN", on ? "Y" : "N");
    }

    private static Object list(State st, StandInServer.Req r, State.User u, boolean candidates) {
        Map<String, Object> b = r.p("folderId").isEmpty() ? null : st.boards.get(r.i("folderId", -1));
        if (!r.p("folderId").isEmpty() && b == null) return err(22);
        String kw = r.p("searchKeyword").toLowerCase(Locale.ROOT);
        String domain = r.p("domain").toLowerCase(Locale.ROOT);
        // with a pod, people_list lists its members (invite=Y too: the leader and target pickers), people_select the
        // people who could join it
        Map<String, Object> station = st.station(r.path);
        // the app keeps of peoples only those of the domain myStation names (GroupMemberListResponse.getPeoples): a
        // station of several domains names none and keeps the people of its domains itself
        List<String> domains = new ArrayList<>();
        for (Map<String, Object> c : st.customers) {
            if (c.get("_station").equals(station.get("id"))) domains.add("@" + c.get("mlServerDomain"));
        }
        List<Map<String, Object>> all = new ArrayList<>();
        List<Object> admins = new ArrayList<>();
        for (State.User x : st.users.values()) {
            boolean inBoard = b != null && State.set(b, "_members").contains(x.email());
            if (b != null && candidates == inBoard || !inBoard && !st.onStation(x, station)) continue;
            boolean ownDomain = domains.contains(x.email().substring(x.email().indexOf('@')));
            if (!kw.isEmpty() && !(x.people.get("displayName") + " " + x.email()).toLowerCase(Locale.ROOT).contains(kw)) continue;
            if (!domain.isEmpty() && !x.email().endsWith("@" + domain)) continue;
            if (r.yes("withOutHomeLess") && Boolean.TRUE.equals(x.people.get("homeless"))) continue;
            if (Boolean.TRUE.equals(x.people.get("deletedFlag"))) continue;
            Map<String, Object> p = st.person(x, u);
            boolean admin = b != null && State.set(b, "_admins").contains(x.email());
            if (b != null) p.put("leader", admin);
            // a pod's leaders come in adminPeoples only (the member list and pickers add them above the members)
            if (admin) admins.add(p);
            else if (domains.size() == 1 || ownDomain) all.add(p);
        }
        all.sort((x, y) -> ((String) x.get("displayName")).compareToIgnoreCase((String) y.get("displayName")));
        int page = Math.max(1, r.i("pageNum", 1));
        List<Object> items = new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * 50), Math.min(all.size(), page * 50)));
        return ok("peoples", items, "adminPeoples", admins, "invitedPeoples", b == null ? new ArrayList<>() : invited(b).values(),
                "hasMore", all.size() > page * 50, "pageNumber", page, "board", b == null ? null : st.boardJson(b, u),
                "myStation", domains.size() == 1 ? domains.get(0) : "",
                "depts", new ArrayList<>());
    }

    private static TreeSet<String> departmentNames(State st, Map<String, Object> station) {
        TreeSet<String> names = new TreeSet<>();
        for (State.User x : st.users.values()) {
            if (st.station(x) != station) continue;
            String d = (String) x.people.get("department");
            if (d != null && !d.isEmpty()) names.add(d);
        }
        return names;
    }

    private static Object departments(State st, StandInServer.Req r, State.User u) {
        String id = r.p("id");
        Map<String, Object> station = st.station(r.path);
        Map<String, Object> org = map("id", "", "name", station.get("name"), "lowDeptYN", "Y", "rowlevel", "0", "isSection", false);
        List<Object> depts = new ArrayList<>();
        if (id.isEmpty()) {
            for (String d : departmentNames(st, station)) depts.add(map("id", d, "name", d, "lowDeptYN", "N", "rowlevel", "1", "isSection", false));
        }
        List<Object> peoples = new ArrayList<>();
        for (State.User x : st.users.values()) {
            if (id.equals(x.people.get("department")) && st.station(x) == station) peoples.add(st.person(x, u));
        }
        return ok("depts", depts, "peoples", peoples, "adminPeoples", new ArrayList<>(), "organization", org,
                "upperDept", id.isEmpty() ? null : org, "hasMore", false, "pageNumber", 1);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> invited(Map<String, Object> b) {
        return (Map<String, Map<String, Object>>) b.computeIfAbsent("_invited", k -> new java.util.LinkedHashMap<>());
    }

    /** Invites someone by e-mail to a pod: a mail with the pod's name, and the invitee in the member list's invited section. */
    private static Object invite(State st, StandInServer.Req r, State.User u) {
        Map<String, Object> b = st.boards.get(r.i("groupId", -1));
        if (b == null) return err(22);
        String email = r.p("email").trim().toLowerCase(Locale.ROOT);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(39);
        State.User known = st.user(email);
        // 51: already a member or invited; the app takes it as done
        boolean again = State.set(b, "_members").contains(email) || invited(b).containsKey(email);
        Map<String, Object> p = known != null ? st.person(known, u) : map("id", email, "email", email,
                "firstName", email.substring(0, email.indexOf('@')), "middleName", "", "lastName", "", "displayName", email,
                "thumb", "", "photo", "", "deletedFlag", false, "homeless", true);
        p.put("inviteStatus", "I");
        p.put("isInvitationYN", "Y");
        if (!State.set(b, "_members").contains(email)) invited(b).put(email, p);
        st.mail.put(email, u.people.get("displayName") + " invited you to the pod " + b.get("title") + ".");
        System.out.println("[mail to " + email + "] invitation to " + b.get("title"));
        return again ? ok("resultCode", 51, "msg", "") : ok();
    }

    private static final String[] EDITABLE = {"firstName", "middleName", "lastName", "company", "department", "jobTitle",
            "workName", "mobilePhone", "officePhone", "homePhone", "website", "message", "employeeNo", "career", "education",
            "industry", "pro_skill", "snsId", "language", "timezone"};

    private static Object edit(StandInServer s, StandInServer.Req r, State.User u) {
        for (String k : EDITABLE) {
            // the edit screen sends snake_case names (first_name, job_title ...), other screens camelCase
            String snake = k.replaceAll("([A-Z])", "_$1").toLowerCase();
            if (r.p.containsKey(k)) u.people.put(k, r.p(k));
            else if (r.p.containsKey(snake)) u.people.put(k, r.p(snake));
        }
        // the addresses come as work_street, home_city ... and are answered as the People model's Address objects
        for (String kind : new String[]{"work", "home", "other"}) {
            if (!r.p.containsKey(kind + "_street")) continue;
            u.people.put(kind + "Address", map("street", r.p(kind + "_street"), "city", r.p(kind + "_city"),
                    "state", r.p(kind + "_state"), "postalCode", r.p(kind + "_postal_code"), "country", r.p(kind + "_country")));
        }
        u.people.put("deptName", u.people.get("department"));
        u.people.put("displayName", (u.people.get("firstName") + " " + u.people.get("lastName")).trim());
        for (StandInServer.Part p : r.files) {
            if (p.data().length == 0) {
                u.people.put("photo", "");
                u.people.put("thumb", "");
            } else {
                Files.Stored f = Files.store(s.state, p.fileName(), p.type(), p.data());
                String url = Files.url(r.base, f);
                u.people.put("photo", url);
                u.people.put("thumb", url);
            }
        }
        u.people.put("lastUpdate", State.now());
        return ok("people", s.state.person(u, u));
    }
}
