/*
 * Holds the Gson-mapped reply that lists a member's pass cards: a list of PassCard entries, one
 * MemberStatus for the member and one CardStyle shared by every card. Each JSON key is bound by
 * its @SerializedName value, so the Java field name does not affect parsing but changing an
 * annotation value changes which key is read. Every getter returns its stored field directly, with
 * no computation, copy or null check. The several names for one value therefore always agree, and
 * a caller that changes a returned list changes this response. Keys missing from the JSON leave
 * objects and lists null and leave primitives at false or 0.
 */
package passcard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The member's pass cards (PassCardInfo_v3): the cards, the member's suspended / on-leave state
 * and one shared card style. The screens that list the cards read the same values under their
 * own names; each alias below returns the one stored field (see the notes on each class).
 */
public class PassCardInfoResponse {

    /**
     * Null when the reply has no passCards key; getPassCards and getCards both hand out this same
     * list object, so a caller must check it for null and should not change it in place.
     */
    @SerializedName("passCards")
    private List<PassCard> passCards;
    /**
     * One status for the whole member, not one per card; getMemberStatus, getAccess and getBanner
     * all return this instance, which is null when the key is absent, so callers must check it
     * before reading its flags.
     */
    @SerializedName("memberStatus")
    private MemberStatus memberStatus;
    /**
     * Shared by every card in the list; getStyle and getCardInfo return this one instance, null if
     * the reply carries no style object.
     */
    @SerializedName("style")
    private CardStyle style;

    public List<PassCard> getPassCards() {
        return passCards;
    }

    /**
     * Returns the very list getPassCards returns, so the two can be used interchangeably.
     */
    public List<PassCard> getCards() {
        return passCards;
    }

    public MemberStatus getMemberStatus() {
        return memberStatus;
    }

    /**
     * Returns the same object as getMemberStatus and getBanner; a null check on one covers the
     * others.
     */
    public MemberStatus getAccess() {
        return memberStatus;
    }

    public MemberStatus getBanner() {
        return memberStatus;
    }

    public CardStyle getStyle() {
        return style;
    }

    /**
     * Same instance as getStyle; a caller reading colours through either name gets identical
     * values.
     */
    public CardStyle getCardInfo() {
        return style;
    }

    /**
     * Both flags are primitive booleans, so a missing key reads as false, the same as an explicit
     * false.
     */
    public static class MemberStatus {

        @SerializedName("suspended")
        private boolean suspended;
        @SerializedName("onLeave")
        private boolean onLeave;

        /**
         * isSuspended and getSuspended read the one suspended field; either name may be used.
         */
        public boolean isSuspended() {
            return suspended;
        }

        public boolean getSuspended() {
            return suspended;
        }

        /**
         * isOnLeave and getOnLeave both read onLeave. It is stored apart from suspended, and
         * nothing here stops both from being true at once.
         */
        public boolean isOnLeave() {
            return onLeave;
        }

        public boolean getOnLeave() {
            return onLeave;
        }
    }

    /**
     * Look of every card in the list: view type name (a PassCardAdapter2.CardItem.ViewType
     * constant), card image and colour strings for Color.parseColor.
     * Aliases: viewType = cardType = type; image = backgroundImage; primaryColor = priorityColor =
     * titleColor; secondaryColor = itemColor = textColor; sortOrder = sortOrderColor = usedColor =
     * labelColor; tagColor = buttonColor; contentColor = limitColor = dividerColor; lineColor =
     * borderColor = backgroundColor.
     */
    public static class CardStyle {

