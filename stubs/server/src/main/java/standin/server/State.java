// Stand-in for the app's backend, for local runs and tests: the in-memory state and its seed.
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

/** Everything the server holds. All access happens under the instance's monitor. */
final class State {
    static final String SEED_EMAIL = "user@example.com";
    static final String SEED_PASSWORD = "Passw0rd!";
    static final String DOMAIN = "example.com";
    static final String SECOND_DOMAIN = "second.example";
    /** The domain two stations share. */
    static final String SHARED_DOMAIN = "multi.example";
    /** The domain of the station with its own accounts (untype) and a flat people list. */
    static final String OPEN_DOMAIN = "open.example";
    /** The private station's invitation code: people_validate_invite_info names that station for this code only. */
    static final String INVITE_CODE = "JOIN-4242";
    /** The latest app version appverchk answers by default (older than the app's); -Dstandin.appVersion sets another. */
    static final String APP_VERSION = "1.0.0";
    /** The version of the channel server's terms, which the pre-login e-mail check (allowed_email) answers. */
    static final int CHANNEL_TERMS = 1;
    /** Topic.deleteStatus: the app shows 2 and treats 0 as deleted. */
    static final int ACTIVE = 2;
    static final int DELETED = 0;

    /** One account: its profile (the People JSON), credentials and personal data. */
    static final class User {
        final Map<String, Object> people = new LinkedHashMap<>();
        String password;
        String code;
        final List<Map<String, Object>> devices = new ArrayList<>();
        final Set<String> favorites = new LinkedHashSet<>();
        final Map<String, Object> settings = new LinkedHashMap<>();
        final List<Map<String, Object>> commute = new ArrayList<>();
        final List<Map<String, Object>> presets = new ArrayList<>();
        final Map<Integer, String> reminders = new LinkedHashMap<>();
        /** Topic ids whose detail the user opened, the latest first. */
        final List<Integer> viewed = new ArrayList<>();
        final TreeMap<String, byte[]> storage = new TreeMap<>();
        String sender = "";
        int agreeTSVer;
        int agreeTPVer;

        String email() {
            return (String) people.get("email");
        }
    }

    final String base;
    final Crypto crypto = new Crypto();
    final List<Map<String, Object>> customers = new ArrayList<>();
    final List<Map<String, Object>> channels = new ArrayList<>();
    /** The station's enabled menus in order: name (language key) and page (the menu URL's last segment, the name
     *  BaseActivity.runMenu opens); each service object adds a menu "so" of its own (menu_list). */
    final List<String[]> menus = new ArrayList<>(List.of(new String[][] {{"mn_home", "home"}, {"mb_name", "group"},
            {"mn_people", "people"}, {"mb_message", "message"}, {"mn_home_notice", "notice"}, {"mn_memo", "memo"},
            {"txt_starred", "starred"}, {"mn_storage", "storage"}, {"mn_cal", "calendar"}, {"con_email", "email"},
            {"mn_contacts", "contact"}, {"mn_settings", "setting"}}));
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> authTokens = new HashMap<>();
    final Map<Integer, Map<String, Object>> boards = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> topics = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> comments = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> notices = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> messages = new LinkedHashMap<>();
    final List<Map<String, Object>> spots = new ArrayList<>();
    final Map<String, Files.Stored> files = new HashMap<>();
    final Map<String, String> mail = new HashMap<>();
    final Map<String, String> boardOrder = new HashMap<>();
    final String latestAppVersion;
    /** Service objects (web mini-apps): id, name, version, description; their package is served under /files/so/ID/. */
    final List<Map<String, Object>> serviceObjects = new ArrayList<>();
    private int nextId = 100;

