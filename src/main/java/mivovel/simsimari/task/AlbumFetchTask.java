/*
 * Runs one category request off the main thread. onPreExecute tells the listener it has started,
 * and doInBackground posts the body to the url and turns each array element into a CategoryItem.
 * onPostExecute then hands the status string and the same list back on the main thread.
 */
package mivovel.simsimari.task;

import android.os.AsyncTask;
import android.util.Log;

import okhttp3.RequestBody;

import org.json.JSONArray;

import java.util.ArrayList;

import mivovel.simsimari.Util.ApiClient;
import mivovel.simsimari.model.CategoryItem;

/**
 * Fetches the categories from the given url. The reply is a JSON array of categories; the
 * listener gets "1" with them, or "0" with an empty list when the post or the parsing fails.
 */
public class AlbumFetchTask extends AsyncTask<String, String, String> {

    public interface AlbumFetchListener {
        void onFinish(String response, ArrayList<CategoryItem> categoryItems);

        void onStart();
    }

    private AlbumFetchListener listener;
    private RequestBody requestBody;
    private String url;
    /**
     * Filled on the background thread and read only in onPostExecute, which AsyncTask runs after
     * doInBackground returns; an AsyncTask executes only once, so the list is never refilled.
     */
    private ArrayList<CategoryItem> categoryItems = new ArrayList<>();

    public AlbumFetchTask(RequestBody requestBody, String url, AlbumFetchListener listener) {
        this.requestBody = requestBody;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONArray jsonArray = new JSONArray(ApiClient.post(url, requestBody));
            for (int i = 0; i < jsonArray.length(); i++) {
                categoryItems.add(new CategoryItem(jsonArray.getJSONObject(i)));
            }
            return "1";

        } catch (Exception e) {
            Log.e("album_fetch", e + "");
            // Clearing drops the items parsed before a bad element, so a failure never passes a
            // partial list to the listener.
            categoryItems.clear();
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onFinish(s, categoryItems);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
