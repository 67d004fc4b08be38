package mivovel.simsimari;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mivovel.simsimari.Util.ApiClient;
import mivovel.simsimari.Util.EndlessScrollListener;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.adapter.CardAdapter;
import mivovel.simsimari.media.CardItem;
import mivovel.simsimari.model.UserProfile;
import mivovel.simsimari.recents.RecentsFragment;
import mivovel.simsimari.task.AlbumFetchTask;
import mivovel.simsimari.task.DiscoverListTask;
import mivovel.simsimari.task.PlaylistLoader;
import mivovel.simsimari.task.PlaylistsFetchTask;
import mivovel.simsimari.task.ProfileTask;
import mivovel.simsimari.task.RecentsFetchTask;

import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Error paths and rules the screens rest on. */
public class RulesTest extends AppTest {
    private final List<String> results = new ArrayList<>();
    private HttpServer fixed;

    /** Points the app at a server that gives this body to every request. */
    private void answerAlways(String body) throws Exception {
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", exchange -> {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        fixed.start();
        System.setProperty("simsimari.api", "http://127.0.0.1:" + fixed.getAddress().getPort());
    }

    @After
    public void stopFixed() {
        if (fixed != null) {
            fixed.stop(0);
        }
    }

    private RequestBody body() {
        return HomeActivity.requestHelper.buildRequest("any", "1", "1", "1", "0", "10");
    }

    /** Fetches the categories; the result and the list's size go to results. */
    private void fetchCategories() {
        new AlbumFetchTask(body(), "http://media-api.example/API/home", new AlbumFetchTask.AlbumFetchListener() {
            @Override
            public void onFinish(String response, ArrayList<mivovel.simsimari.model.CategoryItem> categoryItems) {
                results.add(response + categoryItems.size());
            }

            @Override
            public void onStart() {
            }
        }).execute();
    }

    @Test
    public void aReplyMissingAKeyGivesZero() throws Exception {
        answerAlways("[{\"user_id\": \"5\", \"id\": \"1\"}]");
        List<UserProfile> profiles = new ArrayList<>();
        new ProfileTask(body(), new ProfileTask.ProfileCallback() {
            @Override
            public void onProfileResult(String result, UserProfile profile) {
                results.add(result);
                profiles.add(profile);
            }

            @Override
            public void onStart() {
            }
        }).execute();
        fetchCategories();
        waitUntil(() -> results.size() == 2);
        assertEquals(List.of("0", "00"), results);
        assertEquals("0", profiles.get(0).getId());
    }

    @Test
    public void anEmptyCategoriesReplyLeavesTheListWithoutAnAdapter() throws Exception {
        answerAlways("[]");
        startHome();
        waitUntil(() -> find(R.id.populer_artist_avi).getVisibility() == View.GONE);
        assertNull(((RecyclerView) find(R.id.album_songs_recycler)).getAdapter());
    }

    @Test
    public void aFailedPageLeavesTheRecentListAsItWas() throws Exception {
        for (int song = 1; song <= 15; song++) {
            ApiClient.post("http://media-api.example/API/playMusic", HomeActivity.requestHelper.buildRequest("playMusic", "0",
                    mivovel.simsimari.Util.AppConstants.getDeviceId(org.robolectric.RuntimeEnvironment.getApplication()), song + "", "", ""));
        }
        startHome().findViewById(R.id.btn_recent).performClick();
        waitUntil(() -> shown() instanceof RecentsFragment && shown().getView() != null);
        RecyclerView list = find(R.id.view_recent_recycler);
        row(list, 0);
        System.setProperty("simsimari.api", "http://127.0.0.1:1");
        int requests = server.requests;
        list.scrollToPosition(9);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> find(R.id.banner_avi).getVisibility() == View.GONE);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(requests, server.requests);
    }

    @Test
    public void theEndlessScrollListenerAsksOncePerPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<CardItem> cards = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            cards.add(new CardItem("card " + i, "", ""));
        }
        List<CardItem> shown = new ArrayList<>(cards.subList(0, 10));
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new CardAdapter(shown, activity));
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                results.add(page + "/" + totalItemsCount);
            }
        });
        activity.setContentView(list);
        for (int position : new int[]{9, 0, 9}) {
            list.scrollToPosition(position);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(List.of("1/10"), results);
        shown.addAll(cards.subList(10, 20));
        list.getAdapter().notifyDataSetChanged();
        list.scrollToPosition(19);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("1/10", "2/20"), results);
    }

    @Test
    public void anUnreachableServerStillCallsEachFetchTaskBackWithZero() {
        System.setProperty("simsimari.api", "http://127.0.0.1:1");
        fetchCategories();
        new RecentsFetchTask(body(), "http://media-api.example/API/home", new RecentsFetchTask.RecentsFetchListener() {
            @Override
            public void onFinish(String response, ArrayList<mivovel.simsimari.model.SongDetails> songs) {
                results.add(response + songs.size());
            }

            @Override
            public void onStart() {
            }
        }).execute();
        new PlaylistLoader(body(), new PlaylistLoader.PlaylistLoaderCallback() {
            @Override
            public void onPlaylistLoaded(String favoured, ArrayList<mivovel.simsimari.model.SongDetails> tracks) {
                results.add(favoured + tracks.size());
            }

            @Override
            public void onStart() {
            }
        }).execute();
        new DiscoverListTask(body(), new DiscoverListTask.DiscoverCallback() {
            @Override
            public void onResult(String success, ArrayList<mivovel.simsimari.model.SongDetails> songs, String description, String headTitle,
                                 String category, String totalPage, String totalItems, String coverUrl, String next) {
                results.add(success + songs.size());
            }

            @Override
            public void onStart() {
            }
        }).execute();
        new PlaylistsFetchTask(body(), new PlaylistsFetchTask.PlaylistsCallback() {
            @Override
            public void onPlaylistsLoaded(String result, ArrayList<mivovel.simsimari.model.MenuGroup> playlists) {
                results.add(result + playlists.size());
            }

            @Override
            public void onStart() {
            }
        }).execute();
        waitUntil(() -> results.size() == 5);
        assertEquals(List.of("00", "00", "00", "00", "00"), results);
    }
}