        /**
         * Kept as the raw string from the reply. Nothing here checks that it names a known view
         * type, and it is null when the key is absent.
         */
        @SerializedName("viewType")
        private String viewType;
        /**
         * A nested object rather than a plain string, so the URL is reached through
         * getImage().getUrl(). Either step can give null.
         */
        @SerializedName("image")
        private Image image;
        /**
         * Colour strings here and below are stored unparsed. Color.parseColor fails on a string it
         * cannot read, including null, so an absent value must be handled before that call.
         */
        @SerializedName("primaryColor")
        private String primaryColor;
        @SerializedName("secondaryColor")
        private String secondaryColor;
        /**
         * Bound to the JSON key sortOrder and returned by four getters; changing this annotation
         * changes what all four return.
         */
        @SerializedName("sortOrder")
        private String sortOrder;
        /**
         * Returned by getTagColor and getButtonColor.
         */
        @SerializedName("tagColor")
        private String tagColor;
        /**
         * Returned by getContentColor, getLimitColor and getDividerColor.
         */
        @SerializedName("contentColor")
        private String contentColor;
        /**
         * Returned by getLineColor, getBorderColor and getBackgroundColor. Null when absent, like
         * every other colour here.
         */
        @SerializedName("lineColor")
        private String lineColor;

        public String getViewType() {
            return viewType;
        }

        /**
         * Same field as getViewType and getType, so a comparison through any of the three gives
         * the same result.
         */
        public String getCardType() {
            return viewType;
        }

        public String getType() {
            return viewType;
        }

        public Image getImage() {
            return image;
        }

        /**
         * Returns the same Image instance as getImage, not a copy.
         */
        public Image getBackgroundImage() {
            return image;
        }

        public String getPrimaryColor() {
            return primaryColor;
        }

        /**
         * getPrimaryColor, getPriorityColor and getTitleColor are three names for one value.
         */
        public String getPriorityColor() {
            return primaryColor;
        }

        public String getTitleColor() {
            return primaryColor;
        }

        public String getSecondaryColor() {
            return secondaryColor;
        }

        public String getItemColor() {
            return secondaryColor;
        }

