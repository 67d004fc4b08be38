/*
 * Shows a discover category's song list and starts playback from it. When the view is created, it
 * titles the screen from AppConstants and starts DiscoverListTask for the category. It shows the
 * loading layout while the task runs, and on the result it stores the songs and builds the
 * adapter. Tapping a row or the fav button replaces HomeActivity's static queue state and asks the
 * host activity to play.
 */
package mivovel.simsimari.fragments.discover;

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

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import mivovel.simsimari.MusicDNAApplication;
import mivovel.simsimari.R;
import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.model.SongDetails;
import mivovel.simsimari.player.QueueItem;
import mivovel.simsimari.media.Track;
import mivovel.simsimari.task.DiscoverListTask;
import mivovel.simsimari.adapter.RecentAdapter;

public class RecentsFragment extends Fragment {

    public RecentAdapter adapter;

    /**
     * Holds the next-page value from the last result; it is only stored here.
     */
    String pageToken;

    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    TextView titleView;
    ImageView backButton;
    private ImageView favButton;
    View bottomMarginLayout;
    Context context;
    RelativeLayout loadingLayout;


    /**
     * The task result replaces this list wholesale, so the fav button listener uses whichever list
     * is current at click time.
     */
    ArrayList<SongDetails> songs ;

    /**
     * Becomes true only when the task reports success "1"; until then the fav button does nothing.
     */
    private boolean loaded = false;


    HomeActivity homeActivity;


    @Override
    public void onResume() {
        super.onResume();
        // Returns the list to its top each time the fragment resumes. layoutManager is created in
        // onViewCreated, which runs before this.
        layoutManager.scrollToPositionWithOffset(0,0);
    }

    private void populateAdapter() {
        // The adapter hands back the tapped position and the list the row came from, and that list
        // becomes the whole queue.
        adapter = new RecentAdapter(getContext(), songs, new RecentAdapter.RecentListener() {
            @Override
            public void onItemClick(Track track, int pos, List<Track> list) {



                HomeActivity.queueTracks = list;
                Track selectedTrack = list.get(pos);

                // The queue is cleared and refilled with one QueueItem per track in list order, so
                // queue indices line up with pos.
                HomeActivity.playQueue.getItems().clear();

                for (int i =0;i<HomeActivity.queueTracks.size();i++){
                    Track track1 = HomeActivity.queueTracks.get(i);

                    HomeActivity.playQueue.getItems().add(new QueueItem(false,null,track1));

                }

                HomeActivity.queuePosition = pos;
                HomeActivity.currentTrack = selectedTrack;

                // Marks the queue as an album queue and clears the other source flags, all before
                // playback is handed to the host.
                HomeActivity.isAlbumQueue = true;
                HomeActivity.isRecentQueue = false;
                HomeActivity.isPlaylistQueue = false;
                HomeActivity.isFavouriteQueue = false;

                homeActivity.playTracks(pos, list);
            }

            @Override
            public void onLoginRequired() {
                homeActivity.loadFragment("login");
            }
        });


        // Wraps the adapter so rows scale in with a slight overshoot over 500 ms; setFirstOnly
        // limits the animation to each row's first appearance.
        AnimationAdapter animAdapter = new ScaleInAnimationAdapter(adapter);
        animAdapter.setFirstOnly(true);
        animAdapter.setDuration(500);
        animAdapter.setInterpolator(new OvershootInterpolator(.9f));

        recyclerView.setAdapter(animAdapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // Throws ClassCastException when the host is not a HomeActivity, and every playback and
        // login action relies on this cast.
        this.homeActivity = (HomeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registers the fragment with the application's ref watcher; onDestroyView does the same.
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView =  view.findViewById(R.id.view_recent_recycler);

        favButton = view.findViewById(R.id.fav_report);


        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list or an empty one returns early, which also keeps allTrack.get(0) from
                // running on an empty list.
                if(songs!=null){
                    if(songs.size()==0){
                        return;
                    }

                    if(loaded) {

                        List<Track> allTrack = new ArrayList<>();

                        HomeActivity.playQueue.getItems().clear();


                        // build the play queue from the loaded songs, durations come as "mm:ss"
                        for (int i = 0; i < songs.size(); i++) {

                            SongDetails trackSection = songs.get(i);
                            String duration = trackSection.getDuration();
                            // A duration of "3:25" gives 1000 * (60*3 + 25) = 205000 ms. A value
                            // without a colon throws ArrayIndexOutOfBoundsException and a
                            // non-numeric part throws NumberFormatException, which aborts the
                            // whole click before the queue is rebuilt.
                            String minutes = duration.split(":")[0];
                            String seconds = duration.split(":")[1];
                            int durationMillis = 1000 * (60 * (Integer.parseInt(minutes)) + Integer.parseInt(seconds));


                            Track track = new Track(trackSection.getAlbum(),
                                    Integer.parseInt(trackSection.getTitle()),
                                    durationMillis,
                                    "http://media-server.example/" + trackSection.getGenre(),
                                    "http://media-server.example/" + trackSection.getYear());

                            track.setArtist(trackSection.getArtist());
                            track.setUrl(trackSection.getUrl());
                            track.setLyrics(trackSection.getLyrics());
                            track.setComposer(trackSection.getComposer());
                            track.setCover(trackSection.getCover());
                            track.setPath(trackSection.getPath());

                            allTrack.add(track);



                            // Each track goes into both allTrack and the queue, so the two stay
                            // index-aligned.
                            HomeActivity.playQueue.getItems().add(new QueueItem(false, null, track));

                        }

                        HomeActivity.queueTracks = allTrack;
                        // Playing everything always starts from the first song.
                        Track selectedTrack = allTrack.get(0);
                        int pos = 0;

                        HomeActivity.queuePosition = pos;
                        HomeActivity.currentTrack = selectedTrack;

                        HomeActivity.isAlbumQueue = true;
                        HomeActivity.isRecentQueue = false;
                        HomeActivity.isPlaylistQueue = false;
                        HomeActivity.isFavouriteQueue = false;

                        homeActivity.playTracks(pos, allTrack);


                    }
                }
            }
        });



        // Gives the fav listener an empty list, which it ignores, until the task result replaces
        // it.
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
        titleView.setText(AppConstants.categoryName);

        // The request is built from the current category id and user id. onStart shows the loading
        // layout and onResult hides it, both on the main thread.
        new DiscoverListTask(HomeActivity.requestHelper.buildRequest("getDiscoverlist", AppConstants.categoryId,
                AppConstants.getUserId(context), "", "", ""), new DiscoverListTask.DiscoverCallback() {
            @Override
            public void onResult(String success, ArrayList<SongDetails> songDetailsList, String description, String headTitle, String category, String totalPage, String totalItems, String coverUrl, String next) {

                if(loadingLayout.getVisibility()!=View.GONE){
                    loadingLayout.setVisibility(View.GONE);
                }

                pageToken = next;


                // Only success "1" enables the fav button, but the list and adapter are replaced
                // whatever the flag says.
                if(success.equals("1")){
                    loaded = true;
                }

                songs = songDetailsList;

                populateAdapter();
            }

            @Override
            public void onStart() {
                if(loadingLayout.getVisibility()!=View.VISIBLE){
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        }).execute();

        // This runs after the task starts, but the result is delivered later on the main thread,
        // so the list already has its layout manager when populateAdapter sets the adapter.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        recyclerView.setAdapter(adapter);

    }


}
