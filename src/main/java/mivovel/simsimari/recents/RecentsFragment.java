/*
 * Lists a section of songs, fetched from the server in pages; the section's title, request name
 * and URL all come from the host HomeActivity. onViewCreated resets the paging state and fetches
 * the first page. An endless-scroll listener then asks for later pages, and each non-empty
 * successful page is appended to the recents list and pushed to the adapter. The endReached flag
 * stops paging after an empty page and also blocks a second request while one is still pending.
 * Tapping a song replaces the shared play queue in HomeActivity with the adapter's tracks and
 * starts playback there.
 */
package mivovel.simsimari.recents;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import mivovel.simsimari.MusicDNAApplication;
import mivovel.simsimari.R;
import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.Util.EndlessScrollListener;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.adapter.RecentSongAdapter;
import mivovel.simsimari.model.SongDetails;
import mivovel.simsimari.player.QueueItem;
import mivovel.simsimari.media.Track;
import mivovel.simsimari.task.RecentsFetchTask;

public class RecentsFragment extends Fragment {
    HomeActivity homeActivity;
    public RecentSongAdapter adapter;
    Context context;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    LinearLayout noRecentsLayout;
    ImageView backButton;
    private RelativeLayout bannerView;
    private ArrayList<SongDetails> recents;
    private Boolean loadRequested;
    /**
     * True while a scroll-triggered request is pending, and after the server has returned an empty
     * page. While it is set, onLoadMore does nothing.
     */
    private Boolean endReached = false;
    TextView titleView;
    /**
     * Paging values are sent as strings in each request, and both grow by 10 after every non-empty
     * page. The first request sends offset 0 and limit 10, the second offset 10 and limit 20, the
     * third offset 20 and limit 30.
     */
    int offset = 0;
    int limit = 10;

    private void loadRecents() {
        // The section name fills both of the first two request fields, followed by the device id
        // and the user id.
        RequestBody requestBody = HomeActivity.requestHelper.buildRequest(homeActivity.sectionName, homeActivity.sectionName, AppConstants.getDeviceId(context), AppConstants.userId, offset + "", limit + "");
        RecentsFetchTask recentsFetchTask = new RecentsFetchTask(requestBody,
                homeActivity.sectionUrl,
                new RecentsFetchTask.RecentsFetchListener() {
                    @Override
                    public void onFinish(String response, ArrayList<SongDetails> songs) {
                        if (bannerView.getVisibility() != View.GONE) {
                            bannerView.setVisibility(View.GONE);
                        }
                        // Only a response of "1" counts as success. Any other response leaves
                        // endReached as it was; after a scroll-triggered load that value is true,
                        // so paging stops.
                        if (response.equals("1")) {
                            int songsSize = songs.size();
                            if (songsSize != 0) {
                                endReached = false;
                                // move the paging window on to the next block of ten
                                offset = offset + 10;
                                limit = limit + 10;
                                recents.addAll(songs);
                                setupAdapter();
                            } else {
                                // An empty page marks the end of the list, so later scrolls issue
                                // no further requests.
                                endReached = true;
                            }

                        }

                    }

                    @Override
                    public void onStart() {
                        if (bannerView.getVisibility() != View.VISIBLE) {
                            bannerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        recentsFetchTask.execute();
    }

    private void setupAdapter() {
        if (recents.size() != 0) {
            // The adapter is created once per view and wrapped in a 500 ms scale-in animation that
            // plays on each item's first appearance. Later pages only hand the same list back to
            // it and trigger a refresh.
            if (adapter == null) {
                adapter = new RecentSongAdapter(homeActivity,recents, new RecentSongAdapter.SongActionListener() {
                    @Override
                    public void onSongPlay(Track track, int position, List<Track> tracks) {
                        // Rebuilds the shared play queue from the tracks supplied by the adapter.
                        // Clearing the queue first means it holds exactly this list, in the same
                        // order, so queuePosition indexes straight into it.
                        HomeActivity.queueTracks = tracks;
                        Track track1 = tracks.get(position);
                        HomeActivity.playQueue.getItems().clear();
                        for (int i = 0; i < HomeActivity.queueTracks.size(); i++) {
                            Track qitem = HomeActivity.queueTracks.get(i);
                            HomeActivity.playQueue.getItems().add(new QueueItem(false, null, qitem));
                        }
                        HomeActivity.queuePosition = position;
                        HomeActivity.currentTrack = track1;
                        // The queue flags mark this as the recents queue and switch off the
                        // favourite, album and playlist kinds before playback starts.
                        HomeActivity.isRecentQueue = true;
                        HomeActivity.isFavouriteQueue = false;
                        HomeActivity.isAlbumQueue = false;
                        HomeActivity.isPlaylistQueue = false;
                        homeActivity.playTracks(position, tracks);
                    }

                    @Override
                    public void onLoginRequired() {
                        // Opens the login screen when the adapter reports that an action needs a
                        // signed-in user.
                        homeActivity.loadFragment("login");
                    }
                });
                AnimationAdapter mWrappedAdapter = new ScaleInAnimationAdapter(adapter);
                mWrappedAdapter.setFirstOnly(true);
                mWrappedAdapter.setDuration(500);
                mWrappedAdapter.setInterpolator(new OvershootInterpolator(0.9f));
                recyclerView.setAdapter(mWrappedAdapter);
            } else {
                adapter.songs = recents;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public RecentsFragment() {
    }

    public RecentsFragment(String mParam1, String mParam2, String param3) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_recents, container, false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls back to the top every time the fragment resumes, so returning to it starts at
        // the first song rather than at the last scroll position.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // A fresh list for each view, together with the resets at the end of this method, makes a
        // recreated view start again from the first page.
        recents = new ArrayList<>();
        recyclerView = v.findViewById(R.id.view_recent_recycler);
        noRecentsLayout = v.findViewById(R.id.no_recents_content);
        backButton = v.findViewById(R.id.recents_back_btn);
        bannerView = v.findViewById(R.id.banner_avi);
        titleView = v.findViewById(R.id.recents_fragment_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        titleView.setText(homeActivity.sectionTitle);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Paging is tracked by offset and limit, so the page and totalItemsCount values passed in
        // are ignored.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!endReached) {
                    // Posting with zero delay runs the load on a later pass of the current
                    // thread's message loop, after the scroll callback has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // block further loads until this page has arrived
                            endReached = true;
                            loadRequested = true;
                            loadRecents();
                        }
                    }, 0);

                }
            }
        });
        // These resets matter because the fragment instance, and with it these fields, can outlive
        // its view.
        offset = 0;
        limit = 10;
        endReached = false;
        // Dropping a retained adapter forces setupAdapter to build a new one for this view's
        // RecyclerView. Without this, new pages would update an adapter still attached to the old,
        // destroyed view.
        if (adapter != null) {
            adapter = null;
        }
        loadRecents();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException unless HomeActivity is the host; that activity supplies the
        // section name, URL and title used above.
        homeActivity = (HomeActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to the application's reference watcher, which checks that
        // it is later garbage-collected.
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);
    }

}
