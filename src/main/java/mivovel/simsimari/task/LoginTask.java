/*
 * Posts the credentials off the main thread and builds a UserProfile from four keys of the reply's
 * first element. onPostExecute then reports the status and the profile on the main thread. There
 * is no onPreExecute, so the callback hears nothing until the reply has been handled.
 */
package mivovel.simsimari.task;

import android.os.AsyncTask;
import android.util.Log;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import mivovel.simsimari.Util.ApiClient;
import mivovel.simsimari.model.UserProfile;

/**
 * Signs in, or registers an unknown email. The reply is a JSON array whose first element is the
 * user, in the keys ProfileTask reads; the callback gets "1" with the user, or "0" with null.
 */
public class LoginTask extends AsyncTask<String, String, String> {

    public interface LoginCallback {
        void onLoginResult(String result, UserProfile profile);
    }

    private LoginCallback callback;
    private RequestBody requestBody;
    private UserProfile profile;

    public LoginTask(RequestBody requestBody, LoginCallback callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String response = ApiClient.post("http://media-api.example/API/login", requestBody);
            // Only element 0 is read; an empty array makes getJSONObject throw, which ends as "0".
            JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
            profile = new UserProfile(jsonObject.getString("user_id"), jsonObject.getString("user_name"),
                    jsonObject.getString("user_email"), jsonObject.getString("user_profile_pic"));
            return "1";

        } catch (Exception e) {
            Log.e("login", e + "");
        }

        // profile stays unset on any failure, including a missing key after the array parsed.
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onLoginResult(s, profile);
        super.onPostExecute(s);
    }
}
