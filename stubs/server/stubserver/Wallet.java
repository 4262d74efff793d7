// Part of the stand-in for the brand's API server (see StubServer): the member's wallet. Tickets
// (points for booking classes), their history and the voided ones; pass cards with their plan,
// purchase and usage records (the usage is the gate's access log); tickets shared with others.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static stubserver.Backend.*;

class Wallet {

    private final Backend b;
    private final JsonObject data;

    Wallet(Backend b) {
        this.b = b;
        this.data = b.data;
    }

    void register(StubServer s) {
        s.route("GET", APP + "wallet/{userId}/new", c -> b.withMember(c, this::account));
        s.route("GET", APP + "wallet/{userId}/history", c -> b.withMember(c, this::history));
        s.route("GET", APP + "wallet/{userId}/history/add", c -> b.withMember(c, m -> records(walletRows(m, "add"), c)));
        s.route("GET", APP + "wallet/{userId}/history/sub", c -> b.withMember(c, m -> records(walletRows(m, "sub"), c)));
        s.route("GET", APP + "wallet/{userId}/invalid", c -> b.withMember(c, this::invalid));
        s.route("GET", APP + "wallet/{userId}/points/{pointId}", c -> b.withMember(c, m -> ticketOrder(m, c.param("pointId"))));
        s.route("GET", APP + "passcard/{userId}/history/add", c -> b.withMember(c, m -> records(cardRows(m, true), c)));
        s.route("GET", APP + "passcard/{userId}/history/sub", c -> b.withMember(c, m -> records(cardRows(m, false), c)));
        s.route("GET", APP3 + "users/{userId}/passcards/list", c -> b.withMember(c, this::passcards));
        s.route("GET", APP3 + "users/{userId}/passcards/{passcardId}/project/detail", c -> b.withMember(c, m -> card(m, c, this::plan)));
        s.route("GET", APP3 + "users/{userId}/passcards/{passcardId}/deposit/log", c -> b.withMember(c, m -> card(m, c, x -> purchases(x, c))));
        s.route("GET", APP3 + "users/{userId}/passcards/{passcardId}/use/logs", c -> b.withMember(c, m -> card(m, c, x -> usage(m, x, c))));
        s.route("POST", "/api/v3/webUser/brands/{brandId}/users/point/share/mask-info", this::shareMask);
    }

    /** The card named in the path; the purchase records name the card type there and the order code as "type". */
    private StubServer.Reply card(JsonObject m, StubServer.Call c, java.util.function.Function<JsonObject, JsonObject> view) {
        JsonObject card = find(list(m, "passcards"), "cardId", c.param("passcardId"));
        card = card != null ? card : find(list(m, "passcards"), "orderCode", c.param("type"));
        return card == null ? StubServer.error(400, -710014, "Pass card not found", "") : StubServer.ok(view.apply(card));
    }

