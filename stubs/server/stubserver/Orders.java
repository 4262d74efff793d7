// Part of the stand-in for the brand's API server (see StubServer): the member's booking orders as
// the app shows them (home page, my-bookings calendar, booking detail, the week strip's marks) and
// the booked classes the gate lets the member into; the orders are made and cancelled in Bookings.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static stubserver.Backend.*;

class Orders {

    private final Backend b;
    private final Bookings bk;
    private final JsonObject data;

    Orders(Backend b) {
        this.b = b;
        this.bk = b.bookings;
        this.data = b.data;
    }

    void register(StubServer s) {
        s.route("GET", APP3 + "users/{userId}/bookings", c -> b.withMember(c, m -> userBookings(c, m)));
        s.route("GET", APP3 + "users/{userId}/schedules/{scheduleId}/bookings/simple-info", c -> b.withMember(c, m -> myBookings(c, m)));
        s.route("GET", APP + "home/homeAfterLogin", this::homeAfterLogin);
        s.route("GET", APP + "bookingOrderWithoutDateMap", this::orderList);
        s.route("GET", APP + "bookingOrder/{bookingOrderId}", this::orderInfo);
    }

    StubServer.Reply userBookings(StubServer.Call c, JsonObject m) {
        String from = c.param("startDate"), to = c.param("endDate");
        JsonArray out = new JsonArray();
        for (JsonObject[] p : bk.booked(m)) {
            String date = str(p[1], "date");
            if ((from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0)) {
                out.add(obj("scheduleId", str(p[1], "scheduleId"), "bookingOrderId", str(p[0], "bookingOrderId"),
                        "scheduleDate", date, "bookingCount", Bookings.active(p[0]).size()));
            }
        }
        return StubServer.ok(obj("bookingList", out));
    }

    /** app.booking BookingDetail for the member's bookings of one class. */
    StubServer.Reply myBookings(StubServer.Call c, JsonObject m) {
        JsonArray out = new JsonArray();
        for (JsonObject[] p : bk.booked(m)) {
            if (str(p[1], "scheduleId").equals(c.param("scheduleId"))) {
                JsonObject d = bk.detail(p[1]);
                JsonObject row = obj("bookingCount", Bookings.active(p[0]).size(), "unCheckInCount", Bookings.unchecked(p[0]).size(),
                        "cancelBookingDeadline", Bookings.start(p[1]).format(MINUTE), "bookingOrderId", str(p[0], "bookingOrderId"),
                        "bookingTime", str(p[0], "bookingTime"), "partnerInfoList", partners(p[0]), "paymentMethod", payment(p[0]),
                        "isCancelAvailable", LocalDateTime.now().isBefore(Bookings.start(p[1])), "refundInfo", null);
                copy(row, d, "storeId", "courseId", "teacherId", "scheduleId", "termSchedule", "termScheduleId", "courseName", "coursePhoto",
                        "startTime", "endTime", "teacherName", "classroomName", "storeName", "storeShortName", "classroomAddress");
                out.add(row);
            }
        }
        return StubServer.ok(out);
    }

    /** BookingDetail.BookingPayment: the tickets the order was paid with and its pay way. */
    private JsonObject payment(JsonObject order) {
        JsonObject kind = b.custPoint(str(order, "custPointId"));
        String unit = kind == null ? "point" : str(kind, "type");
        JsonArray tickets = new JsonArray();
        for (JsonObject p : objects(list(order, "paid"))) {
            JsonObject t = bk.ticket(str(p, "pointId"));
            tickets.add(obj("paymentTicketNumber", str(p, "pointId"), "paymentTicketName", t == null ? "" : str(t, "title"),
                    "usedValue", num(p, "used"), "valueUnit", unit, "packagePerUnit", null));
        }
        JsonArray ways = new JsonArray();
        ways.add(obj("payWay", unit));
        return obj("totalPrice", 0, "oneTimePay", true, "paymentInfoByTicketList", tickets, "payWayList", ways);
    }

    /** The partners booked on the order (BookingDetail counts the member and guests apart from them). */
    private static JsonArray partners(JsonObject order) {
        JsonArray out = new JsonArray();
        for (JsonObject p : Bookings.active(order)) {
            if (str(p, "partnerId") != null) {
                out.add(obj("userId", str(p, "userId"), "partnerId", str(p, "partnerId"), "name", str(p, "name"), "gender", null, "birthday", null));
            }
        }
        return out;
    }