    State(String base) {
        this.base = base;
        latestAppVersion = System.getProperty("standin.appVersion", APP_VERSION);
        Map<String, Object> home = addStation("Example Station", DOMAIN, "", 1, "Y");
        // the second station: public, flat people list (orgYN "N"), the PDF server (114), served under /joins
        Map<String, Object> second = addStation("Second Station", SECOND_DOMAIN, "/joins", 114, "N");
        second.put("publicYN", "Y");
        addCustomer(home, SHARED_DOMAIN);
        addCustomer(second, SHARED_DOMAIN);
        // a private station: in no one's station list until joined by its invitation code (search_plex_add);
        // its number is its customer id, the stationNo that the app's add sends
        Map<String, Object> invited = addStation("Private Station", "private.example", "/private", customers.size() + 1, "Y");
        invited.put("_code", INVITE_CODE);
        customer(invited).put("_code", INVITE_CODE);
        User u = password(addUser(SEED_EMAIL, "Sam", "Seed"));
        u.devices.add(new LinkedHashMap<>(Map.of("platform", "Android", "deviceName", "Office tablet", "appName",
                "com.syvivan.syvivan", "lastLogin", now(), "macAddress", "02:00:00:00:00:07", "pushToken", "")));
        Map<String, Object> board = newBoard("General", "C", SEED_EMAIL);
        set(board, "_fav").add(SEED_EMAIL);
        board.put("description", "Everyone in the station");
        Map<String, Object> topic = newTopic(board, SEED_EMAIL, "Welcome to the station. Post topics here.");
        topic.put("title", "Welcome");
        Map<String, Object> spot = new LinkedHashMap<>();
        spot.put("idx", id());
        spot.put("name", "Head office");
        spot.put("latitude", "37.5665");
        spot.put("longitude", "126.9780");
        spot.put("location", "1 Example Street, Seoul");
        spot.put("hotSpot", true);
        spots.add(spot);
        Files.seed(this);
        User peer = addUser("pat@example.com", "Pat", "Peer"); // a second person to message
        set(board, "_members").add(peer.email());
        newTopic(board, peer.email(), "Hello from Pat.");
        // a second favourite pod, and pods joined but not starred (one fed by an incoming web hook)
        Map<String, Object> design = newBoard("Design", "C", SEED_EMAIL);
        set(design, "_fav").add(SEED_EMAIL);
        set(design, "_members").add(peer.email());
        set(newBoard("Marketing", "C", peer.email()), "_members").add(SEED_EMAIL);
        Map<String, Object> feed = newBoard("Announcements", "C", peer.email());
        set(feed, "_members").add(SEED_EMAIL);
        feed.put("hasInBoundApiKey", "true");
        // one user on each station of the shared domain, and the second station's own user
        password(addUser("kim@" + SHARED_DOMAIN, "Kim", "Home"));
        User lee = password(addUser("lee@" + SHARED_DOMAIN, "Lee", "Second"));
        lee.people.put("_station", second.get("id"));
        lee.people.put("company", customer(second).get("organization"));
        lee.people.put("department", "Sales");
        lee.people.put("deptName", "Sales");
        User dana = password(addUser("dana@" + SECOND_DOMAIN, "Dana", "Second"));
        dana.people.put("syncOrg", "Y");
        // on a station without an org chart the app sends a user without a photo to the profile setup first
        photos(dana, lee);
        Map<String, Object> secondGeneral = newBoard("Second General", "C", dana.email());
        set(secondGeneral, "_fav").add(dana.email());
        set(secondGeneral, "_members").add(lee.email());
        Map<String, Object> handbook = newTopic(secondGeneral, dana.email(), "The staff handbook, for reading this week.");
        Files.Stored pdf = Files.store(this, "Handbook.pdf", "application/pdf", Files.pdf("Staff handbook"));
        Boards.topicFiles(handbook).add(Files.attachment(base, pdf));
        Map<String, Object> releases = newBoard("Release feed", "C", dana.email());
        set(releases, "_fav").add(dana.email());
        releases.put("hasInBoundApiKey", "true");
        Map<String, Object> field = newBoard("Field team", "C", lee.email());
        set(field, "_members").add(dana.email());
        field.put("hasInBoundApiKey", "true");
        Files.seedServiceObjects(this);
        // a station with its own accounts (connector type untype: the lost-password link, the settings list with its
        // notification and logout rows) and a flat people list, under a path without "joins" (chats open in the app)
        Map<String, Object> open = addStation("Open Station", OPEN_DOMAIN, "/open", customers.size() + 1, "N");
        customer(open).put("mlConnectorType", "untype");
        open.put("_offlineYN", "Y"); // its theme turns on the online/offline toggle (offlineYN)
        User ann = password(addUser("ann@" + OPEN_DOMAIN, "Ann", "Open"));
        User ben = password(addUser("ben@" + OPEN_DOMAIN, "Ben", "Open"));
        photos(ann, ben);
        Map<String, Object> openGeneral = newBoard("Open General", "C", ben.email());
        set(openGeneral, "_members").add(ann.email());
        set(openGeneral, "_fav").add(ann.email());
        newTopic(openGeneral, ben.email(), "Hello from Ben.");
        // an open pod of Example Station (Kim's; Sam is no member): a guest's pods to join and Home's timeline
        Map<String, Object> square = newBoard("Town Square", "O", "kim@" + SHARED_DOMAIN);
        square.put("description", "Open to everyone");
        newTopic(square, "kim@" + SHARED_DOMAIN, "Guests are welcome to read along here.");
        newTopic(square, "kim@" + SHARED_DOMAIN, "The front desk is open from 9 to 6 on weekdays.");
    }

