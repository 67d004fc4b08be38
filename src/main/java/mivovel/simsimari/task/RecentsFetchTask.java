/*
 * Fetches one page of songs off the main thread from a url the caller gives, and keeps the parsing
 * loop as a static helper that the other song tasks call. onPreExecute signals the start,
 * doInBackground parses into the songs field, and onPostExecute passes the status and the list to
 * the listener.
 */
package mivovel.simsimari.task;

import android.os.AsyncTask;
import android.util.Log;

import okhttp3.RequestBody;

import org.json.JSONArray;

import java.util.ArrayList;

import mivovel.simsimari.Util.ApiClient;
import mivovel.simsimari.model.SongDetails;

/**
 * Fetches one page of a song section from the given url. The reply is a JSON array of songs; the
 * listener gets "1" with them (an empty page past the end), or "0" with an empty list on failure.
 */
public class RecentsFetchTask extends AsyncTask<String, String, String> {

    public interface RecentsFetchListener {
        void onFinish(String response, ArrayList<SongDetails> songs);

        void onStart();
    }

    private RecentsFetchListener listener;
    private RequestBody requestBody;
    private String url;
    private ArrayList<SongDetails> songs = new ArrayList<>();

    public RecentsFetchTask(RequestBody requestBody, String url, RecentsFetchListener listener) {
        this.requestBody = requestBody;
        this.url = url;
        this.listener = listener;
    }

    /** Fills songs from a JSON array of songs; the other fetch tasks parse their lists here too. */
    static void parseSongs(JSONArray jsonArray, ArrayList<SongDetails> songs) throws Exception {
        // Appends without clearing, so callers pass a fresh list. An element that is not an
        // object, or that SongDetails fails on, throws out with the earlier songs already added.
        for (int i = 0; i < jsonArray.length(); i++) {
            songs.add(new SongDetails(jsonArray.getJSONObject(i)));
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            parseSongs(new JSONArray(ApiClient.post(url, requestBody)), songs);
            // An empty array still returns "1" with no songs, which lets callers tell the end of
            // the data from a failed request.
            return "1";

        } catch (Exception e) {
            Log.e("recents_fetch", e + "");
            // Cleared because parseSongs may have added songs before it failed.
            songs.clear();
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onFinish(s, songs);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
