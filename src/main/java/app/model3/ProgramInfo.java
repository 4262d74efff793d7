/*
 * Holds one program as Gson reads it from JSON, with the keys mapped through the SerializedName
 * annotations. The flags are Boolean objects, so a key missing from the JSON leaves that field
 * null rather than false.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

public class ProgramInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("showDialog")
    private Boolean showDialog;
    /**
     * The JSON key "isTerm" fills this field, and getTerm returns it.
     */
    @SerializedName("isTerm")
    private Boolean Term;
    @SerializedName("isMultiple")
    private Boolean multiple;
    @SerializedName("isPassCard")
    private Boolean passCard;

    public ProgramInfo() {
    }

    public String getId() {
        return id;
    }
    public Boolean getShowDialog() {
        return showDialog;
    }
    public String getType() {
        return type;
    }
    public Boolean getMultiple() {
        return multiple;
    }

    public Boolean getPassCard() {
        return passCard;
    }

    public Boolean getTerm() {
        return Term;
    }

}
