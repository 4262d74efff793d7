/*
 * Gson model for the member home payload: greeting and notice text, pass-card notes, user info,
 * pass cards, tickets and an optional external member link. Each field is bound to its JSON key by
 * @SerializedName. Two nested static classes describe the user and each ticket. Both lists start
 * as empty ArrayLists, so a response that omits those keys still yields non-null lists.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MemberHomeResponse {
    @SerializedName("passCardNotice")
    private String passCardNotice;
    @SerializedName("passCardHint")
    private String passCardHint;
    @SerializedName("userInfo")
    private MemberUserInfo userInfo;
    /**
     * Element type is Object, so Gson fills this with generic maps, lists, strings, Double numbers
     * or booleans rather than a typed model.
     */
    @SerializedName("passCardinfoList")
    private List<Object> passCardinfoList = new ArrayList<>();
    @SerializedName("ticketList")
    private List<MemberTicket> ticketList = new ArrayList<>();

    /**
     * Primitive, so an absent key reads as false. Callers read it through isUseMemberLink.
     */
    @SerializedName("isUseMemberLink")
    private boolean isUseMemberLink;

    /**
     * The annotation values must match the server's JSON keys exactly as spelled; a mismatch would
     * leave these fields null.
     */
    @SerializedName("memberOutterTitle")
    private String memberOutterTitle;
    @SerializedName("memberOutterLink")
    private String memberOutterLink;
    @SerializedName("welcome")
    private String welcome;

    @SerializedName("name")
    private String name;
    @SerializedName("notice")
    private String notice;

    public String getMemberOutterLink() {
        return memberOutterLink;
    }

    public String getMemberOutterTitle() {
        return memberOutterTitle;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public List<Object> getPassCardinfoList() {
        return passCardinfoList;
    }

    public List<MemberTicket> getTicketList() {
        return ticketList;
    }

    public MemberUserInfo getUserInfo() {
        return userInfo;
    }

    public String getWelcome() {
        return welcome;
    }

    public boolean isUseMemberLink() {
        return isUseMemberLink;
    }

    /**
     * User block of the home payload. userId has no getter, so only the account, the email and its
     * verified flag are exposed.
     */
    public static class MemberUserInfo {
        @SerializedName("userId")
        private int userId;
        @SerializedName("userAccount")
        private String userAccount;
        @SerializedName("userEmail")
        private String userEmail;
        /**
         * Primitive, so an absent key reads as false.
         */
        @SerializedName("userVerifyEmail")
        private boolean userVerifyEmail;

        public String getUserAccount() {
            return userAccount;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public boolean isUserVerifyEmail() {
            return userVerifyEmail;
        }

    }

    /**
     * One entry of ticketList, holding display lines, payment and point status codes, and state
     * flags.
     */
    public static class MemberTicket {
        @SerializedName("pointId")
        private String pointId;
        @SerializedName("title")
        private String title;
        @SerializedName("upline")
        private String upline;
        @SerializedName("bottomline")
        private String bottomline;
        @SerializedName("availableDesc")
        private String availableDesc;
        /**
         * payStatus, payWay, pointStatus and passType are primitive ints, so absent codes read as
         * 0.
         */
        @SerializedName("payStatus")
        private int payStatus;
        @SerializedName("payWay")
        private int payWay;
        @SerializedName("available")
        private boolean available;
        @SerializedName("pointStatus")
        private int pointStatus;
        @SerializedName("isTerm")
        private boolean isTerm;
        @SerializedName("isGiftTicketDisable")
        private boolean isGiftTicketDisable;
        @SerializedName("isMakeup")
        private boolean isMakeup;
        @SerializedName("startType")
        private String startType;
        @SerializedName("isActive")
        private boolean isActive;
        @SerializedName("subtitle")
        private String subtitle;
        /**
         * Balance, amount and expireDate arrive as strings and are returned unparsed.
         */
        @SerializedName("balance")
        private String balance;
        @SerializedName("amount")
        private String amount;
        @SerializedName("expireDate")
        private String expireDate;
        @SerializedName("pointType")
        private String pointType;
        @SerializedName("passType")
        private int passType;
        @SerializedName("isLocked")
        private boolean isLocked;
        @SerializedName("shareMasked")
        private Boolean shareMasked;
        @SerializedName("imageUrl")
        private String imageUrl;

        public String getAvailableDesc() {
            return availableDesc;
        }

        public String getBottomline() {
            return bottomline;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public int getPayWay() {
            return payWay;
        }

        /**
         * Returns a boxed Boolean built from a primitive field, so it is never null, and an absent
         * key reads as false.
         */
        public Boolean isTerm() {
            return isTerm;
        }

        /**
         * Also built from a primitive and so never null. The getter name drops the is prefix that
         * the key carries.
         */
        public Boolean getGiftTicketDisable() {
            return isGiftTicketDisable;
        }

        public String getPointId() {
            return pointId;
        }

        public int getPointStatus() {
            return pointStatus;
        }

        public String getStartType() {
            return startType;
        }

        public String getTitle() {
            return title;
        }

        public String getUpline() {
            return upline;
        }

        public boolean isActive() {
            return isActive;
        }

        public boolean isAvailable() {
            return available;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getBalance() {
            return balance;
        }

        public String getAmount() {
            return amount;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getPointType() {
            return pointType;
        }

        public int getPassType() {
            return passType;
        }

        public boolean isLocked() {
            return isLocked;
        }

        /**
         * Boxed, so it stays null when the key is absent.
         */
        public Boolean getShareMasked() {
            return shareMasked;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
