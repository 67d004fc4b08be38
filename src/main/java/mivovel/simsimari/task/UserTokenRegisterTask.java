/*
 * Registers a push token with the server off the main thread and reports the outcome to a callback
 * on the main thread. doInBackground posts the request body and yields "1" if the post returns
 * without throwing, or "0" if it throws. onPostExecute logs that value and passes it to the
 * listener.
 */
package mivovel.simsimari.task;

import android.os.AsyncTask;
import android.util.Log;

import okhttp3.RequestBody;
import mivovel.simsimari.Util.ApiClient;

public class UserTokenRegisterTask extends AsyncTask<String, String, String> {

    private TokenCallback listener;
    private RequestBody body;

    public interface TokenCallback{
        void onResult(String success);
    }



    public UserTokenRegisterTask(RequestBody fcmToken, TokenCallback listener) {
        this.listener = listener;
        this.body = fcmToken;
    }

    @Override
    protected String doInBackground(String... strings) {
        String response = null;
        try {
            String url = "http://media-server.example/API/" + "registerUserToken";
            // The response content is never read; getting past this call is what counts as
            // success.
            ApiClient.post(url, body);
            response = "1";
        }catch (Exception e){
            Log.e("Asy_Artistdsfc",""+e.getMessage());
            e.printStackTrace();
            response = "0";
        }
        return response;
    }
    @Override
    protected void onPostExecute(String res) {
        Log.e("Asy_Artistdsfc",""+res);
        // The listener is called with no null check, so it must be supplied.
        listener.onResult(res);
        super.onPostExecute(res);

    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


}
