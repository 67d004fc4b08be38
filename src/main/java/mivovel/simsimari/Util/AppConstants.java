/*
 * Keeps screen state in static fields and the signed-in user in a private SharedPreferences file,
 * which saveUser writes and loadUser copies back into the statics.
 */
package mivovel.simsimari.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

import mivovel.simsimari.model.UserProfile;

/**
 * State the screens share: the chosen category and playlist, the signed-in user (kept in
 * SharedPreferences, an id of "0" when nobody is signed in) and the device's push token.
 */
public class AppConstants {
    public static String categoryId = "", categoryName = "", categoryImage = "";
    public static String playlistId = "", playlistName = "", playlistImage = "", playlistSubtitle = "";
    public static String userStatus = "", userId = "0", userName = "", userEmail = "", userImage = "";
    public static String deviceToken = "";

    public static SharedPreferences prefs(Context context) {
        // Every helper reads the same "simsimari" file, so the user keys, device_id and the
        // language and theme choices share one store.
        return context.getSharedPreferences("simsimari", Context.MODE_PRIVATE);
    }

    public static void saveUser(Context context, UserProfile user) {
        prefs(context).edit()
                .putString("user_id", user.getId())
                .putString("user_name", user.getName())
                .putString("user_email", user.getEmail())
                .putString("user_image", user.getImage())
                .apply();
        // apply updates the in-memory preferences at once, so loadUser reads the new values even
        // before they reach disk.
        loadUser(context);
    }

    /** Fills the static user fields from the saved user. */
    public static void loadUser(Context context) {
        SharedPreferences prefs = prefs(context);
        userId = prefs.getString("user_id", "0");
        userName = prefs.getString("user_name", "");
        userEmail = prefs.getString("user_email", "");
        userImage = prefs.getString("user_image", "");
    }

    public static String getUserId(Context context) {
        // Reads the stored id rather than the static userId, so it is current even if loadUser was
        // never called; "0" when nobody is saved.
        return prefs(context).getString("user_id", "0");
    }

    /** The device's ANDROID_ID, or an id made once and kept where the device gives none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            // On the first call with no stored id a new random UUID is made and kept; later calls
            // read that same value back.
            id = prefs(context).getString("device_id", UUID.randomUUID().toString());
            prefs(context).edit().putString("device_id", id).apply();
        }
        return id;
    }
}
