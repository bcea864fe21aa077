package forumserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stands in for the forum's server, which can't be had here: answers the app's api/ paths with the
 * envelope {"code","msg","data"} from an in-memory store seeded from /forum-data.json (each start
 * loads a fresh copy; writes change only this instance's store), serves one small placeholder PNG for
 * every path under img/, and plain pages under read/ and thread/. Listens on 127.0.0.1 at the port of
 * base_url in /config.properties.
 */
public class ForumServer {

    static final int PAGE_SIZE = 5;
    static final int NOT_LOGGED_IN = 16;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    /** Paths that answer NOT_LOGGED_IN without a valid token. */
    private static final Set<String> LOGIN_PATHS = new HashSet<String>(Arrays.asList("api/fav/groups", "api/fav/forums",
            "api/fav/add", "api/fav/delete", "api/user/favthreads", "api/user/posts", "api/user/messages", "api/notice",
            "api/sign", "api/upload", "api/reply", "api/report", "api/post/new"));

    private final HttpServer server;
    private final String base;
    private final JsonObject store;
    /** Login token to uid. */
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final byte[] png;

    private ForumServer(String base) throws IOException {
        this.base = base;
        InputStream data = ForumServer.class.getResourceAsStream("/forum-data.json");
        store = JsonParser.parseReader(new InputStreamReader(data, StandardCharsets.UTF_8)).getAsJsonObject();
        data.close();
        for (JsonObject user : all("users", null, null)) {
            if (!str(user, "token").isEmpty()) {
                tokens.put(str(user, "token"), str(user, "uid"));
            }
        }
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xCC, 0xCC, 0xCC));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        png = bytes.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        server.createContext("/", this::handle);
    }

    public static ForumServer start() {
        try {
            Properties config = new Properties();
            InputStream in = ForumServer.class.getResourceAsStream("/config.properties");
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            in.close();
            ForumServer forumServer = null;
            // Another test run on this machine may hold the port for a while: wait for it.
            for (int tries = 0; forumServer == null; tries++) {
                try {
                    forumServer = new ForumServer(config.getProperty("base_url"));
                } catch (BindException e) {
                    if (tries == 3000) {
                        throw e;
                    }
                    LockSupport.parkNanos(100000000L);
                }
            }
            forumServer.server.start();
            return forumServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("论坛服务器已启动：" + start().base);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> p = params(exchange);
            if (path.startsWith("img/")) {
                send(exchange, 200, "image/png", png);
            } else if (path.startsWith("read/") || path.startsWith("thread/")) {
                String page = page(path);
                send(exchange, page == null ? 404 : 200, "text/html; charset=UTF-8",
                        (page == null ? html("页面不存在", "") : page).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject answer = api(path, p);
                send(exchange, answer == null ? 404 : 200, "application/json; charset=UTF-8",
                        GSON.toJson(answer == null ? fail("接口不存在") : answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=UTF-8",
                    GSON.toJson(fail("服务器内部错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject api(String path, Map<String, String> p) {
        JsonObject me = tokens.containsKey(arg(p, "token")) ? find("users", "uid", tokens.get(arg(p, "token"))) : null;
        if (me == null && LOGIN_PATHS.contains(path)) {
            return envelope(NOT_LOGGED_IN, "请先登录", JsonNull.INSTANCE);
        }
        switch (path) {
            case "api/login":
                return login(p);
            case "api/forums":
                return ok(forumGroups(null), "");
            case "api/forum/tree":
                return ok(forumTree(), "");
            case "api/forum/threads":
                return forumThreads(p, me);
            case "api/posts/category":
                return categoryThreads(p, me);
            case "api/search":
                return search(p, me);
            case "api/thread":
                return thread(p, me);
            case "api/post/new":
                return newThread(p, me);
            case "api/reply":
                return reply(p, me);
            case "api/report":
                return report(p, me);
            case "api/upload":
                return upload(p, me);
            case "api/fav/groups":
                return ok(forumGroups(me), "");
            case "api/fav/forums":
                return favForums(me);
            case "api/fav/add":
                return favAdd(p, me);
            case "api/fav/delete":
                return favDelete(p, me);
            case "api/user/favthreads":
                return favThreads(me);
            case "api/user/posts":
                return userPosts(me);
            case "api/user/messages":
                return userMessages(me);
            case "api/notice":
                return notices(me);
            case "api/sign":
                return sign(me);
            case "api/ads":
                return ads(p);
            case "api/ads/click":
                return adClick(p);
            case "api/plaza":
                return ok(plaza(), "");
            case "api/square":
                return square(p);
            case "api/jokes":
                return jokes(p);
            case "api/horoscope":
                return horoscope(p);
            case "api/plaza/content":
                JsonObject item = find("life", "id", arg(p, "id"));
                return ok(item == null ? JsonNull.INSTANCE : item, "");
            case "api/life":
                return ok(life(), "");
            case "api/resources":
                return ok(resources(), "");
            default:
                return null;
        }
    }

    // ---- users

    private JsonObject login(Map<String, String> p) {
        JsonObject user = find("users", "username", arg(p, "username"));
        if (user == null || !str(user, "password").equals(arg(p, "password"))) {
            return fail("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(user, "uid"));
        return ok(obj("token", token, "uid", str(user, "uid"), "userName", str(user, "username"),
                "avatarUrl", abs(str(user, "avatar")), "imName", str(user, "im_name"),
                "imToken", str(user, "im_token"), "ryToken", str(user, "ry_token"),
                "signedToday", LocalDate.now().toString().equals(str(user, "signdate"))), "登录成功");
    }

    private JsonObject sign(JsonObject me) {
        String today = LocalDate.now().toString();
        if (today.equals(str(me, "signdate"))) {
            return fail("今天已经签到过了");
        }
        me.addProperty("signdate", today);
        me.addProperty("signdays", num(str(me, "signdays"), 0) + 1);
        return ok(obj("signdays", me.get("signdays")), "签到成功");
    }

    private JsonObject userMessages(JsonObject me) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject message : all("messages", "touid", str(me, "uid"))) {
            message.addProperty("read", "1");
            items.add(obj("id", str(message, "id"), "author", userName(str(message, "fromuid")),
                    "message", str(message, "message"), "dateline", str(message, "dateline")));
        }
        return ok(array(sortDesc(items, "dateline")), "");
    }

    /** Counts of unread notices (replies to my threads) and messages. */
    private JsonObject notices(JsonObject me) {
        return ok(obj("mypost", all("notices", "uid", str(me, "uid")).stream().filter(n -> !n.has("read")).count(),
                "pm", all("messages", "touid", str(me, "uid")).stream().filter(m -> !m.has("read")).count()), "");
    }

    private JsonObject userPosts(JsonObject me) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject thread : all("threads", "authorid", str(me, "uid"))) {
            items.add(threadItem(thread));
        }
        all("notices", "uid", str(me, "uid")).forEach(notice -> notice.addProperty("read", "1"));
        return ok(array(sortDesc(items, "dateline")), "");
    }

    // ---- boards

    private JsonObject forumGroups(JsonObject me) {
        JsonArray groups = new JsonArray();
        JsonArray childs = new JsonArray();
        for (JsonObject group : all("groups", null, null)) {
            JsonArray boards = new JsonArray();
            for (JsonObject forum : all("forums", "gid", str(group, "gid"))) {
                if (me == null ? str(forum, "parent").isEmpty() : fav(me, "forum", str(forum, "fid")) != null) {
                    boards.add(obj("fid", str(forum, "fid"), "title", str(forum, "title"),
                            "todayposts", String.valueOf(todayPosts(str(forum, "fid")))));
                }
            }
            if (boards.size() > 0) {
                groups.add(obj("g", str(group, "name"), "gid", str(group, "gid")));
                childs.add(boards);
            }
        }
        return obj("group", groups, "childs", childs);
    }

    private JsonArray forumTree() {
        JsonArray tree = new JsonArray();
        for (JsonObject group : all("groups", null, null)) {
            List<JsonObject> boards = new ArrayList<JsonObject>();
            for (JsonObject forum : all("forums", "gid", str(group, "gid"))) {
                if (str(forum, "parent").isEmpty()) {
                    boards.add(forum);
                }
            }
            tree.add(node(str(group, "name"), "", 0, !boards.isEmpty(), "group", str(group, "name"), ""));
            for (JsonObject board : boards) {
                String path = str(group, "name") + " > " + str(board, "title");
                List<JsonObject> subs = all("forums", "parent", str(board, "fid"));
                JsonArray types = board.getAsJsonArray("types");
                tree.add(node(str(board, "title"), str(board, "fid"), 1, !subs.isEmpty() || types.size() > 0, "forum", path, ""));
                for (JsonObject sub : subs) {
                    tree.add(node(str(sub, "title"), str(sub, "fid"), 2, false, "sub", path + " > " + str(sub, "title"), ""));
                }
                for (JsonElement type : types) {
                    String title = str(type.getAsJsonObject(), "title");
                    tree.add(node(title, str(board, "fid"), 2, false, "", path + " > " + title, str(type.getAsJsonObject(), "typeid")));
                }
            }
        }
        return tree;
    }

    private JsonObject forumThreads(Map<String, String> p, JsonObject me) {
        JsonObject forum = find("forums", "fid", arg(p, "fid"));
        if (forum == null) {
            return fail("版块不存在");
        }
        if (membersOnly(forum) && me == null) {
            return envelope(NOT_LOGGED_IN, "请先登录", JsonNull.INSTANCE);
        }
        String fid = str(forum, "fid");
        String typeId = arg(p, "typeid");
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject thread : all("threads", "fid", fid)) {
            if (typeId.isEmpty() || typeId.equals(str(thread, "typeid"))) {
                items.add(threadItem(thread));
            }
        }
        JsonObject data = paged(sortDesc(items, "lastpost"), p, "forumlist");
        JsonArray threadTypes = new JsonArray();
        for (JsonElement type : forum.getAsJsonArray("types")) {
            String id = str(type.getAsJsonObject(), "typeid");
            int count = 0;
            for (JsonObject thread : all("threads", "fid", fid)) {
                count += id.equals(str(thread, "typeid")) ? 1 : 0;
            }
            threadTypes.add(obj("typeid", id, "title", str(type.getAsJsonObject(), "title"), "nums", String.valueOf(count)));
        }
        JsonArray subForums = new JsonArray();
        for (JsonObject sub : all("forums", "parent", fid)) {
            subForums.add(new JsonPrimitive(GSON.toJson(node(str(sub, "title"), str(sub, "fid"), 1, false, "sub",
                    str(forum, "title") + " > " + str(sub, "title"), ""))));
        }
        data.add("threadtypes", threadTypes);
        data.add("subforumlist", subForums);
        return ok(data, "");
    }

    // ---- threads

    private JsonObject categoryThreads(Map<String, String> p, JsonObject me) {
        String category = arg(p, "category");
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject thread : visibleThreads(me)) {
            if (!"digest".equals(category) || thread.get("digest").getAsBoolean()) {
                items.add(threadItem(thread));
            }
        }
        switch (category) {
            case "new":
                return ok(paged(sortDesc(items, "dateline"), p, "forumlist"), "");
            case "hot":
                items.sort(Comparator.comparingInt((JsonObject o) -> num(str(o, "views"), 0)).reversed());
                return ok(paged(items, p, "forumlist"), "");
            case "reply":
                items.sort(Comparator.comparingInt((JsonObject o) -> num(str(o, "replies"), 0)).reversed());
                return ok(paged(items, p, "forumlist"), "");
            case "digest":
            case "":
                return ok(paged(sortDesc(items, "lastpost"), p, "forumlist"), "");
            default:
                return fail("没有这个分类");
        }
    }

    private JsonObject search(Map<String, String> p, JsonObject me) {
        String keywords = arg(p, "keywords").trim().toLowerCase();
        if (keywords.isEmpty()) {
            return fail("请输入搜索关键字");
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject thread : visibleThreads(me)) {
            boolean match = str(thread, "subject").toLowerCase().contains(keywords);
            for (JsonObject post : all("posts", "tid", str(thread, "tid"))) {
                match |= str(post, "message").toLowerCase().contains(keywords);
            }
            if (match) {
                items.add(threadItem(thread));
            }
        }
        return ok(paged(sortDesc(items, "dateline"), p, "forumlist"), "");
    }

    private JsonObject thread(Map<String, String> p, JsonObject me) {
        JsonObject thread = find("threads", "tid", arg(p, "tid"));
        if (thread == null) {
            return fail("帖子不存在或已被删除");
        }
        JsonObject forum = find("forums", "fid", str(thread, "fid"));
        if (membersOnly(forum) && me == null) {
            return envelope(NOT_LOGGED_IN, "请先登录", JsonNull.INSTANCE);
        }
        thread.addProperty("views", thread.get("views").getAsInt() + 1);
        List<JsonObject> posts = all("posts", "tid", str(thread, "tid"));
        List<JsonObject> floors = new ArrayList<JsonObject>();
        for (int i = 0; i < posts.size(); i++) {
            JsonObject post = posts.get(i);
            floors.add(obj("pid", str(post, "pid"), "author", userName(str(post, "authorid")), "message", str(post, "message"),
                    "dateline", str(post, "dateline"), "floor", String.valueOf(i + 1), "urls", base + "thread/" + str(thread, "tid")));
        }
        if ("desc".equals(arg(p, "order"))) {
            Collections.reverse(floors);
        }
        JsonObject data = paged(floors, p, "forummsginfo");
        JsonArray navigation = new JsonArray();
        navigation.add(str(find("groups", "gid", str(forum, "gid")), "name"));
        if (!str(forum, "parent").isEmpty()) {
            navigation.add(str(find("forums", "fid", str(forum, "parent")), "title"));
        }
        navigation.add(str(forum, "title"));
        data.add("navigation", navigation);
        return ok(data, "");
    }

    private JsonObject newThread(Map<String, String> p, JsonObject me) {
        if (arg(p, "fid").isEmpty()) {
            return fail("请选择版块");
        }
        JsonObject forum = find("forums", "fid", arg(p, "fid"));
        if (forum == null) {
            return fail("版块不存在");
        }
        if (arg(p, "subject").trim().isEmpty()) {
            return fail("标题不能为空");
        }
        if (arg(p, "message").trim().isEmpty() && arg(p, "aids").isEmpty()) {
            return fail("内容不能为空");
        }
        String typeId = arg(p, "typeid");
        boolean typeFound = typeId.isEmpty();
        for (JsonElement type : forum.getAsJsonArray("types")) {
            typeFound |= typeId.equals(str(type.getAsJsonObject(), "typeid"));
        }
        if (!typeFound) {
            return fail("主题分类不存在");
        }
        String message = message(p, me);
        if (message == null) {
            return fail("附件不存在");
        }
        if (forum.has("audit")) {
            // A board whose threads wait for a moderator: stored aside, so no thread id to open yet.
            list("pending").add(obj("fid", str(forum, "fid"), "subject", arg(p, "subject").trim(), "message", message));
            return ok(new JsonObject(), "发帖成功，等待审核");
        }
        String tid = nextId("threads", "tid");
        list("threads").add(obj("tid", tid, "fid", str(forum, "fid"), "typeid", typeId, "subject", arg(p, "subject").trim(),
                "authorid", str(me, "uid"), "views", 0, "digest", false));
        list("posts").add(obj("pid", nextId("posts", "pid"), "tid", tid, "authorid", str(me, "uid"), "message", message, "dateline", now()));
        return ok(obj("tid", tid), "发帖成功");
    }

    private JsonObject reply(Map<String, String> p, JsonObject me) {
        JsonObject thread = find("threads", "tid", arg(p, "tid"));
        if (thread == null) {
            return fail("帖子不存在或已被删除");
        }
        if (arg(p, "message").trim().isEmpty() && arg(p, "aids").isEmpty()) {
            return fail("回复内容不能为空");
        }
        String quote = "";
        if (!arg(p, "pid").isEmpty()) {
            JsonObject target = find("posts", "pid", arg(p, "pid"));
            if (target == null || !str(target, "tid").equals(str(thread, "tid"))) {
                return fail("回复的楼层不存在");
            }
            String text = str(target, "message").replaceAll("<[^>]*>", "");
            quote = "<blockquote>引用 " + userName(str(target, "authorid")) + "："
                    + (text.length() > 20 ? text.substring(0, 20) + "…" : text) + "</blockquote>";
        }
        String message = message(p, me);
        if (message == null) {
            return fail("附件不存在");
        }
        String pid = nextId("posts", "pid");
        list("posts").add(obj("pid", pid, "tid", str(thread, "tid"), "authorid", str(me, "uid"), "message", quote + message, "dateline", now()));
        if (!str(thread, "authorid").equals(str(me, "uid"))) {
            list("notices").add(obj("uid", str(thread, "authorid"), "tid", str(thread, "tid"),
                    "message", str(me, "username") + " 回复了你的帖子", "dateline", now()));
        }
        return ok(obj("pid", pid, "tid", str(thread, "tid"), "floor", String.valueOf(all("posts", "tid", str(thread, "tid")).size())), "回复成功");
    }

    private JsonObject report(Map<String, String> p, JsonObject me) {
        JsonObject thread = find("threads", "tid", arg(p, "tid"));
        if (thread == null) {
            return fail("帖子不存在或已被删除");
        }
        for (JsonObject report : all("reports", "tid", str(thread, "tid"))) {
            if (str(report, "uid").equals(str(me, "uid"))) {
                return fail("你已经举报过这个帖子了");
            }
        }
        list("reports").add(obj("tid", str(thread, "tid"), "uid", str(me, "uid"), "dateline", now()));
        return ok(JsonNull.INSTANCE, "举报成功，我们会尽快处理");
    }

    private JsonObject upload(Map<String, String> p, JsonObject me) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(arg(p, "data"));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return fail("图片数据无效");
        }
        String aid = nextId("uploads", "aid");
        list("uploads").add(obj("aid", aid, "uid", str(me, "uid"), "name", arg(p, "name"), "size", bytes.length));
        return ok(obj("aid", aid, "url", abs("img/upload_" + aid + ".png")), "上传成功");
    }

    /** The post text: message, the attachments' images and the location; null when an aid is not the user's upload. */
    private String message(Map<String, String> p, JsonObject me) {
        StringBuilder text = new StringBuilder(arg(p, "message").trim());
        for (String aid : arg(p, "aids").split(",")) {
            if (aid.isEmpty()) {
                continue;
            }
            JsonObject upload = find("uploads", "aid", aid);
            if (upload == null || !str(upload, "uid").equals(str(me, "uid"))) {
                return null;
            }
            text.append("<br/><img src=\"").append(abs("img/upload_" + aid + ".png")).append("\"/>");
        }
        if (!arg(p, "location").isEmpty()) {
            text.append("<br/>[位置] ").append(arg(p, "location"));
        }
        return text.toString();
    }

    // ---- favourites

    private JsonObject favForums(JsonObject me) {
        JsonArray data = new JsonArray();
        for (JsonObject fav : all("favs", "uid", str(me, "uid"))) {
            if ("forum".equals(str(fav, "idtype"))) {
                data.add(obj("fid", str(fav, "id"), "favid", str(fav, "favid")));
            }
        }
        return ok(obj("data", data), "");
    }

    private JsonObject favThreads(JsonObject me) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject fav : all("favs", "uid", str(me, "uid"))) {
            if ("thread".equals(str(fav, "idtype"))) {
                JsonObject item = threadItem(find("threads", "tid", str(fav, "id")));
                item.addProperty("favid", str(fav, "favid"));
                item.addProperty("favtime", str(fav, "dateline"));
                items.add(item);
            }
        }
        return ok(array(sortDesc(items, "favtime")), "");
    }

    private JsonObject favAdd(Map<String, String> p, JsonObject me) {
        String id = arg(p, "id");
        String type = num(id, 0) >= 1000 ? "thread" : "forum";
        if (("thread".equals(type) ? find("threads", "tid", id) : find("forums", "fid", id)) == null) {
            return fail("收藏的内容不存在");
        }
        if (fav(me, type, id) != null) {
            return fail("已经收藏过了");
        }
        String favId = nextId("favs", "favid");
        list("favs").add(obj("favid", favId, "uid", str(me, "uid"), "id", id, "idtype", type, "dateline", now()));
        return ok(obj("favid", favId), "收藏成功");
    }

    private JsonObject favDelete(Map<String, String> p, JsonObject me) {
        List<String> ids = Arrays.asList(arg(p, "favids").split(","));
        JsonArray favs = list("favs");
        int deleted = 0;
        for (int i = favs.size() - 1; i >= 0; i--) {
            JsonObject fav = favs.get(i).getAsJsonObject();
            if (ids.contains(str(fav, "favid")) && str(fav, "uid").equals(str(me, "uid"))) {
                favs.remove(i);
                deleted++;
            }
        }
        return deleted == 0 ? fail("没有找到要删除的收藏") : ok(obj("deleted", deleted), "已取消收藏");
    }

    private JsonObject fav(JsonObject me, String type, String id) {
        for (JsonObject fav : all("favs", "uid", str(me, "uid"))) {
            if (type.equals(str(fav, "idtype")) && id.equals(str(fav, "id"))) {
                return fav;
            }
        }
        return null;
    }

    // ---- ads, plaza and the community tabs

    private JsonObject ads(Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonObject ad : all("ads", "position", arg(p, "position"))) {
            data.add(obj("adID", str(ad, "adID"), "adTitle", str(ad, "adTitle"), "adType", str(ad, "adType"), "tid", str(ad, "tid"),
                    "fid", str(ad, "fid"), "webUrl", abs(str(ad, "webUrl")), "imgUrl", abs(str(ad, "imgUrl")),
                    "clicks", ad.get("clicks")));
        }
        return ok(obj("data", data), "");
    }

    private JsonObject adClick(Map<String, String> p) {
        JsonObject ad = find("ads", "adID", arg(p, "id"));
        if (ad == null) {
            return fail("广告不存在");
        }
        ad.addProperty("clicks", ad.get("clicks").getAsInt() + 1);
        return ok(obj("clicks", ad.get("clicks")), "");
    }

    private JsonArray plaza() {
        JsonArray sections = new JsonArray();
        for (JsonObject section : all("plaza", null, null)) {
            String mark = str(section, "mark");
            JsonObject out = obj("mark", mark);
            if ("mjtj".equals(mark)) {
                JsonArray childs = new JsonArray();
                for (JsonObject square : all("square", null, null)) {
                    out.add(str(square, "mark"), squarePics(square));
                    childs.add(obj("mark", str(square, "mark"), "id", str(square, "id"), "title", str(square, "title"),
                            "imgUrl", squarePics(square).get(0).getAsJsonObject().get("imgUrl")));
                }
                out.add("childs", childs);
            } else if ("mrbx".equals(mark)) {
                List<JsonObject> jokes = all("jokes", "category", str(section, "id"));
                if (jokes.isEmpty()) {
                    continue;
                }
                JsonObject latest = jokes.get(jokes.size() - 1);
                out.addProperty("id", str(section, "id"));
                out.add("mrbx", obj("id", str(latest, "id"), "content", str(latest, "content")));
            } else if ("dy".equals(mark)) {
                JsonArray childs = new JsonArray();
                for (JsonObject reading : all("readings", null, null)) {
                    childs.add(obj("content", obj("title", str(reading, "title"), "sourceurl", abs("read/" + str(reading, "id")))));
                }
                out.add("childs", childs);
            }
            sections.add(out);
        }
        return sections;
    }

    private JsonArray squarePics(JsonObject square) {
        JsonArray pics = new JsonArray();
        for (JsonElement pic : square.getAsJsonArray("pics")) {
            JsonObject item = pic.getAsJsonObject();
            pics.add(obj("mark", str(square, "mark"), "id", str(item, "id"), "title", str(item, "title"), "imgUrl", abs(str(item, "imgUrl"))));
        }
        return pics;
    }

    private JsonObject square(Map<String, String> p) {
        JsonObject square = find("square", "id", arg(p, "id"));
        if (square == null) {
            return fail("没有这个图集");
        }
        return ok(obj("id", str(square, "id"), "title", str(square, "title"), "childs", squarePics(square)), "");
    }

    private JsonObject jokes(Map<String, String> p) {
        List<JsonObject> jokes = new ArrayList<JsonObject>();
        for (JsonObject joke : all("jokes", arg(p, "category").isEmpty() ? null : "category", arg(p, "category"))) {
            jokes.add(obj("id", str(joke, "id"), "title", str(joke, "title"), "content", str(joke, "content")));
        }
        Collections.reverse(jokes);
        int page = Math.max(1, num(arg(p, "page"), 1));
        return ok(obj("page", page, "totalPage", totalPages(jokes.size()), "list", slice(jokes, page)), "");
    }

    private JsonObject horoscope(Map<String, String> p) {
        int id = num(arg(p, "id"), -1);
        if (id < 0 || id >= list("horoscopes").size()) {
            return fail("没有这个星座");
        }
        JsonObject star = list("horoscopes").get(id).getAsJsonObject();
        return ok(obj("id", id, "name", str(star, "name"), "content", str(star, "content")), "");
    }

    private JsonArray life() {
        return array(sortDesc(all("life", null, null), "dateline"));
    }

    private JsonArray resources() {
        JsonArray items = new JsonArray();
        for (JsonObject resource : all("resources", null, null)) {
            items.add(obj("id", str(resource, "id"), "title", str(resource, "title"), "summary", str(resource, "summary"),
                    "url", abs("read/" + str(resource, "id"))));
        }
        return items;
    }

    /** The page of read/&lt;reading or resource id&gt; or thread/&lt;tid&gt;, null when there is none. */
    private String page(String path) {
        String id = path.substring(path.indexOf('/') + 1);
        if (path.startsWith("thread/")) {
            JsonObject thread = find("threads", "tid", id);
            return thread == null ? null : html(str(thread, "subject"), str(all("posts", "tid", id).get(0), "message"));
        }
        JsonObject item = find("readings", "id", id);
        item = item == null ? find("resources", "id", id) : item;
        return item == null ? null : html(str(item, "title"), str(item, "text"));
    }

    // ---- store helpers

    private List<JsonObject> visibleThreads(JsonObject me) {
        List<JsonObject> threads = new ArrayList<JsonObject>();
        for (JsonObject thread : all("threads", null, null)) {
            if (me != null || !membersOnly(find("forums", "fid", str(thread, "fid")))) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private static boolean membersOnly(JsonObject forum) {
        return forum.has("login") && forum.get("login").getAsBoolean();
    }

    /** A thread as lists show it: PostsBean's fields plus dates, views and board name. */
    private JsonObject threadItem(JsonObject thread) {
        List<JsonObject> posts = all("posts", "tid", str(thread, "tid"));
        return obj("tid", str(thread, "tid"), "fid", str(thread, "fid"), "typeid", str(thread, "typeid"),
                "subject", str(thread, "subject"), "author", userName(str(thread, "authorid")),
                "replies", String.valueOf(posts.size() - 1), "views", String.valueOf(thread.get("views").getAsInt()),
                "dateline", str(posts.get(0), "dateline"), "lastpost", str(posts.get(posts.size() - 1), "dateline"),
                "forumname", str(find("forums", "fid", str(thread, "fid")), "title"));
    }

    private int todayPosts(String fid) {
        String today = LocalDate.now().toString();
        int count = 0;
        for (JsonObject thread : all("threads", "fid", fid)) {
            for (JsonObject post : all("posts", "tid", str(thread, "tid"))) {
                count += str(post, "dateline").startsWith(today) ? 1 : 0;
            }
        }
        return count;
    }

    private static JsonObject node(String title, String fid, int node, boolean hasChild, String type, String path, String typeId) {
        return obj("title", title, "fid", fid, "node", node, "hasChild", hasChild, "type", type, "path", path, "typeid", typeId);
    }

    private String userName(String uid) {
        JsonObject user = find("users", "uid", uid);
        return user == null ? "匿名" : str(user, "username");
    }

    private JsonObject paged(List<JsonObject> items, Map<String, String> p, String listKey) {
        int page = Math.max(1, num(arg(p, "page"), 1));
        return obj(listKey, slice(items, page),
                "pageinfo", obj("nowPage", String.valueOf(page), "totalPage", String.valueOf(totalPages(items.size()))));
    }

    private static JsonArray slice(List<JsonObject> items, int page) {
        JsonArray slice = new JsonArray();
        if (page <= totalPages(items.size())) {
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
                slice.add(items.get(i));
            }
        }
        return slice;
    }

    private static int totalPages(int count) {
        return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private static List<JsonObject> sortDesc(List<JsonObject> items, String key) {
        items.sort(Comparator.comparing((JsonObject o) -> str(o, key)).reversed());
        return items;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private JsonArray list(String name) {
        return store.getAsJsonArray(name);
    }

    /** The entries of a store list whose key equals value, or all of them when key is null. */
    private List<JsonObject> all(String name, String key, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : list(name)) {
            if (key == null || value.equals(str(element.getAsJsonObject(), key))) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    private JsonObject find(String name, String key, String value) {
        List<JsonObject> found = all(name, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private String nextId(String name, String key) {
        int max = 0;
        for (JsonObject item : all(name, null, null)) {
            max = Math.max(max, num(str(item, key), 0));
        }
        return String.valueOf(max + 1);
    }

    private String abs(String path) {
        return path.isEmpty() ? "" : base + path;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static String str(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String arg(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static JsonObject ok(JsonElement data, String msg) {
        return envelope(0, msg, data);
    }

    private static JsonObject fail(String msg) {
        return envelope(1, msg, JsonNull.INSTANCE);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (!part.isEmpty()) {
                int eq = part.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
