/*
 * Shows the tracks of the playlist currently named in AppConstants (id, name, image and subtitle)
 * and lets the user start playback from it. onViewCreated wires the views and starts a
 * PlaylistLoader whose request carries the user id and playlist id. The loader's callbacks show
 * the loading view, then hide it, record the favourite flag, store the songs and build the
 * animated RecentAdapter. Tapping a row or the favourite button rebuilds the shared static play
 * queue on HomeActivity and asks the host to play from a position.
 */
package mivovel.simsimari.recent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import mivovel.simsimari.MusicDNAApplication;
import mivovel.simsimari.R;
import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.Util.RoundedImageView;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.adapter.RecentAdapter;
import mivovel.simsimari.model.SongDetails;
import mivovel.simsimari.player.QueueItem;
import mivovel.simsimari.media.Track;
import mivovel.simsimari.task.PlaylistLoader;

public class RecentFragment  extends Fragment {
    /**
     * Set to an empty list in onViewCreated and replaced by the loader's result list.
     */
    ArrayList<SongDetails> songs;

    public RecentAdapter adapter;



    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    RelativeLayout loadingLayout;
    View bottomMarginLayout;

    Context context;
    HomeActivity homeActivity;


    ImageView backButton;


    private RoundedImageView coverImage;

    TextView titleView;
    private TextView songTitleView;

