// Stand-in server for tests and the start command: the HTTP backend (api.md §3), replacing the real API host.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

/** In-memory state of the backend; every answer is computed from it. Public methods are test-only calls. */
public final class Backend {
    private static final String[] SEXES = {"", "MALE", "FEMALE"};
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    private final SecureRandom random = new SecureRandom();
    /** Record ids run on across resets, so that an earlier install's session never names a user of a later one. */
    private static long seq = 8;
    ChatServer chat;
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> uploadKeys = new HashMap<>();
    final List<JsonObject> likes = new ArrayList<>(), blacklists = new ArrayList<>(), reports = new ArrayList<>(), photos = new ArrayList<>(),
            videos = new ArrayList<>(), gifts = new ArrayList<>(), giftRecords = new ArrayList<>(), coinHistory = new ArrayList<>(),
            sellPackages = new ArrayList<>(), orders = new ArrayList<>(), announcements = new ArrayList<>(), versions = new ArrayList<>();
    final Map<Long, JsonObject> moments = new LinkedHashMap<>(), comments = new LinkedHashMap<>(), subComments = new LinkedHashMap<>();
    /** "kind:userId:targetId" for praises (m, c, s) and served audio moments (a). */
    final Set<String> marks = new HashSet<>();
    final Map<String, String> sysParams = new LinkedHashMap<>();

    Backend(String resBase) {
        String[][] g = {{"Rose", "玫瑰", "10"}, {"Cake", "蛋糕", "50"}, {"Car", "跑車", "500"}};
        long next = 1;
        for (String[] x : g) {
            long id = next++;
            StubServers.objects.put(StubServers.BUCKET + "/gift/" + id + ".png", java.util.Base64.getDecoder().decode(PNG));
            gifts.add(obj("", id, "id", id, "nameEn", x[0], "nameZhHant", x[1], "cost", Integer.parseInt(x[2]), "imgUrl", resBase + "gift/" + id + ".png"));
        }
        int[][] p = {{6, 0, 60}, {30, 0, 320}, {30, 1, 0}, {68, 3, 0}};
        for (int[] x : p) {
            long id = next++;
            sellPackages.add(obj("", id, "id", id, "payAmount", x[0], "monthDuration", x[1], "coinCount", x[2]));
        }
        String prompt = obj("zh_Hant", "提示", "", "Prompt").toString();
        Object[] sp = {"SIGN_GET_COIN_NORMAL", 5, "SIGN_GET_COIN_MAX", 10, "SIGN_NORMAL_TO_MAX_INTERVAL_DAYS", 7, "COMMENT_GET_COIN", 20,
                "NON_VIP_DAILY_MAX_SWIPE", 20, "NON_VIP_DAILY_MAX_SWIPE_VOICE", 20, "NON_VIP_SWIPE_VOICE_PROMPT_RECORD", 5,
                "PROFILE_COMPLETE_AFTER_CLICK_COUNT", 5, "PROFILE_FORCE_PHOTO_COUNT", 1, "FREE_FOR_SEARCH", 0, "DAILY_NON_VIP_MESSAGE_COUNT", 5,
                "DISPLAY_VIDEO_AUDIT_DURATION", 3, "SCROLL_MSG_GET_INTERVAL", 60, "ANNOUNCEMENT_SCROLL_INTERVAL", 3, "IOS_PAYMENT_CLOSE_DELAY", 3,
                "VOICE_MIN_DURATION", 3, "VOICE_MAX_DURATION", 60, "DISPLAY_DISCOUNT", 0.8, "SHOW_MEM_AFTER_REGISTER", 0, "ALLOW_NON_VIP_MESSAGE_MALE", 0,
                "PROFILE_COMPLETE_FIELDS", "Figure Status,Children Status", "ADR_USER_SERVICE_QQ", "qq:10000/wechat:stub/email:stub@127.0.0.1/qqqun:10000",
                "VOICE_RECORD_PROMPT", prompt, "SEND_GIFT_TOP_PROMPT", prompt, "SECOND_PAY_PROMPT", prompt, "SECOND_PAY_PROMPT_CHAT", prompt};
        for (int i = 0; i < sp.length; i += 2) sysParams.put((String) sp[i], String.valueOf(sp[i + 1]));
    }