        /**
         * getSecondaryColor, getItemColor and getTextColor all read secondaryColor.
         */
        public String getTextColor() {
            return secondaryColor;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        public String getSortOrderColor() {
            return sortOrder;
        }

        public String getUsedColor() {
            return sortOrder;
        }

        public String getLabelColor() {
            return sortOrder;
        }

        public String getTagColor() {
            return tagColor;
        }

        public String getButtonColor() {
            return tagColor;
        }

        public String getContentColor() {
            return contentColor;
        }

        public String getLimitColor() {
            return contentColor;
        }

        public String getDividerColor() {
            return contentColor;
        }

        public String getLineColor() {
            return lineColor;
        }

        public String getBorderColor() {
            return lineColor;
        }

        public String getBackgroundColor() {
            return lineColor;
        }

        /**
         * Only the url key of the image object is mapped; Gson skips any other keys in that JSON
         * object.
         */
        public static class Image {

            @SerializedName("url")
            private String url;

            /**
             * Returns the raw URL string, or null when the key is absent. Nothing here checks its
             * form.
             */
            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * One pass card. Type is "time", "count" or "unlimited"; dates are "yyyy-MM-dd HH:mm". name is
     * the card's number (its id), whatever the type; the gate takes a time card's id from
     * activationMode and a count card's from countUnit. amount is what is left in the card's own
     * unit (hours or visits). A count card in the store names its visit (the access log id, sent as
     * countingPasscardDetailId) in courseTime and the visit's entry time in courseNote.
     * Aliases (same field): type = cardType; name = subtitle; cardId = footer = description;
     * stores = branches = courseNames = storeNames; validDate = validUntil = nextChargeDate;
     * subscribeStatus = subscribeState; statusCode = subscribeMode = state = payStatus;
     * flagged = active = cardNo; statusText = status = price; inactiveNote = action = startDate;
     * bookingType = bookingTime = serialNo; expireDate = startTime = hintText = expireTime;
     * subscribable = entering = usedCount; remainingCount = accessBuffer; label = totalCount;
     * activated = frozen = leaveDays; activationMode = detail = ticketNo; amount = balance =
     * paymentId; inactiveAmount = remainingAmount = cardCode; count = deductionCount =
     * leaveStartDate; countUnit = badge = leaveEndDate; courseTime = secondaryNote = leaveStatus;
     * courseDate = primaryNote; extra = extraInfo = extendDays; courseNote = footNote =
     * subscriptionId.
     */
    public static class PassCard {

        /**
         * Raw type string, not checked against any set of values here, so an unknown type parses
         * like a known one.
         */
        @SerializedName("type")
        private String type;
        @SerializedName("title")
        private String title;
        /**
         * Returned by getName and getSubtitle. The class notes treat it as the card's number.
         */
        @SerializedName("name")
        private String name;
        /**
         * Returned by getCardId, getFooter and getDescription; null when absent.
         */
        @SerializedName("cardId")
        private String cardId;
        /**
         * Names of the stores the card is valid in.
         */
        @SerializedName("stores")
        private List<String> stores;
        /**
         * Date strings here and below are kept as text. Parsing them is left to callers, and a
         * null value or one in another format reaches them unchanged.
         */
        @SerializedName("validDate")
        private String validDate;
        @SerializedName("subscribeStatus")
        private String subscribeStatus;
        /**
         * A boxed Integer, so it is null when the key is absent. Unboxing the result of
         * getStatusCode, getSubscribeMode, getState or getPayStatus into an int then throws
         * NullPointerException.
         */
        @SerializedName("statusCode")
        private Integer statusCode;
        /**
         * Primitive, so a missing key means false; four getters return it.
         */
        @SerializedName("flagged")
        private boolean flagged;
        @SerializedName("statusText")
        private String statusText;
        @SerializedName("inactiveNote")
        private String inactiveNote;
        @SerializedName("bookingType")
        private String bookingType;
        @SerializedName("expireDate")
        private String expireDate;
        /**
         * Primitive boolean, false when absent; its getters include isEntering and getUsedCount.
         */
        @SerializedName("subscribable")
        private boolean subscribable;
        /**
         * An int, unlike the double amount, so Gson rejects a fractional value here with a parse
         * error; 0 when absent.
         */
        @SerializedName("remainingCount")
        private int remainingCount;
        @SerializedName("label")
        private String label;
        /**
         * Primitive boolean read by isActivated, getActivated, isFrozen and getLeaveDays.
         */
        @SerializedName("activated")
        private boolean activated;
        /**
         * A string, not a number. When it carries a time card's gate id, that id is passed on as
         * text without parsing here.
         */
        @SerializedName("activationMode")
        private String activationMode;
        /**
         * A double, so a time card can hold, for example, 1.5 hours. It is 0.0 both when absent
         * and when sent as zero.
         */
        @SerializedName("amount")
        private double amount;
        /**
         * Also a double, and indistinguishable from a sent 0.0 when the key is missing.
         */
        @SerializedName("inactiveAmount")
        private double inactiveAmount;
        /**
         * An int that defaults to 0; getCount, getDeductionCount and getLeaveStartDate all return
         * it.
         */
        @SerializedName("count")
        private int count;
        /**
         * A string even when it carries a count card's gate id; null when absent.
         */
        @SerializedName("countUnit")
        private String countUnit;
        /**
         * For a count card in the store this holds the visit id as text. Every other card gets
         * whatever string the reply sends, or null.
         */
        @SerializedName("courseTime")
        private String courseTime;
        @SerializedName("courseDate")
        private String courseDate;
        @SerializedName("extra")
        private String extra;
        /**
         * Paired with courseTime: for that same visit it holds the entry time as text, unparsed
         * here.
         */
        @SerializedName("courseNote")
        private String courseNote;

        public String getType() {
            return type;
        }

        public String getCardType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getSubtitle() {
            return name;
        }

        public String getCardId() {
            return cardId;
        }

        public String getFooter() {
            return cardId;
        }

        public String getDescription() {
            return cardId;
        }

        public List<String> getStores() {
            return stores;
        }

        public List<String> getBranches() {
            return stores;
        }

        public List<String> getCourseNames() {
            return stores;
        }

        public List<String> getStoreNames() {
            return stores;
        }

        public String getValidDate() {
            return validDate;
        }

        public String getValidUntil() {
            return validDate;
        }

        public String getNextChargeDate() {
            return validDate;
        }

        public String getSubscribeStatus() {
            return subscribeStatus;
        }

        public String getSubscribeState() {
            return subscribeStatus;
        }

        public Integer getStatusCode() {
            return statusCode;
        }

        public Integer getSubscribeMode() {
            return statusCode;
        }

        public Integer getState() {
            return statusCode;
        }

        public Integer getPayStatus() {
            return statusCode;
        }

        public boolean isFlagged() {
            return flagged;
        }

        public boolean getFlagged() {
            return flagged;
        }

        public boolean isActive() {
            return flagged;
        }

        public boolean getCardNo() {
            return flagged;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getStatus() {
            return statusText;
        }

        public String getPrice() {
            return statusText;
        }

        public String getInactiveNote() {
            return inactiveNote;
        }

        public String getAction() {
            return inactiveNote;
        }

        public String getStartDate() {
            return inactiveNote;
        }

        public String getBookingType() {
            return bookingType;
        }

        public String getBookingTime() {
            return bookingType;
        }

        public String getSerialNo() {
            return bookingType;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getStartTime() {
            return expireDate;
        }

        public String getHintText() {
            return expireDate;
        }

        public String getExpireTime() {
            return expireDate;
        }

        public boolean isSubscribable() {
            return subscribable;
        }

        public boolean getSubscribable() {
            return subscribable;
        }

        public boolean isEntering() {
            return subscribable;
        }

        public boolean getUsedCount() {
            return subscribable;
        }

        public int getRemainingCount() {
            return remainingCount;
        }

        public int getAccessBuffer() {
            return remainingCount;
        }

        public String getLabel() {
            return label;
        }

        public String getTotalCount() {
            return label;
        }

        public boolean isActivated() {
            return activated;
        }

        public boolean getActivated() {
            return activated;
        }

        public boolean isFrozen() {
            return activated;
        }

        public boolean getLeaveDays() {
            return activated;
        }

        public String getActivationMode() {
            return activationMode;
        }

        public String getDetail() {
            return activationMode;
        }

        public String getTicketNo() {
            return activationMode;
        }

        public double getAmount() {
            return amount;
        }

        public double getBalance() {
            return amount;
        }

        public double getPaymentId() {
            return amount;
        }

        public double getInactiveAmount() {
            return inactiveAmount;
        }

        public double getRemainingAmount() {
            return inactiveAmount;
        }

        public double getCardCode() {
            return inactiveAmount;
        }

        public int getCount() {
            return count;
        }

        public int getDeductionCount() {
            return count;
        }

        public int getLeaveStartDate() {
            return count;
        }

        public String getCountUnit() {
            return countUnit;
        }

        public String getBadge() {
            return countUnit;
        }

        public String getLeaveEndDate() {
            return countUnit;
        }

        public String getCourseTime() {
            return courseTime;
        }

        public String getSecondaryNote() {
            return courseTime;
        }

        public String getLeaveStatus() {
            return courseTime;
        }

        public String getCourseDate() {
            return courseDate;
        }

        public String getPrimaryNote() {
            return courseDate;
        }

        public String getExtra() {
            return extra;
        }

        public String getExtraInfo() {
            return extra;
        }

        public String getExtendDays() {
            return extra;
        }

        public String getCourseNote() {
            return courseNote;
        }

        public String getFootNote() {
            return courseNote;
        }

        public String getSubscriptionId() {
            return courseNote;
        }
    }
}
