// Stand-in for the game-centre backend (SDK user/pay/log API and box API): in-process HTTP server on 127.0.0.1 fed by stubs/server-data.json.
package com.lorvotra.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.obnetia.framework.util.IDCardUtil;
import com.obnetia.framework.util.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {

    public static class User {
        public String uid, username, password, phone = "", token, sdkToken, userType;
        public int idStatus; // 0 未实名, 1 已实名, 3 实名失败
        public String trueName = "", idNo = "";
        public boolean adult;
        public final Map<String, String> gifts = new LinkedHashMap<>(); // 礼包id -> 礼包码
        final Map<String, String> drawTimes = new HashMap<>();
        final Map<String, JSONObject> played = new LinkedHashMap<>(); // 游戏id -> 角色
        final List<JSONObject> scoreLog = new ArrayList<>();
    }

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<String> requests = new ArrayList<>(); // 访问日志：方法和请求地址，像真服务器的日志一样
    private final Random random = new Random();
    private boolean audit;
    private int nextUid = 10001;

    private StandInServer(JSONObject data) throws IOException {
        this.data = data;
        audit = data.getBooleanValue("audit");
        for (Object o : data.getJSONArray("users")) {
            JSONObject s = (JSONObject) o;
            User u = newUser(s.getString("username"), s.getString("password"), "1");
            u.phone = s.getString("phone") == null ? "" : s.getString("phone");
            for (Object e : list(s, "score_log")) addScore(u, (JSONObject) e);
            for (Object e : list(s, "played")) u.played.put(((JSONObject) e).getString("game_id"), ((JSONObject) e).getJSONObject("role"));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start() {
        try {
            return new StandInServer(JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void setAudit(boolean audit) {
        this.audit = audit;
    }

    public synchronized User user(String name) {
        return users.get(name);
    }

    /** The loaded data file, live: a test may change it (e.g. empty "home", update_type 2). */
    public JSONObject data() {
        return data;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                file(ex, path.substring(7));
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
            if (body.startsWith("{")) JSON.parseObject(body).forEach((k, v) -> p.put(k, String.valueOf(v)));
            else form(body, p);
            JSONObject r;
            synchronized (this) {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
                try {
                    r = p.containsKey("method") ? sdk(p.get("method"), p) : box(p.getOrDefault("ct", "") + "." + p.getOrDefault("ac", ""), p);
                } catch (RuntimeException e) {
                    r = fail("服务器错误: " + e);
                }
            }
            byte[] b = JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8); // 同一对象出现多次时也整段写出, 不写 $ref
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    // 游戏安装包：按文件名生成的几 KB 字节，支持 Range 续传
    private void file(HttpExchange ex, String name) throws IOException {
        byte[] b = new byte[4096 + (name.hashCode() & 1023)];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + name.length());
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Math.min(b.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
        if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, b.length == from ? -1 : b.length - from);
        // 按 1 KB 分段、段间稍停地发送，像慢速网络一样：进度逐步上涨，下载中途可以暂停
        for (int i = from; i < b.length; i += 1024) {
            ex.getResponseBody().write(b, i, Math.min(1024, b.length - i));
            ex.getResponseBody().flush();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private JSONObject sdk(String method, Map<String, String> p) {
        User u;
        switch (method) {
            case "user.init":
                JSONObject init = data.getJSONObject("init").clone();
                JSONObject update = data.getJSONObject("update");
                if (toInt(p.get("game_ver")) < update.getIntValue("ver_code")) init.put("update", update);
                return ok(init);
            case "user.getRandUser":
                String name;
                do name = "lv" + (100000 + random.nextInt(900000)); while (users.containsKey(name));
                return ok(obj("username", name, "password", UUID.randomUUID().toString().substring(0, 8)));
            case "user.userReg":
                name = p.getOrDefault("username", "");
                if (name.isEmpty() || p.getOrDefault("password", "").isEmpty()) return fail("请输入账号和密码");
                if (name.matches("1\\d{10}")) return fail("账号注册不能用手机号，请用手机登录方式");
                if (users.containsKey(name)) return fail("该账号已被注册");
                return login(newUser(name, p.get("password"), "1"));
            case "user.login":
                u = users.get(p.getOrDefault("username", ""));
                if (u == null) return fail("账号不存在");
                return passwordIs(u, p.getOrDefault("password", "")) ? login(u) : fail("密码错误");
            case "user.tokenLogin":
                u = auth(p);
                return u == null ? fail("登录已失效，请重新登录") : login(u);
            case "user.sendSmsCode":
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
                u = byPhone(phone);
                if ("bind".equals(p.get("type")) && u != null) return fail("该手机号已绑定其他账号");
                if ("editpwd".equals(p.get("type")) && (u == null || !p.getOrDefault("uid", "").isEmpty() && !u.uid.equals(p.get("uid"))))
                    return fail("该手机号不是账号绑定的手机号");
                sms.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok(obj("phone", mask(phone)));
            case "user.phoneLogin2":
                phone = p.getOrDefault("phone", "");
                if (!codeOk(phone, p.get("code"))) return fail("验证码错误");
                u = byPhone(phone);
                if (u == null) {
                    u = newUser(phone, "", "2");
                    u.phone = phone;
                }
                return login(u);
            case "user.getBindPhoneByUserName":
                u = users.get(p.getOrDefault("username", ""));
                if (u == null) return fail("账号不存在");
                if (u.phone.isEmpty()) return fail("该账号未绑定手机");
                return ok(obj("uid", u.uid, "phone", u.phone, "maskPhone", mask(u.phone)));
            case "user.getFullInfoByUid":
                u = byUid(p.get("user_id"));
                if (u == null) return fail("用户不存在");
                JSONObject check = obj("status", u.idStatus, "age_status", u.idStatus != 1 ? 0 : u.adult ? 1 : 2, "truename", u.trueName, "idno", u.idNo);
                return ok(obj("user_id", u.uid, "username", u.username, "bind_phone", u.phone.isEmpty() ? "0" : "1",
                        "phone", u.phone.isEmpty() ? "" : mask(u.phone), "id_check", check.toJSONString()));
            case "user.bindPhone":
                if ((u = auth(p)) == null) return fail("登录已失效，请重新登录");
                phone = p.getOrDefault("phone", "");
                if (byPhone(phone) != null) return fail("该手机号已绑定其他账号");
                if (!codeOk(phone, p.get("code"))) return fail("验证码错误");
                u.phone = phone;
                addScore(u, obj("title", "绑定手机", "score", data.getJSONObject("points").getString("bind_phone"), "type", "0", "model", "task"));
                return ok(obj("phone", mask(phone)));
            case "user.editPwd":
                phone = p.getOrDefault("phone", "");
                if (!codeOk(phone, p.get("code"))) return fail("验证码错误");
                if ((u = byPhone(phone)) == null) return fail("该手机号未绑定账号");
                u.password = p.get("password");
                return ok(obj("user_id", u.uid, "username", u.username));
            case "user.editPwdByOld":
                if ((u = auth(p)) == null) return fail("登录已失效，请重新登录");
                if (!passwordIs(u, p.getOrDefault("old_password", ""))) return fail("原密码错误");
                u.password = p.get("password");
                return ok(obj("user_id", u.uid));
            case "user.editIdCheck":
                if ((u = auth(p)) == null) return fail("登录已失效，请重新登录");
                if (u.idStatus == 1) return fail("您已完成实名认证");
                String idno = p.getOrDefault("idno", "").toUpperCase();
                LocalDate birth = birth(idno);
                if (birth == null || !p.getOrDefault("truename", "").matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                    u.idStatus = 3;
                    return ok(obj("status", 0));
                }
                u.idStatus = 1;
                u.trueName = p.get("truename");
                u.idNo = idno;
                u.adult = !birth.plusYears(18).isAfter(LocalDate.now());
                addScore(u, obj("title", "实名认证", "score", data.getJSONObject("points").getString("id_check"), "type", "0", "model", "task"));
                return ok(obj("status", 1, "adult", u.adult ? 1 : 0));
            case "user.log":
            case "user.crash":
            case "user.tipsOnline":
            case "user.push":
            case "user.pushSign":
                events.add(p);
                return ok(new JSONObject());
            case "user.boxHasInstall":
                return ok(new JSONObject());
            case "pay.order": // 计费替身：下单即答未支付
                JSONObject unpaid = fail("订单未支付");
                unpaid.put("data", obj("order_id", "SO" + System.currentTimeMillis() + random.nextInt(1000), "status", 0));
                return unpaid;
            case "pay.check":
                JSONArray orders = new JSONArray();
                for (String id : p.getOrDefault("order_id", "").split(",")) if (!id.isEmpty()) orders.add(obj("order", id, "status", 0));
                return ok(orders);
            default:
                return fail("未知接口: " + method);
        }
    }

    private JSONObject box(String route, Map<String, String> p) {
        User u = byToken(p.get("sdk_token"));
        switch (route) {
            case ".audit":
                return ok(obj("box_status", audit ? 1 : 0));
            case "index.showcase":
                JSONArray rows = new JSONArray();
                for (Object o : data.getJSONArray("home")) {
                    JSONObject row = ((JSONObject) o).clone();
                    if (row.containsKey("games")) row.put("game", games((JSONArray) row.remove("games")));
                    if (row.containsKey("showcase")) {
                        JSONObject sc = row.getJSONObject("showcase").clone();
                        sc.put("game", games((JSONArray) sc.remove("games")));
                        row.put("showcase", sc);
                    }
                    rows.add(row);
                }
                return ok(rows);
            case "index.game":
                JSONObject g = game(p.get("game_id"));
                return g == null ? fail("游戏不存在") : ok(g);
            case "index.like_game":
                JSONArray like = new JSONArray(new ArrayList<>(data.getJSONArray("games")));
                like.sort(Comparator.comparingDouble(o -> -((JSONObject) o).getDoubleValue("score")));
                return ok(like);
            case "index.article":
                return ok(byGame("news", p.get("game_id")));
            case "index.version":
                return ok(byGame("versions", p.get("game_id")));
            case "index.load":
                return ok(data.getJSONArray("load"));
            case "slide.":
                JSONObject slide = data.getJSONObject("slide").clone();
                JSONArray pics = new JSONArray(new ArrayList<>(slide.getJSONArray("pic")));
                if (pics.isEmpty()) return ok(new JSONObject());
                pics.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("order")));
                slide.put("pic", pics);
                return ok(slide);
            case "gift.":
                JSONArray banner = new JSONArray();
                Map<String, JSONArray> lists = new LinkedHashMap<>();
                for (Object o : data.getJSONArray("gifts")) {
                    JSONObject v = giftView((JSONObject) o, u);
                    if (((JSONObject) o).getBooleanValue("in_banner")) banner.add(v);
                    lists.computeIfAbsent(v.getString("game_id"), k -> new JSONArray()).add(v);
                }
                if (lists.isEmpty()) return ok(new JSONArray());
                JSONArray gift = new JSONArray();
                lists.forEach((id, list) -> gift.add(obj("game", game(id), "list", list)));
                return ok(new JSONArray(List.of(obj("show_type", 0, "banner", banner), obj("show_type", 1, "gift", gift))));
            case "box.click":
                return ok(new JSONObject());
        }
        if (u == null) return fail("请先登录");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        switch (route) {
            case "gift.draw":
                String id = p.getOrDefault("id", "");
                JSONObject g = find(data.getJSONArray("gifts"), id);
                if (g == null) return fail("礼包不存在");
                if (u.gifts.containsKey(id)) return fail("您已领取过该礼包");
                if (level(u) < g.getIntValue("type")) return fail("VIP等级不足，无法领取");
                if (g.getJSONArray("codes").isEmpty()) return fail("礼包已被领完");
                String code = g.getJSONArray("codes").remove(0).toString();
                u.gifts.put(id, code);
                u.drawTimes.put(id, time);
                return ok(obj("code", code));
            case "gift.draw_list":
                JSONArray mine = new JSONArray();
                u.gifts.forEach((gid, c) -> {
                    JSONObject gf = find(data.getJSONArray("gifts"), gid), gm = game(gf.getString("game_id"));
                    mine.add(0, obj("gift_name", gf.getString("gift_name"), "code", c, "draw_time", u.drawTimes.get(gid),
                            "start_time", gf.getString("start_time"), "game_name", gm.getString("game_name"), "icon", gm.getString("icon")));
                });
                return ok(mine);
            case "Log.":
                if (game(p.get("game_id")) == null) return fail("游戏不存在");
                JSONObject role = u.played.remove(p.get("game_id"));
                role = role == null ? new JSONObject() : role;
                role.put("last_time", time);
                u.played.put(p.get("game_id"), role);
                return ok(new JSONObject());
            case "Log.game":
                JSONArray played = new JSONArray();
                u.played.forEach((gid, r) -> {
                    JSONObject gm = game(gid).clone();
                    gm.put("role", r);
                    played.add(0, gm);
                });
                return ok(played);
            case "user.level":
                return ok(obj("level", level(u), "score", score(u)));
            case "user.index":
                JSONObject vip = data.getJSONObject("vip");
                JSONArray levels = vip.getJSONArray("levels");
                int level = level(u), next = Math.min(level + 1, levels.size() - 1);
                JSONArray tips = new JSONArray(), gifts = new JSONArray();
                for (Object o : vip.getJSONArray("tip")) {
                    JSONObject t = ((JSONObject) o).clone();
                    t.put("vip_status", t.getBooleanValue("dev") ? 2 : level >= t.getIntValue("level") ? 0 : 1);
                    tips.add(t);
                }
                for (Object o : data.getJSONArray("gifts"))
                    if ("1".equals(((JSONObject) o).getString("is_vip"))) gifts.add(giftView((JSONObject) o, u));
                return ok(obj("score", score(u), "level", level, "next_level", next, "next_score", levels.getIntValue(next),
                        "gift", gifts, "activity", vip.getJSONObject("activity"), "tip", tips));
            case "user.getScoreLog":
                JSONArray log = new JSONArray(new ArrayList<>(u.scoreLog));
                Collections.reverse(log);
                return ok(log);
            default:
                return fail("未知接口: " + route);
        }
    }

    private JSONObject giftView(JSONObject g, User u) {
        JSONObject v = g.clone(), gm = game(g.getString("game_id"));
        v.remove("codes");
        int left = g.getJSONArray("codes").size(), counts = g.getIntValue("counts");
        String code = u == null ? null : u.gifts.get(g.getString("id"));
        v.putAll(obj("counts", "" + counts, "received", "" + (counts - left), "no_receive", "" + left,
                "last_percent", counts == 0 ? 0 : left * 100 / counts, "status", code != null ? 1 : left == 0 ? 2 : 0, "gift_code", code,
                "game_name", gm.getString("game_name"), "short_name", gm.getString("short_name"), "icon", gm.getString("icon")));
        return v;
    }

    private JSONObject login(User u) {
        JSONObject o = obj("user_id", u.uid, "username", u.username, "nick_name", u.username, "token", u.token,
                "sdk_token", u.sdkToken, "user_type", u.userType, "id_check", "" + u.idStatus, "bind_phone", u.phone.isEmpty() ? "0" : "1");
        o.putAll(data.getJSONObject("login"));
        return ok(o);
    }

    private User newUser(String name, String password, String type) {
        User u = new User();
        u.uid = "" + nextUid++;
        u.username = name;
        u.password = password;
        u.userType = type;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.sdkToken = UUID.randomUUID().toString().replace("-", "");
        users.put(name, u);
        return u;
    }

    private void addScore(User u, JSONObject e) {
        JSONObject s = e.clone();
        s.put("id", "" + (u.scoreLog.size() + 1));
        s.put("user_id", u.uid);
        s.putIfAbsent("description", e.getString("title"));
        s.putIfAbsent("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        u.scoreLog.add(s);
    }

    private int score(User u) {
        return u.scoreLog.stream().mapToInt(e -> e.getIntValue("score")).sum();
    }

    private int level(User u) {
        JSONArray levels = data.getJSONObject("vip").getJSONArray("levels");
        int l = 0, s = score(u);
        while (l + 1 < levels.size() && s >= levels.getIntValue(l + 1)) l++;
        return l;
    }

    // 注册与改密传 MD5 小写，账号登录传明文：两种都认
    private static boolean passwordIs(User u, String pw) {
        return !u.password.isEmpty() && (pw.equals(u.password) || MD5Util.getMd5(pw).equals(u.password) || pw.equals(MD5Util.getMd5(u.password)));
    }

    private boolean codeOk(String phone, String code) {
        if (code == null || !code.equals(sms.get(phone))) return false;
        sms.remove(phone);
        return true;
    }

    private User auth(Map<String, String> p) {
        User u = byUid(p.get("user_id"));
        return u != null && u.sdkToken.equals(p.get("sdk_token")) ? u : null;
    }

    private User byUid(String uid) {
        return users.values().stream().filter(u -> u.uid.equals(uid)).findFirst().orElse(null);
    }

    private User byToken(String token) {
        return users.values().stream().filter(u -> u.sdkToken.equals(token)).findFirst().orElse(null);
    }

    private User byPhone(String phone) {
        return users.values().stream().filter(u -> !u.phone.isEmpty() && u.phone.equals(phone)).findFirst().orElse(null);
    }

    private JSONObject game(String id) {
        return find(data.getJSONArray("games"), id);
    }

    private JSONArray games(JSONArray ids) {
        JSONArray out = new JSONArray();
        for (Object id : ids) out.add(game(String.valueOf(id)));
        return out;
    }

    private JSONArray byGame(String key, String gameId) {
        JSONArray out = new JSONArray();
        for (Object o : data.getJSONArray(key)) if (((JSONObject) o).getString("game_id").equals(gameId)) out.add(o);
        return out;
    }

    private static JSONObject find(JSONArray a, String id) {
        for (Object o : a) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        return null;
    }

    // 18 位身份证号：校验位正确且出生日期有效时返回出生日期
    private static LocalDate birth(String id) {
        if (id.length() != 18 || !IDCardUtil.isIdCardNum(id)) return null;
        try {
            return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONArray list(JSONObject o, String key) {
        return o.containsKey(key) ? o.getJSONArray(key) : new JSONArray();
    }

    private static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok(Object d) {
        return obj("state", 1, "data", d);
    }

    private static JSONObject fail(String m) {
        return obj("state", 0, "message", m, "msg", m);
    }
}
