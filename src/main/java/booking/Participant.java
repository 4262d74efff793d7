package booking;

import com.google.gson.annotations.SerializedName;

/**
 * One person on a group booking, listed when cancelling; the nickname is shown in place of the
 * name when set.
 */
public class Participant {

    @SerializedName("id")
    private String id;
    @SerializedName("memberId")
    private String memberId;
    @SerializedName("name")
    private String name;
    @SerializedName("nickname")
    private String nickname;

    /**
     * Gson fills these fields by their SerializedName keys without calling this constructor. Any
     * key missing from the JSON leaves its field null.
     */
    public Participant(String id, String memberId, String name, String nickname) {
        this.id = id;
        this.memberId = memberId;
        this.name = name;
        this.nickname = nickname;
    }

    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }
}
