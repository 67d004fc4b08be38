/*
 * Sends a profile-edit request, parses the reply into a UserProfile and hands both a status flag
 * and that profile to the callback. doInBackground expects a JSON array whose first object has the
 * keys user_id, user_name, user_email and user_profile_pic. On success it builds the profile and
 * returns "1". Any exception, whether from the network, parsing or a missing key, leaves a
 * placeholder profile with id "0" and returns "0". onPostExecute reads the profile field that
 * doInBackground set, so the callback always receives a non-null profile.
 */
package mivovel.simsimari.task;

import android.os.AsyncTask;
import android.util.Log;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import mivovel.simsimari.Util.ApiClient;
import mivovel.simsimari.model.UserProfile;

public class ProfileTask extends AsyncTask<String, String, String> {

    public interface ProfileCallback {
        void onProfileResult(String result, UserProfile profile);

        void onStart();
    }

    private ProfileCallback callback;
    private UserProfile profile;
    private RequestBody requestBody;

    private String userId, userName, userEmail, userProfilePic;

    public ProfileTask(RequestBody requestBody, ProfileCallback callback) {
        this.callback = callback;
        this.requestBody = requestBody;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String response = ApiClient.post("https://musicapp.example/API/ediProfile", requestBody);
            Log.e("Asy_Logindsfc", response + "");

            // A reply that is a JSON object rather than an array, or an empty array, throws here
            // or on the next line and falls into the catch.
            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            // get user data
            userId = jsonObject.getString("user_id");
            userName = jsonObject.getString("user_name");
            userEmail = jsonObject.getString("user_email");
            userProfilePic = jsonObject.getString("user_profile_pic");

            // create user object
            profile = new UserProfile(userId, userName, userEmail, userProfilePic);
            return "1";

        } catch (Exception e) {
            Log.e("Asy_Logindsfc", e.getMessage() + "");
            e.printStackTrace();

            // empty profile marks a failed update
            profile = new UserProfile("0", "", "", "");
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        Log.e("Asy_Logindsfc", s + "");
        callback.onProfileResult(s, profile);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