    /** The coming bookings of the home page and the member's exercise days this month (entries and check-ins). */
    StubServer.Reply homeAfterLogin(StubServer.Call c) {
        JsonObject m = b.sessionMember(c);
        if (m == null) {
            return loggedOut();
        }
        JsonArray orders = new JsonArray();
        for (JsonObject[] p : bk.booked(m)) {
            if (!Bookings.end(p[1]).isBefore(LocalDateTime.now())) {
                JsonObject store = b.store(str(p[1], "storeId"));
                orders.add(obj("bookingOrderId", str(p[0], "bookingOrderId"), "storeId", str(p[1], "storeId"),
                        "courseName", str(b.course(str(p[1], "courseId")), "name"), "teacherName", str(b.teacher(str(p[1], "teacherId")), "name"),
                        "startTime", Bookings.start(p[1]).format(DateTimeFormatter.ofPattern("M/d HH:mm")), "isEnableAccess", flag(store, "isEnableCourseAccess"),
                        "beforeBufferTime", Bookings.start(p[1]).minusMinutes(30).format(SECOND)));
            }
        }
        String month = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM"));
        Set<String> days = new HashSet<>();
        for (JsonObject log : objects(list(data, "accessLogs"))) {
            if (str(log, "userId").equals(str(m, "userId")) && str(log, "entryTime").startsWith(month)) {
                days.add(str(log, "entryTime").substring(0, 10));
            }
        }
        for (JsonObject[] p : bk.booked(m)) {
            if (str(p[1], "date").startsWith(month) && Bookings.unchecked(p[0]).size() < Bookings.active(p[0]).size()) {
                days.add(str(p[1], "date"));
            }
        }
        boolean emailRequired = flag(data.getAsJsonObject("baseSetting"), "isEmailRequired");
        return StubServer.ok(obj("bookingOrderList", orders, "photo", photo(str(m, "userPhoto")), "days", days.size(),
                "isEmailRequiredForUserInfo", emailRequired && str(m, "userEmail", "").isEmpty(), "email", str(m, "userEmail", "")));
    }

    /** BookingOrderListResponse: the member's bookings of queryMonth (yyyy-MM), grouped by day. */
    StubServer.Reply orderList(StubServer.Call c) {
        JsonObject m = b.sessionMember(c);
        if (m == null) {
            return loggedOut();
        }
        String month = c.param("queryMonth") == null ? LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM")) : c.param("queryMonth");
        Map<String, JsonArray> byDay = new TreeMap<>();
        for (JsonObject[] p : bk.booked(m)) {
            if (str(p[1], "date").startsWith(month)) {
                byDay.computeIfAbsent(str(p[1], "date"), d -> new JsonArray()).add(listItem(p[0], p[1]));
            }
        }
        JsonArray days = new JsonArray(), dates = new JsonArray();
        String today = LocalDate.now().format(DAY);
        byDay.forEach((date, items) -> {
            dates.add(date);
            days.add(obj("bookingList", items, "date", date, "header", date, "headerTodayTag", date.equals(today) ? "Today" : ""));
        });
        return StubServer.ok(obj("dataByList", days, "dateList", dates));
    }

    private JsonObject listItem(JsonObject o, JsonObject s) {
        JsonObject store = b.store(str(s, "storeId"));
        boolean checked = Bookings.unchecked(o).size() < Bookings.active(o).size();
        JsonArray lines = new JsonArray();
        lines.add(obj("left", str(b.teacher(str(s, "teacherId")), "name"), "right", str(s, "classroom")));
        lines.add(obj("left", str(s, "start") + " - " + str(s, "end"), "right", str(store, "name")));
        lines.add(obj("left", bk.courseType(s), "right", payText(o)));
        return obj("afterBufferTime", Bookings.end(s).plusMinutes(15).format(SECOND), "beforeBufferTime", Bookings.start(s).minusMinutes(30).format(SECOND),
                "bookingConflict", "", "bookingOrderId", str(o, "bookingOrderId"), "isEnableAccess", flag(store, "isEnableCourseAccess"),
                "lines", lines.deepCopy(), "newlines", lines, "photo", photo(str(b.course(str(s, "courseId")), "photo")),
                "rRule", str(store, "name"), "scheduleId", str(s, "scheduleId"), "showCalendar", true, "showTag", checked,
                "startTime", str(s, "start"), "storeId", str(s, "storeId"), "tag", checked ? "Checked in" : "", "tagColor", "#4CAF50",
                "teacher", str(b.teacher(str(s, "teacherId")), "name"), "title", str(b.course(str(s, "courseId")), "name"));
    }

    private String payText(JsonObject o) {
        JsonObject kind = b.custPoint(str(o, "custPointId"));
        int used = 0;
        for (JsonObject p : objects(list(o, "paid"))) {
            used += num(p, "used");
        }
        return kind == null ? "" : str(kind, "name") + " x" + used;
    }

