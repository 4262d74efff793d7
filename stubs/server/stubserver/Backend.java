// Part of the stand-in for the brand's API server (see StubServer): the calls it answers and the
// work each does on the in-memory state loaded from stubs/server/data.json. This file holds the
// state, the helpers the other parts share and the account calls (version, settings, log-in, the
// SMS codes of registration and forgotten password, passwords, the member profile); Content,
// Bookings, Orders, Gate and Wallet hold the other concerns.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    static final String APP = "/api/v2/app/brands/{brandId}/";
    static final String APP3 = "/api/v3/app/brands/{brandId}/";
    static final String APP3B = "/api/v3/app/brand/{brandId}/";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    /** Profile keys as the member info has them; the create and edit bodies send the same keys. */
    static final String[] PROFILE = {"userName", "userGender", "userBirthday", "userEmail", "city", "address",
            "contactName", "contactPhone", "mobileCarrier"};
    private static final Pattern RELATIVE = Pattern.compile("\\{(date|ymd|hour)([+-]\\d+)?\\}");

    final JsonObject data;
    /** sessionId -> userId of the members logged in. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** account -> the SMS code last sent to it; a confirmed code moves to confirmed, where setPassword takes it as token. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, String> confirmed = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextId = 5000;
    final Content content;
    final Bookings bookings;
    final Orders orders;
    final Gate gate;
    final Wallet wallet;

    Backend(JsonObject data) {
        this.data = data;
        resolveDates(data, LocalDateTime.now());
        content = new Content(this);
        bookings = new Bookings(this);
        orders = new Orders(this);
        gate = new Gate(this);
        wallet = new Wallet(this);
    }

    void register(StubServer s) {
        s.route("GET", APP + "checkVersion", this::checkVersion);
        s.route("GET", APP3 + "public/base-setting", c -> StubServer.ok(data.get("baseSetting")));
        s.route("GET", APP + "home/baseSettingsImmediate", c -> StubServer.ok(data.get("baseSettingsImmediate")));
        s.route("GET", APP + "home/appOutlook/data", c -> StubServer.ok(data.get("theme")));
        s.route("GET", APP + "home/banner", c -> StubServer.ok(data.get("banner")));
        s.route("GET", "/api/v3/common/server-time", c -> StubServer.ok(obj("serverTime", now())));
        s.route("GET", "/api/v3/webUser/brand/{brandId}/public/promoteSetting/setting/index",
                c -> StubServer.ok(data.get("promotes")));
        s.route("GET", APP3 + "user-suspend/rule", c -> StubServer.ok(data.get("suspendRule")));
        s.route("GET", APP3B + "public/auth/status/{account}", this::accountStatus);
        s.route("POST", APP + "login", this::login);
        s.route("POST", APP3B + "public/auth/register", c -> sendCode(c, "register"));
        s.route("POST", APP3B + "public/auth/resend", c -> sendCode(c, "verify"));
        s.route("POST", APP3B + "public/auth/forget/password", c -> sendCode(c, "forget"));
        s.route("POST", APP3B + "public/auth/code/confirm", this::confirmCode);
        s.route("POST", APP3B + "public/auth/forget/password/confirm", this::confirmCode);
        s.route("POST", APP3B + "public/auth/password/reset", this::setPassword);
        s.route("POST", APP3B + "public/auth/forget/password/reset", this::setPassword);
        s.route("POST", APP3B + "public/user/add", this::createMember);
        s.route("POST", APP3B + "user/edit", this::editMember);
        s.route("GET", APP3B + "user/{userId}", c -> withMember(c, m -> StubServer.ok(memberInfo(m))));
        s.route("DELETE", APP3B + "user/{account}", this::deleteAccount);
        s.route("GET", APP3 + "users/{userId}", c -> withMember(c, m -> StubServer.ok(profile(m))));
        s.route("GET", APP3 + "users/{userId}/partners", c -> withMember(c, this::partners));
        s.route("GET", APP + "user/{userId}/coverRemind", c -> withMember(c, this::coverRemind));
        s.route("POST", "/api/v3/common/brand/{brandId}/public/emailVerify/user/send", this::emailVerify);
        s.route("POST", APP + "user/changePassword", this::changePassword);
        s.route("POST", APP + "userInfo/pnId", this::pushId);
        content.register(s);
        bookings.register(s);
        orders.register(s);
        gate.register(s);
        wallet.register(s);
    }

    /** The newest version is up to date; one below the brand's minimum must update. */
    StubServer.Reply checkVersion(StubServer.Call c) {
        JsonObject brand = data.getAsJsonObject("brand");
        String version = c.param("version") == null ? "0" : c.param("version");
        JsonObject answer = new JsonObject();
        answer.addProperty("isNewVersion", compareVersions(version, brand.get("latestVersion").getAsString()) >= 0);
        answer.addProperty("isForceUpdate", compareVersions(version, brand.get("minimumVersion").getAsString()) < 0);
        return StubServer.ok(answer);
    }

    /** 0 for a member who can log in, -1 while unverified, -6 once deleted; an unknown number is an error (the app offers registration). */
    StubServer.Reply accountStatus(StubServer.Call c) {
        JsonObject member = member(c.param("account"));
        if (member == null && find(list(data, "deletedMembers"), "account", local(c.param("account"))) != null) {
            return StubServer.ok(obj("userStatusCode", -6, "requireFieldDone", false));
        }
        if (member == null) {
            return StubServer.error(400, -10040, "Account not found", "This phone number is not registered.");
        }
        return StubServer.ok(obj("userStatusCode", num(member, "status"), "requireFieldDone", requireFieldDone(member)));
    }

    /** The app sends the password as Encryptor.encrypt gives it; the data keeps the same form. */
    StubServer.Reply login(StubServer.Call c) {
        JsonObject member = member(c.text("account"));
        if (member == null && find(list(data, "deletedMembers"), "account", local(c.text("account"))) != null) {
            // Code -1: ErrorDialog shows its own deleted-account text with these buttons ("Restore account" opens the stores).
            return StubServer.notice(400, -1, "Account deleted", "This account has been deleted.", "Confirm", "CONFIRM", "Restore account", "DETAILS");
        }
        if (member == null || !Objects.equals(str(member, "password"), c.text("password"))) {
            // ErrorDialog shows its own text for this title.
            return StubServer.error(401, -10005, "帳號或密碼錯誤", "The phone number or the password is wrong.");
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, member.get("userId").getAsString());
        member.add("lastLogin", c.body.deepCopy());
        JsonObject session = new JsonObject();
        session.addProperty("authStatus", member.get("status").getAsInt());
        session.addProperty("sessionId", sessionId);
        session.addProperty("userId", member.get("userId").getAsString());
        session.addProperty("hasFullUserInfo", requireFieldDone(member));
        return StubServer.ok(session);
    }

    /** Sends (records) a new SMS code; registering a new number makes an unverified member for it. */
    StubServer.Reply sendCode(StubServer.Call c, String purpose) {
        String account = c.text("account");
        JsonObject member = member(account);
        if (purpose.equals("register")) {
            if (account == null || !account.matches("09\\d{8}")) {
                return StubServer.error2(400, -10043, "The phone number is not valid.");
            }
            if (member != null && num(member, "status") == 0) {
                return StubServer.error2(400, -10002, "This phone number is already registered.");
            }
            if (member == null) {
                member = obj("userId", String.valueOf(newNumber()), "account", account, "password", null, "status", -1,
                        "canMultiBooking", true, "maxMultiBooking", 3);
                list(data, "members").add(member);
            }
        } else if (member == null) {
            return StubServer.error2(400, -10040, "Account not found.");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(str(member, "account"), code);
        confirmed.remove(str(member, "account"));
        list(data, "sms").add(obj("account", str(member, "account"), "code", code, "purpose", purpose, "sentAt", now()));
        return StubServer.ok(obj("account", str(member, "account"), "expiresIn", 300));
    }

    StubServer.Reply confirmCode(StubServer.Call c) {
        JsonObject member = member(c.text("account"));
        if (member == null) {
            return StubServer.error2(400, -10040, "Account not found.");
        }
        String account = str(member, "account");
        if (!codes.containsKey(account)) {
            return StubServer.error2(400, -10042, "The verification code has expired.");
        }
        if (!codes.get(account).equals(c.text("code"))) {
            return StubServer.error2(400, -10045, "Wrong verification code.");
        }
        confirmed.put(account, codes.remove(account));
        return StubServer.ok(obj("account", account, "token", confirmed.get(account)));
    }

    /** Both the register and the forgotten-password flow end here; the token is the code confirmed before. */
    StubServer.Reply setPassword(StubServer.Call c) {
        JsonObject member = member(c.text("account"));
        if (member == null) {
            return StubServer.error2(400, -10040, "Account not found.");
        }
        String account = str(member, "account");
        if (c.text("token") == null || !c.text("token").equals(confirmed.get(account))) {
            return StubServer.error2(400, -10045, "Wrong verification code.");
        }
        if (c.text("password") == null || c.text("password").isEmpty()) {
            return StubServer.error2(400, -10002, "The password is missing.");
        }
        confirmed.remove(account);
        member.addProperty("password", c.text("password"));
        if (num(member, "status") < 0) {
            member.addProperty("status", 0);
        }
        return StubServer.ok(obj("account", account));
    }

    /** The last step of registering: the profile of the member whose password was just set. */
    StubServer.Reply createMember(StubServer.Call c) {
        JsonObject member = member(c.text("userAccount"));
        if (member == null) {
            return StubServer.error2(400, -10040, "Account not found.");
        }
        if (num(member, "status") != 0) {
            return StubServer.error2(400, -10002, "The account is not verified yet.");
        }
        copyProfile(member, c.body);
        return StubServer.ok(obj("userId", str(member, "userId")));
    }

    StubServer.Reply editMember(StubServer.Call c) {
        JsonObject member = sessionMember(c);
        if (member == null) {
            return loggedOut();
        }
        copyProfile(member, c.body);
        return StubServer.ok(obj("userId", str(member, "userId")));
    }

    void copyProfile(JsonObject member, JsonObject body) {
        if (body.has("userEmail") && !Objects.equals(str(body, "userEmail"), str(member, "userEmail"))) {
            member.addProperty("isVerifyEmail", false);
        }
        for (String key : PROFILE) {
            if (str(body, key) != null) {
                member.addProperty(key, str(body, key));
            }
        }
        if (body.has("customFieldList") && body.get("customFieldList").isJsonArray()) {
            JsonArray fields = new JsonArray();
            for (JsonObject f : objects(body.getAsJsonArray("customFieldList"))) {
                String uuid = first(str(f, "fieldUUID"), str(f, "fieldUuid"), str(f, "uuid"));
                JsonObject setting = find(list(data.getAsJsonObject("baseSetting"), "customFieldItems"), "fieldUUID", uuid);
                fields.add(obj("fieldId", setting != null ? num(setting, "fieldId") : num(f, "fieldId"), "fieldUUID", uuid,
                        "fieldName", str(f, "fieldName"), "fieldValue", str(f, "fieldValue"),
                        "fieldIndex", f.has("order") ? num(f, "order") : num(f, "id"),
                        "isRequired", flag(f, "isRequired") || flag(f, "required")));
            }
            member.add("customFieldList", fields);
        }
    }

    /** A member holding pass cards or tickets with a balance can't be deleted. */
    StubServer.Reply deleteAccount(StubServer.Call c) {
        JsonObject member = member(c.param("account"));
        JsonObject self = sessionMember(c);
        if (self == null) {
            return loggedOut();
        }
        if (member != self) {
            return StubServer.error(403, -10004, "Not allowed", "You can only delete your own account.");
        }
        boolean holds = !list(member, "passcards").isEmpty();
        for (JsonObject ticket : objects(list(member, "tickets"))) {
            holds |= !flag(ticket, "invalid") && num(ticket, "value") > 0;
        }
        if (holds) {
            return StubServer.notice(400, -10057, "Account can't be deleted",
                    "You still hold pass cards or tickets. Use them up or ask the store to refund them first.");
        }
        list(data, "members").remove(member);
        list(data, "deletedMembers").add(obj("account", str(member, "account"), "userId", str(member, "userId"), "deletedAt", now()));
        sessions.values().removeIf(str(member, "userId")::equals);
        return StubServer.ok(obj("account", str(member, "account"), "deleted", true));
    }

    /** The app's code is md5(brandId_phone_email); the mail is recorded, with whether the code fits the stored e-mail. */
    StubServer.Reply emailVerify(StubServer.Call c) {
        JsonObject member = member(c.text("phone"));
        if (member == null) {
            return StubServer.error(400, -10040, "Account not found", "");
        }
        String expected = md5(c.param("brandId") + "_" + c.text("phone") + "_" + str(member, "userEmail", ""));
        list(data, "emails").add(obj("phone", c.text("phone"), "email", str(member, "userEmail"), "verifyCode", c.text("verifyCode"),
                "matchesStoredEmail", expected.equals(c.text("verifyCode")), "sentAt", now()));
        return StubServer.ok(obj("sent", true));
    }

    StubServer.Reply changePassword(StubServer.Call c) {
        JsonObject member = sessionMember(c);
        if (member == null) {
            return loggedOut();
        }
        if (!Objects.equals(str(member, "password"), c.text("oldPassword"))) {
            return StubServer.error(400, -10005, "The current password is wrong", "");
        }
        member.addProperty("password", c.text("newPassword"));
        return StubServer.ok(StubServer.result(0, "Password changed", "", 0));
    }

    StubServer.Reply pushId(StubServer.Call c) {
        JsonObject member = sessionMember(c);
        if (member == null) {
            return loggedOut();
        }
        member.addProperty("pnId", c.text("pnId"));
        return StubServer.ok(obj("pnId", c.text("pnId")));
    }

    /** data.response UserInfoResponse. */
    JsonObject memberInfo(JsonObject m) {
        JsonObject info = obj("userId", str(m, "userId"), "userAccount", str(m, "account"), "userPhoto", str(m, "userPhoto"),
                "lineNotify", false, "canMultiBooking", flag(m, "canMultiBooking"), "maxMultiBooking", num(m, "maxMultiBooking"),
                "isVerifyEmail", flag(m, "isVerifyEmail"), "isSuspend", flag(m, "isSuspend"), "isAutoSuspend", flag(m, "isAutoSuspend"),
                "isSuspendForever", flag(m, "isSuspendForever"), "suspendEndTime", str(m, "suspendEndTime"));
        copy(info, m, PROFILE);
        JsonObject counting = null;
        for (JsonObject card : objects(list(m, "passcards"))) {
            if ("count".equals(str(card, "type")) && counting == null) {
                String storeId = list(card, "stores").get(0).getAsString();
                counting = obj("type", "count", "countingPasscardStoreId", storeId, "countingPasscardStoreName", str(store(storeId), "name"),
                        "remainAmt", num(card, "remainingCount"), "inactiveAmt", 0);
            }
        }
        info.add("countingTimePasscardInfo", counting == null ? JsonNull.INSTANCE : counting);
        JsonArray partners = new JsonArray();
        for (JsonObject p : objects(list(m, "partners"))) {
            partners.add(obj("partnerName", str(p, "name"), "partnerGender", str(p, "gender"), "partnerBirthday", str(p, "birthday")));
        }
        info.add("partnerVOList", partners);
        info.add("customFieldList", list(m, "customFieldList").deepCopy());
        return info;
    }

    /** app.response UserProfileResponse, the same member under the profile screen's names. */
    JsonObject profile(JsonObject m) {
        JsonArray partners = new JsonArray();
        for (JsonObject p : objects(list(m, "partners"))) {
            partners.add(p.deepCopy());
        }
        return obj("account", str(m, "account"), "name", str(m, "userName"), "sex", str(m, "userGender", ""),
                "birthday", str(m, "userBirthday"), "email", str(m, "userEmail"), "emergContactName", str(m, "contactName"),
                "emergContactPhone", str(m, "contactPhone"), "city", str(m, "city"), "address", str(m, "address"),
                "partnerList", partners, "mobileCarrier", str(m, "mobileCarrier"), "isVerifyEmail", flag(m, "isVerifyEmail"),
                "customFieldList", list(m, "customFieldList").deepCopy(), "photoInfo", photo(str(m, "userPhoto")));
    }

    StubServer.Reply partners(JsonObject m) {
        JsonArray out = new JsonArray();
        for (JsonObject p : objects(list(m, "partners"))) {
            out.add(obj("userId", str(m, "userId"), "partnerId", str(p, "partnerId"), "name", str(p, "name"),
                    "gender", str(p, "gender"), "birthday", str(p, "birthday")));
        }
        return StubServer.ok(out);
    }

    /**
     * The payment-failure reminder the member has, if any (app.model3 ProgramInfo): the one set on the
     * member, else a PLAN reminder naming the first card whose last payment failed.
     */
    StubServer.Reply coverRemind(JsonObject m) {
        if (m.has("coverRemind") && m.get("coverRemind").isJsonObject()) {
            return StubServer.ok(m.get("coverRemind"));
        }
        JsonObject failed = find(list(m, "passcards"), "lastPayStatus", "paymentFail");
        if (failed != null) {
            return StubServer.ok(obj("id", str(failed, "cardId"), "type", "PLAN", "showDialog", true, "isTerm", false, "isMultiple", false, "isPassCard", true));
        }
        return StubServer.ok(obj("id", null, "type", null, "showDialog", false, "isTerm", false, "isMultiple", false, "isPassCard", false));
    }

    /** Whether the fields the brand requires (base-setting) are filled in. */
    boolean requireFieldDone(JsonObject m) {
        JsonObject setting = data.getAsJsonObject("baseSetting");
        String[][] required = {{"isNameRequired", "userName"}, {"isGenderRequired", "userGender"}, {"isBirthRequired", "userBirthday"},
                {"isEmailRequired", "userEmail"}, {"isAddressRequired", "address"}, {"isEmergContactNameRequired", "contactName"},
                {"isEmergContactPhoneRequired", "contactPhone"}};
        boolean done = true;
        for (String[] r : required) {
            done &= !flag(setting, r[0]) || !str(m, r[1], "").isEmpty();
        }
        for (JsonObject field : objects(list(setting, "customFieldItems"))) {
            JsonObject mine = find(list(m, "customFieldList"), "fieldUUID", str(field, "fieldUUID"));
            done &= !flag(field, "isRequired") || mine != null && !str(mine, "fieldValue", "").isEmpty();
        }
        return done;
    }

    // ---- state the tests may read ----

    public JsonObject data() {
        return data;
    }

    /** The SMS code last sent to the account (register, verify or forgotten password), or null. */
    public String verifyCode(String account) {
        JsonObject member = member(account);
        return codes.get(member == null ? account : str(member, "account"));
    }

    /** The QR token last issued to the member (QRCodeToken), or null. */
    public String qrToken(String userId) {
        return gate.lastToken.get(userId);
    }

    // ---- lookups ----

    /** A member by phone account (also as 886XXXXXXXXX or +886XXXXXXXXX) or by userId. */
    public JsonObject member(String account) {
        if (account == null) {
            return null;
        }
        String local = local(account);
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("account").getAsString().equals(local) || m.get("userId").getAsString().equals(account)) {
                return m;
            }
        }
        return null;
    }

    static String local(String account) {
        if (account != null && account.startsWith("+886")) {
            return "0" + account.substring(4);
        }
        return account != null && account.startsWith("886") && account.length() == 12 ? "0" + account.substring(3) : account;
    }

    /** The member whose session the call carries (Authorization = the sessionId log-in returned). */
    JsonObject sessionMember(StubServer.Call c) {
        String userId = sessions.get(c.session);
        return userId == null ? null : member(userId);
    }

    /** Runs the call for the {userId} of the path when the session is that member's. */
    StubServer.Reply withMember(StubServer.Call c, java.util.function.Function<JsonObject, StubServer.Reply> work) {
        JsonObject m = sessionMember(c);
        if (m == null || !str(m, "userId").equals(c.param("userId"))) {
            return loggedOut();
        }
        return work.apply(m);
    }

    static StubServer.Reply loggedOut() {
        return StubServer.error(401, -10006, "Please log in again", "Your session has ended.");
    }

    JsonObject store(String storeId) {
        return find(data.getAsJsonArray("stores"), "storeId", storeId);
    }

    JsonObject course(String courseId) {
        return find(data.getAsJsonArray("courses"), "courseId", courseId);
    }

    JsonObject teacher(String teacherId) {
        return find(data.getAsJsonArray("teachers"), "teacherId", teacherId);
    }

    JsonObject custPoint(String custPointId) {
        return find(data.getAsJsonArray("custPoints"), "custPointId", custPointId);
    }

    /** The names of the stores with these ids. */
    JsonArray storeNames(JsonArray storeIds) {
        JsonArray names = new JsonArray();
        for (JsonElement id : storeIds) {
            names.add(str(store(id.getAsString()), "name"));
        }
        return names;
    }

    /** A personal message from the brand (the notification center's personal tab). */
    void tell(JsonObject member, String content) {
        int id = 1;
        for (JsonObject m : objects(list(member, "messages"))) {
            id = Math.max(id, num(m, "id") + 1);
        }
        list(member, "messages").add(obj("id", id, "content", content, "timestamp", LocalDateTime.now().format(MINUTE)));
    }

    synchronized int newNumber() {
        return ++nextId;
    }

    String newId(String prefix) {
        return prefix + newNumber();
    }

    // ---- JSON helpers ----

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(o, (String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object value) {
        if (value == null) {
            o.add(key, JsonNull.INSTANCE);
        } else if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            o.addProperty(key, (Boolean) value);
        } else {
            o.addProperty(key, value.toString());
        }
    }

    static void copy(JsonObject to, JsonObject from, String... keys) {
        for (String key : keys) {
            to.add(key, from.has(key) ? from.get(key).deepCopy() : JsonNull.INSTANCE);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String str(JsonObject o, String key, String otherwise) {
        String value = str(o, key);
        return value == null ? otherwise : value;
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    /** The array under name; made and kept in o if missing, so it can be added to. */
    static JsonArray list(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonArray()) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    static JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static List<String> strings(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array(o, name)) {
            if (!e.isJsonNull()) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The Photo shape (media.Photo) the server nests in courses, teachers, bookings and profiles. */
    static JsonObject photo(String url) {
        String name = url == null ? null : url.substring(url.lastIndexOf('/') + 1);
        return obj("filename", name, "url", url, "thumbnailFilename", name, "thumbnailURL", url, "alt", "", "caption", "");
    }

    // ---- time ----

    static String now() {
        return LocalDateTime.now().format(SECOND);
    }

    /** Reads "yyyy-MM-dd HH:mm[:ss]", with dashes or slashes. */
    static LocalDateTime time(String text) {
        String t = text.trim().replace('/', '-');
        return LocalDateTime.parse(t.length() == 16 ? t + ":00" : t, SECOND);
    }

    /** Dates in the data are written relative to the day it is loaded: {date+N} (yyyy-MM-dd), {ymd+N} (yyyyMMdd), {hour+N} (HH:00). */
    static JsonElement resolveDates(JsonElement e, LocalDateTime now) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new ArrayList<>(o.keySet())) {
                o.add(key, resolveDates(o.get(key), now));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveDates(a.get(i), now));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            StringBuilder out = new StringBuilder();
            while (m.find()) {
                int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
                String value;
                if (m.group(1).equals("hour")) {
                    int hour = now.getHour() + n;
                    value = hour > 23 ? "23:59" : hour < 0 ? "00:00" : String.format("%02d:00", hour);
                } else {
                    value = now.toLocalDate().plusDays(n).format(m.group(1).equals("date") ? DAY : DateTimeFormatter.BASIC_ISO_DATE);
                }
                m.appendReplacement(out, value);
            }
            m.appendTail(out);
            return new JsonPrimitive(out.toString());
        }
        return e;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