    private void photos(User... users) {
        for (User x : users) {
            String photo = Files.url(base, Files.store(this, x.people.get("firstName") + ".png", "image/png",
                    Files.png(new java.awt.Color(0xF9A825), 96, 96)));
            x.people.put("photo", photo);
            x.people.put("thumb", photo);
        }
    }

    /** A station (a channel of the station list) and its customer entry for its own domain. */
    private Map<String, Object> addStation(String name, String domain, String path, int serverNo, String orgYN) {
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("id", channels.size() + 1);
        channel.put("name", name);
        channel.put("serverUrl", base + path);
        channel.put("serverNo", serverNo);
        channel.put("domain", domain);
        channel.put("publicYN", "N");
        channel.put("tenant", "N");
        channel.put("readCount", 0);
        channel.put("_path", path);
        channel.put("_orgYN", orgYN);
        channels.add(channel);
        addCustomer(channel, domain);
        return channel;
    }

    private void addCustomer(Map<String, Object> station, String domain) {
        Map<String, Object> customer = new LinkedHashMap<>();
        customer.put("id", String.valueOf(customers.size() + 1));
        customer.put("organization", station.get("name"));
        customer.put("mlServerUrl", station.get("serverUrl"));
        customer.put("mlServerDomain", domain);
        customer.put("mlConnectorType", "java");
        customer.put("website", "http://www." + domain);
        customer.put("country", "KR");
        customer.put("stateProvince", "Seoul");
        customer.put("city", "Seoul");
        customer.put("street", customers.size() + 1 + " Example Street");
        customer.put("zip", "04524");
        customer.put("_station", station.get("id"));
        customers.add(customer);
    }

    /** A seeded user's sign-in: the seed password, the terms of version 1 agreed. */
    private User password(User u) {
        u.password = SEED_PASSWORD;
        u.agreeTSVer = CHANNEL_TERMS;
        u.agreeTPVer = CHANNEL_TERMS;
        return u;
    }

    /**
     * The stations' terms version (service and privacy), which sign-in checks and an agreement records:
     * -Dstandin.termsVersion, read at each request, else the channel's.
     */
    static int termsVersion() {
        return Integer.getInteger("standin.termsVersion", CHANNEL_TERMS);
    }

    /** The station a request is for: the one whose server URL path starts the request path, else the first. */
    Map<String, Object> station(String path) {
        Map<String, Object> found = channels.get(0);
        for (Map<String, Object> c : channels) {
            String p = (String) c.get("_path");
            if (!p.isEmpty() && (path.equals(p) || path.startsWith(p + "/"))) found = c;
        }
        return found;
    }

    /** The station a user belongs to, or null for one whose domain no station has. */
    Map<String, Object> station(User u) {
        for (Map<String, Object> c : channels) {
            if (c.get("id").equals(u.people.get("_station"))) return c;
        }
        return null;
    }