    private ImageView favButton;
    /**
     * Becomes true only when the loader reports "1" and is not reset in this class; it gates the
     * favourite button's play-all action.
     */
    private boolean favorited = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pllaylist_detail, container, false);

        return view;
    }

    private void setupAdapter() {
        // With no songs no adapter is built, so the list keeps whatever adapter onViewCreated
        // attached.
        if (songs.size() != 0) {
            adapter = new RecentAdapter(getContext(), songs, new RecentAdapter.RecentListener() {
                @Override
                public void onItemClick(Track track, int position, List<Track> songsList) {
                        // The clicked list becomes the shared queue; playQueue is cleared and
                        // refilled with one QueueItem per track in the same order, so queue
                        // indices match list positions.
                        HomeActivity.queueTracks = songsList;
                        Track selectedTrack = songsList.get(position);
                        HomeActivity.playQueue.getItems().clear();
                        for (int i = 0; i < HomeActivity.queueTracks
                                .size(); i++) {
                            Track queueTrack = HomeActivity.queueTracks.get(i);
                            HomeActivity.playQueue.getItems()
                                    .add(new QueueItem(false, null, queueTrack));
                        }
                        HomeActivity.queuePosition = position;
                        HomeActivity.currentTrack = selectedTrack;
                        // Marks the queue as coming from a playlist and clears the other source
                        // flags so only one source is flagged.
                        HomeActivity.isPlaylistQueue = true;
                        HomeActivity.isAlbumQueue = false;
                        HomeActivity.isFavouriteQueue = false;
                        HomeActivity.isRecentQueue = false;
                        homeActivity.playTracks(position,songsList);
                }

                @Override
                public void onLoginRequired() {
                    homeActivity.loadFragment("login");
                }
            });

            AnimationAdapter wrappedAdapter = new ScaleInAnimationAdapter(adapter);
            // Rows animate only the first time they appear, scaling in over 500 ms with a slight
            // overshoot (tension 0.9).
            wrappedAdapter.setFirstOnly(true);
            wrappedAdapter.setDuration(500);
            wrappedAdapter.setInterpolator(new OvershootInterpolator(0.9f));

            recyclerView.setAdapter(wrappedAdapter);
        }
    }


    /**
     * layoutManager is assigned only in onViewCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen scrolls the list back to the first row.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.view_recent_recycler);

        favButton = view.findViewById(R.id.fav_report);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = 0;
                if (songs != null && songs.size() != 0) {
                    // Only a playlist reported as favoured turns this button into "play all from
                    // the top"; otherwise the click does nothing.
                    if (favorited) {
                        int durationMillis;

                        List<Track> managedTracks = new ArrayList<>();

                        // The shared queue is emptied before the loop so it ends up holding
                        // exactly this playlist's tracks.
                        HomeActivity.playQueue.getItems().clear();

                        for (i = 0; i < songs.size(); i++) {
                            SongDetails song = songs.get(i);
                            // duration comes as "mm:ss", converted to milliseconds
                            String[] separated = song.getDuration().split(":");
                            // For example "03:25" gives (3*60+25)*1000 = 205000 ms; a value
                            // without a colon or with non-numeric parts throws here.
                            durationMillis = (Integer.parseInt(separated[0])*60+Integer.parseInt(separated[1]))*1000;
                            // The title string is parsed as an int and throws
                            // NumberFormatException if it is not numeric; the genre and year
                            // values each get the media base prefix.
                            Track track = new Track(song.getAlbum(), Integer.parseInt(song.getTitle()), durationMillis, "http://media.example/"+song.getGenre(), "http://media.example/"+song.getYear());
                            track.setArtist(song.getArtist());
                            track.setUrl(song.getUrl());
                            track.setLyrics(song.getLyrics());
                            track.setComposer(song.getComposer());
                            track.setCover(song.getCover());
                            track.setPath(song.getPath());
                            managedTracks.add(track);
                            HomeActivity.playQueue.getItems().add(new QueueItem(false, null, track));
                        }

                        HomeActivity.queueTracks = managedTracks;

                        // Index 0 exists because the outer check guarantees at least one song.
                        Track selectedTrack = managedTracks.get(0);
                        HomeActivity.queuePosition = 0;
                        HomeActivity.currentTrack = selectedTrack;
                        HomeActivity.isPlaylistQueue = true;
                        HomeActivity.isAlbumQueue = false;
                        HomeActivity.isFavouriteQueue = false;
                        HomeActivity.isRecentQueue = false;
                        homeActivity.playTracks(0,managedTracks);
                    }
                }
            }
        });

        // Reset before the loader starts so the favourite button sees an empty list until results
        // arrive.
        songs = new ArrayList<>();

        backButton = view.findViewById(R.id.recents_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        bottomMarginLayout = view.findViewById(R.id.bottom_margin_layout);
        loadingLayout = view.findViewById(R.id.mostPlaye_avi);

        titleView = view.findViewById(R.id.recents_fragment_title);
        coverImage = view.findViewById(R.id.rc_image);
        songTitleView = view.findViewById(R.id.tv_song);

        // Header title, cover and subtitle come from the playlist values stored in AppConstants
        // before this fragment was opened.
        titleView.setText(AppConstants.playlistName);
        Glide.with(getContext())
                .load("http://media.example/" +AppConstants.playlistImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_default)
                .placeholder(R.raw.music_loading)
                .dontAnimate()
                .into(coverImage);
        songTitleView.setText(AppConstants.playlistSubtitle);



        // Uses the context saved in onAttach, which runs before onViewCreated, to look up the user
        // id for the request.
        PlaylistLoader playlistLoader = new PlaylistLoader(HomeActivity.requestHelper.buildRequest("Get user playlist's music", AppConstants.getUserId(context), AppConstants.playlistId,"","",""), new PlaylistLoader.PlaylistLoaderCallback() {
            @Override
            public void onPlaylistLoaded(String favoured, ArrayList<SongDetails> tracks) {
                if(loadingLayout.getVisibility()!=View.GONE){
                    loadingLayout.setVisibility(View.GONE);
                }
                // Only the exact string "1" sets the flag; any other value leaves it as it was.
                if(favoured.equals("1")) {
                    favorited = true;
                }
                songs = tracks;
                // Builds the adapter only after the songs are in place, because setupAdapter reads
                // the songs field.
                setupAdapter();
            }

            @Override
            public void onStart() {
                if(loadingLayout.getVisibility()!= View.VISIBLE){
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Starts the load; onStart and onPlaylistLoaded then toggle the loading view and fill the
        // list.
        playlistLoader.execute();


        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter field may still be empty here; setupAdapter later installs the wrapped
        // adapter once songs arrive.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the host is not a HomeActivity; click handling
        // relies on this reference.
        homeActivity = (HomeActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to the application's leak watcher.
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also watched when only the view is destroyed.
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);
    }
}
