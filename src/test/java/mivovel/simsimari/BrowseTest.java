/*
 * Tests browsing and playback on the home screen against the test server. A category's songs are
 * opened and played, the recent section is paged, and likes are sent and turned back.
 * MediaPlayerService is also run to play through the queue. Each test starts from the state
 * AppTest sets up, and most reach a song list through openRock.
 */
package mivovel.simsimari;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import mivovel.simsimari.Util.ApiClient;
import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.activities.LoginRegisrationActivity;
import mivovel.simsimari.fragments.discover.RecentsFragment;
import mivovel.simsimari.media.Track;
import mivovel.simsimari.notificationmanager.MediaPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class BrowseTest extends AppTest {

    /** Opens the categories' second entry, Rock: songs 2, 6, 10, 14, 18, 22. */
    private RecyclerView openRock() {
        startHome();
        row(find(R.id.album_songs_recycler), 1).performClick();
        waitUntil(() -> shown() instanceof RecentsFragment && shown().getView() != null);
        RecyclerView songs = find(R.id.view_recent_recycler);
        // Waiting for row 0 means the category's songs have arrived before the caller touches the
        // list.
        row(songs, 0);
        return songs;
    }

    @Test
    public void aCategorySongTapPlaysItAndPlayAllStartsFromTheFirst() {
        RecyclerView songs = openRock();
        row(songs, 2).performClick();
        startedService();
        // Tapping the third row sets the play position to that row's index in the six-song queue.
        assertEquals(2, HomeActivity.queuePosition);
        assertEquals("Blue Song", HomeActivity.currentTrack.getTitle());
        assertEquals(6, HomeActivity.playQueue.getItems().size());
        assertTrue(HomeActivity.isAlbumQueue);

        // fav_report here starts the whole list from index 0.
        find(R.id.fav_report).performClick();
        startedService();
        assertEquals(0, HomeActivity.queuePosition);
        assertEquals("River Song", HomeActivity.currentTrack.getTitle());
        assertEquals(6, HomeActivity.queueTracks.size());
    }

    @Test
    public void theRecentSectionPagesByTenAndStopsAfterAnEmptyPage() throws Exception {
        // Posts plays for songs 1 to 25 straight through ApiClient before any screen opens, so the
        // recent section holds 25 songs.
        for (int song = 1; song <= 25; song++) {
            ApiClient.post("http://media-api.example/API/playMusic", HomeActivity.requestHelper.buildRequest("playMusic", "0",
                    AppConstants.getDeviceId(org.robolectric.RuntimeEnvironment.getApplication()), song + "", "", ""));
        }
        startHome();
        home.findViewById(R.id.btn_recent).performClick();
        waitUntil(() -> shown() instanceof mivovel.simsimari.recents.RecentsFragment && shown().getView() != null);
        assertEquals(home.getString(R.string.recent), ((TextView) find(R.id.recents_fragment_title)).getText().toString());
        RecyclerView list = find(R.id.view_recent_recycler);
        assertEquals("Cloud Song", ((TextView) row(list, 0).findViewById(R.id.title_2)).getText().toString());
        int requests = server.requests;
        // Trace, starting from the first page of ten and r requests so far: the first scroll to
        // the end asks once and reaches 20 items at r+1, and the second reaches 25 at r+2. The
        // third gets an empty page and stays at 25 with r+3 requests.
        int[] totals = {20, 25, 25};
        for (int page = 0; page < totals.length; page++) {
            int total = totals[page], asked = requests + page + 1;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitUntil(() -> list.getAdapter().getItemCount() == total && server.requests == asked);
        }
        assertEquals(requests + 3, server.requests);
        list.scrollToPosition(0);
        // A second of looper time at each end gives any further page request a chance to fire; the
        // count staying at r+3 shows that paging stopped after the empty page.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.scrollToPosition(24);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(requests + 3, server.requests);

        list.scrollToPosition(0);
        row(list, 0).performClick();
        startedService();
        assertTrue(HomeActivity.isRecentQueue);
        assertEquals(25, HomeActivity.queueTracks.size());

        // Recreating the activity checks that the recent screen and its first song come back after
        // a configuration change.
        controller.recreate();
        home = controller.get();
        waitUntil(() -> shown() instanceof mivovel.simsimari.recents.RecentsFragment && shown().getView() != null);
        assertEquals("Cloud Song", ((TextView) row(find(R.id.view_recent_recycler), 0).findViewById(R.id.title_2)).getText().toString());
    }

    @Test
    public void aLikeReachesTheServerAndARefusedOneTurnsBack() {
        signIn();
        RecyclerView songs = openRock();
        View liked = row(songs, 0).findViewById(R.id.iv_like);
        View other = row(songs, 1).findViewById(R.id.iv_like);
        // Row 0 starts liked for user 1; the reused binding shows that the flag is reset when a
        // row is rebound to an unliked song.
        assertTrue(liked.isSelected());
        assertFalse(reused(songs, 0, 1).findViewById(R.id.iv_like).isSelected());
        other.performClick();
        // server.likes maps a song id to the user ids that like it; getOrDefault covers a song
        // that has no entry yet.
        waitUntil(() -> server.likes.getOrDefault("6", java.util.Set.of()).contains("1"));
        liked.performClick();
        waitUntil(() -> server.likes.get("2").isEmpty());
        shadowOf(getMainLooper()).idle();
        assertTrue(other.isSelected());
        assertFalse(liked.isSelected());

        // User 99 is unknown to the server, so the like shows at once and is turned back when the
        // request is refused.
        AppConstants.saveUser(home, new mivovel.simsimari.model.UserProfile("99", "", "", ""));
        View third = row(songs, 2).findViewById(R.id.iv_like);
        third.performClick();
        assertTrue(third.isSelected());
        waitUntil(() -> !third.isSelected());
    }

    @Test
    public void aSignedOutLikeTurnsBackAndOpensSignIn() {
        View like = row(openRock(), 1).findViewById(R.id.iv_like);
        like.performClick();
        // While signed out, the like is undone at once, with no server wait.
        assertFalse(like.isSelected());
        assertEquals(LoginRegisrationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServicePlaysTheQueueOnAndReportsEachPlay() {
        RecyclerView songs = openRock();
        row(songs, 4).performClick();
        for (Track track : HomeActivity.queueTracks) {
            // Each track gets a 1000 ms duration and no preparation delay, so ShadowMediaPlayer
            // can prepare and play its data url.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getDataUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, startedService());
        // Starts the service with the intent the row tap sent; notification id 1 carries the
        // current track's title.
        service.create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Snow Song", notification.extras.getString(Notification.EXTRA_TITLE));
        // 1100 ms passes the 1000 ms duration, so the first track completes and the service moves
        // from position 4 to 5.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(5, HomeActivity.queuePosition);
        notification = shadowOf(notifications).getNotification(1);
        assertEquals("Garden Song", notification.extras.getString(Notification.EXTRA_TITLE));
        // Two plays are reported, one for each track started.
        waitUntil(() -> server.plays.size() == 2);
        service.destroy();

        home.findViewById(R.id.btn_recent).performClick();
        waitUntil(() -> shown() instanceof mivovel.simsimari.recents.RecentsFragment && shown().getView() != null);
        // The most recently played track leads the recent list.
        assertEquals("Garden Song", ((TextView) row(find(R.id.view_recent_recycler), 0).findViewById(R.id.title_2)).getText().toString());
    }
}
