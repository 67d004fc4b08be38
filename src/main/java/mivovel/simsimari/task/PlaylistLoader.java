/*
 * Fetches one playlist off the main thread. onPreExecute signals the start, and doInBackground
 * parses the reply's songs with RecentsFetchTask.parseSongs and returns the reply's favoured value
 * as the task result. onPostExecute passes that value and the list to the callback.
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
 * Loads one playlist's songs. The reply is {"favoured": "1" or "0", "songs": [...]}; the callback
 * gets the favoured flag with the songs, or "0" with an empty list on failure.
 */
public class PlaylistLoader extends AsyncTask<String, String, String> {

    public interface PlaylistLoaderCallback {
        void onPlaylistLoaded(String favoured, ArrayList<SongDetails> tracks);

        void onStart();
    }

    private PlaylistLoaderCallback callback;
    private RequestBody requestBody;
    private ArrayList<SongDetails> tracks = new ArrayList<>();

    public PlaylistLoader(RequestBody requestBody, PlaylistLoaderCallback callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject jsonObject = new JSONObject(ApiClient.post("http://media-api.example/API/home", requestBody));
            // The songs are parsed before favoured is read, so a reply without favoured still
            // throws, and the catch empties the list that was already filled.
            RecentsFetchTask.parseSongs(jsonObject.getJSONArray("songs"), tracks);
            return jsonObject.getString("favoured");

        } catch (Exception e) {
            Log.e("playlist_loader", e + "");
            tracks.clear();
        }

        // A failure reports "0", the same value as an unfavoured playlist, together with an empty
        // list.
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onPlaylistLoaded(s, tracks);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
