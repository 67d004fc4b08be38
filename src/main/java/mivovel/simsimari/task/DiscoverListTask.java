/*
 * Loads a category page off the main thread. The reply object's "songs" array is parsed through
 * RecentsFetchTask.parseSongs, and its header strings are copied into fields. onPostExecute then
 * passes the status, the songs and all seven strings to the callback on the main thread, while
 * onStart always fires first, from onPreExecute.
 */
package mivovel.simsimari.task;

import android.os.AsyncTask;
import android.util.Log;

import okhttp3.RequestBody;

import org.json.JSONObject;

import java.util.ArrayList;

import mivovel.simsimari.Util.ApiClient;
import mivovel.simsimari.model.SongDetails;

/**
 * Loads one category's songs with its header. The callback gets "1" with the songs and the header
 * fields, or "0" with an empty list and empty fields on failure.
 */
public class DiscoverListTask extends AsyncTask<String, String, String> {

    public interface DiscoverCallback {
        void onResult(String success, ArrayList<SongDetails> songDetailsList, String description, String headTitle, String category, String totalPage, String totalItems, String coverUrl, String next);

        void onStart();
    }

    private DiscoverCallback callback;
    private RequestBody requestBody;
    private ArrayList<SongDetails> songs = new ArrayList<>();
    /**
     * These start empty, so a reply that fails before a key is read leaves that field as an empty
     * string rather than null.
     */
    private String description = "", headTitle = "", category = "", totalPage = "", totalItems = "", coverUrl = "", next = "";

    public DiscoverListTask(RequestBody requestBody, DiscoverCallback callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject jsonObject = new JSONObject(ApiClient.post("http://media-api.example/API/home", requestBody));
            // Songs are parsed before any header key; a key missing after this point still throws
            // and lands in the catch, which clears the songs already added.
            RecentsFetchTask.parseSongs(jsonObject.getJSONArray("songs"), songs);
            description = jsonObject.getString("description");
            headTitle = jsonObject.getString("title");
            category = jsonObject.getString("category");
            // total_page and total_items are read with getString, so a numeric JSON value arrives
            // in its string form, such as 3 becoming "3".
            totalPage = jsonObject.getString("total_page");
            totalItems = jsonObject.getString("total_items");
            coverUrl = jsonObject.getString("cover");
            next = jsonObject.getString("next");
            return "1";

        } catch (Exception e) {
            Log.e("discover_list", e + "");
            songs.clear();
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onResult(s, songs, description, headTitle, category, totalPage, totalItems, coverUrl, next);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
