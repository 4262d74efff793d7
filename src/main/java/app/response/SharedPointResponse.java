/*
 * Gson model for a point card's sharing state: its id, whether it is shared, and the members who
 * may use it. isShared and each member's isOwner are boxed Booleans, so they stay null when the
 * key is missing. usableList starts empty, so an omitted key still gives a non-null list.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SharedPointResponse {
    @SerializedName("pointId")
    private String pointId;
    @SerializedName("isShared")
    private Boolean isShared;
    @SerializedName("usableList")
    private List<SharedPointMember> usableList = new ArrayList<>();

    public String getPointId() {
        return pointId;
    }

    public Boolean getShared() {
        return isShared;
    }

    public List<SharedPointMember> getUsableList() {
        return usableList;
    }

    /**
     * Inner class for one usable member. Photo and userId are bound from JSON but have no getters.
     */
    public class SharedPointMember {
        @SerializedName("account")
        private String account;
        @SerializedName("name")
        private String name;
        @SerializedName("photo")
        private String photo;
        @SerializedName("isOwner")
        private Boolean isOwner;
        @SerializedName("userId")
        private String userId;

        public String getAccount() {
            return account;
        }

        public String getName() {
            return name;
        }

        public Boolean getOwner() {
            return isOwner;
        }
    }
}