    // ---- test-only calls ----
    /** The SMS code last sent to "+<cc><phone>" (as the phone would receive it), or null. */
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }
    public synchronized void setCoins(long userId, int coins) { users.get(userId).addProperty("currentCoin", coins); }
    /** VIP for the given days from today; days <= 0 ends it. */
    public synchronized void setVip(long userId, int days) {
        if (days > 0) users.get(userId).addProperty("vipExpireDate", day(days)); else users.get(userId).remove("vipExpireDate");
    }
    /** The user as the server holds it (a copy), or null. */
    public synchronized JsonObject user(long id) { return users.containsKey(id) ? users.get(id).deepCopy() : null; }
    public synchronized Long userIdByPhone(String phone) { JsonObject u = byPhone(phone); return u == null ? null : l(u, "id"); }
    /** Copies of the stored moments ({id, userId, momentType, content, createTime}), oldest first. */
    public synchronized List<JsonObject> moments() { return copies(moments.values()); }
    /** Copies of the created pay orders ({id, userId, sellPackageId, channel, paid}). */
    public synchronized List<JsonObject> orders() { return copies(orders); }
    /** Passes the user's head videos in review (as the operators would). */
    public synchronized void authorizeVideos(long userId) {
        for (JsonObject v : videos) if (l(v, "userId") == userId) v.addProperty("status", "AUTHORIZED");
    }
    /** Copies of stored records of one kind: "photos", "videos", "reports" or "blacklists". */
    public synchronized List<JsonObject> records(String kind) {
        return copies(kind.equals("photos") ? photos : kind.equals("videos") ? videos : kind.equals("reports") ? reports : blacklists);
    }
    /** Marks an order paid (as the pay provider would report) and credits its package. */
    public synchronized void payOrder(long orderId) {
        JsonObject o = find(orders, orderId);
        if (o.get("paid").getAsBoolean()) return;
        o.addProperty("paid", true);
        JsonObject p = find(sellPackages, l(o, "sellPackageId")), u = users.get(l(o, "userId"));
        if (l(p, "coinCount") > 0) coins(u, (int) l(p, "coinCount"), "RECHARGE");
        if (l(p, "monthDuration") > 0) {
            String exp = s(u, "vipExpireDate");
            int from = exp.compareTo(day(0)) > 0 ? (int) ((parse(exp, "yyyy-MM-dd") - parse(day(0), "yyyy-MM-dd")) / 86400000L) : 0;
            u.addProperty("vipExpireDate", day(from + 30 * (int) l(p, "monthDuration")));
        }
    }
    /** Offers a client version to checkUpdate (versionCode newer than the client's gives an update). */
    public synchronized void addClientVersion(String name, int code, String url, boolean coerce) {
        versions.add(obj("clientVersion", name, "versionCode", code, "clientUrl", url, "notes", "Version " + name, "clientCoerce", coerce, "remind", true));
    }

    synchronized boolean knowsKey(String accessKeyId) { return uploadKeys.containsKey(accessKeyId); }
    synchronized boolean hasUser(long id) { return users.containsKey(id); }

    // ---- HTTP ----
    void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), out;
        try {
            JsonObject b = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            synchronized (this) {
                out = String.valueOf(route(ex.getRequestMethod(), ex.getRequestURI().getPath().substring(5).split("/", -1), b));
            }
        } catch (Exception e) {
            StubServers.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServers.send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject ok(Object o) { return o == null ? obj("code", "0") : obj("code", "0", "obj", o); }
    private static JsonObject err(String code, String msg) { return obj("code", code, "msg", msg); }

    private Object route(String m, String[] p, JsonObject b) {
        String a = p[0], a1 = p.length > 1 ? p[1] : "";
        long me;
        JsonObject u;
        switch (m + " " + a) {
            case "POST users":
                if (p.length == 1) return register(b);
                if (a1.equals("login")) return login(b);
                if (a1.equals("loginBySMS")) return loginBySms(b);
                if (a1.equals("modifyPassword")) {
                    if ((u = byPhone(s(b, "phoneNumber"))) == null) return err("-10082", "not registered");
                    u.addProperty("password", s(b, "password"));
                    return ok(null);
                }
                if (a1.equals("logout")) return users.containsKey(n(p[2])) ? ok(null) : err("10006", "no such user");
                if (a1.equals("checkPhoneNumberExist")) return byPhone(p[2]) != null || byPhone("+" + p[2]) != null ? ok(null) : err("-10082", "not registered");
                break;
            case "PUT users":
                if ((u = users.get(l(b, "id"))) == null) return err("10006", "no such user");
                for (Map.Entry<String, JsonElement> e : b.entrySet())
                    if (!e.getKey().matches("id|password|phoneNumber|currentCoin|vip.*|seqSignDays|lastSign.*")) u.add(e.getKey(), e.getValue());
                return ok(null);
            case "GET users":
                if (a1.equals("dailySign")) return dailySign(user(p[2]));
                if (a1.equals("commentGetCoin")) {
                    if ((u = user(p[2])) == null || u.has("commentCoin")) return err("10001", "already claimed");
                    u.addProperty("commentCoin", true);
                    coins(u, Integer.parseInt(sysParams.get("COMMENT_GET_COIN")), "APP_COMMENT");
                    return ok(null);
                }
                if (a1.equals("getAvailableActivity")) {
                    if ((u = user(p[2])) == null) return err("10006", "no such user");
                    return ok(obj("canSignGetCoin", day(0).equals(s(u, "lastSignDate")) ? 0 : 1, "canCommentGetCoin", u.has("commentCoin") ? 0 : 1,
                            "alreadySeqSignDaysCount", signDays(u)));
                }
                if (a1.startsWith("recommendUsers")) return recommend(n(p[3]), (int) n(p[2]), new JsonObject(), 0);
                me = p.length > 2 ? n(p[2]) : n(a1);
                u = view(n(a1), me);
                return u == null ? err("10006", "no such user") : u;
            case "GET verify-sms-codes":
                String phone = "+" + p[2] + p[3];
                if (a1.equals("get")) {
                    // No SMS is sent. A fresh six-digit code replaces any earlier one under
                    // "+<cc><phone>", keeping leading zeros (42 gives "000042"). smsCode(), the
                    // check below and loginBySms look it up there.
                    smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                    return ok(null);
                }
                return p[4].equals(smsCodes.get(phone)) ? ok(null) : err("50002", "wrong code");
            case "GET recommendAudio": {
                long viewer = n(a1);
                int sex = (int) n(p[2]);
                for (JsonObject mo : reversed(moments.values())) {
                    JsonObject owner = users.get(l(mo, "userId"));
                    if (s(mo, "momentType").equals("AUDIO") && l(mo, "userId") != viewer && sex(owner) != sex && marks.add("a:" + viewer + ":" + l(mo, "id")))
                        return ok(moment(mo, viewer));
                }
                return ok(null);
            }
            case "GET system-announcements": {
                List<JsonObject> l = reversed(announcements);
                return ok(arr(l.subList(0, Math.min(20, l.size()))));
            }
            case "POST user-likes":
                if (a1.equals("remove")) {
                    likes.removeIf(x -> l(x, "from") == ref(b, "likeFrom") && l(x, "to") == ref(b, "likeTo"));
                    return ok(null);
                }
                if (!users.containsKey(ref(b, "likeFrom")) || !users.containsKey(ref(b, "likeTo"))) return err("10006", "no such user");
                if (likes.stream().noneMatch(x -> l(x, "from") == ref(b, "likeFrom") && l(x, "to") == ref(b, "likeTo")))
                    likes.add(obj("id", seq++, "from", ref(b, "likeFrom"), "to", ref(b, "likeTo"), "createTime", now()));
                return ok(null);
            case "GET user-likes": {
                boolean toMe = a1.equals("queryLikedFromList");
                long meId = n(p[2]);
                JsonArray r = new JsonArray();
                String key = toMe ? "from" : "to";
                for (JsonObject x : page(filter(likes, x -> l(x, toMe ? "to" : "from") == meId), key, n(p[3]), 20)) {
                    JsonObject o = users.get(l(x, key));
                    r.add(obj("id", l(o, "id"), "name", s(o, "name"), "headImgUrl", s(o, "headImgUrl"), "createTime", s(x, "createTime"), "birthday", s(o, "birthday"),
                            "tall", o.get("tall"), "relatedBriefLocation", s(o, "location"), "location", s(o, "location")));
                }
                return r;
            }
            case "POST user-blacklists":
                blacklists.add(obj("id", seq++, "user", ref(b, "user"), "blackUser", ref(b, "blackUser")));
                return ok(null);
            case "POST user-reports":
                b.addProperty("id", seq++);
                reports.add(b);
                return ok(null);
            case "POST photoss":
                if (!users.containsKey(ref(b, "user"))) return err("10006", "no such user");
                photos.add(obj("id", seq++, "userId", ref(b, "user"), "imageUrl", s(b, "imageUrl")));
                return ok(null);
            case "DELETE photoss":
                photos.removeIf(x -> l(x, "id") == n(a1));
                return ok(null);
            case "POST head-video-authorizations": {
                if (!users.containsKey(ref(b, "user"))) return err("10006", "no such user");
                JsonObject v = obj("id", seq++, "userId", ref(b, "user"), "videoUrl", s(b, "videoUrl"), "videoThumbUrl", s(b, "videoThumbUrl"),
                        "status", "PENDING", "createTime", now());
                videos.add(v);
                return video(v);
            }
            case "POST moments": {
                if (!users.containsKey(ref(b, "user")) || !s(b, "momentType").matches("TEXT|AUDIO|IMG|VIDEO") || s(b, "content").isEmpty())
                    return err("10001", "bad moment");
                long id = seq++;
                JsonObject mo = obj("id", id, "userId", ref(b, "user"), "momentType", s(b, "momentType"), "content", s(b, "content"), "createTime", now());
                moments.put(id, mo);
                return moment(mo, ref(b, "user"));
            }
            case "DELETE deleteMoment": {
                JsonObject mo = moments.get(n(p[2]));
                if (mo == null || l(mo, "userId") != n(a1)) return err("10001", "no such moment");
                moments.remove(n(p[2]));
                return ok(null);
            }
            case "GET momentById": {
                JsonObject mo = moments.get(n(a1));
                return mo == null ? err("10001", "no such moment") : moment(mo, n(p[2]));
            }
            case "GET momentsByUser":
                return moments(x -> l(x, "userId") == n(a1), n(p[2]), n(p[3]));
            case "GET queryRecommendMoments": {
                long viewer = n(a1);
                return moments(x -> !blocked(viewer, l(x, "userId")), viewer, n(p[2]));
            }
            case "GET queryMomentOfMyLikeUser": {
                long viewer = n(a1);
                return moments(x -> likes.stream().anyMatch(k -> l(k, "from") == viewer && l(k, "to") == l(x, "userId")), viewer, n(p[2]));
            }
            case "POST moment-praises":
                return mark("m", ref(b, "user"), moments.get(ref(b, "moment")));
            case "DELETE moment-praises":
            case "DELETE comment-praises":
            case "DELETE sub-comment-praises":
                marks.remove(a.charAt(0) + ":" + p[2] + ":" + p[3]);
                return ok(null);
            case "GET commentslist": {
                long viewer = n(p[3]);
                JsonArray r = new JsonArray();
                for (JsonObject c : page(filter(comments.values(), x -> l(x, "momentId") == n(a1)), "id", n(p[2]), 20)) {
                    JsonObject o = comment(c, viewer), w = users.get(l(c, "userId"));
                    o.remove("user");
                    o.remove("moment");
                    put(o, "userId", l(c, "userId"), "momentId", l(c, "momentId"), "name", s(w, "name"), "headImgUrl", s(w, "headImgUrl"));
                    r.add(o);
                }
                return r;
            }
            case "POST comments": {
                if (!users.containsKey(ref(b, "user")) || !moments.containsKey(ref(b, "moment"))) return err("10001", "bad comment");
                long id = seq++;
                JsonObject c = obj("id", id, "momentId", ref(b, "moment"), "userId", ref(b, "user"), "content", s(b, "content"), "createTime", now());
                comments.put(id, c);
                return ok(comment(c, ref(b, "user")));
            }
            case "POST comment-praises":
                return mark("c", ref(b, "user"), comments.get(ref(b, "comment")));
            case "GET subCommentlist": {
                long viewer = n(p[3]);
                JsonArray r = new JsonArray();
                for (JsonObject c : page(filter(subComments.values(), x -> l(x, "commentId") == n(a1)), "id", n(p[2]), 20)) {
                    JsonObject o = subComment(c, viewer), w = users.get(l(c, "userId")), ru = users.get(l(c, "replyUserId"));
                    o.remove("user");
                    o.remove("replyUser");
                    put(o, "userId", l(c, "userId"), "name", s(w, "name"), "headImgUrl", s(w, "headImgUrl"), "replyUserId", l(c, "replyUserId"),
                            "replyUserName", s(ru, "name"), "replyUserHeadImgUrl", s(ru, "headImgUrl"));
                    r.add(o);
                }
                return r;
            }
            case "POST sub-comments": {
                if (!users.containsKey(ref(b, "user")) || !users.containsKey(ref(b, "replyUser")) || !comments.containsKey(ref(b, "comment")))
                    return err("10001", "bad reply");
                long id = seq++;
                JsonObject c = obj("id", id, "commentId", ref(b, "comment"), "userId", ref(b, "user"), "replyUserId", ref(b, "replyUser"),
                        "content", s(b, "content"), "createTime", now());
                subComments.put(id, c);
                return subComment(c, ref(b, "user"));
            }
            case "POST sub-comment-praises":
                return mark("s", ref(b, "user"), subComments.get(ref(b, "subcomment")));
            case "GET gifts":
                return ok(arr(gifts));
            case "POST user-gift-hiss": {
                JsonObject from = users.get(ref(b, "from")), to = users.get(ref(b, "to")), gift = find(gifts, ref(b, "gift"));
                if (from == null || to == null || gift == null) return err("10001", "bad gift");
                if (l(from, "currentCoin") < l(gift, "cost")) return err("20001", "not enough coins");
                coins(from, -(int) l(gift, "cost"), "GIFT");
                giftRecords.add(obj("id", seq++, "from", l(from, "id"), "to", l(to, "id"), "giftId", l(gift, "id"), "received", false, "createTime", now()));
                announcements.add(obj("msgType", 1, "msgContent", s(from, "name") + " -> " + s(to, "name") + ": " + s(gift, "nameEn"),
                        "headImgUrl", s(from, "headImgUrl"), "userId", l(from, "id"), "userName", s(from, "name")));
                return ok(null);
            }
            case "GET user-gift-hiss": {
                if (a1.equals("receiveGift")) {
                    for (JsonObject r : giftRecords) if (l(r, "from") == n(p[2]) && l(r, "to") == n(p[3])) r.addProperty("received", true);
                    return ok(null);
                }
                long viewer = n(p[2]);
                JsonArray r = new JsonArray();
                for (JsonObject x : page(filter(giftRecords, x -> l(x, "from") == viewer || l(x, "to") == viewer), "id", n(p[3]), 20))
                    r.add(obj("", l(x, "id"), "id", l(x, "id"), "from", view(l(x, "from"), viewer), "to", view(l(x, "to"), viewer),
                            "gift", find(gifts, l(x, "giftId")), "received", x.get("received"), "createTime", s(x, "createTime")));
                return r;
            }
            case "GET user-coin-hiss": {
                long viewer = n(p[2]);
                return arr(page(filter(coinHistory, x -> l(x, "userId") == viewer), "id", n(p[3]), 50));
            }
            case "GET sell-packages":
                return ok(arr(sellPackages));
            case "POST orders": {
                JsonObject pk = find(sellPackages, l(b, "sellPackageId"));
                String ch = s(b, "channel");
                if (pk == null || !users.containsKey(l(b, "userId")) || !ch.matches("WX|ALIPAY")) return err("10001", "bad order");
                long id = seq++;
                orders.add(obj("id", id, "userId", l(b, "userId"), "sellPackageId", l(pk, "id"), "channel", ch, "orderFrom", s(b, "orderFrom"),
                        "paid", false, "createTime", now()));
                String nonce = Long.toHexString(random.nextLong());
                JsonObject r = ok(null);
                // Neither answer can be paid. The Alipay string has no app_id, biz_content or
                // sign. In the WeChat object the appid is "stub", and the sign is a Java hashCode
                // in hex rather than the digest over the sorted parameters and merchant key that
                // WeChat Pay checks. Only the PayTask stub takes them, since it ignores its
                // orderInfo and answers with the status a test set.
                if (ch.equals("ALIPAY")) r.addProperty(ch, "out_trade_no=" + id + "&total_amount=" + l(pk, "payAmount") + "&nonce=" + nonce);
                else r.add(ch, obj("appid", "stub", "partnerid", "stub", "prepayid", "order" + id, "noncestr", nonce,
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", Integer.toHexString((id + nonce).hashCode())));
                return r;
            }
            case "GET sys-params":
                if (a1.equals("cloudUploadToken")) {
                    // These credentials are made here from random hex, not issued by a cloud token
                    // service. The key id is kept in uploadKeys so that knowsKey accepts it, and
                    // the expiration is one hour ahead, written in GMT.
                    String id = "STS." + Long.toHexString(random.nextLong()), secret = Long.toHexString(random.nextLong());
                    uploadKeys.put(id, secret);
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    f.setTimeZone(TimeZone.getTimeZone("GMT"));
                    return obj("accessKeyId", id, "accessKeySecret", secret, "securityToken", Long.toHexString(random.nextLong()),
                            "expiration", f.format(new Date(System.currentTimeMillis() + 3600000L)));
                }
                JsonArray params = new JsonArray();
                for (Map.Entry<String, String> e : sysParams.entrySet()) params.add(obj("paramName", e.getKey(), "paramValue", e.getValue()));
                return params;
            case "POST client-versions": {
                JsonObject best = null;
                for (JsonObject v : versions) if (l(v, "versionCode") > l(b, "versionCode") && (best == null || l(v, "versionCode") > l(best, "versionCode"))) best = v;
                JsonObject r = ok(null);
                if (best != null) r.add("update", best);
                return r;
            }
        }
        if (m.equals("POST") && a.startsWith("users") && a1.startsWith("recommendUsers"))
            return recommend(n(p[3]), (int) n(p[2]), b, b.has("page") ? (int) l(b, "page") : 0);
        return err("10001", "unknown call " + m + " " + String.join("/", p));
    }

    // ---- account ----
    private Object register(JsonObject b) {
        if (s(b, "phoneNumber").isEmpty() && s(b, "email").isEmpty() || s(b, "password").isEmpty()) return err("10001", "incomplete");
        if (byPhone(s(b, "phoneNumber")) != null || !s(b, "email").isEmpty() && byEmail(s(b, "email")) != null) return err("-10004", "registered");
        long id = seq++;
        b.addProperty("id", id);
        b.addProperty("currentCoin", 0);
        b.addProperty("createTime", now());
        users.put(id, b);
        return ok(view(id, id));
    }

    private Object login(JsonObject b) {
        JsonObject u = s(b, "phoneNumber").isEmpty() ? byEmail(s(b, "email")) : byPhone(s(b, "phoneNumber"));
        if (u == null) return err("-10082", "not registered");
        if (!s(u, "password").equals(s(b, "password"))) return err("10003", "wrong password");
        if (u.has("locked") && u.get("locked").getAsBoolean()) return err("10006", "account locked");
        for (String k : new String[]{"gis", "location", "lastDeviceId", "language", "clientVersion", "deviceModel"}) if (b.has(k)) u.add(k, b.get(k));
        return ok(view(l(u, "id"), l(u, "id")));
    }

    private Object loginBySms(JsonObject b) {
        String phone = s(b, "phoneNumber");
        if (s(b, "code").isEmpty() || !s(b, "code").equals(smsCodes.get(phone))) return err("50002", "wrong code");
        JsonObject u = byPhone(phone);
        if (u == null) return err("-10082", "not registered");
        smsCodes.remove(phone);
        return ok(view(l(u, "id"), l(u, "id")));
    }

    private Object dailySign(JsonObject u) {
        if (u == null) return err("10006", "no such user");
        if (day(0).equals(s(u, "lastSignDate"))) return err("10001", "already signed");
        int days = signDays(u) + 1;
        u.addProperty("seqSignDays", days);
        u.addProperty("lastSignDate", day(0));
        coins(u, Integer.parseInt(sysParams.get(days >= Integer.parseInt(sysParams.get("SIGN_NORMAL_TO_MAX_INTERVAL_DAYS")) ? "SIGN_GET_COIN_MAX" : "SIGN_GET_COIN_NORMAL")), "SIGNIN");
        return ok(null);
    }

    /** Consecutive sign-in days still running (signed today or yesterday). */
    private int signDays(JsonObject u) { return s(u, "lastSignDate").compareTo(day(-1)) >= 0 ? (int) l(u, "seqSignDays") : 0; }

    private void coins(JsonObject u, int count, String type) {
        u.addProperty("currentCoin", l(u, "currentCoin") + count);
        coinHistory.add(obj("id", seq++, "userId", l(u, "id"), "coinCount", Math.abs(count), "inOutType", count < 0 ? "OUT" : "IN", "coinType", type, "createTime", now()));
    }

    private JsonArray recommend(long me, int mySex, JsonObject c, int pageNo) {
        JsonArray r = new JsonArray();
        int skip = pageNo * 10;
        for (JsonObject u : users.values()) {
            long id = l(u, "id");
            boolean match = id != me && !blocked(me, id) && !(u.has("disableRecommendDisplay") && u.get("disableRecommendDisplay").getAsBoolean())
                    && (c.has("sex") ? sex(u) == sex(c) : sex(u) != mySex);
            for (String k : new String[]{"expectation", "state", "figureStatus"}) match &= !c.has(k) || s(c, k).equals(s(u, k));
            if (c.has("videoAuthorized")) match &= videos.stream().anyMatch(v -> l(v, "userId") == id && s(v, "status").equals("AUTHORIZED"));
            if (match && skip-- <= 0 && r.size() < 10) r.add(view(id, me));
        }
        return r;
    }

    // ---- views ----
    private JsonObject view(long id, long viewer) {
        JsonObject u = users.get(id);
        if (u == null) return null;
        JsonObject r = u.deepCopy();
        for (String k : new String[]{"lastSignDate", "commentCoin", "createTime"}) r.remove(k);
        if (id != viewer) for (String k : new String[]{"password", "phoneNumber", "email", "lastDeviceId", "deviceToken"}) r.remove(k);
        JsonArray ph = new JsonArray(), gl = new JsonArray(), vs = new JsonArray();
        for (JsonObject p : photos) if (l(p, "userId") == id) ph.add(obj("id", l(p, "id"), "imageUrl", s(p, "imageUrl")));
        for (JsonObject g : gifts) {
            long n = giftRecords.stream().filter(x -> l(x, "to") == id && l(x, "giftId") == l(g, "id")).count();
            if (n > 0) gl.add(obj("gift", g, "count", n));
        }
        for (JsonObject v : videos) if (l(v, "userId") == id) vs.add(video(v));
        boolean vip = s(u, "vipExpireDate").compareTo(day(0)) >= 0;
        put(r, "likeCount", likes.stream().filter(x -> l(x, "from") == id).count(), "likedCount", likes.stream().filter(x -> l(x, "to") == id).count(),
                "liked", likes.stream().anyMatch(x -> l(x, "from") == viewer && l(x, "to") == id), "photos", ph, "photoCount", ph.size(),
                "momentCount", moments.values().stream().filter(x -> l(x, "userId") == id).count(), "giftInfoList", gl, "headVideoAuthorizations", vs,
                "videoAuthorized", videos.stream().anyMatch(v -> l(v, "userId") == id && s(v, "status").equals("AUTHORIZED")),
                "vip", vip ? 1 : 0, "seqSignDays", signDays(u), "online", chat != null && chat.isOnline(id) ? 1 : 0);
        double[] a = gis(u), c = gis(users.get(viewer));
        if (a != null && c != null && id != viewer && !(u.has("disableLocationDisplay") && u.get("disableLocationDisplay").getAsBoolean())) {
            double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(c[1]), dl = Math.toRadians(c[0] - a[0]);
            r.addProperty("distance", (long) (6371000 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)))));
        }
        return r;
    }

    private static double[] gis(JsonObject u) {
        try {
            JsonArray c = u.getAsJsonObject("gis").getAsJsonArray("coordinates");
            return new double[]{c.get(0).getAsDouble(), c.get(1).getAsDouble()};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject video(JsonObject v) {
        return obj("id", l(v, "id"), "videoUrl", s(v, "videoUrl"), "videoThumbUrl", s(v, "videoThumbUrl"), "status", s(v, "status"), "createTime", s(v, "createTime"));
    }

    private JsonObject moment(JsonObject mo, long viewer) {
        long id = l(mo, "id");
        JsonObject owner = view(l(mo, "userId"), viewer);
        return obj("", id, "id", id, "createTime", s(mo, "createTime"), "momentType", s(mo, "momentType"), "content", s(mo, "content"),
                "relatedBriefLocation", s(owner, "location"), "likeCount", praises("m", id), "liked", marks.contains("m:" + viewer + ":" + id),
                "commentCount", comments.values().stream().filter(x -> l(x, "momentId") == id).count(), "user", owner);
    }

    private JsonObject moments(Predicate<JsonObject> which, long viewer, long lastId) {
        List<JsonObject> l = page(filter(moments.values(), which), "id", lastId, 10);
        return l.isEmpty() ? ok(null) : ok(arr(l, x -> moment(x, viewer)));
    }

    private JsonObject comment(JsonObject c, long viewer) {
        long id = l(c, "id");
        return obj("", id, "id", id, "user", obj("", l(c, "userId"), "id", l(c, "userId")), "moment", obj("", l(c, "momentId"), "id", l(c, "momentId")),
                "createTime", s(c, "createTime"), "content", s(c, "content"), "likeCount", praises("c", id), "liked", marks.contains("c:" + viewer + ":" + id) ? 1 : 0,
                "subCommentCount", subComments.values().stream().filter(x -> l(x, "commentId") == id).count());
    }

    private JsonObject subComment(JsonObject c, long viewer) {
        long id = l(c, "id");
        JsonObject u = view(l(c, "userId"), viewer), ru = view(l(c, "replyUserId"), viewer);
        u.addProperty("", l(u, "id"));
        ru.addProperty("", l(ru, "id"));
        return obj("", id, "id", id, "comment", obj("", l(c, "commentId"), "id", l(c, "commentId")), "user", u, "replyUser", ru,
                "createTime", s(c, "createTime"), "content", s(c, "content"), "likeCount", praises("s", id), "liked", marks.contains("s:" + viewer + ":" + id) ? 1 : 0);
    }

    private JsonObject mark(String kind, long user, JsonObject target) {
        if (target == null || !users.containsKey(user)) return err("10001", "no such item");
        marks.add(kind + ":" + user + ":" + l(target, "id"));
        return ok(null);
    }

    private long praises(String kind, long id) { return marks.stream().filter(k -> k.startsWith(kind + ":") && k.endsWith(":" + id)).count(); }

    private boolean blocked(long a, long b) {
        return blacklists.stream().anyMatch(x -> l(x, "user") == a && l(x, "blackUser") == b || l(x, "user") == b && l(x, "blackUser") == a);
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : users.values()) if (!phone.isEmpty() && phone.equals(s(u, "phoneNumber"))) return u;
        return null;
    }

    private JsonObject byEmail(String email) {
        for (JsonObject u : users.values()) if (!email.isEmpty() && email.equals(s(u, "email"))) return u;
        return null;
    }

    private JsonObject user(String id) { return users.get(n(id)); }

    private static int sex(JsonObject o) {
        String s = s(o, "sex");
        for (int i = 1; i < SEXES.length; i++) if (s.equals(SEXES[i]) || s.equals(String.valueOf(i))) return i;
        return 0;
    }

    // ---- helpers ----
    /** Newest first, after the item whose key equals lastId (0: from the start). */
    private static List<JsonObject> page(List<JsonObject> oldestFirst, String key, long lastId, int size) {
        List<JsonObject> l = reversed(oldestFirst);
        int i = 0;
        if (lastId > 0) {
            while (i < l.size() && l(l.get(i), key) != lastId && !(key.equals("id") && l(l.get(i), key) < lastId)) i++;
            if (i < l.size() && l(l.get(i), key) == lastId) i++;
        }
        return l.subList(i, Math.min(l.size(), i + size));
    }

    private static List<JsonObject> filter(Collection<JsonObject> c, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : c) if (p.test(o)) l.add(o);
        return l;
    }

    private static List<JsonObject> reversed(Collection<JsonObject> c) {
        List<JsonObject> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    private static List<JsonObject> copies(Collection<JsonObject> c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : c) l.add(o.deepCopy());
        return l;
    }

    private static JsonObject find(List<JsonObject> l, long id) {
        for (JsonObject o : l) if (l(o, "id") == id) return o;
        return null;
    }

    private static JsonArray arr(List<JsonObject> l) { return arr(l, x -> x); }

    private static JsonArray arr(List<JsonObject> l, java.util.function.Function<JsonObject, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(f.apply(o));
        return a;
    }

    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static long l(JsonObject o, String k) {
        try {
            return o.get(k).getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The id of a reference like {"user":{"id":5}}. */
    private static long ref(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonObject() ? l(o.getAsJsonObject(k), "id") : 0; }

    private static long n(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()); }

    private static String day(int offset) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L)); }

    private static long parse(String s, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