    /** The station's customer entry for its own domain. */
    Map<String, Object> customer(Map<String, Object> station) {
        for (Map<String, Object> c : customers) {
            if (c.get("_station").equals(station.get("id"))) return c;
        }
        return customers.get(0);
    }

    Map<String, Object> customerByDomain(String domain) {
        for (Map<String, Object> c : customers) {
            if (c.get("mlServerDomain").equals(domain.toLowerCase(Locale.ROOT))) return c;
        }
        return null;
    }

    /** Whether a user is listed on a station: its own people and those no station holds. */
    boolean onStation(User u, Map<String, Object> station) {
        return station(u) == null || station(u) == station;
    }

    /** Whether a pod was made on the station a request (its path) is for. */
    boolean onStation(Map<String, Object> board, String path) {
        return station(path).get("id").equals(board.get("_station"));
    }

    int id() {
        return ++nextId;
    }

    static String now() {
        return date(new Date());
    }

    /** The form the app parses with new Date(String) and with "EEE MMM dd HH:mm:ss z yyyy", in GMT whatever the JVM's zone. */
    static String date(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    static String utc(String pattern, Date d) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    // ---- people ----

    User addUser(String email, String first, String last) {
        String key = email.toLowerCase(Locale.ROOT);
        User u = new User();
        Map<String, Object> p = u.people;
        p.put("id", key);
        p.put("memberId", String.valueOf(id()));
        p.put("email", key);
        p.put("firstName", first);
        p.put("middleName", "");
        p.put("lastName", last);
        p.put("displayName", (first + " " + last).trim());
        Map<String, Object> customer = customerByDomain(key.substring(key.indexOf('@') + 1));
        p.put("company", customer == null ? "" : customer.get("organization"));
        p.put("department", "");
        p.put("deptName", "");
        p.put("departCode", "");
        p.put("jobTitle", "");
        p.put("workName", "");
        p.put("mobilePhone", "");
        p.put("officePhone", "");
        p.put("homePhone", "");
        p.put("photo", "");
        p.put("thumb", "");
        p.put("lastUpdate", now());
        p.put("status", "online");
        p.put("message", "");
        p.put("website", "");
        p.put("timezone", "(UTC+09:00) Seoul, South Korea");
        p.put("language", "en");
        p.put("favoriteYN", "N");
        p.put("isInvitationYN", "N");
        p.put("inviteStatus", "A");
        p.put("syncOrg", "N");
        p.put("location", "");
        p.put("level", 1);
        p.put("profileShareStatus", 3);
        p.put("mobilePhoneShare", "Y");
        p.put("emailShare", "Y");
        p.put("homeless", customer == null);
        if (customer != null) p.put("_station", customer.get("_station"));
        p.put("deletedFlag", false);
        p.put("subEmail", new ArrayList<>());
        Map<String, Object> work = new LinkedHashMap<>();
        work.put("email", key);
        work.put("name", "");
        work.put("workType", "OUT");
        work.put("workTime", 0);
        p.put("work_info", work);
        u.settings.put("emailStatus", true);
        u.settings.put("messageboardStatus", true);
        u.settings.put("messageboardCategoryStatus", true);
        u.settings.put("messagePrivateStatus", true);
        u.settings.put("offlineNotificationStatus", false);
        u.settings.put("messageboardCategory", "");
        users.put(key, u);
        return u;
    }

    User user(String email) {
        return email == null ? null : users.get(email.toLowerCase(Locale.ROOT));
    }

    User userById(String id) {
        for (User u : users.values()) {
            if (u.people.get("memberId").equals(id) || u.email().equalsIgnoreCase(id)) return u;
        }
        return null;
    }

    /** The user a request's token (header t) belongs to, or null. */
    User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        String email = tokens.get(token);
        return email == null ? null : user(email);
    }

    String issueToken(String email) {
        String t = Crypto.randomToken();
        tokens.put(t, email.toLowerCase(Locale.ROOT));
        return t;
    }

