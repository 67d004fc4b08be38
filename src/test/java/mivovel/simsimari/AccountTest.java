/*
 * Tests account and settings behaviour through the real screens against the test server. A
 * signed-in user's playlists are listed and played, sign-in refuses bad input and registers
 * unknown emails, and logging out resets the user and the device token's owner. The profile editor
 * keeps only what the server accepts, and each settings row is checked by the intent it starts.
 * The theme and language choosers are checked by building HomeActivity from the intent they start.
 */
package mivovel.simsimari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.activities.LanguageActivity;
import mivovel.simsimari.activities.LoginRegisrationActivity;
import mivovel.simsimari.activities.ThemeActivity;
import mivovel.simsimari.notificationmanager.MediaPlayerService;
import mivovel.simsimari.playlist.PlaylistsFragment;
import mivovel.simsimari.profile.ProfileDetailFragment;
import mivovel.simsimari.profile.ProfileFragment;
import mivovel.simsimari.recent.RecentFragment;
import mivovel.simsimari.settings.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    private RecyclerView openPlaylists() {
        // Signing in first makes the playlists request carry user 1; waiting for row 1 means both
        // playlists have been laid out.
        signIn();
        startHome().findViewById(R.id.btn_playlists).performClick();
        waitUntil(() -> shown() instanceof PlaylistsFragment && shown().getView() != null);
        RecyclerView list = find(R.id.playlists_recycler);
        row(list, 1);
        return list;
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private String nextStarted(Activity activity) {
        // getNextStartedActivity takes the oldest started intent off the shadow's list, so
        // consecutive calls see consecutive starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void thePlaylistsScreenListsTheUsersPlaylistsAndOpensOne() {
        RecyclerView list = openPlaylists();
        assertEquals(2, list.getAdapter().getItemCount());
        // Binding row 0 and then row 1 into one holder shows that row 1's third image ends up
        // empty, even after the holder first showed row 0.
        assertNull(((ImageView) reused(list, 0, 1).findViewById(R.id.iv_three)).getDrawable());
        row(list, 1).performLongClick();
        // A long press toasts the name and the subtitle joined by " - ".
        assertEquals("Road trip - For long drives", ShadowToast.getTextOfLatestToast());
        row(list, 0).performClick();
        waitUntil(() -> shown() instanceof RecentFragment);
        // Opening a playlist sets the static AppConstants playlist fields that the next screen
        // shows.
        assertEquals("1", AppConstants.playlistId);
        assertEquals("Favourites", AppConstants.playlistName);
        assertEquals("playlists/1.png", AppConstants.playlistImage);
        assertEquals("Songs Sam likes", AppConstants.playlistSubtitle);
    }

    @Test
    public void aPlaylistShowsItsHeaderAndSongsAndPlaysThem() {
        row(openPlaylists(), 0).performClick();
        waitUntil(() -> shown() instanceof RecentFragment && shown().getView() != null);
        assertEquals("Favourites", text(R.id.recents_fragment_title));
        assertEquals("Songs Sam likes", text(R.id.tv_song));
        RecyclerView songs = find(R.id.view_recent_recycler);
        // Tapping the fourth song plays it from the playlist queue.
        row(songs, 3).performClick();
        startedService();
        assertEquals("Wind Song", HomeActivity.currentTrack.getTitle());
        assertTrue(HomeActivity.isPlaylistQueue);
        // fav_report starts the playlist from its first song, resetting queuePosition to 0 over
        // all four songs.
        find(R.id.fav_report).performClick();
        assertEquals(0, HomeActivity.queuePosition);
        assertEquals("River Song", HomeActivity.currentTrack.getTitle());
        assertEquals(4, HomeActivity.queueTracks.size());
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPasswordsAndRegistersNewEmails() {
        LoginRegisrationActivity login = Robolectric.setupActivity(LoginRegisrationActivity.class);
        EditText email = login.findViewById(R.id.et_email), password = login.findViewById(R.id.et_password);
        email.setText("sam@example.com");
        login.findViewById(R.id.btn_login).performClick();
        // With the password empty, the refusal toast appears at once with no wait, so this check
        // runs before any request.
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password is refused only after the server replies, hence the wait.
        waitUntil(() -> login.getString(R.string.login_refused).equals(ShadowToast.getTextOfLatestToast()));
        email.setText("new@example.com");
        login.findViewById(R.id.btn_login).performClick();
        // An unknown email is registered as a new user, id 2, and the login screen finishes.
        waitUntil(login::isFinishing);
        assertEquals("2", AppConstants.getUserId(login));
        assertEquals("new@example.com", AppConstants.userEmail);
    }

    @Test
    public void logOutClearsTheUserAndReRegistersTheToken() {
        signIn();
        startHome().findViewById(R.id.btn_profile).performClick();
        waitUntil(() -> shown() instanceof ProfileFragment && shown().getView() != null);
        assertEquals("Sam Rivers", text(R.id.textView_name_profile));
        assertEquals("sam@example.com", text(R.id.textView_email_profile));
        // The device token is first registered to user 1; after logout the same token is expected
        // to map to "0".
        waitUntil(() -> "1".equals(server.tokens.get(AppConstants.deviceToken)));
        find(R.id.iv_logout).performClick();
        // Logout resets the stored user synchronously, before any server reply, and opens the
        // login screen.
        assertEquals("0", AppConstants.getUserId(home));
        assertEquals("", AppConstants.userName);
        assertEquals(LoginRegisrationActivity.class.getName(), nextStarted(home));
        waitUntil(() -> shown() instanceof PlaylistsFragment && "0".equals(server.tokens.get(AppConstants.deviceToken)));
    }

    @Test
    public void theProfileEditorSavesWhatTheServerTakesAndKeepsTheRest() {
        signIn();
        startHome().findViewById(R.id.btn_profile).performClick();
        waitUntil(() -> shown() instanceof ProfileFragment && shown().getView() != null);
        find(R.id.iv_edite).performClick();
        waitUntil(() -> shown() instanceof ProfileDetailFragment && shown().getView() != null);
        ((EditText) find(R.id.et_name)).setText("Sam Stone");
        find(R.id.btn_save).performClick();
        // A save the server accepts updates both the stored name and the field.
        waitUntil(() -> home.getString(R.string.profile_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sam Stone", AppConstants.userName);
        assertEquals("Sam Stone", text(R.id.et_name));

        // User 99 is unknown to the server, so the next save is refused and the field returns to
        // the stored name.
        AppConstants.saveUser(home, new mivovel.simsimari.model.UserProfile("99", "Nobody", "no@example.com", ""));
        ((EditText) find(R.id.et_name)).setText("Somebody");
        find(R.id.btn_save).performClick();
        waitUntil(() -> home.getString(R.string.profile_not_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Nobody", AppConstants.userName);
        assertEquals("Nobody", text(R.id.et_name));
    }

    @Test
    public void eachSettingsRowStartsItsIntent() {
        startHome().findViewById(R.id.btn_settings).performClick();
        waitUntil(() -> shown() instanceof SettingsFragment && shown().getView() != null);
        // Each row is checked through the intent it starts, taken in order from the shadow's list.
        find(R.id.rv_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=mivovel.simsimari"));
        find(R.id.rv_rate).performClick();
        assertEquals("market://details?id=mivovel.simsimari", shadowOf(home).getNextStartedActivity().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=mivovel.simsimari"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // A browser is registered only for the web link, and activity checks are then turned on.
        // The market link then cannot resolve, so the rate row is expected to fall back to the web
        // link.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(home.getApplication()).checkActivities(true);
        find(R.id.rv_rate).performClick();
        assertEquals(web.getDataString(), shadowOf(home).getNextStartedActivity().getDataString());
        shadowOf(home.getApplication()).checkActivities(false);
        find(R.id.rv_more).performClick();
        assertEquals("market://details?id=mivovel.simsimari", shadowOf(home).getNextStartedActivity().getDataString());
        find(R.id.rv_privecy).performClick();
        assertEquals("https://www.google.co.in/", shadowOf(home).getNextStartedActivity().getDataString());
        // The theme row stops MediaPlayerService, starts ThemeActivity and finishes home, so a
        // fresh home is started before the next row is tried.
        find(R.id.rv_theme).performClick();
        assertEquals(MediaPlayerService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
        assertEquals(ThemeActivity.class.getName(), nextStarted(home));
        assertTrue(home.isFinishing());

        startHome().findViewById(R.id.btn_settings).performClick();
        waitUntil(() -> shown() instanceof SettingsFragment && shown().getView() != null);
        find(R.id.rv_language).performClick();
        assertEquals(LanguageActivity.class.getName(), nextStarted(home));
        assertTrue(home.isFinishing());
        startHome().findViewById(R.id.btn_settings).performClick();
        waitUntil(() -> shown() instanceof SettingsFragment && shown().getView() != null);
        // Back is expected to leave the settings screen.
        find(R.id.iv_back).performClick();
        waitUntil(() -> !(shown() instanceof SettingsFragment));
    }

    private HomeActivity choose(Class<? extends Activity> screen) {
        Activity activity = Robolectric.setupActivity(screen);
        // btn_second picks the chooser's second option; the chooser finishes and starts home with
        // an intent that is used here to build the next HomeActivity.
        activity.findViewById(R.id.btn_second).performClick();
        assertTrue(activity.isFinishing());
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aChosenThemeShowsAfterTheRestart() {
        TypedValue background = new TypedValue();
        choose(ThemeActivity.class).getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // The chosen theme's window background resolves to the dark background colour.
        assertEquals(R.color.background_dark, background.resourceId);
    }

    @Test
    public void aChosenLanguageShowsAfterTheRestart() {
        // The French label on the categories button shows that the chosen language took effect
        // after the restart.
        assertEquals("Catégories", ((Button) choose(LanguageActivity.class).findViewById(R.id.btn_categories)).getText().toString());
    }
}
