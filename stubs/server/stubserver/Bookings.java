// Part of the stand-in for the brand's API server (see StubServer): the course schedule (made at
// load from the data's weekly templates for the days around today), booking, which takes seats
// and the ticket points it is paid with, cancelling, which gives both back, the vacancy
// notifications, and the member's booking orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Backend.*;

class Bookings {

    private static final int DAYS_BEFORE = 7, DAYS_AFTER = 14;

    private final Backend b;
    private final JsonObject data;
    /** scheduleId ("template-yyyyMMdd") -> schedule; the same objects are in data "schedules". */
    final Map<String, JsonObject> schedules = new LinkedHashMap<>();

    Bookings(Backend b) {
        this.b = b;
        this.data = b.data;
        JsonArray all = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int d = -DAYS_BEFORE; d < DAYS_AFTER; d++) {
            LocalDate day = today.plusDays(d);
            for (JsonObject t : objects(data.getAsJsonArray("scheduleTemplates"))) {
                boolean on = t.has("dayOffsets") ? strings(t, "dayOffsets").contains(String.valueOf(d))
                        : strings(t, "weekdays").contains(String.valueOf(day.getDayOfWeek().getValue()));
                if (on) {
                    JsonObject s = t.deepCopy();
                    s.remove("id");
                    s.addProperty("scheduleId", str(t, "id") + "-" + day.format(DateTimeFormatter.BASIC_ISO_DATE));
                    s.addProperty("date", day.format(DAY));
                    s.addProperty("current", num(t, "booked"));
                    s.addProperty("appCurrent", num(t, "booked"));
                    schedules.put(str(s, "scheduleId"), s);
                    all.add(s);
                }
            }
        }
        data.add("schedules", all);
        for (JsonObject order : objects(list(data, "bookingOrders"))) {
            JsonObject s = schedules.get(str(order, "scheduleId"));
            if (s != null) {
                seats(s, active(order).size());
            }
        }
    }

    void register(StubServer s) {
        s.route("GET", APP3 + "public/schedules", this::schedules);
        s.route("GET", APP3 + "public/schedule", c -> found(c.param("scheduleId"), this::detail));
        s.route("GET", APP3 + "schedule/usable-booking-way", c -> found(c.param("scheduleId"), this::payWays));
        s.route("GET", APP3 + "booking/available-payments", this::availablePayments);
        s.route("POST", APP3 + "booking", this::book);
        s.route("PUT", APP3 + "booking/cancel/{bookingOrderId}", this::cancel);
        s.route("GET", APP3 + "schedule/{scheduleId}/freeSeat/{userId}", c -> b.withMember(c,
                m -> StubServer.ok(obj("hasFreeSeatNotification", strings(m, "freeSeatSchedules").contains(c.param("scheduleId"))))));
        s.route("POST", APP + "schedule/{scheduleId}/setFreeSeatNotification", c -> freeSeat(c, true));
        s.route("POST", APP + "schedule/{scheduleId}/cancelFreeSeatNotification", c -> freeSeat(c, false));
    }

    private StubServer.Reply found(String scheduleId, java.util.function.Function<JsonObject, JsonObject> view) {
        JsonObject s = schedules.get(scheduleId);
        return s == null ? StubServer.error(400, -700011, "Class not found", "This class is not on the schedule.") : StubServer.ok(view.apply(s));
    }

    // ---- schedule ----

    static LocalDateTime start(JsonObject s) {
        return time(str(s, "date") + " " + str(s, "start"));
    }

    static LocalDateTime end(JsonObject s) {
        return time(str(s, "date") + " " + str(s, "end"));
    }

    static int freeSeats(JsonObject s) {
        return Math.min(num(s, "appMax") - num(s, "appCurrent"), num(s, "studentMax") - num(s, "current"));
    }

    static void seats(JsonObject s, int taken) {
        s.addProperty("current", num(s, "current") + taken);
        s.addProperty("appCurrent", num(s, "appCurrent") + taken);
    }

    String courseType(JsonObject s) {
        return strings(b.course(str(s, "courseId")), "types").get(0);
    }

    /** The ways a seat can be paid, each a ticket kind (custPoint) and its points per seat. */
    JsonArray ways(JsonObject s) {
        JsonArray out = new JsonArray();
        int no = 0;
        for (JsonObject w : objects(list(s, "bookingWays"))) {
            JsonObject kind = b.custPoint(str(w, "custPointId"));
            out.add(obj("name", str(kind, "name"), "type", str(kind, "type"), "value", num(w, "value"),
                    "custPointId", str(w, "custPointId"), "custPointNo", ++no, "pointRelationshipInfos", new JsonArray()));
        }
        return out;
    }

    /** ScheduleDay.ScheduleItem. */
    JsonObject item(JsonObject s) {
        JsonObject course = b.course(str(s, "courseId")), teacher = b.teacher(str(s, "teacherId")), store = b.store(str(s, "storeId"));
        return obj("scheduleId", str(s, "scheduleId"), "scheduleStatus", str(s, "status", "normal"), "storeId", str(s, "storeId"),
                "storeName", str(store, "name"), "courseId", str(s, "courseId"), "courseName", str(course, "name"),
                "courseDescription", str(course, "summary"), "teacherId", str(s, "teacherId"), "teacherName", str(teacher, "name"),
                "subTeacherId", null, "subTeacherName", null, "coverImageUrl", str(course, "photo"),
                "startTime", str(s, "start"), "endTime", str(s, "end"), "termScheduleId", null,
                "appMaxStudentsAmt", num(s, "appMax"), "appCurrentStudentsAmt", num(s, "appCurrent"),
                "studentMaxAmt", num(s, "studentMax"), "studentCurrentAmt", num(s, "current"), "scheduleBookingWays", ways(s),
                "paymentMethod", null, "isAppOpenBooking", true, "useOnlinePayment", false, "isTermSchedule", false);
    }

    /** The days from startDate to endDate, each with its classes that pass the filters (ids, or names as a keyword). */
    StubServer.Reply schedules(StubServer.Call c) {
        LocalDate from = empty(c.param("startDate")) ? LocalDate.now() : LocalDate.parse(c.param("startDate"));
        LocalDate to = empty(c.param("endDate")) ? from : LocalDate.parse(c.param("endDate"));
        JsonArray days = new JsonArray();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            JsonArray list = new JsonArray();
            for (JsonObject s : schedules.values()) {
                if (str(s, "date").equals(day.format(DAY)) && matches(c, s)) {
                    list.add(item(s));
                }
            }
            days.add(obj("scheduleDate", day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), "scheduleList", list));
        }
        return StubServer.ok(days);
    }

    private boolean matches(StubServer.Call c, JsonObject s) {
        JsonObject store = b.store(str(s, "storeId")), course = b.course(str(s, "courseId")), teacher = b.teacher(str(s, "teacherId"));
        return is(c.param("storeId"), str(s, "storeId"), str(store, "name"), str(store, "shortName"))
                && is(c.param("courseId"), str(s, "courseId"), str(course, "name"))
                && is(c.param("teacherId"), str(s, "teacherId"), str(teacher, "name"))
                && (empty(c.param("startTime")) || str(s, "start").compareTo(c.param("startTime")) >= 0)
                && (empty(c.param("endTime")) || str(s, "start").compareTo(c.param("endTime")) <= 0);
    }

    private static boolean is(String wanted, String... values) {
        if (empty(wanted)) {
            return true;
        }
        for (String v : values) {
            if (v != null && (v.equals(wanted) || v.toLowerCase().contains(wanted.toLowerCase()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** app.booking CourseSchedule: booking opens a week before the class and closes when it starts. */
    JsonObject detail(JsonObject s) {
        JsonObject course = b.course(str(s, "courseId")), teacher = b.teacher(str(s, "teacherId")), store = b.store(str(s, "storeId"));
        return obj("studentCurrentAmt", num(s, "current"), "minBookingAmt", 0,
                "startBookingTime", start(s).toLocalDate().minusDays(7).atStartOfDay().format(MINUTE), "endBookingTime", start(s).format(MINUTE),
                "canBooking", "normal".equals(str(s, "status", "normal")),
                "paymentMethod", obj("totalPrice", 0, "promotionalPrice", null, "oneTimePay", true),
                "scheduleStatus", str(s, "status", "normal"), "isCanNotCancelOnApp", false, "isCustomerMemo", flag(s, "customerMemo"),
                "memo", str(s, "memo", ""), "storeId", str(s, "storeId"), "storePhone", str(store, "phone"), "StoreHasInvoice", 0,
                "courseId", str(s, "courseId"), "teacherId", str(s, "teacherId"), "scheduleId", str(s, "scheduleId"),
                "termSchedule", false, "termScheduleId", null, "courseName", str(course, "name"), "coursePhoto", str(course, "photo"),
                "startTime", start(s).format(MINUTE), "endTime", end(s).format(MINUTE), "teacherName", str(teacher, "name"),
                "classroomName", str(s, "classroom"), "storeName", str(store, "name"), "storeShortName", str(store, "shortName"),
                "classroomAddress", str(store, "address"), "useOnlinePayment", false, "price", 0, "isTermSchedule", false,
                "promotionalPrice", null, "courseDescription", str(course, "description"), "scheduleDescription", str(s, "description", ""),
                "studentAmt", num(s, "studentMax"), "appMaxStudentAmt", num(s, "appMax"), "appCurrentStudentAmt", num(s, "appCurrent"),
                "ticketInfos", ways(s));
    }

    /** app.booking ScheduleInfo: seats and pay ways of one class. */
    JsonObject payWays(JsonObject s) {
        return obj("scheduleType", courseType(s), "onlinePaymentInfo", null, "scheduleMaxBooking", num(s, "studentMax"),
                "appMaxBooking", num(s, "appMax"), "scheduleCurrentBooking", num(s, "current"), "appCurrentBooking", num(s, "appCurrent"),
                "scheduleBookingWays", ways(s));
    }

    // ---- tickets ----

    /** The member's own tickets that can pay, and those other members share with them. */
    List<JsonObject> usableTickets(JsonObject m, String custPointId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject owner : objects(data.getAsJsonArray("members"))) {
            for (JsonObject t : objects(list(owner, "tickets"))) {
                boolean mine = owner == m || strings(t, "sharedWith").contains(str(m, "userId"));
                if (mine && str(t, "custPointId").equals(custPointId) && !flag(t, "invalid") && num(t, "value") > 0
                        && time(str(t, "endTime")).isAfter(LocalDateTime.now())) {
                    out.add(t);
                }
            }
        }
        out.sort(Comparator.comparing((JsonObject t) -> str(t, "endTime")));
        return out;
    }

    /** The member who owns a ticket. */
    JsonObject owner(JsonObject ticket) {
        for (JsonObject m : objects(data.getAsJsonArray("members"))) {
            if (list(m, "tickets").contains(ticket)) {
                return m;
            }
        }
        return null;
    }

    /** Adds points to (or, negative, takes them from) a ticket and logs it in its owner's wallet history. */
    void spend(JsonObject ticket, int points, String what, String storeName) {
        ticket.addProperty("value", num(ticket, "value") + points);
        list(owner(ticket), "walletLog").add(obj("pointId", str(ticket, "pointId"), "type", points > 0 ? "add" : "sub",
                "title", str(ticket, "title"), "description", what + " (" + (points > 0 ? "+" : "") + points + ")",
                "store", storeName, "time", now()));
    }

    /** app.response PaymentOptionsResponse: for each way the class can be paid, the member's tickets of that kind. */
    StubServer.Reply availablePayments(StubServer.Call c) {
        JsonObject m = b.sessionMember(c);
        JsonObject s = schedules.get(c.param("scheduleId"));
        if (m == null) {
            return loggedOut();
        }
        if (s == null) {
            return StubServer.error(400, -700011, "Class not found", "");
        }
        JsonArray options = new JsonArray();
        for (JsonObject way : objects(ways(s))) {
            JsonArray points = new JsonArray();
            int balance = 0;
            for (JsonObject t : usableTickets(m, str(way, "custPointId"))) {
                balance += num(t, "value");
                points.add(obj("pointId", str(t, "pointId"), "value", num(t, "value"), "startType", "purchase", "isNewTicket", false,
                        "isEternalTicket", false, "pointEndTime", str(t, "endTime"), "packageLimitValue", 0, "packageLimitUnit", "",
                        "packagePeriodStartTime", null, "packagePeriodEndTime", null, "orderNo", str(t, "orderNumber"),
                        "isPackageUnLimit", true, "isShared", owner(t) != m, "isPayFail", false, "isInactive", !flag(t, "isActive")));
            }
            if (points.size() > 0) {
                options.add(obj("name", str(way, "name"), "value", balance, "type", str(way, "type"), "photo", "",
                        "custPointId", str(way, "custPointId"), "custPointNo", num(way, "custPointNo"), "pointRelationshipInfos", points));
            }
        }
        return StubServer.ok(obj("userMaxMultiBooking", flag(m, "canMultiBooking") ? num(m, "maxMultiBooking") : 1,
                "availablePaymentList", options));
    }

    // ---- booking ----

    /** Takes the seats (the member and the partners chosen) and the points of the pay way from the tickets named. */
    StubServer.Reply book(StubServer.Call c) {
        JsonObject m = b.sessionMember(c);
        if (m == null) {
            return loggedOut();
        }
        JsonObject s = schedules.get(c.text("scheduleId"));
        if (s == null) {
            return StubServer.error(400, -700011, "Booking failed", "This class is not on the schedule.");
        }
        int count = Math.max(1, num(c.body, "bookingCount"));
        if (!"normal".equals(str(s, "status", "normal"))) {
            return StubServer.error(400, -700012, "Booking failed", "This class is suspended.");
        }
        if (!LocalDateTime.now().isBefore(start(s))) {
            return StubServer.error(400, -700012, "Booking failed", "Booking for this class has closed.");
        }
        if (count > freeSeats(s)) {
            return StubServer.error(400, -70004, "Booking failed", "This class is full.");
        }
        if (count > (flag(m, "canMultiBooking") ? num(m, "maxMultiBooking") : 1)) {
            return StubServer.error(400, -700013, "Booking failed", "You can't book that many seats.");
        }
        List<JsonObject> people = new ArrayList<>();
        for (String partnerId : strings(c.body, "partnerIds")) {
            JsonObject p = find(list(m, "partners"), "partnerId", partnerId);
            if (p == null) {
                return StubServer.error(400, -700019, "Booking failed", "Unknown partner.");
            }
            people.add(person(null, partnerId, str(p, "name")));
        }
        if (people.size() < count) {
            people.add(0, person(str(m, "userId"), null, str(m, "userName")));
        }
        while (people.size() < count) {
            people.add(person(null, null, str(m, "userName") + " (guest " + people.size() + ")"));
        }
        if (people.size() > count) {
            return StubServer.error(400, -700013, "Booking failed", "More people chosen than seats.");
        }
        String custPointId = c.text("custPointId");
        JsonObject way = find(list(s, "bookingWays"), "custPointId", custPointId);
        JsonArray paid = new JsonArray();
        String what = str(b.course(str(s, "courseId")), "name") + " " + str(s, "date") + " " + str(s, "start");
        String storeName = str(b.store(str(s, "storeId")), "name");
        if (way != null) {
            List<JsonObject> tickets = new ArrayList<>(), usable = usableTickets(m, custPointId);
            for (String pointId : strings(c.body, "availablePointIds")) {
                JsonObject t = find(toArray(usable), "pointId", pointId);
                if (t != null) {
                    tickets.add(t);
                }
            }
            if (tickets.isEmpty()) {
                tickets = usable;
            }
            int cost = num(way, "value") * count, have = 0;
            for (JsonObject t : tickets) {
                have += num(t, "value");
            }
            if (have < cost) {
                return StubServer.error(400, -70005, "Booking failed", "Not enough points on your tickets.");
            }
            for (JsonObject t : tickets) {
                int used = Math.min(cost, num(t, "value"));
                if (used > 0) {
                    spend(t, -used, "Booked " + what, storeName);
                    paid.add(obj("pointId", str(t, "pointId"), "used", used));
                    cost -= used;
                }
            }
        } else if (!list(s, "bookingWays").isEmpty()) {
            return StubServer.error(400, -70005, "Booking failed", "Choose a ticket to pay with.");
        }
        JsonArray bookings = new JsonArray();
        people.forEach(bookings::add);
        String orderId = b.newId("BO");
        list(data, "bookingOrders").add(obj("bookingOrderId", orderId, "orderNo", "OD" + orderId.substring(2), "userId", str(m, "userId"),
                "scheduleId", str(s, "scheduleId"), "status", "booked", "bookingTime", now(), "custPointId", custPointId,
                "paid", paid, "memo", c.text("memo"), "bookings", bookings));
        seats(s, count);
        list(m, "freeSeatSchedules").remove(s.get("scheduleId"));
        b.tell(m, "Your booking of " + what + " at " + storeName + " is confirmed.");
        return StubServer.ok(obj("bookingOrderId", orderId, "message", "Booking completed"));
    }

    private JsonObject person(String userId, String partnerId, String name) {
        return obj("bookingId", b.newId("BK"), "userId", userId, "partnerId", partnerId, "name", name,
                "status", "booked", "checkedIn", false, "checkInTime", null);
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static List<JsonObject> active(JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : objects(list(order, "bookings"))) {
            if ("booked".equals(str(p, "status"))) {
                out.add(p);
            }
        }
        return out;
    }

    static List<JsonObject> unchecked(JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : active(order)) {
            if (!flag(p, "checkedIn")) {
                out.add(p);
            }
        }
        return out;
    }

    /** A booking order by its id or by the id of one of its bookings. */
    JsonObject order(String id) {
        for (JsonObject o : objects(list(data, "bookingOrders"))) {
            if (str(o, "bookingOrderId").equals(id) || find(list(o, "bookings"), "bookingId", id) != null) {
                return o;
            }
        }
        return null;
    }

    /** Cancels exactly the people named (partner, booking or the member's own ids, the member's seat when userId is sent), or with no ids cancelCount seats; refuses an id of no one booked; gives back seats and points. */
    StubServer.Reply cancel(StubServer.Call c) {
        JsonObject m = b.sessionMember(c);
        if (m == null) {
            return loggedOut();
        }
        JsonObject order = order(c.param("bookingOrderId"));
        if (order == null || !str(order, "userId").equals(str(m, "userId"))) {
            return StubServer.error2(400, -60000004, "Booking not found.");
        }
        List<JsonObject> active = active(order);
        if (active.isEmpty()) {
            return StubServer.error2(400, -60000015, "This booking is already cancelled.");
        }
        JsonObject s = schedules.get(str(order, "scheduleId"));
        if (s != null && !LocalDateTime.now().isBefore(start(s))) {
            return StubServer.error2(400, -60000020, "The class has started; the booking can't be cancelled.");
        }
        List<String> ids = strings(c.body, "participantIds");
        Set<String> named = new HashSet<>(ids);
        boolean self = c.text("userId") != null;
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject p : active) {
            boolean member = str(p, "userId") != null;
            if (named.remove(str(p, "partnerId")) | named.remove(str(p, "bookingId")) | (member && (named.remove(str(p, "userId")) | self))) {
                chosen.add(p);
            }
        }
        if (!named.isEmpty()) {
            return StubServer.error2(400, -60000021, "No one booked here has the id " + named.iterator().next() + ".");
        }
        // With no ids named, cancelCount seats go, the member's own first when userId is sent.
        for (int i = 0; ids.isEmpty() && i < active.size() && chosen.size() < Math.max(1, num(c.body, "cancelCount")); i++) {
            if (!chosen.contains(active.get(i))) {
                chosen.add(active.get(i));
            }
        }
        for (JsonObject p : chosen) {
            if (flag(p, "checkedIn")) {
                return StubServer.error2(400, -60000023, "Someone in this booking has already checked in.");
            }
        }
        for (JsonObject p : chosen) {
            p.addProperty("status", "cancelled");
            p.addProperty("cancelledAt", now());
        }
        int n = chosen.size();
        if (s != null) {
            seats(s, -n);
            JsonObject way = find(list(s, "bookingWays"), "custPointId", str(order, "custPointId"));
            int refund = way == null ? 0 : num(way, "value") * n;
            String what = "Cancelled " + str(b.course(str(s, "courseId")), "name") + " " + str(s, "date") + " " + str(s, "start");
            List<JsonObject> paid = objects(list(order, "paid"));
            for (int i = paid.size() - 1; i >= 0 && refund > 0; i--) {
                JsonObject ticket = ticket(str(paid.get(i), "pointId"));
                int back = Math.min(refund, num(paid.get(i), "used"));
                if (ticket != null && back > 0) {
                    spend(ticket, back, what, str(b.store(str(s, "storeId")), "name"));
                    paid.get(i).addProperty("used", num(paid.get(i), "used") - back);
                    refund -= back;
                }
            }
            for (JsonObject waiting : objects(data.getAsJsonArray("members"))) {
                if (strings(waiting, "freeSeatSchedules").contains(str(s, "scheduleId"))) {
                    b.tell(waiting, "A seat is free in " + str(b.course(str(s, "courseId")), "name") + " on " + str(s, "date") + " " + str(s, "start") + ".");
                }
            }
        }
        if (active(order).isEmpty()) {
            order.addProperty("status", "cancelled");
        }
        JsonObject result = StubServer.result(0, "Booking cancelled", n + " seat(s) cancelled.", 0);
        result.add("data", obj("bookingOrderId", str(order, "bookingOrderId"), "cancelCount", n));
        return StubServer.ok(result);
    }

    JsonObject ticket(String pointId) {
        for (JsonObject m : objects(data.getAsJsonArray("members"))) {
            JsonObject t = find(list(m, "tickets"), "pointId", pointId);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Asks for (or stops) a notice when a seat of a full class is given back; kept per member and schedule. */
    StubServer.Reply freeSeat(StubServer.Call c, boolean on) {
        JsonObject m = b.sessionMember(c);
        JsonObject s = schedules.get(c.param("scheduleId"));
        if (m == null) {
            return loggedOut();
        }
        if (s == null) {
            return StubServer.error(400, -700011, "Class not found", "");
        }
        JsonArray waiting = list(m, "freeSeatSchedules");
        waiting.remove(s.get("scheduleId"));
        if (on) {
            waiting.add(str(s, "scheduleId"));
        }
        return StubServer.ok(StubServer.result(0, on ? "We will tell you when a seat is free" : "Vacancy notice cancelled", "", 0));
    }

    // ---- the member's bookings ----

    /** The member's active bookings (orders with seats left), each with its schedule, in time order. */
    List<JsonObject[]> booked(JsonObject m) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject o : objects(list(data, "bookingOrders"))) {
            JsonObject s = schedules.get(str(o, "scheduleId"));
            if (s != null && str(o, "userId").equals(str(m, "userId")) && !active(o).isEmpty()) {
                out.add(new JsonObject[]{o, s});
            }
        }
        out.sort(Comparator.comparing((JsonObject[] p) -> start(p[1])));
        return out;
    }
}
