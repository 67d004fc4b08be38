/*
 * Sends a caller-supplied request body to a caller-supplied URL on a background thread and reports
 * only whether the call succeeded. onPreExecute calls the callback's onStart first. doInBackground
 * returns "1" if ApiClient.post returns without throwing and "0" otherwise, and onPostExecute
 * passes that string to onItemClickResult.
 */
package mivovel.simsimari.task;

import android.os.AsyncTask;
import android.util.Log;

import okhttp3.RequestBody;

import mivovel.simsimari.Util.ApiClient;

public class ItemClickTask extends AsyncTask<String, String, String> {
    public interface ItemClickCallback {
        void onItemClickResult(String result);

        void onStart();
    }

    private ItemClickCallback callback;
    private RequestBody requestBody;
    private String url;

    public ItemClickTask(RequestBody requestBody, String url, ItemClickCallback callback) {
        this.url = url;
        this.callback = callback;
        this.requestBody = requestBody;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // The response body is ignored, so callers learn nothing beyond success or failure.
            ApiClient.post(url, requestBody);
            return "1";

        } catch (Exception e) {
            Log.e("item_and_click", e.getMessage().toString() + "");
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        Log.e("item_and_click", s + "");
        callback.onItemClickResult(s);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
