package version;

import com.google.gson.annotations.SerializedName;

/**
 * Result of the app version check: whether the installed version is the newest one, and whether
 * an outdated app must update before use.
 */
public class VersionCheck {

    @SerializedName("isNewVersion")
    private boolean isNewVersion;
    /**
     * Primitive booleans, so a response missing either key reads as false. A missing isForceUpdate
     * therefore never forces an update.
     */
    @SerializedName("isForceUpdate")
    private boolean isForceUpdate;

    public boolean isNewVersion() {
        return isNewVersion;
    }

    /**
     * Same value as isNewVersion; the splash screen reads it under this name.
     */
    public boolean isLatestVersion() {
        return isNewVersion;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }
}
