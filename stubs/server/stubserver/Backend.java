// Part of the stand-in for the brand's API server (see StubServer): the calls it answers and the
// work each does on the in-memory state loaded from stubs/server/data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Backend {

    private static final String APP = "/api/v2/app/brands/{brandId}/";
    private static final String APP3 = "/api/v3/app/brands/{brandId}/";
    private static final String APP3B = "/api/v3/app/brand/{brandId}/";

    final JsonObject data;
    /** sessionId -> userId of the members logged in. */
    final Map<String, String> sessions = new HashMap<>();

    Backend(JsonObject data) {
        this.data = data;
    }

    void register(StubServer s) {
        s.route("GET", APP + "checkVersion", this::checkVersion);
        s.route("GET", APP3 + "public/base-setting", c -> StubServer.ok(data.get("baseSetting")));
        s.route("GET", APP + "home/baseSettingsImmediate", c -> StubServer.ok(data.get("baseSettingsImmediate")));
        s.route("GET", APP + "home/appOutlook/data", c -> StubServer.ok(data.get("theme")));
        s.route("GET", APP + "home/banner", c -> StubServer.ok(data.get("banner")));
        s.route("GET", "/api/v3/common/server-time", c -> {
            JsonObject time = new JsonObject();
            time.addProperty("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return StubServer.ok(time);
        });
        s.route("GET", "/api/v3/webUser/brand/{brandId}/public/promoteSetting/setting/index",
                c -> StubServer.ok(data.get("promotes")));
        s.route("GET", APP + "capacity/currentCount", c -> StubServer.ok(data.get("population")));
        s.route("GET", APP3B + "public/auth/status/{account}", this::accountStatus);
        s.route("POST", APP + "login", this::login);
    }

    /** The newest version is up to date; one below the brand's minimum must update. */
    StubServer.Reply checkVersion(StubServer.Call c) {
        JsonObject brand = data.getAsJsonObject("brand");
        String version = c.param("version");
        JsonObject answer = new JsonObject();
        answer.addProperty("isNewVersion", compareVersions(version, brand.get("latestVersion").getAsString()) >= 0);
        answer.addProperty("isForceUpdate", compareVersions(version, brand.get("minimumVersion").getAsString()) < 0);
        return StubServer.ok(answer);
    }

    StubServer.Reply accountStatus(StubServer.Call c) {
        JsonObject member = member(c.param("account"));
        JsonObject status = new JsonObject();
        status.addProperty("status", member == null ? 0 : member.get("status").getAsInt());
        return StubServer.ok(status);
    }

    /** The app sends the password as Encryptor.encrypt gives it; the data keeps the same form. */
    StubServer.Reply login(StubServer.Call c) {
        JsonObject member = member(c.text("account"));
        if (member == null || !member.get("password").getAsString().equals(c.text("password"))) {
            return StubServer.error(401, 401, "Log-in failed", "The phone number or the password is wrong.");
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, member.get("userId").getAsString());
        JsonObject session = new JsonObject();
        session.addProperty("authStatus", member.get("status").getAsInt());
        session.addProperty("sessionId", sessionId);
        session.addProperty("userId", member.get("userId").getAsString());
        session.addProperty("hasFullUserInfo", member.has("name"));
        return StubServer.ok(session);
    }

    JsonObject member(String account) {
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("account").getAsString().equals(account) || m.get("userId").getAsString().equals(account)) {
                return m;
            }
        }
        return null;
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

    static JsonArray array(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }
}
