// Part of the stand-in for the brand's API server (see StubServer): the brand's content (stores,
// teachers, courses, search conditions, admission notice), the member's gift box and messages,
// and the push the app asks FCM to send (network/FcmClient posts to /fcm/send here).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Backend.*;

/**
 * Answers the app's content, gift, message and push-token routes from the shared JSON data of the
 * Backend, and fakes the FCM legacy send; the member routes act on the session's member.
 */
class Content {

    /** Page size of the message and teacher lists. */
    private static final int PAGE = 5;

    private final Backend b;
    private final JsonObject data;

    Content(Backend b) {
        this.b = b;
        this.data = b.data;
    }

    void register(StubServer s) {
        s.route("GET", APP3 + "public/stores", this::stores);
        s.route("GET", APP3B + "public/index/searchCondition", this::searchCondition);
        s.route("GET", APP + "teachers", this::teachers);
        s.route("GET", APP + "teacher/{teacherId}", c -> found(b.teacher(c.param("teacherId")), this::teacher));
        s.route("GET", APP + "term/course/get", this::courses);
        s.route("GET", APP + "course/{courseId}", c -> found(b.course(c.param("courseId")), this::course));
        s.route("GET", APP + "capacity/admission", c -> StubServer.ok(data.get("admissionNotice")));
        s.route("GET", APP + "gift/list", this::giftList);
        s.route("GET", APP + "gift/popup", this::giftPopup);
        s.route("POST", APP + "gift/popup/markAsRead", this::giftPopupRead);
        s.route("POST", APP + "gift/take/{giftMemberId}", this::giftTake);
        s.route("GET", APP + "notificationCenter/pullToRefresh/brand", c -> page(list(data, "brandMessages"), null));
        s.route("GET", APP + "notificationCenter/loadMore/brand", c -> page(list(data, "brandMessages"), c.param("startFrom")));
        s.route("GET", APP + "notificationCenter/pullToRefresh/repaas", c -> page(list(data, "systemMessages"), null));
        s.route("GET", APP + "notificationCenter/loadMore/repaas", c -> page(list(data, "systemMessages"), c.param("startFrom")));
        s.route("GET", APP + "notificationCenter/pullToRefresh/personal", c -> personal(c, null));
        s.route("GET", APP + "notificationCenter/loadMore/personal", c -> personal(c, c.param("startFrom")));
        s.route("GET", APP3 + "fcm-token", this::staffTokens);
        s.route("POST", "/fcm/send", this::fcmSend);
    }

    private StubServer.Reply found(JsonObject item, java.util.function.Function<JsonObject, JsonObject> view) {
        return item == null ? StubServer.error(404, -10004, "Not found", "") : StubServer.ok(view.apply(item));
    }