    /** The tickets the member holds: their own valid ones and those shared with them, with their owner. */
    private List<JsonObject[]> tickets(JsonObject m) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject owner : objects(data.getAsJsonArray("members"))) {
            for (JsonObject t : objects(list(owner, "tickets"))) {
                if (!flag(t, "invalid") && time(str(t, "endTime")).isAfter(LocalDateTime.now())
                        && (owner == m || strings(t, "sharedWith").contains(str(m, "userId")))) {
                    out.add(new JsonObject[]{owner, t});
                }
            }
        }
        return out;
    }

    /** app.response MemberHomeResponse: the MY tab's member block and tickets; a suspension shows as the notice. */
    StubServer.Reply account(JsonObject m) {
        JsonArray tickets = new JsonArray();
        for (JsonObject[] p : tickets(m)) {
            JsonObject t = p[1];
            boolean available = num(t, "value") > 0;
            tickets.add(obj("pointId", str(t, "pointId"), "title", str(t, "title"),
                    "upline", num(t, "value") + " of " + num(t, "total") + " left" + (p[0] == m ? "" : " (shared by " + str(p[0], "userName") + ")"),
                    "bottomline", "Valid until " + str(t, "endTime").substring(0, 10), "availableDesc", available ? "Available" : "Unavailable",
                    "payStatus", num(t, "payStatus"), "payWay", num(t, "payWay"), "available", available, "pointStatus", available ? 1 : 0,
                    "isTerm", false, "isGiftTicketDisable", false, "isMakeup", false, "startType", "purchase", "isActive", flag(t, "isActive"),
                    "subtitle", str(b.custPoint(str(t, "custPointId")), "name"), "balance", String.valueOf(num(t, "value")),
                    "amount", String.valueOf(num(t, "total")), "expireDate", str(t, "endTime"),
                    "pointType", str(b.custPoint(str(t, "custPointId")), "type"), "passType", 0, "isLocked", false,
                    "shareMasked", flag(t, "shareMasked"), "imageUrl", ""));
        }
        boolean voided = false;
        for (JsonObject t : objects(list(m, "tickets"))) {
            voided |= flag(t, "invalid") || !time(str(t, "endTime")).isAfter(LocalDateTime.now());
        }
        if (voided) {
            // The last row, without a point id, opens the voided tickets (MyAccountInfoFragment.bindTickets).
            tickets.add(obj("pointId", "", "title", "Voided and expired tickets", "subtitle", "", "expireDate", ""));
        }
        JsonArray cards = new JsonArray();
        for (JsonObject card : objects(list(m, "passcards"))) {
            cards.add(obj("cardId", str(card, "cardId"), "type", str(card, "type"), "name", str(card, "name")));
        }
        String notice = "";
        if (flag(m, "isSuspend")) {
            notice = "Your account is suspended" + (flag(m, "isSuspendForever") ? "." : " until " + str(m, "suspendEndTime") + ".");
        }
        return StubServer.ok(obj("passCardNotice", "", "passCardHint", "", "userInfo", obj("userId", Integer.parseInt(str(m, "userId")),
                "userAccount", str(m, "account"), "userEmail", str(m, "userEmail", ""), "userVerifyEmail", flag(m, "isVerifyEmail")),
                "passCardinfoList", cards, "ticketList", tickets, "isUseMemberLink", false, "memberOutterTitle", "", "memberOutterLink", "",
                "welcome", "Welcome back,", "name", str(m, "userName"), "notice", notice));
    }

    /** app.response PointChangeResponse: the months with additions and with deductions, grouped by year. */
    StubServer.Reply history(JsonObject m) {
        JsonArray add = months(walletRows(m, "add")), sub = months(walletRows(m, "sub"));
        return StubServer.ok(obj("hasData", add.size() + sub.size() > 0, "add", add, "sub", sub));
    }

    private static JsonArray months(List<JsonObject> rows) {
        Map<String, TreeSet<String>> byYear = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject r : rows) {
            byYear.computeIfAbsent(str(r, "time").substring(0, 4), y -> new TreeSet<>(Comparator.reverseOrder())).add(str(r, "time").substring(0, 7));
        }
        JsonArray out = new JsonArray();
        byYear.forEach((year, months) -> {
            JsonArray items = new JsonArray();
            for (String month : months) {
                YearMonth ym = YearMonth.parse(month);
                items.add(obj("categoryType", 1, "title", ym.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)),
                        "startTime", ym.atDay(1).atStartOfDay().format(SECOND), "endTime", ym.atEndOfMonth().atTime(23, 59, 59).format(SECOND)));
            }
            out.add(obj("sectionTitle", year, "data", items));
        });
        return out;
    }

    private List<JsonObject> walletRows(JsonObject m, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : objects(list(m, "walletLog"))) {
            if (type.equals(str(r, "type"))) {
                out.add(obj("title", str(r, "title"), "description", str(r, "description"), "store", str(r, "store"), "time", str(r, "time")));
            }
        }
        return out;
    }

    /** Pass card additions (purchases) or deductions (visits from the access log) as record rows. */
    private List<JsonObject> cardRows(JsonObject m, boolean add) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject card : objects(list(m, "passcards"))) {
            if (add) {
                out.add(obj("title", str(card, "name"), "description", "Purchased", "store", "", "time", str(card, "purchaseTime")));
            }
        }
        for (JsonObject log : objects(list(data, "accessLogs"))) {
            JsonObject card = find(list(m, "passcards"), "cardId", str(log, "cardId"));
            if (!add && card != null && str(log, "userId").equals(str(m, "userId"))) {
                out.add(obj("title", str(card, "name"), "description", "Used " + num(log, "usedAmount") + " " + str(card, "countUnit"),
                        "store", str(b.store(str(log, "storeId")), "name"), "time", str(log, "entryTime")));
            }
        }
        return out;
    }

    /** SectionedRecordResponse list: the rows from startTime to endTime, newest first, one section a day. */
    private StubServer.Reply records(List<JsonObject> rows, StubServer.Call c) {
        String from = c.param("startTime"), to = c.param("endTime");
        Map<String, JsonArray> byDay = new TreeMap<>(Comparator.reverseOrder());
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "time")).reversed());
        for (JsonObject r : rows) {
            String t = str(r, "time");
            if ((from == null || t.compareTo(from.replace('/', '-')) >= 0) && (to == null || t.compareTo(to.replace('/', '-')) <= 0)) {
                byDay.computeIfAbsent(t.substring(0, 10), d -> new JsonArray()).add(r);
            }
        }
        JsonArray out = new JsonArray();
        byDay.forEach((day, items) -> out.add(obj("sectionTitle", day, "data", items)));
        return StubServer.ok(out);
    }

    /** The voided and expired tickets (MyWalletInvalidResponse), one section per reason. */
    StubServer.Reply invalid(JsonObject m) {
        Map<String, JsonArray> byReason = new TreeMap<>();
        for (JsonObject t : objects(list(m, "tickets"))) {
            boolean expired = !time(str(t, "endTime")).isAfter(LocalDateTime.now());
            if (flag(t, "invalid") || expired) {
                String reason = str(t, "invalidReason", expired ? "Expired" : "Void");
                JsonArray lines = new JsonArray();
                lines.add("Valid until " + str(t, "endTime").substring(0, 10));
                lines.add(num(t, "value") + " of " + num(t, "total") + " left");
                byReason.computeIfAbsent(reason, r -> new JsonArray()).add(obj("ecTicketUrl", "", "lines", lines,
                        "subtitle", str(t, "orderNumber"), "tag", reason, "title", str(t, "title")));
            }
        }
        JsonArray out = new JsonArray();
        byReason.forEach((reason, items) -> out.add(obj("dataList", items, "sectionTitle", reason)));
        return StubServer.ok(out);
    }

    /** order.SubscriptionOrder: the purchase behind a ticket. */
    StubServer.Reply ticketOrder(JsonObject m, String pointId) {
        JsonObject t = null;
        for (JsonObject[] p : tickets(m)) {
            t = pointId.equals(str(p[1], "pointId")) ? p[1] : t;
        }
        t = t == null ? find(list(m, "tickets"), "pointId", pointId) : t;
        if (t == null) {
            return StubServer.error(400, -10004, "Ticket not found", "");
        }
        return StubServer.ok(obj("unpaid", 0, "projectName", str(t, "title"), "purchaseTime", str(t, "purchaseTime"),
                "orderNumber", str(t, "orderNumber"), "changeCardNumber", null, "changeCardPay", false, "failPeriod", null,
                "duration", str(t, "startTime", "").substring(0, 10) + " ~ " + str(t, "endTime").substring(0, 10), "period", null,
                "payDueTimeText", null, "payStatus", num(t, "payStatus"), "purchaseWay", "Counter", "nextPayTime", null, "payUrl", null,
                "onlinePaymentUnpaid", 0, "compensateNotice", null, "termFailPointId", null, "price", str(t, "price"), "termfailPayment", null,
                "currentPeriord", "1", "remainingClasses", String.valueOf(num(t, "value")), "quota", String.valueOf(num(t, "total")),
                "startType", "purchase", "isActive", flag(t, "isActive"), "isSubscribeCancel", false, "isSelfSubscribeCancel", false,
                "payWay", num(t, "payWay"), "periodPrice", 0, "custPointName", str(b.custPoint(str(t, "custPointId")), "name"),
                "isMakeUp", false, "isNewposStore", false, "totalBookingCount", String.valueOf(num(t, "total") - num(t, "value")),
                "subscribeTime", null, "subscribeCancelTime", null, "terms", "Tickets can't be refunded after their first use."));
    }

    /**
     * passcard.PassCardInfoResponse. Every card's name is its id (the card number); the gate takes a
     * time card's id from activationMode and a count card's from countUnit, which other cards leave
     * empty. amount is what is left in the card's own unit (hours or visits); a count card in the
     * store names its visit (countingPasscardDetailId) in courseTime and the visit's entry time in
     * courseNote.
     */
    StubServer.Reply passcards(JsonObject m) {
        JsonArray cards = new JsonArray();
        for (JsonObject card : objects(list(m, "passcards"))) {
            boolean expired = !time(str(card, "expireDate")).isAfter(LocalDateTime.now());
            String type = str(card, "type"), id = str(card, "cardId");
            JsonObject visit = "count".equals(type) ? b.gate.openLog(str(m, "userId"), "cardId", id) : null;
            cards.add(obj("type", type, "title", str(card, "title"), "name", id, "cardId", id,
                    "stores", b.storeNames(list(card, "stores")), "validDate", str(card, "validDate", ""),
                    "subscribeStatus", str(card, "subscribeStatus", "normal"), "statusCode", expired ? 0 : num(card, "statusCode"),
                    "flagged", false, "statusText", expired ? "expire" : str(card, "status", "using"), "inactiveNote", "", "bookingType", "",
                    "expireDate", str(card, "expireDate"), "subscribable", "subscribe".equals(str(card, "subscribeStatus")),
                    "remainingCount", num(card, "remainingCount"), "label", String.valueOf(num(card, "totalCount")), "activated", true,
                    "activationMode", "time".equals(type) ? id : null,
                    "amount", "time".equals(type) ? num(card, "amount") / 60.0 : num(card, "remainingCount"),
                    "inactiveAmount", 0, "count", num(card, "remainingCount"), "countUnit", "count".equals(type) ? id : null,
                    "courseTime", visit == null ? "" : str(visit, "logId"), "courseDate", "", "extra", null,
                    "courseNote", visit == null ? "" : str(visit, "entryTime").substring(0, 16)));
        }
        return StubServer.ok(obj("passCards", cards, "memberStatus", obj("suspended", flag(m, "isSuspend"), "onLeave", false),
                "style", data.get("passcardStyle")));
    }

    private static int total(JsonObject card) {
        return "count".equals(str(card, "type")) ? num(card, "totalCount") : num(card, "totalAmount");
    }

    private static int left(JsonObject card) {
        return "count".equals(str(card, "type")) ? num(card, "remainingCount") : num(card, "amount");
    }

    /** passcard.PasscardProgramDetail: the plan and its one-off payment. */
    JsonObject plan(JsonObject card) {
        JsonArray record = new JsonArray();
        record.add(str(card, "purchaseTime") + " paid " + num(card, "price"));
        return obj("productType", str(card, "productType"), "startType", "purchase", "startAtDesc", "From " + str(card, "startDate"),
                "cancelTime", null, "orderId", str(card, "orderCode"), "orderCode", str(card, "orderCode"), "amount", total(card),
                "remainAmount", left(card), "bufferTime", 0, "ticketPasscard", 0, "total", total(card),
                "useDay", (int) java.time.temporal.ChronoUnit.DAYS.between(time(str(card, "startDate")).toLocalDate(), LocalDate.now()),
                "paymentProgress", 100, "stores", b.storeNames(list(card, "stores")), "canceled", false, "customPoint", false,
                "showBufferTime", false, "subscribed", "subscribe".equals(str(card, "subscribeStatus")),
                "order", obj("productName", str(card, "name"), "orderNumber", str(card, "orderCode")),
                "payment", obj("paymentTime", str(card, "purchaseTime"), "paymentDate", str(card, "purchaseTime").substring(0, 10),
                        "payWay", "subscribe".equals(str(card, "subscribeStatus")) ? "subscribe" : "oneTime",
                        "nextPayTime", "subscribe".equals(str(card, "subscribeStatus")) ? str(card, "validDate") : null,
                        "lastPayStatus", str(card, "lastPayStatus", "success"), "totalPrice", num(card, "price"), "periodPrice", num(card, "price"), "currentPeriod", 1,
                        "totalPeriods", 1, "remainingPeriods", 0, "unpaidAmount", 0, "failPeriods", new JsonArray(),
                        "paymentRecord", record, "refundable", false, "statusHidden", false));
    }

    /** passcard.PasscardPurchaseRecord: the card's purchase, paged (pageNumber from 1). */
    JsonObject purchases(JsonObject card, StubServer.Call c) {
        boolean expired = !time(str(card, "expireDate")).isAfter(LocalDateTime.now());
        List<JsonObject> rows = new ArrayList<>();
        rows.add(obj("name", str(card, "name"), "code", str(card, "orderCode"), "planCode", str(card, "orderCode"), "type", 1,
                "status", expired ? "expire" : "using", "paymentStatus", "paid", "startType", "purchase", "startDate", str(card, "startDate"),
                "endDate", str(card, "expireDate"), "period", "", "periodUnit", "", "stores", b.storeNames(list(card, "stores")),
                "amount", total(card), "remainAmount", left(card), "highlighted", !expired, "custom", false, "eternal", false, "gift", false));
        JsonObject page = page(rows, c);
        return obj("totalCount", rows.size(), "pageCount", num(page, "totalPages"), "records", page.get("records"), "invalidRecords", new JsonArray());
    }

    /** passcard.PasscardUsageRecord: the visits with the card (newest first) and its purchase, paged; times as yyyy/MM/dd HH:mm:ss. */
    JsonObject usage(JsonObject m, JsonObject card, StubServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject log : objects(list(data, "accessLogs"))) {
            if (str(log, "userId").equals(str(m, "userId")) && str(card, "cardId").equals(str(log, "cardId"))) {
                rows.add(obj("type", "use", "startType", "purchase", "entryTime", slashed(str(log, "entryTime")), "exitTime", slashed(str(log, "exitTime")),
                        "entryExitInfo", str(b.store(str(log, "storeId")), "name"), "recordTime", slashed(str(log, "entryTime")), "revokeTime", null,
                        "validFrom", null, "validTo", null, "periodUnit", "", "depositSource", null, "itemName", str(card, "name"),
                        "usedAmount", num(log, "usedAmount"), "depositAmount", 0, "deductedAmount", num(log, "usedAmount"),
                        "attendLimit", 0, "eternal", false, "gift", false));
            }
        }
        rows.add(obj("type", "deposit", "startType", "purchase", "entryTime", null, "exitTime", null, "entryExitInfo", null,
                "recordTime", slashed(str(card, "purchaseTime")), "revokeTime", null, "validFrom", str(card, "startDate"), "validTo", str(card, "expireDate"),
                "periodUnit", "", "depositSource", "app", "itemName", str(card, "name"), "usedAmount", 0, "depositAmount", total(card),
                "deductedAmount", 0, "attendLimit", 0, "eternal", false, "gift", false));
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "recordTime")).reversed());
        return page(rows, c);
    }

    private static String slashed(String time) {
        return time == null ? null : time.replace('-', '/');
    }

    private static JsonObject page(List<JsonObject> rows, StubServer.Call c) {
        int number = Math.max(1, c.param("pageNumber") == null ? 1 : Integer.parseInt(c.param("pageNumber")));
        int size = Math.max(1, c.param("pageSize") == null ? 20 : Integer.parseInt(c.param("pageSize")));
        JsonArray records = new JsonArray();
        rows.subList(Math.min(rows.size(), (number - 1) * size), Math.min(rows.size(), number * size)).forEach(records::add);
        return obj("currentPage", number, "totalPages", (rows.size() + size - 1) / size, "records", records);
    }

    /** app.response SharedPointResponse: who may use each shared ticket, accounts masked. */
    StubServer.Reply shareMask(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (String pointId : strings(c.body, "ticketIds")) {
            JsonObject t = b.bookings.ticket(pointId);
            if (t != null) {
                JsonObject owner = b.bookings.owner(t);
                JsonArray usable = new JsonArray();
                usable.add(user(owner, true));
                for (String userId : strings(t, "sharedWith")) {
                    if (b.member(userId) != null) {
                        usable.add(user(b.member(userId), false));
                    }
                }
                out.add(obj("pointId", pointId, "isShared", !strings(t, "sharedWith").isEmpty(), "usableList", usable));
            }
        }
        return StubServer.ok(out);
    }

    private static JsonObject user(JsonObject m, boolean owner) {
        String account = str(m, "account");
        return obj("account", account.substring(0, 4) + "***" + account.substring(7), "name", str(m, "userName"),
                "photo", str(m, "userPhoto"), "isOwner", owner, "userId", str(m, "userId"));
    }
}
