package app.installation;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

/**
 * Declares asynchronous Task-returning lookups for an installation token result and a string id.
 */
public interface InstallationTokenSource {
    Task<InstallationTokenResult> getToken(boolean forceRefresh);

    Task<String> getId();
}
