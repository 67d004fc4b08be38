/*
 * Shows the list of music categories. Once the view exists, it posts a "Category" request to the
 * home endpoint through AlbumFetchTask and shows a loading banner while the request runs. When the
 * request finishes, it stores the result in the static HomeActivity.categories list and builds the
 * list adapter from that list. A tap on a category writes the category's id, title and image into
 * static AppConstants fields, then asks the host HomeActivity to switch to the category detail
 * fragment.
 */
package mivovel.simsimari.category;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;

import okhttp3.RequestBody;

import mivovel.simsimari.MusicDNAApplication;
import mivovel.simsimari.R;
import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.adapter.CategoryCountAdapter;
import mivovel.simsimari.model.CategoryItem;
import mivovel.simsimari.task.AlbumFetchTask;

public class CategoryFragment extends Fragment {
    RecyclerView songsRecycler;
    ImageView backButton;
    TextView titleView;
    private RelativeLayout loadingBanner;
    private CategoryCountAdapter adapter;
    HomeActivity homeActivity;

    /**
     * Builds the adapter only when the shared category list has entries. After an empty result the
     * recycler keeps whatever adapter it had, which on the first load is none. The adapter reads
     * HomeActivity.categories directly, so this must run after onFinish has replaced that list.
     */
    private void setupCategoryAdapter() {
        if (HomeActivity.categories.size() != 0) {
            adapter = new CategoryCountAdapter(getContext(), 1, HomeActivity.categories, new CategoryCountAdapter.CategoryCountClickListener() {
                @Override
                public void onCategoryClick(CategoryItem item) {
                    // The selection is handed on through these shared static fields instead of
                    // fragment arguments, so all three are written before the fragment switch is
                    // requested.
                    AppConstants.categoryId = item.getId();
                    AppConstants.categoryName = item.getTitle();
                    AppConstants.categoryImage = item.getImage();
                    homeActivity.loadFragment("categorydetail");
                }
            });
            // Items scale in with a slight overshoot over 500 ms. setFirstOnly limits the
            // animation to each item's first appearance, so scrolling back up does not replay it.
            AnimationAdapter mWrappedAdapter = new ScaleInAnimationAdapter(adapter);
            mWrappedAdapter.setFirstOnly(true);
            mWrappedAdapter.setDuration(500);
            mWrappedAdapter.setInterpolator(new OvershootInterpolator(0.9f));
            songsRecycler.setAdapter(mWrappedAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_view_category, container, false);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if any activity other than HomeActivity hosts this fragment.
        // The category click listener relies on this reference.
        homeActivity = (HomeActivity) context;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        loadingBanner = v.findViewById(R.id.populer_artist_avi);
        backButton = v.findViewById(R.id.view_album_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        titleView = v.findViewById(R.id.album_fragment_title);
        songsRecycler = v.findViewById(R.id.album_songs_recycler);
        songsRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        songsRecycler.setLayoutManager(layoutManager);
        // The device id is read from the attached context, and the three trailing empty strings
        // leave the remaining request fields blank.
        RequestBody requestBody = HomeActivity.requestHelper.buildRequest("Category", "Category", AppConstants.getDeviceId(getContext()), "", "", "");
        AlbumFetchTask albumFetchTask = new AlbumFetchTask(requestBody, "http://media-api.example/API/home",
                new AlbumFetchTask.AlbumFetchListener() {
            @Override
            public void onFinish(String response, ArrayList<CategoryItem> categoryItems) {
                // The banner stays visible from onStart until a result arrives; the visibility
                // checks only skip redundant setVisibility calls.
                if (loadingBanner.getVisibility() != View.GONE) {
                    loadingBanner.setVisibility(View.GONE);
                }
                HomeActivity.categories = categoryItems;
                setupCategoryAdapter();
            }

            @Override
            public void onStart() {
                if (loadingBanner.getVisibility() != View.VISIBLE) {
                    loadingBanner.setVisibility(View.VISIBLE);
                }
                // Emptying the shared list at start means anything reading HomeActivity.categories
                // sees no entries until onFinish assigns the new list.
                HomeActivity.categories.clear();
            }
        });
        albumFetchTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to the application's reference watcher, which checks that
        // the fragment is later garbage-collected.
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MusicDNAApplication.getRefWatcher(getContext()).watch(this);
    }
}
