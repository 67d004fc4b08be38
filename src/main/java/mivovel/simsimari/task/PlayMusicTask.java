/*
 * Posts a caller-supplied request body to the fixed playMusic endpoint and reports only success or
 * failure. onStart fires on the callback before the work begins. doInBackground returns "1" when
 * ApiClient.post completes without an exception and "0" otherwise. onPostExecute passes that flag
 * to onPlayMusicResult.
 */
package mivovel.simsimari.task;

import android.os.AsyncTask;
import android.util.Log;

import okhttp3.RequestBody;

import mivovel.simsimari.Util.ApiClient;

public class PlayMusicTask extends AsyncTask<String, String, String> {

    public interface PlayMusicCallback {
        void onPlayMusicResult(String result);

        void onStart();
    }

    private PlayMusicCallback callback;

    private RequestBody requestBody;

    public PlayMusicTask(RequestBody requestBody, PlayMusicCallback callback) {
        this.callback = callback;
        this.requestBody = requestBody;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Unlike ItemClickTask, the URL cannot be changed by the caller.
            ApiClient.post("https://musicapp.example/API/playMusic", requestBody);
            return "1";

        } catch (Exception e) {
            Log.e("fgkiihx", e.getMessage().toString() + "");
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        Log.e("fgkiihx", s + "");
        callback.onPlayMusicResult(s);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
