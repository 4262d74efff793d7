// Part of the stand-in for the brand's API server (see StubServer): the store gates. QRCodeToken
// issues the member's QR token; entry/exit (scanQRCodeInNOut) and course check-in check the token
// scanned (a gate's id from its QR code or NFC tag, a store id from a check-in tag, or a member's
// QR token) and record the visit in the access log, which the pass cards in use, the occupancy
// and the usage history are read from.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.Backend.*;

class Gate {

    private static final int TOKEN_MINUTES = 10;

    private final Backend b;
    private final JsonObject data;
    /** QR token -> {userId, expires}. */
    final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** userId -> the token issued last. */
    final Map<String, String> lastToken = new ConcurrentHashMap<>();

    Gate(Backend b) {
        this.b = b;
        this.data = b.data;
    }

    void register(StubServer s) {
        s.route("GET", APP3 + "access-gate/{userId}/token", c -> b.withMember(c, this::token));
        s.route("POST", "/api/v3/common/brands/{brandId}/passcard/access", this::access);
        s.route("PUT", APP + "bookingOrder/qrcodeCheckIn", this::checkIn);
        s.route("GET", APP + "capacity/currentCount", this::population);
        s.route("GET", APP + "capacity/{gateId}/currentStore", this::currentStore);
        s.route("GET", APP3 + "users/{userId}/exit/passcards", c -> b.withMember(c, this::using));
        s.route("GET", APP3 + "access-gate/users/{userId}/schedules", c -> b.withMember(c, m -> StubServer.ok(b.orders.courseAccess(m))));
        s.route("GET", APP3 + "counting-passcard/access-log/{logId}/overdue/payable-info", this::overdue);
    }

