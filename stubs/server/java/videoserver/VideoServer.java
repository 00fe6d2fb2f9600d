// Stand-in for the app's backend (the four API hosts, the parser-update host, the stream resolver,
// images, episode files and the update APK), served by path on one loopback port; state in memory,
// seeded from data.json. Error codes: 1 bad parameter or key, 2 no such user, 3 no such data,
// 4 refused by a rule.
package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class VideoServer {

    private static final int MEDIA_SIZE = 256 * 1024, CHUNK = 16 * 1024;
    private static final String KEY_A = "YOUR_KEY", KEY_B = "CHANGEME", SCRIPT = "/siteparser/script.json";
    private static final int QQ = 1, WEIXIN = 2, WEIBO = 3;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Map<String, String> ranges = new HashMap<>();
    private final Random random = new Random();
    private final JSONObject data;
    private final int pageSize, startTime = (int) (System.currentTimeMillis() / 1000);
    private final Map<Integer, JSONObject> films = new LinkedHashMap<>(), shorts = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> hotWords = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<JSONObject> barrages = new ArrayList<>(), reports = new ArrayList<>();
    private final Map<Integer, Set<Integer>> shortLikers = new HashMap<>();
    private int nextId, sniffCount;

    private static class User {
        int id, platform, gender, credits, signDays, units, shares;
        String device, account = "", nick, pic, alipay = "";
        double money;
        LocalDate signDate;
        LocalDateTime online;
        final List<Integer> collection = new ArrayList<>();//最新的在前
        final LinkedHashMap<Integer, int[]> records = new LinkedHashMap<>();//影片 → {集, 毫秒}，最近的在后
        final List<JSONObject> cash = new ArrayList<>();//最新的在前
    }

    private static class Comment {
        int id, video, index, user, seedLikes;
        String content, time;
        final Set<Integer> likers = new HashSet<>();
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code) {
            this.code = code;
        }
    }

    private VideoServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = VideoServer.class.getResourceAsStream("data.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            data = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            pageSize = data.getInt("pageSize");
            seed();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    private static VideoServer current;

    /** Starts a fresh server (stopping the one running) and points videoapp.server at it. */
    public static synchronized VideoServer start() throws IOException {
        if (current != null) stop();
        current = new VideoServer();
        System.setProperty("videoapp.server", current.base);
        return current;
    }

    /** "http://127.0.0.1:PORT" of the running server. */
    public static synchronized String base() {
        return current.base;
    }

    /** The running server's data; a test may change it (e.g. version.android.must) and the answers follow. */
    public static synchronized JSONObject data() {
        return current.data;
    }

    public static synchronized void stop() {
        System.clearProperty("videoapp.server");
        current.http.stop(0);
        current.pool.shutdownNow();
        current = null;
    }

    /** How many shares the server has recorded for this user. */
    public static synchronized int shares(int uid) {
        return current.users.get(uid).shares;
    }

    /** The Range header of the last request for this path, or null when it sent none. */
    public static synchronized String lastRange(String path) {
        synchronized (current.ranges) {
            return current.ranges.get(path);
        }
    }

    private void seed() throws JSONException {
        for (JSONObject f : list(data.getJSONArray("films"))) films.put(f.getInt("id"), f);
        for (JSONObject s : list(data.getJSONArray("shorts"))) {
            shorts.put(s.getInt("id"), s);
            shortLikers.put(s.getInt("id"), new HashSet<>());
        }
        for (JSONObject w : list(data.getJSONArray("hotWords"))) hotWords.put(w.getString("name"), w.getInt("count"));
        for (JSONObject o : list(data.getJSONArray("users"))) {
            nextId = o.getInt("id") - 1;
            User u = newUser(null);
            u.nick = o.getString("nick");
            u.account = o.getString("qq");
            u.platform = QQ;
            u.gender = o.getInt("gender");
            u.money = o.getDouble("money");
            u.credits = o.getInt("credits");
            u.alipay = o.getString("alipay");
            for (JSONObject c : list(o.getJSONArray("cash"))) {
                u.cash.add(obj("Amount", c.getDouble("amount"), "CreateTime", LocalDateTime.now().minusDays(c.getInt("days")).format(TIME),
                        "Status", c.getInt("status"), "Remark", b64(c.optString("remark"))));
            }
        }
        for (JSONObject c : list(data.getJSONArray("comments"))) {
            comment(c.getInt("video"), c.getInt("index"), c.getInt("user"), c.getString("content")).seedLikes = c.getInt("likes");
        }
        for (JSONObject b : list(data.getJSONArray("barrages"))) {
            barrages.add(obj("ID", barrages.size() + 1, "video", b.getInt("video"), "index", b.getInt("index"), "SendTime", b.getInt("time"),
                    "Content", b64(b.getString("content")), "Style", "", "Type", 0, "user", b.getInt("user")));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                media(ex, path);
                return;
            }
            String type = "application/json; charset=utf-8";
            byte[] body;
            if (path.startsWith("/img/")) {
                type = "image/png";
                body = png(path);
            } else if (path.startsWith("/apk/")) {
                type = "application/vnd.android.package-archive";
                body = bytes(path, 64 * 1024);
            } else if (path.endsWith(".html")) {
                type = "text/html; charset=utf-8";
                body = ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals(SCRIPT)) {
                body = data.getJSONObject("parser").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject answer = answer(path, new Req(ex));
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** 256 KiB per name, sent in 16 chunks over about a second; "Range: bytes=N-" gives 206. */
    private void media(HttpExchange ex, String path) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        synchronized (ranges) {
            ranges.put(path, range);
        }
        Matcher m = Pattern.compile("bytes=(\\d+)-\\d*").matcher(range == null ? "" : range);
        int from = m.matches() ? (int) Math.min(Long.parseLong(m.group(1)), MEDIA_SIZE) : 0;
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from == MEDIA_SIZE) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + MEDIA_SIZE);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        if (m.matches()) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (MEDIA_SIZE - 1) + "/" + MEDIA_SIZE);
        ex.sendResponseHeaders(m.matches() ? 206 : 200, MEDIA_SIZE - from);
        byte[] body = bytes(path, MEDIA_SIZE);
        try (OutputStream os = ex.getResponseBody()) {
            for (int off = from; off < MEDIA_SIZE; off += CHUNK) {
                os.write(body, off, Math.min(CHUNK, MEDIA_SIZE - off));
                os.flush();
                Thread.sleep(1000L * CHUNK / MEDIA_SIZE);
            }
        } catch (IOException | InterruptedException e) {
            // 客户端断开（暂停下载）
        }
    }

    private static byte[] bytes(String name, int size) {
        byte[] b = new byte[size];
        long x = name.hashCode();
        for (int i = 0; i < size; i++) {
            x = x * 6364136223846793005L + 1442695040888963407L;
            b[i] = (byte) (x >>> 56);
        }
        return b;
    }

    /** A 16×16 PNG of one colour derived from the name. */
    private static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() | 0x404040;
        byte[] raw = new byte[16 * (1 + 16 * 3)];
        for (int i = 0; i < raw.length; i++) {
            int col = i % 49;
            raw[i] = col == 0 ? 0 : (byte) (rgb >> (8 * (2 - (col - 1) % 3)));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] z = new byte[1024];
        int zlen = deflater.deflate(z);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0}, 13);
        chunk(out, "IDAT", z, zlen);
        chunk(out, "IEND", z, 0);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] b, int len) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(b, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(b, 0, len);
        d.writeInt((int) crc.getValue());
    }

    /** A request's query, read raw: split on '&' and the first '=', only %XX decoded, names case-insensitive. */
    private static class Req {
        final Map<String, String> p = new HashMap<>();
        final int headerUid;

        Req(HttpExchange ex) {
            String q = ex.getRequestURI().getRawQuery();
            for (String pair : q == null ? new String[0] : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.put(pair.substring(0, eq).toLowerCase(), unescape(pair.substring(eq + 1)));
            }
            String h = ex.getRequestHeaders().getFirst("uid");
            headerUid = h == null ? 0 : Integer.parseInt(h.trim());
        }

        String str(String name) {
            String v = p.get(name.toLowerCase());
            return v == null ? "" : v;
        }

        int num(String name) {
            try {
                return str(name).isEmpty() ? 0 : Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                throw new ApiError(1);
            }
        }

        String b64(String name) {
            try {
                return new String(Base64.getDecoder().decode(str(name)), StandardCharsets.UTF_8).trim();
            } catch (IllegalArgumentException e) {
                throw new ApiError(1);
            }
        }

        String des(String name, String key) {
            try {
                Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
                return new String(c.doFinal(Base64.getDecoder().decode(str(name))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new ApiError(1);
            }
        }

        /** userId / UserID / userid / userID / UID, else the uid header. */
        int uid() {
            int id = p.containsKey("userid") ? num("userid") : num("uid");
            return id != 0 ? id : headerUid;
        }

        private static String unescape(String s) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                    out.write(b, 0, b.length);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- API

    private synchronized JSONObject answer(String path, Req q) throws JSONException {
        try {
            switch (path) {
                case "/siteparser/rule/custom/videoapp/update.json":
                    byte[] script = data.getJSONObject("parser").toString().getBytes(StandardCharsets.UTF_8);
                    return obj("url", base + SCRIPT, "hash", md5(script), "time", startTime);
                case "/ckflv/api2.php":
                    return resolve(q.str("url"));
                default:
                    Object result = api(path, q);
                    return result == null ? null : obj("code", 0, "result", result);
            }
        } catch (ApiError e) {
            return obj("code", e.code);
        }
    }

    private Object api(String path, Req q) throws JSONException {
        User u;
        JSONObject f;
        switch (path) {
            // ---- 目录
            case "/Video/Index": {
                JSONArray banners = new JSONArray(), recommend = new JSONArray(), types = new JSONArray();
                for (JSONObject b : list(data.getJSONArray("banners"))) {
                    boolean film = b.has("film");
                    banners.put(obj("ID", b.getInt("id"), "Title", b64(b.getString("title")), "Type", film ? "1" : "2",
                            "Image", b64(img("b" + b.getInt("id"))), "Addressd", b64(film ? b.getString("film") : base + b.getString("url"))));
                }
                List<JSONObject> hot = new ArrayList<>(films.values());
                hot.sort(Comparator.comparingInt((JSONObject x) -> -x.optInt("plays")));
                for (JSONObject x : hot.subList(0, Math.min(q.num("top") > 0 ? q.num("top") : 5, hot.size()))) recommend.put(movie(x));
                for (JSONObject s : list(data.getJSONArray("sections"))) {
                    List<JSONObject> pool = sectionPool(s);
                    JSONArray videos = new JSONArray(pool.subList(0, Math.min(6, pool.size())));
                    types.put(obj("ID", s.getInt("id"), "TypeName", b64(s.getString("name")), "More", b64(s.optString("more")),
                            "Pic", b64(img("t" + s.getInt("id"))), "Video", videos));
                }
                return obj("bannerlist", banners, "recommendlist", recommend, "typelist", types);
            }
            case "/Video/RandomChangeVideo": {
                List<JSONObject> pool = new ArrayList<>(sectionPool(section(q.num("videoType"))));
                Collections.shuffle(pool, random);
                return obj("typelist", new JSONArray(pool.subList(0, Math.min(6, pool.size()))));
            }
            case "/Video/GetTypeVideoList":
                return obj("typelist", new JSONArray(page(sectionPool(section(q.num("typeid"))), q.num("PageIndex"))));
            case "/Video/GetVideoList": {
                int[][] years = {{0, 9999}, {2017, 2017}, {2016, 2016}, {2015, 2015}, {2011, 2014}, {2000, 2010}};
                int vYear = q.num("VYear"), status = q.num("VStatus"), area = q.num("Area"), attr = q.num("VideoAttr");
                if (vYear < 0 || vYear >= years.length) throw new ApiError(1);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject x : films.values()) {
                    boolean finished = x.getInt("now") == x.getInt("total");
                    if ((q.num("VideoType") == 0 || x.getInt("type") == q.num("VideoType")) && (area == 0 || x.getInt("area") == area)
                            && (attr == 0 || contains(x.getJSONArray("attr"), attr)) && (status == 0 || finished == (status == 2))
                            && x.getInt("year") >= years[vYear][0] && x.getInt("year") <= years[vYear][1]) {
                        found.add(x);
                    }
                }
                int vType = q.num("VType");
                if (vType == 1) found.sort(Comparator.comparingInt((JSONObject x) -> -x.optInt("plays")));
                if (vType == 2) found.sort(Comparator.comparingInt((JSONObject x) -> -x.optInt("year")));
                if (vType == 3) found.sort(Comparator.comparingDouble((JSONObject x) -> -Double.parseDouble(x.optString("score"))));
                JSONArray out = new JSONArray();
                for (JSONObject x : page(found, q.num("PageIndex"))) out.put(movie(x));
                return obj("videolist", out);
            }
            case "/Video/GetVideoDetail": {
                f = film(q.num("videoID"));
                JSONArray episodes = new JSONArray();
                for (int i = 1; i <= f.getInt("now"); i++) episodes.put(episode(f, i));
                return obj("videodetail", movie(f).put("videoDramaList", episodes));
            }
            case "/Video/GetSearchVideoList": {
                String key = q.b64("key");
                JSONArray out = new JSONArray();
                for (JSONObject x : films.values()) {
                    if (!key.isEmpty() && (x.getString("name").contains(key) || x.getString("actors").contains(key))) out.put(movie(x));
                }
                if (out.length() > 0) hotWords.merge(key, 1, Integer::sum);
                return obj("videolist", out);
            }
            case "/Video/GetHotWords": {
                List<String> words = new ArrayList<>(hotWords.keySet());
                words.sort(Comparator.comparingInt((String w) -> -hotWords.get(w)));
                JSONArray out = new JSONArray();
                for (String w : words.subList(0, Math.min(10, words.size()))) out.put(obj("Name", b64(w)));
                return obj("hotwords", out);
            }
            case "/Video/GetVideoUpdateList": {
                JSONArray days = new JSONArray();
                for (int back = 6; back >= 0; back--) {
                    LocalDate day = LocalDate.now().minusDays(back);
                    int week = day.getDayOfWeek().getValue() % 7;
                    JSONArray updates = new JSONArray();
                    for (JSONObject x : films.values()) {
                        if (x.has("day") && x.getInt("day") == week) {
                            updates.put(obj("Id", x.getInt("id"), "Name", b64(x.getString("name")), "VideoName", b64("第" + x.getInt("now") + "集"),
                                    "Image", b64(img("f" + x.getInt("id"))), "VideoIndex", x.getInt("now"), "NowIndex", x.getInt("now"),
                                    "CreateTime", day.atTime(20, 0).format(TIME)));
                        }
                    }
                    days.put(obj("Week", back == 0 ? -1 : week, "Date", b64(day.format(DateTimeFormatter.ofPattern("MM-dd"))), "UpdateVideo", updates));
                }
                return obj("videolist", days);
            }
            case "/Video/GetShortVideoType": {
                JSONArray out = new JSONArray();
                for (JSONObject t : list(data.getJSONArray("shortTypes"))) out.put(obj("TypeName", b64(t.getString("name")), "VideoAttr", t.getInt("attr")));
                return obj("videolist", out);
            }
            case "/Video/GetShortVideoList": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject s : shorts.values()) if (s.getInt("type") == q.num("videotype")) found.add(s);
                JSONArray out = new JSONArray();
                for (JSONObject s : page(found, q.num("pageIndex"))) {
                    int id = s.getInt("id");
                    out.put(obj("Id", id, "Name", b64(s.getString("name")), "Image", b64(img("s" + id)), "VideoAddress", b64(media("s" + id)),
                            "VideoType", s.getInt("type"), "LikedCount", s.getInt("likes") + shortLikers.get(id).size(),
                            "IsLiked", shortLikers.get(id).contains(q.uid()) ? 1 : 0, "PlayCount", s.getInt("plays")));
                }
                return obj("videolist", out);
            }
            case "/Video/UserLikeShortVideo": {
                u = user(q);
                Set<Integer> likers = shortLikers.get(q.num("shortVideoId"));
                if (likers == null) throw new ApiError(3);
                return q.num("status") == 0 ? likers.add(u.id) : likers.remove(u.id);
            }
            case "/Video/AddPlayVideoRecord": {
                JSONObject x = q.num("videoDetailId") == -1 ? shorts.get(q.num("videoId")) : film(q.num("videoId"));
                if (x == null) throw new ApiError(3);
                x.put("plays", x.getInt("plays") + 1);
                return true;
            }
            case "/Video/AddSnifferVideoPlayCount":
                sniffCount++;
                return true;
            case "/About/GetAppStartImg": {
                JSONObject s = data.getJSONObject("start");
                return obj("Url", b64(img(s.getString("image"))), "RedirectUrl", b64(base + s.getString("url")), "Type", 2);
            }
            case "/About/getAppVersion": {
                JSONObject v = data.getJSONObject("version").optJSONObject(q.str("devType"));
                if (v == null) throw new ApiError(3);
                return obj("IsNewUpdate", v.getBoolean("new"), "IsMustUpdate", v.getBoolean("must"), "UpdateUrl", b64(base + "/apk/" + v.getString("apk")));
            }
            // ---- 用户
            case "/User/OpenApp": {
                String device = q.des("DeviceID", KEY_B);
                if (device.isEmpty()) throw new ApiError(1);
                for (User x : users.values()) if (device.equals(x.device)) return login(x);
                return login(newUser(device));
            }
            case "/User/QQLogin":
                return thirdLogin(q, QQ, q.des("OpenID", KEY_B), "&www.sample-video.example", q.des("ID", KEY_B));
            case "/User/SinaWeiboLogin":
                return thirdLogin(q, WEIBO, q.des("Uid", KEY_A), "&www.videoapp.example", q.des("ID", KEY_A));
            case "/User/WeixinLogin":
                return thirdLogin(q, WEIXIN, q.str("Code"), "&www.videoapp.example", q.des("ID", KEY_A));
            case "/User/ThirdPlatFormLogin": {
                u = users.get(id(q.des("ID", KEY_A)));
                if (u == null || u.platform == 0 || u.platform != q.num("Thirdplatform") || !u.account.equals(q.des("Account", KEY_A))) {
                    throw new ApiError(2);
                }
                return login(u);
            }
            case "/ApiUser/AddOnlineUser":
                u = user(q);
                if (q.des("DeviceID", KEY_A).isEmpty()) throw new ApiError(1);
                u.online = LocalDateTime.now();
                return true;
            case "/User/GetUserInfo":
                u = user(q);
                return obj("UserCredits", u.credits, "NickName", b64(u.nick));
            case "/User/SignIn": {
                u = user(q);
                LocalDate today = LocalDate.now();
                if (today.equals(u.signDate)) return obj("MsgType", 2, "MsgVal", "今天已经签到过了");
                u.signDays = today.minusDays(1).equals(u.signDate) ? u.signDays + 1 : 1;
                u.signDate = today;
                u.credits += data.getInt("signCredits");
                return obj("MsgType", 1, "MsgVal", "签到成功，积分+" + data.getInt("signCredits"));
            }
            case "/User/GetSignInData":
                u = user(q);
                return obj("signData", obj("IsSignIn", LocalDate.now().equals(u.signDate) ? 1 : 0, "SignDays", u.signDays, "UserCredits", u.credits));
            case "/User/AddUserSharedVideo":
                user(q).shares++;
                return true;
            // ---- 收藏
            case "/User/AddUserVideoCollection":
                u = user(q);
                film(q.num("VideoID"));
                if (u.collection.contains(q.num("VideoID"))) return false;
                u.collection.add(0, q.num("VideoID"));
                return true;
            case "/User/GetUserVideoCollectionStatus":
                return user(q).collection.contains(q.num("VideoID"));
            case "/Video/GetUserVideoCollectionList": {
                u = user(q);
                JSONArray out = new JSONArray();
                for (int id : u.collection) out.put(watched(u, id));
                return obj("uservideocollection", out);
            }
            case "/User/DeleteUserVideoCollection": {
                u = user(q);
                boolean removed = false;
                for (int id : ids(q.des("VideoID", KEY_A))) removed |= u.collection.remove((Integer) id);
                return removed;
            }
            // ---- 播放记录
            case "/ApiUser/AddUserVideoRecord": {
                u = user(q);
                f = film(q.num("VideoID"));
                if (q.num("VideoIndex") < 1 || q.num("VideoIndex") > f.getInt("now")) throw new ApiError(1);
                u.records.remove(q.num("VideoID"));
                u.records.put(q.num("VideoID"), new int[]{q.num("VideoIndex"), q.num("WatchTime")});
                if (q.num("isPlay") == 1) u.units++;
                return true;
            }
            case "/ApiVideo/GetUserPlayHistory": {
                // 还没有用户ID（OpenApp 之前）时没有记录
                u = users.get(q.uid());
                List<Integer> recent = u == null ? new ArrayList<>() : new ArrayList<>(u.records.keySet());
                Collections.reverse(recent);
                JSONArray out = new JSONArray();
                for (int id : page(recent, q.num("pageIndex"))) out.put(watched(u, id));
                return obj("uservideocollection", out);
            }
            case "/ApiVideo/GetHistoryPlayRecord": {
                int[] r = user(q).records.get(q.num("videoId"));
                return r == null ? new JSONObject() : obj("record", obj("VideoIndex", r[0], "WatchTime", r[1]));
            }
            case "/Video/DelPlayHistory": {
                u = user(q);
                boolean removed = false;
                for (int id : ids(q.des("videoID", KEY_A))) removed |= u.records.remove(id) != null;
                return removed;
            }
            // ---- 评论、弹幕
            case "/Video/AddUserComment": {
                u = user(q);
                film(q.num("videoId"));
                String content = q.b64("content");
                if (content.isEmpty()) throw new ApiError(1);
                comment(q.num("videoId"), q.num("videoIndex"), u.id, content);
                return true;
            }
            case "/Video/GetVideoCommentList": {
                List<Comment> found = new ArrayList<>();
                for (Comment c : comments) if (c.video == q.num("videoId") && c.index == q.num("videoIndex")) found.add(0, c);
                JSONArray out = new JSONArray();
                for (Comment c : page(found, q.num("pageIndex"))) {
                    User by = users.get(c.user);
                    out.put(obj("ID", c.id, "NickName", b64(by.nick), "HeadPic", b64(by.pic), "Content", b64(c.content), "CreateTime", c.time,
                            "IsLike", c.likers.contains(q.uid()) ? 1 : 0, "LikedCount", c.seedLikes + c.likers.size()));
                }
                return obj("commentlist", out);
            }
            case "/Video/UserLikeComment": {
                u = user(q);
                for (Comment c : comments) {
                    if (c.id == q.num("commentId")) return q.num("status") == 0 ? c.likers.add(u.id) : c.likers.remove(u.id);
                }
                throw new ApiError(3);
            }
            case "/Video/AddBarrage": {
                u = user(q);
                film(q.num("videoId"));
                String content = q.b64("content");
                if (content.isEmpty()) throw new ApiError(1);
                barrages.add(obj("ID", barrages.size() + 1, "video", q.num("videoId"), "index", q.num("videoIndex"), "SendTime", q.num("sendTime"),
                        "Content", b64(content), "Style", b64(q.b64("style")), "Type", q.num("type"), "user", u.id));
                return barrages.size();
            }
            case "/Video/GetBarrageList": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject b : barrages) {
                    if (b.getInt("video") == q.num("videoId") && b.getInt("index") == q.num("videoIndex") && b.getInt("SendTime") >= q.num("sendTime")) {
                        found.add(b);
                    }
                }
                found.sort(Comparator.comparingInt((JSONObject b) -> b.optInt("SendTime")));
                return obj("videolist", new JSONArray(found));
            }
            // ---- 反馈
            case "/User/AddAppFeedBack":
                if (q.b64("content").isEmpty()) throw new ApiError(1);
                reports.add(obj("user", q.uid(), "content", q.b64("content"), "contact", q.b64("contact"), "phone", q.str("phoneModel")));
                return true;
            case "/Video/AddFeedbackRecord":
                f = film(q.num("videoId"));
                if (q.num("videoIndex") < 1 || q.num("videoIndex") > f.getInt("now")) throw new ApiError(1);
                reports.add(obj("user", q.uid(), "video", f.getInt("id"), "index", q.num("videoIndex"), "phone", q.str("phoneModel")));
                return true;
            case "/Video/PlayVideoError":
                reports.add(obj("ip", q.str("pingIP"), "device", q.str("deviceId"), "os", q.str("os"), "address", q.b64("videoAddress")));
                return true;
            // ---- 红包、提现
            case "/ApiVideo/GetRedPacketTime": {
                u = user(q);
                JSONObject r = data.getJSONObject("redPacket");
                return obj("RedPacketTime", r.getInt("minutes"), "IsClose", r.getInt("close"), "NowTime", u.units);
            }
            case "/ApiVideo/GetWatchRedPacket": {
                u = user(q);
                JSONObject r = data.getJSONObject("redPacket");
                if (u.units * 5 < r.getInt("minutes") * 60) return "";
                JSONArray amounts = r.getJSONArray("amounts");
                double amount = amounts.getDouble(random.nextInt(amounts.length()));
                u.units = 0;
                u.money = Math.round((u.money + amount) * 100) / 100.0;
                return b64(String.valueOf(amount));
            }
            case "/User/GetWithdrawCondition":
                u = user(q);
                return obj("Money", u.money, "CashLimit", data.getDouble("cashLimit"), "HasGetCash", mayWithdraw(u), "CountNum", b64(u.alipay));
            case "/User/AddWithdraw": {
                u = user(q);
                double amount;
                try {
                    amount = Double.parseDouble(q.str("amount"));
                } catch (NumberFormatException e) {
                    throw new ApiError(1);
                }
                String number = q.des("number", KEY_A), name = q.des("account", KEY_A);
                if (number.isEmpty() || name.isEmpty()) throw new ApiError(1);
                if (amount <= data.getDouble("cashLimit") || amount > u.money || !mayWithdraw(u)
                        || (!u.alipay.isEmpty() && !u.alipay.equals(number))) {
                    throw new ApiError(4);
                }
                u.alipay = number;
                u.money = Math.round((u.money - amount) * 100) / 100.0;
                u.cash.add(0, obj("Amount", amount, "CreateTime", LocalDateTime.now().format(TIME), "Status", 0, "Remark", ""));
                return u.money;
            }
            case "/User/GetWithdrawList":
                return obj("withdrawlist", new JSONArray(page(user(q).cash, q.num("pageIndex"))));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private User user(Req q) {
        User u = users.get(q.uid());
        if (u == null) throw new ApiError(2);
        return u;
    }

    private User newUser(String device) {
        User u = new User();
        u.id = ++nextId;
        u.device = device;
        u.nick = "游客" + u.id;
        u.pic = img("u" + u.id);
        users.put(u.id, u);
        return u;
    }

    private JSONObject login(User u) throws JSONException {
        return obj("ID", u.id, "NickName", b64(u.nick), "Pic", b64(u.pic), "HeadPic", b64(u.pic), "Account", b64(u.account),
                "ThirdPlatform", u.platform, "Gender", u.gender);
    }

    /** The user bound to this account; else the calling user if still unbound; else a new user. */
    private JSONObject thirdLogin(Req q, int platform, String account, String salt, String callerId) throws JSONException {
        if (account.isEmpty() || !md5((account + salt).getBytes(StandardCharsets.UTF_8)).equals(q.str("key"))) {
            throw new ApiError(1);
        }
        for (User x : users.values()) if (x.platform == platform && x.account.equals(account)) return login(x);
        User u = users.get(id(callerId));
        if (u == null || u.platform != 0) u = newUser(null);
        u.platform = platform;
        u.account = account;
        u.nick = (platform == QQ ? "QQ用户" : platform == WEIXIN ? "微信用户" : "微博用户") + account.substring(Math.max(0, account.length() - 4));
        return login(u);
    }

    private boolean mayWithdraw(User u) {
        String weekAgo = LocalDateTime.now().minusDays(7).format(TIME);
        return u.cash.isEmpty() || u.cash.get(0).optString("CreateTime").compareTo(weekAgo) < 0;
    }

    private Comment comment(int video, int index, int user, String content) {
        Comment c = new Comment();
        c.id = comments.size() + 1;
        c.video = video;
        c.index = index;
        c.user = user;
        c.content = content;
        c.time = LocalDateTime.now().format(TIME);
        comments.add(c);
        return c;
    }

    private JSONObject film(int id) {
        JSONObject f = films.get(id);
        if (f == null) throw new ApiError(3);
        return f;
    }

    private JSONObject watched(User u, int id) throws JSONException {
        int[] r = u.records.get(id);
        return movie(film(id)).put("WatchIndex", r == null ? 1 : r[0]).put("WatchTime", r == null ? 0 : r[1]);
    }

    private JSONObject section(int id) throws JSONException {
        for (JSONObject s : list(data.getJSONArray("sections"))) if (s.getInt("id") == id) return s;
        throw new ApiError(3);
    }

    /** A section's videos as MovieInfo JSON; the short-video section holds the short videos of its type. */
    private List<JSONObject> sectionPool(JSONObject s) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        if (s.optBoolean("short")) {
            for (JSONObject v : shorts.values()) {
                if (v.getInt("type") == s.getInt("id")) {
                    out.add(obj("ID", v.getInt("id"), "Name", b64(v.getString("name")), "Image", b64(img("s" + v.getInt("id"))),
                            "SubImage", b64(img("s" + v.getInt("id"))), "NowCount", 1, "TotalCount", 1, "VideoCategory", 4));
                }
            }
        } else {
            JSONArray ids = s.getJSONArray("films");
            for (int i = 0; i < ids.length(); i++) out.add(movie(film(ids.getInt(i))));
        }
        return out;
    }

    private JSONObject movie(JSONObject f) throws JSONException {
        int id = f.getInt("id");
        return obj("ID", id, "Name", b64(f.getString("name")), "Image", b64(img("f" + id)), "SubImage", b64(img("f" + id + "s")),
                "SubTitle", b64(f.optString("sub")), "VideoScore", b64(f.getString("score")), "Source", b64(f.optString("source")),
                "NowCount", f.getInt("now"), "TotalCount", f.getInt("total"), "Tip", f.optInt("tip"), "VideoActor", b64(f.optString("actors")),
                "ReleaseTime", b64(String.valueOf(f.getInt("year"))), "Describle", b64(f.optString("desc")), "CheckVersion", f.optInt("check"),
                "VideoCategory", f.optInt("cat", 1), "TitleTime", f.optInt("title"));
    }

    /**
     * Episode i: its own VideoID (film × 100 + i), an address per clarity except the film's "lack";
     * VideoType 0 plays those addresses, 1 a list of parts, 2 a page for the parse module, 3 a page
     * /ckflv/api2.php resolves.
     */
    private JSONObject episode(JSONObject f, int i) throws JSONException {
        int play = f.getInt("play");
        String name = "v" + (f.getInt("id") * 100 + i);
        JSONObject e = obj("VideoID", f.getInt("id") * 100 + i, "VideoIndex", i, "VideoType", play, "DetailTitleTime", -1,
                "SubName", b64(f.optInt("cat") == 3 ? "第" + i + "期" : "第" + i + "集"));
        for (String c : new String[]{"HD", "SD", "SC"}) {
            e.put(c + "VideoAddress", c.equals(f.optString("lack")) ? "" : b64(media(name + "_" + c.toLowerCase())));
        }
        if (play == 1) {
            e.put("subVideoList", new JSONArray().put(obj("Seq", 1, "Seconds", 600, "Furl", b64(media(name + "_p1"))))
                    .put(obj("Seq", 2, "Seconds", 600, "Furl", b64(media(name + "_p2")))));
        } else if (play > 1) {
            e.put("ExternalUrl", b64(base + (play == 2 ? "/play/" : "/watch/") + name + ".html"));
        }
        return e;
    }

    /** /ckflv/api2.php?url=<a VideoType 3 episode's ExternalUrl> → its parts. */
    private JSONObject resolve(String url) throws JSONException {
        Matcher m = Pattern.compile(Pattern.quote(base) + "/watch/v(\\d+)\\.html").matcher(url);
        JSONObject f = m.matches() ? films.get(Integer.parseInt(m.group(1)) / 100) : null;
        int i = m.matches() ? Integer.parseInt(m.group(1)) % 100 : 0;
        if (f == null || f.getInt("play") != 3 || i < 1 || i > f.getInt("now")) return obj("code", 3);
        JSONArray parts = new JSONArray();
        for (int n = 1; n <= 2; n++) {
            try {
                parts.put(obj("file", URLEncoder.encode(media("v" + m.group(1) + "_" + n), "UTF-8")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return obj("code", 0, "data", parts);
    }

    private String img(String name) {
        return base + "/img/" + name + ".png";
    }

    private String media(String name) {
        return base + "/media/" + name + ".mp4";
    }

    private <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, page - 1) * pageSize;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static int id(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Integer> ids(String joined) {
        List<Integer> out = new ArrayList<>();
        for (String s : joined.split(",")) {
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(1);
            }
        }
        return out;
    }

    private static boolean contains(JSONArray a, int v) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (a.getInt(i) == v) return true;
        return false;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
