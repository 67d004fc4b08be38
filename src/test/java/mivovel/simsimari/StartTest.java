package mivovel.simsimari;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.category.CategoryFragment;
import mivovel.simsimari.fragments.discover.RecentsFragment;
import mivovel.simsimari.settings.SettingsFragment;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void eachScreenOfTheFirstCommitShowsItsViews() {
        startHome();
        String[] names = {"category", "categorydetail", "recents", "playlist", "profile", "settings"};
        int[] views = {R.id.album_songs_recycler, R.id.fav_report, R.id.no_recents_content, R.id.rc_image,
                R.id.imageView_profile, R.id.rv_privecy};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals("recents")) {
                home.findViewById(R.id.btn_recent).performClick();
            } else {
                home.loadFragment(names[i]);
            }
            waitUntil(() -> shown().getView() != null);
            assertNotNull(names[i], find(views[i]));
        }
    }

    @Test
    public void startShowsTheServersCategoriesAndRegistersTheDevice() {
        startHome();
        assertTrue(shown() instanceof CategoryFragment);
        RecyclerView list = find(R.id.album_songs_recycler);
        View last = row(list, 3);
        waitUntil(() -> server.tokens.containsKey(AppConstants.deviceToken));
        assertEquals("0", server.tokens.get(AppConstants.deviceToken));
        assertEquals(View.GONE, find(R.id.populer_artist_avi).getVisibility());
        StringBuilder screen = new StringBuilder("First screen:");
        for (int i = 0; i < 4; i++) {
            View card = row(list, i);
            screen.append("\n  ").append(((TextView) card.findViewById(R.id.card_title)).getText())
                    .append(" (").append(((TextView) card.findViewById(R.id.card_total)).getText()).append(" songs)");
        }
        System.out.println(screen);
        assertEquals("Folk", ((TextView) last.findViewById(R.id.card_title)).getText().toString());
        assertEquals("6", ((TextView) last.findViewById(R.id.card_total)).getText().toString());
    }

    @Test
    public void aCategoryTapShowsItsSongsAndBackReturns() {
        startHome();
        row(find(R.id.album_songs_recycler), 1).performClick();
        waitUntil(() -> shown() instanceof RecentsFragment && shown().getView() != null);
        assertEquals("Rock", ((TextView) find(R.id.recents_fragment_title)).getText().toString());
        RecyclerView songs = find(R.id.view_recent_recycler);
        assertEquals("River Song", ((TextView) row(songs, 0).findViewById(R.id.title_2)).getText().toString());
        assertEquals(6, songs.getAdapter().getItemCount());
        find(R.id.recents_back_btn).performClick();
        waitUntil(() -> shown() instanceof CategoryFragment && shown().getView() != null);
        find(R.id.view_album_back_btn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void screensStillOpenAfterLeakCanaryWatchedALeftOne() throws InterruptedException {
        startHome();
        home.findViewById(R.id.btn_recent).performClick();
        waitUntil(() -> shown() instanceof mivovel.simsimari.recents.RecentsFragment && shown().getView() != null);
        for (int second = 0; second < 10; second++) { // LeakCanary checks a watched screen 5 s on, on its own thread
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(300);
        }
        home.loadFragment("settings");
        waitUntil(() -> shown() instanceof SettingsFragment && shown().getView() != null);
    }
}
