/*
 * Hosts every fragment screen in one container and keeps the state they share in static fields:
 * the categories, the request builder, the play queue and the current track and position. Buttons
 * map to screen names that loadFragment turns into fragments; the Recent button first sets the
 * section fields the recents screen is built from. On start the saved user is loaded and the
 * device token is registered with the server. Playback goes through MediaPlayerService, which
 * reads queueTracks and queuePosition from here.
 */
package mivovel.simsimari.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import mivovel.simsimari.R;
import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.Util.RequestBuilder;
import mivovel.simsimari.category.CategoryFragment;
import mivovel.simsimari.media.Track;
import mivovel.simsimari.model.CategoryItem;
import mivovel.simsimari.notificationmanager.MediaPlayerService;
import mivovel.simsimari.player.PlayQueue;
import mivovel.simsimari.playlist.PlaylistsFragment;
import mivovel.simsimari.profile.ProfileDetailFragment;
import mivovel.simsimari.profile.ProfileFragment;
import mivovel.simsimari.recent.RecentFragment;
import mivovel.simsimari.recents.RecentsFragment;
import mivovel.simsimari.settings.SettingsFragment;
import mivovel.simsimari.task.UserTokenRegisterTask;

/**
 * The start: holds the fragment screens and the state they share, the play queue among it.
 */
public class HomeActivity extends FragmentActivity {
    /**
     * These static fields outlive any one activity instance and are read and written directly by
     * the fragments and the player service.
     */
    public static ArrayList<CategoryItem> categories = new ArrayList<>();
    public static RequestBuilder requestHelper = new RequestBuilder();
    public static PlayQueue playQueue = new PlayQueue();
    public static List<Track> queueTracks = new ArrayList<>();
    public static int queuePosition;
    public static Track currentTrack;
    public static boolean isPlaylistQueue, isAlbumQueue, isFavouriteQueue, isRecentQueue;

    public static String sectionName, sectionUrl, sectionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and language are applied before super.onCreate and setContentView so the inflated
        // layout uses them.
        ThemeActivity.applyTheme(this);
        LanguageActivity.applyLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btn_categories).setOnClickListener(v -> loadFragment("category"));
        findViewById(R.id.btn_playlists).setOnClickListener(v -> loadFragment("allPlaylists"));
        findViewById(R.id.btn_recent).setOnClickListener(v -> {
            // These three are set before loadFragment because the recents screen takes them as
            // constructor arguments.
            sectionName = "recentlyPlayed";
            sectionUrl = "http://media-api.example/API/home";
            sectionTitle = getString(R.string.recent);
            loadFragment("recents");
        });
        findViewById(R.id.btn_profile).setOnClickListener(v -> loadFragment("profile"));
        findViewById(R.id.btn_settings).setOnClickListener(v -> loadFragment("settings"));

        // The static user fields are filled here so the screens opened below can show the saved
        // user.
        AppConstants.loadUser(this);
        // No push service is at hand, so the device's id serves as its token.
        AppConstants.deviceToken = AppConstants.getDeviceId(this);
        registerToken();
        // After a recreation the fragment manager restores the shown screen itself, so the first
        // screen is added only on a fresh start.
        if (savedInstanceState == null) {
            loadFragment("category");
        }
    }

    /** Ties this device's token to the signed-in user, or to nobody ("0"). */
    private void registerToken() {
        // The device token goes in p1 and the stored user id, "0" when signed out, in p2; the
        // reply is ignored.
        new UserTokenRegisterTask(requestHelper.buildRequest("registerUserToken", AppConstants.deviceToken,
                AppConstants.getUserId(this), "", "", ""), success -> { }).execute();
    }

    public void onLogout() {
        registerToken();
    }

    /** Shows the named screen; every screen after the first goes on the back stack. */
    public void loadFragment(String name) {
        Fragment fragment;
        switch (name) {
            case "category": fragment = new CategoryFragment(); break;
            case "categorydetail": fragment = new mivovel.simsimari.fragments.discover.RecentsFragment(); break;
            case "recents": fragment = new RecentsFragment(sectionName, sectionUrl, sectionTitle); break;
            case "allPlaylists": fragment = new PlaylistsFragment(); break;
            case "playlist": fragment = new RecentFragment(); break;
            case "profile": fragment = new ProfileFragment(); break;
            case "Profiledetail": fragment = new ProfileDetailFragment(); break;
            case "settings": fragment = new SettingsFragment(); break;
            // "login" opens an activity instead of a fragment, and unknown names do nothing.
            case "login": startActivity(new Intent(this, LoginRegisrationActivity.class)); return;
            default: return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        // The first screen added finds the container empty and stays off the back stack, so Back
        // from it leaves the activity.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            transaction.addToBackStack(name);
        }
        transaction.commit();
    }

    /** Plays queueTracks from queuePosition, which the caller has set. */
    public void playTracks(int position, List<Track> tracks) {
        startService(new Intent(this, MediaPlayerService.class));
    }
}