    Map<String, Object> person(User u, User viewer) {
        Map<String, Object> p = new LinkedHashMap<>(u.people);
        p.put("favoriteYN", viewer != null && viewer.favorites.contains(u.email()) ? "Y" : "N");
        return p;
    }

    static Map<String, Object> creator(User u) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String k : new String[]{"id", "firstName", "middleName", "lastName", "thumb", "lastUpdate",
                "company", "email", "deletedFlag", "level", "homeless"}) {
            c.put(k, u.people.get(k));
        }
        c.put("deptName", u.people.get("department"));
        c.put("anotherServerUser", "N");
        return c;
    }

    // ---- boards and topics ----

    @SuppressWarnings("unchecked")
    static Set<String> set(Map<String, Object> m, String key) {
        return (Set<String>) m.computeIfAbsent(key, k -> new LinkedHashSet<String>());
    }

    Map<String, Object> newBoard(String title, String type, String owner) {
        Map<String, Object> b = new LinkedHashMap<>();
        int id = id();
        b.put("id", id);
        b.put("title", title);
        b.put("folderName", title);
        b.put("type", type);
        b.put("description", "");
        b.put("statusNo", 2);
        b.put("topicOption", 0);
        b.put("commentOption", 0);
        b.put("taskOption", false);
        b.put("hasInBoundApiKey", "false"); // "true" for a pod fed by an incoming web hook, as the app reads it
        b.put("creationDate", now());
        b.put("statusChangeDate", now());
        b.put("lastTopicAddedDate", now());
        b.put("status", "A");
        b.put("_owner", owner);
        b.put("_archived", false);
        // made on its owner's station (the seed's pods); groups_add puts the station of the request
        b.put("_station", station(user(owner)) == null ? channels.get(0).get("id") : station(user(owner)).get("id"));
        set(b, "_members").add(owner);
        set(b, "_admins").add(owner);
        boards.put(id, b);
        return b;
    }

    /** The Board JSON as one user sees it. */
    Map<String, Object> boardJson(Map<String, Object> b, User viewer) {
        Map<String, Object> j = new LinkedHashMap<>(b);
        String me = viewer == null ? "" : viewer.email();
        j.put("isOwner", me.equals(b.get("_owner")));
        j.put("owner", me.equals(b.get("_owner")));
        j.put("favoriteYN", set(b, "_fav").contains(me) ? "Y" : "N");
        j.put("memberCount", set(b, "_members").size());
        int count = 0;
        int unread = 0;
        String last = "";
        for (Map<String, Object> t : topics.values()) {
            if (t.get("_board").equals(b.get("id")) && (int) t.get("deleteStatus") == State.ACTIVE) {
                count++;
                if (!set(t, "_read").contains(me)) unread++;
                last = (String) t.get("message");
            }
        }
        j.put("topicCount", count);
        j.put("readCnt", unread);
        j.put("listMessage", last);
        User owner = user((String) b.get("_owner"));
        if ("P".equals(b.get("type")) && viewer != null) {
            // a direct-message room shows the other member
            for (String m : set(b, "_members")) {
                if (!m.equals(me)) owner = user(m);
            }
        }
        if (owner != null) {
            j.put("email", owner.email());
            j.put("firstName", owner.people.get("firstName"));
            j.put("lastName", owner.people.get("lastName"));
            j.put("displayName", owner.people.get("displayName"));
            j.put("memberId", owner.people.get("id"));
            j.put("thumb", owner.people.get("thumb"));
        }
        return j;
    }

    boolean member(Map<String, Object> b, User u) {
        return u != null && set(b, "_members").contains(u.email());
    }

    Map<String, Object> newTopic(Map<String, Object> board, String creator, String message) {
        Map<String, Object> t = new LinkedHashMap<>();
        int id = id();
        t.put("id", id);
        t.put("_board", board.get("id"));
        t.put("_creator", creator);
        t.put("title", "");
        t.put("message", message);
        t.put("creationDate", now());
        t.put("updateDate", now());
        t.put("lastCommentDate", "");
        t.put("linkUrl", "");
        t.put("linkImage", "");
        t.put("linkTitle", "");
        t.put("linkOrigin", "");
        t.put("location", "");
        // no workflow step until the app posts one (category_code and status); the app shows a step's tag otherwise
        t.put("categoryCode", "");
        t.put("status", "");
        t.put("deleteStatus", ACTIVE);
        t.put("schedule", "");
        t.put("publicView", "Y");
        t.put("privateYN", "N");
        t.put("confirmationYN", "N");
        t.put("publicViewUpdateYN", "N");
        t.put("tagYN", "N");
        t.put("tagList", new ArrayList<>());
        t.put("handlerList", new ArrayList<>());
        t.put("fileAttachments", new ArrayList<>());
        t.put("linkedId", 0);
        t.put("complete", true);
        t.put("pushNoti", false);
        set(t, "_read").add(creator);
        topics.put(id, t);
        board.put("lastTopicAddedDate", now());
        return t;
    }

    /** The Topic JSON as one user sees it. */
    Map<String, Object> topicJson(Map<String, Object> t, User viewer) {
        Map<String, Object> j = new LinkedHashMap<>(t);
        String me = viewer == null ? "" : viewer.email();
        Map<String, Object> b = boards.get((Integer) t.get("_board"));
        User c = user((String) t.get("_creator"));
        if (c != null) {
            j.put("creator", creator(c));
            j.put("creatorName", t.getOrDefault("_aNick", c.people.get("displayName")));
            j.put("creatorImg", t.getOrDefault("_aImg", c.people.get("thumb")));
        }
        j.put("likeCount", set(t, "_likes").size());
        j.put("likeYN", set(t, "_likes").contains(me) ? "Y" : "N");
        j.put("goodCount", set(t, "_goods").size());
        j.put("goodYN", set(t, "_goods").contains(me) ? "Y" : "N");
        j.put("readYn", set(t, "_read").contains(me) ? "Y" : "N");
        j.put("viewCnt", String.valueOf(set(t, "_read").size()));
        j.put("isOwner", me.equals(t.get("_creator")));
        List<Map<String, Object>> cs = new ArrayList<>();
        for (Map<String, Object> cm : comments.values()) {
            if (cm.get("_topic").equals(t.get("id")) && !Boolean.TRUE.equals(cm.get("isDelete"))) cs.add(cm);
        }
        j.put("commentCount", cs.size());
        if (!cs.isEmpty()) j.put("lastComment", commentJson(cs.get(cs.size() - 1)));
        List<?> files = (List<?>) t.get("fileAttachments");
        j.put("totalAttachmentCount", files.size());
        j.put("totalLinkCount", ((String) t.get("linkUrl")).isEmpty() ? 0 : 1);
        if (b != null) {
            j.put("boardTitle", b.get("title"));
            j.put("board", boardJson(b, viewer));
            j.put("defaultBoard", false);
        }
        User u = viewer;
        j.put("reminder", u != null && u.reminders.containsKey((Integer) t.get("id"))
                ? reminderText(u.reminders.get((Integer) t.get("id"))) : "");
        if (t.containsKey("_pin")) j.put("pin", t.get("_pin"));
        j.put("schedule", scheduleText((String) t.get("schedule")));
        return j;
    }

    /** "yyyy-MM-dd HH:mm:ss" (UTC) to the "UTC EEE MMM dd HH:mm:ss yyyy" form the app reads. */
    static String reminderText(String utcSchedule) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            return "UTC " + utc("EEE MMM dd HH:mm:ss yyyy", in.parse(utcSchedule));
        } catch (Exception e) {
            return "";
        }
    }

    /** A due date as the app sends it ("yyyy-MM-dd HH:mm:ss", UTC) in the form the app reads with new Date(String). */
    static String scheduleText(String utcSchedule) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            return utcSchedule == null || utcSchedule.isEmpty() ? "" : date(in.parse(utcSchedule));
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    Map<String, Object> commentJson(Map<String, Object> c) {
        Map<String, Object> j = new LinkedHashMap<>(c);
        if (c.containsKey("schedule")) j.put("schedule", scheduleText((String) c.get("schedule")));
        User u = user((String) c.get("_creator"));
        if (u != null) {
            j.put("creator", creator(u));
            j.put("creatorName", c.getOrDefault("_aNick", u.people.get("displayName")));
            j.put("creatorImg", c.getOrDefault("_aImg", u.people.get("thumb")));
        }
        return j;
    }

    // ---- texts ----

    static String errorText(int code) {
        return switch (code) {
            case 0 -> "";
            case 1 -> "The server reply could not be read.";
            case 4 -> "Your e-mail or password is not correct. Please sign in again.";
            case 5 -> "Too many devices are registered for this account.";
            case 10, 22 -> "This item no longer exists.";
            case 12, 33 -> "The validation code is not correct.";
            case 13 -> "This e-mail address is not registered.";
            case 18 -> "This user has been deleted.";
            case 21 -> "A file or folder with this name already exists.";
            case 30 -> "A group with the same members already exists.";
            case 39 -> "This e-mail address is not allowed.";
            case 404 -> "The request could not be served.";
            default -> "The request failed (code " + code + ").";
        };
    }

    /** Keys whose text the app fills with a name, count or station name (replace("{name}", …)), with what it fills. */
    private static final Map<String, String> FILLED = Map.ofEntries(Map.entry("txt_invitation_group_peoples", "{name}"),
            Map.entry("invite_mail_message", "{name} {plexname}"), Map.entry("invite_mail_title", "{name}"),
            Map.entry("txt_starred_person", "{count}"), Map.entry("txt_starred_people", "{count}"),
            Map.entry("alert_confirm_group_leaderChangeOk", "{name}"), Map.entry("alert_confirm_group_outOk", "{name}"),
            Map.entry("txt_leave_group_people", "{name}"),
            Map.entry("txt_profile_share_message", "{name}"), Map.entry("txt_profile_share_send", "{name}"),
            Map.entry("txt_created_info", "{name} {date}"), Map.entry("txt_pod_share_topic_popup", "{pod_name}"),
            Map.entry("txt_home_my_topics", "{number}"), Map.entry("txt_topic_id_number", "{topic_id}"),
            Map.entry("alert_confirm_group_out", "{groupname}"), Map.entry("alert_file_exceed_limit", "{limit}"),
            Map.entry("alert_confirm_email_attachment_exceed_limit", "{limit}"),
            Map.entry("txt_passcode_description_6", "{sec}"), Map.entry("txt_del_by", "{User}"),
            Map.entry("txt_deleted_comment", "{User}"), Map.entry("txt_pod_info_archive", "{date}"),
            Map.entry("txt_pod_info_delete", "{date}"), Map.entry("txt_welcome_description", "{station_name}"));

    /** The pack text of a key: a readable form of the key itself, and the placeholders the app fills in it. */
    static String text(String key) {
        switch (key) {
            case "cm_name_format":
                return "{first_name} {last_name}";
            case "appName":
                return "Workspace";
            default:
                break;
        }
        String k = key.replaceFirst("^(txt|btn|cm|alert|toast|set|con|mn|mb|pf|mail|task|login|invite|file)_", "");
        k = k.replaceFirst("^(confirm|global|inform)_", "");
        String s = k.replace('_', ' ').trim();
        s = s.isEmpty() ? key : Character.toUpperCase(s.charAt(0)) + s.substring(1);
        return FILLED.containsKey(key) ? s + " " + FILLED.get(key) : s;
    }

    Map<String, Object> strings() {
        Map<String, Object> m = new TreeMap<>();
        for (String k : LangKeys.KEYS.split("\\s+")) {
            if (!k.isEmpty()) m.put(k, text(k));
        }
        for (int code = 1; code <= 65; code++) m.put(String.valueOf(code), errorText(code));
        m.put("404", errorText(404));
        m.put("600", "No network connection.");
        // the app asks for "txt_language_name_" + the pack's tag in upper case
        m.put("txt_language_name_EN", "English");
        m.put("txt_language_name_KO", "Korean");
        return m;
    }
}