    /** BookingOrderInfoResponse: one booking order with its participants (partnerList, the member first). */
    StubServer.Reply orderInfo(StubServer.Call c) {
        JsonObject m = b.sessionMember(c);
        if (m == null) {
            return loggedOut();
        }
        JsonObject o = bk.order(c.param("bookingOrderId"));
        if (o == null || !str(o, "userId").equals(str(m, "userId"))) {
            return StubServer.error(400, -60000004, "Booking not found", "");
        }
        JsonObject s = bk.schedules.get(str(o, "scheduleId"));
        JsonObject store = b.store(str(s, "storeId")), course = b.course(str(s, "courseId"));
        boolean cancellable = !Bookings.active(o).isEmpty() && LocalDateTime.now().isBefore(Bookings.start(s));
        JsonArray people = new JsonArray();
        boolean withPartner = false;
        for (JsonObject p : Bookings.active(o)) {
            people.add(obj("userId", str(p, "userId"), "bookingOrderId", str(o, "bookingOrderId"), "bookingId", str(p, "bookingId"),
                    "name", str(p, "name"), "partnerId", str(p, "partnerId"), "partnerName", str(p, "partnerId") == null ? null : str(p, "name"),
                    "userToken", null, "requestId", null));
            withPartner |= str(p, "partnerId") != null;
        }
        String attend = Bookings.active(o).isEmpty() ? "Cancelled" : Bookings.unchecked(o).isEmpty() ? "Checked in" : "Booked";
        JsonObject kind = b.custPoint(str(o, "custPointId"));
        JsonArray paid = list(o, "paid");
        boolean today = str(s, "date").equals(LocalDate.now().format(DAY));
        return StubServer.ok(obj("scheduleOutterTitle", "", "isUseScheduleLink", false, "scheduleOutterLink", "", "termCourse", null,
                "orderNo", str(o, "orderNo"), "pageButton", obj("title", "Cancel booking", "isEnabled", cancellable, "action", "cancel", "targetView", null),
                "compensateTicketInfo", null, "payStatus", 1, "pointId", paid.isEmpty() ? null : str(paid.get(0).getAsJsonObject(), "pointId"),
                "isEnableAccess", flag(store, "isEnableCourseAccess"), "beforeBufferTime", Bookings.start(s).minusMinutes(30).format(SECOND),
                "afterBufferTime", Bookings.end(s).plusMinutes(15).format(SECOND), "storeId", str(s, "storeId"), "scheduleId", str(s, "scheduleId"),
                "title", str(course, "name"), "notice", str(s, "memo", "Please arrive 10 minutes early."), "purchaseTime", str(o, "bookingTime"),
                "teacher", str(b.teacher(str(s, "teacherId")), "name"), "photo", photo(str(course, "photo")),
                "dateTime", obj("left", str(s, "date").replace("-", "/"), "right", str(s, "start") + " - " + str(s, "end")),
                "storeName", str(store, "name"), "storePhone", str(store, "phone"), "courseType", bk.courseType(s), "classroom", str(s, "classroom"),
                "bookingLogSectionTitle", "Booking record", "payUser", str(m, "userName"), "pointType", kind == null ? "" : str(kind, "name"),
                "bookingInfo", obj("left", Bookings.active(o).size() + " people", "right", payText(o)), "attendStatus", attend,
                "attendStatusColor", "#4CAF50", "bookingConflict", "", "description", str(course, "description", ""),
                "bookingCount", Bookings.active(o).size(), "maxCancel", Bookings.active(o).size(), "isEcSrc", false, "trainingRecord", "",
                "maxSignInCount", Bookings.unchecked(o).size(), "partnerList", people, "hasBookingWithPartner", withPartner,
                "signInButton", today && flag(store, "isEnableBookingSignIn") && !Bookings.unchecked(o).isEmpty(),
                "bookingItemId", str(o, "bookingOrderId"), "signInDate", str(s, "storeId"),
                "purchaseDetail", "Booked " + str(o, "bookingTime") + ", paid with " + payText(o)));
    }

    /** The member's bookings of today at stores with course access, for the gate (model.CourseAccess; times as the app parses them). */
    JsonArray courseAccess(JsonObject m) {
        JsonArray out = new JsonArray();
        for (JsonObject[] p : bk.booked(m)) {
            JsonObject s = p[1], store = b.store(str(s, "storeId"));
            if (str(s, "date").equals(LocalDate.now().format(DAY)) && flag(store, "isEnableCourseAccess")) {
                JsonArray ids = new JsonArray();
                Bookings.active(p[0]).forEach(x -> ids.add(str(x, "bookingId")));
                out.add(obj("storeId", str(s, "storeId"), "scheduleId", str(s, "scheduleId"), "bookingOrderId", str(p[0], "bookingOrderId"),
                        "bookingIds", ids, "courseName", str(b.course(str(s, "courseId")), "name"), "courseCode", str(s, "courseId"),
                        "roomName", str(s, "classroom"), "teacherName", str(b.teacher(str(s, "teacherId")), "name"),
                        "status", Bookings.unchecked(p[0]).isEmpty() ? "checkedIn" : "booked",
                        "startTime", Bookings.start(s).format(SLASHED), "endTime", Bookings.end(s).format(SLASHED),
                        "entryStartTime", Bookings.start(s).minusMinutes(30).format(SLASHED), "entryEndTime", Bookings.end(s).format(SLASHED)));
            }
        }
        return out;
    }
}
