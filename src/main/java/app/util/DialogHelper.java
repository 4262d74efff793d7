/*
 * Launches external apps or web pages through ACTION_VIEW intents, using the Context passed to the
 * constructor. Each social-service method probes for an installed app package with getPackageInfo
 * and picks an app-specific uri. If the package lookup or the activity launch throws, it falls
 * back to a web url. Email and map requests go through a system chooser.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class DialogHelper {
    private Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * A chooser with a null title lets the user pick any app that handles mailto.
     */
    public void sendEmail(String email) {
        Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + email));
        context.startActivity(Intent.createChooser(emailIntent, null));
    }

    public void openFacebook(String Id) {
        try {
            // The installed Facebook app's versionCode decides between two uri forms. A missing
            // package throws NameNotFoundException and lands in the catch.
            if (context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/" + Id)));
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + Id)));
            }
        } catch (ActivityNotFoundException | PackageManager.NameNotFoundException e) {
            // The web fallback runs outside the try, so its own launch is not guarded.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + Id)));
        }
    }

    public void openInstagram(String Id) {
        try {
            Uri uri;
            // The returned info is unused; the call only serves to throw when the app is absent,
            // sending control to the web url.
            context.getPackageManager().getPackageInfo(
                    "com.instagram.android", 0);
            uri = Uri.parse("http://instagram.com/_u/" + Id);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Uri uri = Uri.parse("http://instagram.com/" + Id);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public void openLine(String Id) {
        try {
            Uri uri;
            context.getPackageManager().getPackageInfo(
                    "jp.naver.line.android", 0);
            // With an "@" the line.me profile url is built, and the inner check then always keeps
            // Id as it is. Without an "@", Id itself is parsed as a uri and opened.
            if(Id.contains("@"))
                uri = Uri.parse("http://line.me/R/ti/p/"+(Id.contains("@")? Id : ("@"+Id)));
            else{
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Id)));
                return;
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException | PackageManager.NameNotFoundException e) {
            // The fallback page url strips every "@" from Id.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://page.line.me/" + (Id.contains("@") ? Id.replace("@","") : Id))));
        }
    }

    public void openMap(String address) {
        // A geo uri with coordinates 0,0 and a q parameter asks map apps to search for the address
        // text.
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + address));
        context.startActivity(Intent.createChooser(mapIntent, null));
    }

    public void openYoutube(String Id) {
        try {
            // Again used only as a presence check; the channel uri is opened only when the package
            // exists.
            context.getPackageManager().getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube.com/channel/" + Id)));

        } catch (ActivityNotFoundException | PackageManager.NameNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/" + Id)));
        }
    }

}
