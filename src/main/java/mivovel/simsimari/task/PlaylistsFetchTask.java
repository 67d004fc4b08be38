/*
 * Loads the user's playlists off the main thread. onPreExecute signals the start, doInBackground
 * turns each element of the reply array into a MenuGroup, and onPostExecute hands the status and
 * the list to the callback. Which user's playlists come back depends only on the posted body.
 */
package mivovel.simsimari.task;

import android.os.AsyncTask;
import android.util.Log;

import okhttp3.RequestBody;

import org.json.JSONArray;

import java.util.ArrayList;

import mivovel.simsimari.Util.ApiClient;
import mivovel.simsimari.model.MenuGroup;

/**
 * Fetches the user's playlists. The callback gets "1" with them, or "0" with an empty list.
 */
public class PlaylistsFetchTask extends AsyncTask<String, String, String> {

    public interface PlaylistsCallback {
        void onPlaylistsLoaded(String result, ArrayList<MenuGroup> playlists);

        void onStart();
    }

    private PlaylistsCallback callback;
    private RequestBody requestBody;
    private ArrayList<MenuGroup> playlists = new ArrayList<>();

    public PlaylistsFetchTask(RequestBody requestBody, PlaylistsCallback callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // The reply must be a top-level array; an object reply makes this constructor throw,
            // which yields "0".
            JSONArray jsonArray = new JSONArray(ApiClient.post("http://media-api.example/API/home", requestBody));
            for (int i = 0; i < jsonArray.length(); i++) {
                playlists.add(new MenuGroup(jsonArray.getJSONObject(i)));
            }
            return "1";

        } catch (Exception e) {
            Log.e("playlists_fetch", e + "");
            // Clearing keeps a half-built list, left by an element that fails partway, from
            // reaching the callback.
            playlists.clear();
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onPlaylistsLoaded(s, playlists);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