    /** app.model StoreInfo: the week's opening hours are made from the store's open/close times and closed days. */
    StubServer.Reply stores(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject st : objects(data.getAsJsonArray("stores"))) {
            // The store list sends an empty storeId: no filter.
            if (c.param("storeId") != null && !c.param("storeId").isEmpty() && !c.param("storeId").equals(str(st, "storeId"))) {
                continue;
            }
            JsonArray days = new JsonArray();
            for (DayOfWeek d : DayOfWeek.values()) {
                days.add(day(st, d));
            }
            JsonObject info = obj("storeId", str(st, "storeId"), "name", str(st, "name"), "description", str(st, "description"),
                    "photoInfo", photo(str(st, "photo")), "phone", str(st, "phone"), "address", str(st, "address"),
                    "openTime", obj("type", "weekly", "days", days, "openAt", clock(str(st, "openAt")), "closeAt", clock(str(st, "closeAt"))),
                    "currentOpenTime", day(st, LocalDate.now().getDayOfWeek()));
            copy(info, st, "fbUrl", "youtuberUrl", "igUrl", "lineUrl", "webUrl", "isOnlineStore", "isEnableCourseAccess", "isEnableBookingSignIn");
            out.add(info);
        }
        return StubServer.ok(out);
    }

    private static JsonObject day(JsonObject store, DayOfWeek d) {
        return obj("dayOfWeek", d.name(), "openAt", clock(str(store, "openAt")), "closeAt", clock(str(store, "closeAt")),
                "isOpen", !strings(store, "closedOn").contains(d.name()));
    }

    private static JsonObject clock(String hhmm) {
        return obj("hour", Integer.parseInt(hhmm.substring(0, 2)), "minute", Integer.parseInt(hhmm.substring(3, 5)));
    }

    /** app.booking CourseOptions: stores, and per store the teachers and courses found there. */
    StubServer.Reply searchCondition(StubServer.Call c) {
        JsonArray stores = new JsonArray(), teachers = new JsonArray(), courses = new JsonArray(), types = new JsonArray();
        Set<String> typeNames = new LinkedHashSet<>();
        for (JsonObject st : objects(data.getAsJsonArray("stores"))) {
            String id = str(st, "storeId");
            stores.add(obj("storeId", id, "storeName", str(st, "name"), "storeShortName", str(st, "shortName")));
            JsonArray teacherList = new JsonArray(), courseList = new JsonArray();
            for (JsonObject t : objects(data.getAsJsonArray("teachers"))) {
                if (strings(t, "stores").contains(id)) {
                    teacherList.add(obj("teacherId", str(t, "teacherId"), "teacherName", str(t, "name"), "teacherImageUrl", str(t, "photo")));
                }
            }
            for (JsonObject co : objects(data.getAsJsonArray("courses"))) {
                if (strings(co, "stores").contains(id)) {
                    courseList.add(obj("courseId", str(co, "courseId"), "courseName", str(co, "name"), "courseType", strings(co, "types").get(0)));
                    typeNames.addAll(strings(co, "types"));
                }
            }
            teachers.add(obj("storeId", id, "teacherList", teacherList));
            courses.add(obj("storeId", id, "courseList", courseList));
        }
        typeNames.forEach(types::add);
        return StubServer.ok(obj("maxPrice", 0, "courseType", types, "storeList", stores, "teachersByStore", teachers, "coursesByStore", courses));
    }

    /** One page of the teacher list (InfoTeacherResponse): type 0 group, 1 private, 2 all; the next page follows teacherId. */
    StubServer.Reply teachers(StubServer.Call c) {
        String type = c.param("teacherType");
        String wanted = "0".equals(type) ? "GroupTeacher" : "1".equals(type) ? "PrivateTeacher" : null;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject t : objects(data.getAsJsonArray("teachers"))) {
            if (wanted == null || strings(t, "types").contains(wanted)) {
                all.add(t);
            }
        }
        int from = 0;
        for (int i = 0; i < all.size(); i++) {
            if (str(all.get(i), "teacherId").equals(c.param("teacherId"))) {
                from = i + 1;
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject t : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))) {
            page.add(obj("teacherId", str(t, "teacherId"), "name", str(t, "name"), "photo", photo(str(t, "photo"))));
        }
        return StubServer.ok(obj("count", all.size(), "list", page));
    }

    /** app.model TeacherInfo. */
    JsonObject teacher(JsonObject t) {
        JsonArray photos = new JsonArray();
        photos.add(photo(str(t, "photo")));
        return obj("teacherId", str(t, "teacherId"), "name", str(t, "name"), "description", str(t, "description"),
                "photo", photo(str(t, "photo")), "storeList", b.storeNames(list(t, "stores")), "photoList", photos,
                "teacherTypeList", list(t, "types").deepCopy());
    }

    /** The course introductions (InfoCourseResponse.CourseBean), as many as offset asks. */
    StubServer.Reply courses(StubServer.Call c) {
        int limit = c.param("offset") == null ? Integer.MAX_VALUE : Integer.parseInt(c.param("offset"));
        JsonArray out = new JsonArray();
        for (JsonObject co : objects(data.getAsJsonArray("courses"))) {
            if (out.size() < limit) {
                JsonObject bean = course(co);
                bean.remove("photoList");
                out.add(bean);
            }
        }
        return StubServer.ok(out);
    }

    /** app.model CourseInfo. */
    JsonObject course(JsonObject co) {
        JsonArray photos = new JsonArray();
        photos.add(photo(str(co, "photo")));
        return obj("courseId", str(co, "courseId"), "name", str(co, "name"), "description", str(co, "description"),
                "photo", photo(str(co, "photo")), "storeList", b.storeNames(list(co, "stores")), "photoList", photos,
                "courseTypeList", list(co, "types").deepCopy());
    }

    private static boolean open(JsonObject gift) {
        return !flag(gift, "taken") && time(str(gift, "endTime")).isAfter(LocalDateTime.now());
    }

    /** The gift box: each gift with its take button, disabled once taken or expired. */
    StubServer.Reply giftList(StubServer.Call c) {
        JsonObject m = b.sessionMember(c);
        if (m == null) {
            return loggedOut();
        }
        JsonArray gifts = new JsonArray();
        for (JsonObject g : objects(list(m, "gifts"))) {
            String label = flag(g, "taken") ? "Taken" : open(g) ? "Take" : "Expired";
            gifts.add(obj("giftMemberId", str(g, "giftMemberId"), "title", str(g, "title"), "description", str(g, "description"),
                    "endTime", str(g, "endTime"), "button", obj("title", label, "isEnabled", open(g))));
        }
        return StubServer.ok(obj("title3", "My gift box", "giftList", gifts));
    }

    /** New means: gifts not taken yet, until the member has read the popup. */
    StubServer.Reply giftPopup(StubServer.Call c) {
        JsonObject m = b.sessionMember(c);
        if (m == null) {
            return loggedOut();
        }
        JsonArray gifts = new JsonArray();
        for (JsonObject g : objects(list(m, "gifts"))) {
            if (open(g)) {
                gifts.add(obj("title", str(g, "title"), "description", str(g, "description"), "endTime", str(g, "endTime")));
            }
        }
        return StubServer.ok(obj("hasNew", !flag(m, "giftPopupRead") && gifts.size() > 0, "giftList", gifts));
    }

    StubServer.Reply giftPopupRead(StubServer.Call c) {
        JsonObject m = b.sessionMember(c);
        if (m == null) {
            return loggedOut();
        }
        m.addProperty("giftPopupRead", true);
        return StubServer.ok(obj("read", true));
    }

    /** A gift can be taken once, before it ends. */
    StubServer.Reply giftTake(StubServer.Call c) {
        JsonObject m = b.sessionMember(c);
        if (m == null) {
            return loggedOut();
        }
        JsonObject g = find(list(m, "gifts"), "giftMemberId", c.param("giftMemberId"));
        if (g == null) {
            return StubServer.error(400, -10004, "Gift not found", "");
        }
        if (flag(g, "taken")) {
            return StubServer.error(400, -10005, "This gift has already been taken", "");
        }
        if (!open(g)) {
            return StubServer.error(400, -10005, "This gift has expired", "");
        }
        g.addProperty("taken", true);
        g.addProperty("takenAt", now());
        return StubServer.ok(obj("title", "Gift taken", "content", str(g, "title") + " is yours. Show it at the counter to use it."));
    }

    StubServer.Reply personal(StubServer.Call c, String startFrom) {
        JsonObject m = b.sessionMember(c);
        return m == null ? loggedOut() : page(list(m, "messages"), startFrom);
    }

    /** Newest first; pull-to-refresh gives the first page, load-more the page after the message with id startFrom. */
    StubServer.Reply page(JsonArray messages, String startFrom) {
        List<JsonObject> sorted = objects(messages);
        sorted.sort(Comparator.comparingInt((JsonObject m) -> num(m, "id")).reversed());
        int before = startFrom == null ? Integer.MAX_VALUE : Integer.parseInt(startFrom);
        JsonArray out = new JsonArray();
        for (JsonObject m : sorted) {
            if (num(m, "id") < before && out.size() < PAGE) {
                out.add(obj("id", num(m, "id"), "content", str(m, "content"), "timestamp", str(m, "timestamp")));
            }
        }
        return StubServer.ok(out);
    }

    /** The staff phones' push tokens, each behind one lead character, which HomeFragment.sendUserInfoToFcm drops. */
    StubServer.Reply staffTokens(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (String token : strings(data, "staffFcmTokens")) {
            out.add("A" + token);
        }
        return StubServer.ok(out);
    }

    /** FCM legacy send: delivers (and records) only to the staff phones' tokens, and answers as FCM does. */
    StubServer.Reply fcmSend(StubServer.Call c) {
        // Only the "to" field is read, so a request that FCM's legacy endpoint would accept
        // through a "registration_ids" list or a "/topics/" name gets a single MissingRegistration
        // or NotRegistered failure here, and any token outside staffFcmTokens counts as
        // unregistered.
        String to = c.text("to");
        boolean sent = to != null && strings(data, "staffFcmTokens").contains(to);
        if (sent) {
            JsonObject push = c.body.deepCopy();
            push.addProperty("receivedAt", now());
            list(data, "pushes").add(push);
        }
        JsonArray results = new JsonArray();
        results.add(sent ? obj("message_id", "0:" + b.newNumber())
                : obj("error", to == null || to.isEmpty() ? "MissingRegistration" : "NotRegistered"));
        return StubServer.ok(obj("multicast_id", b.newNumber(), "success", sent ? 1 : 0, "failure", sent ? 0 : 1,
                "canonical_ids", 0, "results", results));
    }
}
