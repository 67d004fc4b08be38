/*
 * Shows the signed-in user's playlists in a vertical list. Each time the view is created it posts
 * getUserPlaylists for the stored user id and, when the reply arrives, sets an adapter whose
 * listener handles taps. A tap copies the playlist's fields into AppConstants and asks
 * HomeActivity for the playlist screen. Each time the view is torn down the fragment goes to the
 * RefWatcher.
 */
package mivovel.simsimari.playlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mivovel.simsimari.MusicDNAApplication;
import mivovel.simsimari.R;
import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.adapter.PlaylistAdapter;
import mivovel.simsimari.model.MenuGroup;
import mivovel.simsimari.task.PlaylistsFetchTask;

/**
 * The signed-in user's playlists. A tap opens one; a long press names it with its subtitle.
 */
public class PlaylistsFragment extends Fragment {
    private HomeActivity homeActivity;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlists, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to HomeActivity; attached anywhere else it throws
        // ClassCastException.
        homeActivity = (HomeActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.playlists_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The user id is "0" when nobody is signed in, and it is sent that way.
        new PlaylistsFetchTask(HomeActivity.requestHelper.buildRequest("getUserPlaylists", AppConstants.getUserId(getContext()), "", "", "", ""),
                new PlaylistsFetchTask.PlaylistsCallback() {
            @Override
            public void onPlaylistsLoaded(String result, ArrayList<MenuGroup> playlists) {
                // A new adapter replaces any earlier one, so the list shows exactly the playlists
                // of this reply.
                recyclerView.setAdapter(new PlaylistAdapter(getContext(), playlists, new PlaylistAdapter.PlaylistListener() {
                    @Override
                    public void onPlaylistClick(MenuGroup playlist) {
                        // The shared fields are filled before loadFragment so they describe this
                        // playlist when the next screen is made.
                        AppConstants.playlistId = playlist.getId();
                        AppConstants.playlistName = playlist.getTitle();
                        AppConstants.playlistImage = playlist.getImage();
                        AppConstants.playlistSubtitle = playlist.getSubtitle();
                        homeActivity.loadFragment("playlist");
                    }

                    @Override
                    public void onPlaylistLongClick(MenuGroup playlist) {
                        Toast.makeText(getContext(), playlist.getTitle() + " - " + playlist.getSubtitle(), Toast.LENGTH_SHORT).show();
                    }
                }));
            }

            @Override
            public void onStart() {
            }
        }).execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment goes to the RefWatcher from MusicDNAApplication each time its view is torn
        // down.
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);
    }
}