    StubServer.Reply token(JsonObject m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, obj("userId", str(m, "userId"), "expires", LocalDateTime.now().plusMinutes(TOKEN_MINUTES).format(SECOND)));
        lastToken.put(str(m, "userId"), token);
        return StubServer.ok(obj("token", token));
    }

    /** The store and member a scanned token stands for, or null if it stands for none. */
    private JsonObject resolve(String token, String userId) {
        JsonObject gate = find(list(data, "gates"), "gateId", token);
        if (gate != null) {
            return obj("storeId", str(gate, "storeId"), "userId", userId);
        }
        if (b.store(token) != null) {
            return obj("storeId", token, "userId", userId);
        }
        JsonObject issued = token == null ? null : tokens.get(token);
        if (issued != null && time(str(issued, "expires")).isAfter(LocalDateTime.now())) {
            return obj("storeId", null, "userId", str(issued, "userId"));
        }
        return null;
    }

    JsonObject openLog(String userId, String key, String value) {
        for (JsonObject log : objects(list(data, "accessLogs"))) {
            if (str(log, "userId").equals(userId) && str(log, "exitTime") == null && (value == null || value.equals(str(log, key)))) {
                return log;
            }
        }
        return null;
    }

    /** Entry or exit with a pass card (time: minutes are taken at exit; count: one visit at entry) or with a course booking. */
    StubServer.Reply access(StubServer.Call c) {
        JsonObject who = resolve(c.text("token"), c.text("userId"));
        if (who == null) {
            return StubServer.error2(400, -710012, "This QR code is not valid.");
        }
        JsonObject m = b.member(str(who, "userId"));
        if (m == null) {
            return StubServer.error2(400, -710014, "Member not found.");
        }
        String userId = str(m, "userId");
        boolean entry = "entry".equals(c.text("direction"));
        if ("course".equals(c.text("passcardType"))) {
            return courseAccess(c, m, who, entry);
        }
        JsonObject card = find(list(m, "passcards"), "cardId", c.text("passcardId"));
        if (card == null) {
            return StubServer.error2(400, -710014, "No such pass card.");
        }
        String storeId = str(who, "storeId") != null ? str(who, "storeId") : list(card, "stores").get(0).getAsString();
        if (!strings(card, "stores").contains(storeId)) {
            return StubServer.error2(400, -710015, "This pass card can't be used at this store.");
        }
        String type = str(card, "type");
        if (entry) {
            if (!time(str(card, "expireDate")).isAfter(LocalDateTime.now())) {
                return StubServer.error2(400, -710016, "This pass card has expired.");
            }
            if (openLog(userId, "cardId", str(card, "cardId")) != null) {
                return StubServer.error2(400, -710019, "You have already entered with this pass card.");
            }
            if ("count".equals(type) && num(card, "remainingCount") <= 0 || "time".equals(type) && num(card, "amount") <= 0) {
                return StubServer.error2(400, -710017, "This pass card has nothing left.");
            }
            if ("count".equals(type)) {
                card.addProperty("remainingCount", num(card, "remainingCount") - 1);
            }
            JsonObject log = obj("logId", b.newId("AL"), "userId", userId, "cardId", str(card, "cardId"), "type", type, "storeId", storeId,
                    "entryTime", now(), "exitTime", null, "duration", 0, "usedAmount", "count".equals(type) ? 1 : 0);
            list(data, "accessLogs").add(log);
            return StubServer.ok(record("entry", log, card));
        }
        JsonObject log = openLog(userId, "cardId", str(card, "cardId"));
        // A count card's exit names its visit (countingPasscardDetailId).
        if (log == null || "count".equals(type) && !str(log, "logId").equals(c.text("countingPasscardDetailId"))) {
            return StubServer.error2(400, -710020, "There is no entry to exit from.");
        }
        close(log);
        if ("time".equals(type)) {
            log.addProperty("usedAmount", num(log, "duration"));
            card.addProperty("amount", num(card, "amount") - num(log, "duration"));
        }
        return StubServer.ok(record("exit", log, card));
    }

    private static void close(JsonObject log) {
        LocalDateTime now = LocalDateTime.now();
        log.addProperty("exitTime", now.format(SECOND));
        log.addProperty("duration", (int) Math.ceil(Duration.between(time(str(log, "entryTime")), now).getSeconds() / 60.0));
    }

    /** Entry to a booked class of today, from half an hour before it starts; exit closes it. */
    private StubServer.Reply courseAccess(StubServer.Call c, JsonObject m, JsonObject who, boolean entry) {
        // The NFC path fills the order field with the course name; the booking id or the schedule finds the order then.
        JsonObject order = b.bookings.order(c.text("bookingOrderId"));
        order = order != null ? order : b.bookings.order(c.text("bookingId"));
        for (JsonObject[] p : b.bookings.booked(m)) {
            order = order == null && str(p[1], "scheduleId").equals(c.text("scheduleId")) ? p[0] : order;
        }
        JsonObject s = order == null ? null : b.bookings.schedules.get(str(order, "scheduleId"));
        if (s == null || !str(order, "userId").equals(str(m, "userId")) || Bookings.active(order).isEmpty()) {
            return StubServer.error2(400, -710021, "Booking not found.");
        }
        if (str(who, "storeId") != null && !str(who, "storeId").equals(str(s, "storeId"))) {
            return StubServer.error2(400, -710015, "This booking is at another store.");
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject log = openLog(str(m, "userId"), "bookingOrderId", str(order, "bookingOrderId"));
        if (entry) {
            if (now.isBefore(Bookings.start(s).minusMinutes(30)) || now.isAfter(Bookings.end(s))) {
                return StubServer.error2(400, -710022, "It is not the entry time of this class.");
            }
            if (log != null) {
                return StubServer.error2(400, -710019, "You have already entered for this class.");
            }
            log = obj("logId", b.newId("AL"), "userId", str(m, "userId"), "cardId", null, "bookingOrderId", str(order, "bookingOrderId"),
                    "type", "course", "storeId", str(s, "storeId"), "entryTime", now(), "exitTime", null, "duration", 0, "usedAmount", 0);
            list(data, "accessLogs").add(log);
        } else if (log == null) {
            return StubServer.error2(400, -710020, "There is no entry to exit from.");
        } else {
            close(log);
        }
        return StubServer.ok(record(entry ? "entry" : "exit", log, null));
    }

    /** app.booking PasscardAccessRecord. */
    private JsonObject record(String direction, JsonObject log, JsonObject card) {
        String type = card == null ? "course" : str(card, "type");
        int remain = "count".equals(type) ? num(card, "remainingCount") : "time".equals(type) ? num(card, "amount") : 0;
        return obj("errorCode", 0, "direction", direction, "accessAt", now(), "duration", num(log, "duration"), "passcardType", type,
                "countingPasscardStoreName", str(b.store(str(log, "storeId")), "name"), "remainAmt", remain, "useAmt", num(log, "usedAmount"));
    }

    /**
     * Checks in the participants of an order of today: those named (partner or booking ids), and the
     * member when checkInCount counts more than those named; none named, checkInCount of those not
     * checked in yet.
     */
    StubServer.Reply checkIn(StubServer.Call c) {
        JsonObject who = resolve(c.text("token"), c.text("userId"));
        if (who == null) {
            return StubServer.error2(400, -710012, "This QR code is not valid.");
        }
        JsonObject order = b.bookings.order(c.text("bookingOrderId"));
        JsonObject s = order == null ? null : b.bookings.schedules.get(str(order, "scheduleId"));
        if (s == null || !str(order, "userId").equals(str(who, "userId"))) {
            return StubServer.error2(400, -710021, "Booking not found.");
        }
        if (!str(s, "date").equals(LocalDate.now().format(DAY))) {
            return StubServer.error2(400, -710022, "This booking is not for today.");
        }
        if (str(who, "storeId") != null && !str(who, "storeId").equals(str(s, "storeId"))) {
            return StubServer.error2(400, -710015, "This booking is at another store.");
        }
        java.util.List<String> named = strings(c.body, "participantIds");
        int limit = num(c.body, "checkInCount") > 0 ? num(c.body, "checkInCount") : Integer.MAX_VALUE;
        int n = 0;
        for (JsonObject p : Bookings.unchecked(order)) {
            if ((named.isEmpty() ? n < limit : named.contains(str(p, "partnerId")) || named.contains(str(p, "bookingId"))
                    || named.size() < limit && str(p, "userId") != null)) {
                p.addProperty("checkedIn", true);
                p.addProperty("checkInTime", now());
                n++;
            }
        }
        if (n == 0) {
            return StubServer.error2(400, -710023, "Everyone in this booking has already checked in.");
        }
        return StubServer.ok(obj("errorCode", 0, "direction", "checkin", "accessAt", now(), "duration", 0, "passcardType", "course",
                "countingPasscardStoreName", str(b.store(str(s, "storeId")), "name"), "remainAmt", 0, "useAmt", n));
    }

    StubServer.Reply currentStore(StubServer.Call c) {
        JsonObject gate = find(list(data, "gates"), "gateId", c.param("gateId"));
        return gate == null ? StubServer.error(400, -710012, "Unknown gate", "") : StubServer.ok(obj("storeId", str(gate, "storeId")));
    }

    /** The head count of each store with a capacity: those counted already plus the open entries. */
    StubServer.Reply population(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject st : objects(data.getAsJsonArray("stores"))) {
            if (num(st, "capacity") > 0) {
                int inside = num(st, "baseCount");
                for (JsonObject log : objects(list(data, "accessLogs"))) {
                    inside += str(log, "exitTime") == null && str(st, "storeId").equals(str(log, "storeId")) ? 1 : 0;
                }
                out.add(obj("storeId", str(st, "storeId"), "storeName", str(st, "name"), "countNow", inside, "countTotal", num(st, "capacity"),
                        "alarmPopulation1", num(st, "alarm1"), "alarmPopulation2", num(st, "alarm2")));
            }
        }
        return StubServer.ok(out);
    }

    /**
     * passcard.PasscardResponse: the pass cards with an open entry (entry time as the app parses it,
     * yyyy/MM/dd HH:mm:ss; none for a visit whose entry is not recorded yet). Time cards tell the
     * hours left and the hours of this visit; count cards the visits left and their overtime
     * settings (AdditionalPaymentCalculator's terms).
     */
    StubServer.Reply using(JsonObject m) {
        JsonArray out = new JsonArray();
        for (JsonObject log : objects(list(data, "accessLogs"))) {
            JsonObject card = find(list(m, "passcards"), "cardId", str(log, "cardId"));
            if (str(log, "userId").equals(str(m, "userId")) && str(log, "exitTime") == null && card != null) {
                LocalDateTime entered = str(log, "entryTime") == null ? null : time(str(log, "entryTime"));
                boolean hours = "time".equals(str(card, "type"));
                out.add(obj("id", str(log, "logId"), "type", str(card, "type"), "title", str(card, "title"), "passcardId", str(card, "cardId"),
                        "passcardName", str(card, "name"), "storeName", str(b.store(str(log, "storeId")), "name"), "orderNo", str(card, "orderCode"),
                        "period", str(card, "period", ""), "startDate", str(card, "startDate"), "expireDate", str(card, "expireDate"),
                        "entryTime", entered == null ? null : entered.format(SLASHED), "bufferExitTime", null,
                        "duration", hours && entered != null ? Duration.between(entered, LocalDateTime.now()).toMinutes() / 60.0 : 0,
                        "remainingCount", hours ? num(card, "amount") / 60.0 : num(card, "remainingCount"),
                        "unitMinutes", num(card, "unitMinutes"), "baseFee", num(card, "baseFee"), "additionalMinutes", num(card, "additionalMinutes"),
                        "additionalRoundUpFee", num(card, "additionalRoundUpFee"), "roundUp", flag(card, "roundUp"),
                        "maxChargeAmount", num(card, "maxChargeAmount"), "paidAmount", 0));
            }
        }
        return StubServer.ok(obj("passcards", out));
    }

    /**
     * What a visit on a count card costs beyond its first unit, by the card's settings as the app
     * reckons it (AdditionalPaymentCalculator): each further started unit costs baseFee; with roundUp
     * a remainder within additionalMinutes costs additionalRoundUpFee instead; at most
     * maxChargeAmount. One option, or none within the first unit.
     */
    StubServer.Reply overdue(StubServer.Call c) {
        JsonObject log = find(list(data, "accessLogs"), "logId", c.param("logId"));
        if (log == null) {
            return StubServer.error(400, -710021, "Visit not found", "");
        }
        JsonObject m = b.member(str(log, "userId"));
        JsonObject card = find(list(m, "passcards"), "cardId", str(log, "cardId"));
        JsonArray out = new JsonArray();
        LocalDateTime until = str(log, "exitTime") == null ? LocalDateTime.now() : time(str(log, "exitTime"));
        long minutes = Duration.between(time(str(log, "entryTime")), until).toMinutes();
        if (card != null && "count".equals(str(card, "type")) && num(card, "unitMinutes") > 0 && minutes >= num(card, "unitMinutes")) {
            long units = minutes / num(card, "unitMinutes"), rest = minutes % num(card, "unitMinutes"), flat = 0;
            if (flag(card, "roundUp") && rest <= num(card, "additionalMinutes")) {
                flat = num(card, "additionalRoundUpFee");
            } else if (rest > 0) {
                units++;
            }
            long amount = (units - 1) * num(card, "baseFee") + flat;
            if (amount > 0) {
                out.add(obj("accessLogId", str(log, "logId"), "overdueMinutes", minutes - num(card, "unitMinutes"), "units", units - 1,
                        "amount", num(card, "maxChargeAmount") > 0 ? Math.min(amount, num(card, "maxChargeAmount")) : amount));
            }
        }
        return StubServer.ok(out);
    }
}
