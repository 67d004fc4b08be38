package mivovel.simsimari;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mivovel.simsimari.adapter.CardAdapter;
import mivovel.simsimari.adapter.CategoryAdapter;
import mivovel.simsimari.adapter.SongAdapter;
import mivovel.simsimari.adapter.SongListAdapter;
import mivovel.simsimari.animation.DirectionalAnimation;
import mivovel.simsimari.listener.RecyclerItemClickListener;
import mivovel.simsimari.media.CardItem;
import mivovel.simsimari.media.Track;
import mivovel.simsimari.model.CategoryItem;
import mivovel.simsimari.model.SongDetails;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The parts no screen uses, each in a list of a plain activity as a caller would put it. */
public class PartsTest extends AppTest {
    private final List<Track> tapped = new ArrayList<>();
    private Activity activity;

    @Before
    public void host() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return list;
    }

    static SongDetails song(String id, String name, String duration, String lyrics) throws Exception {
        return new SongDetails(new JSONObject().put("song_id", id).put("name", name).put("artist", "").put("duration", duration)
                .put("audio", "audio/" + id).put("image", "covers/" + id).put("description", name + " live").put("lyrics", lyrics)
                .put("liked", "0").put("cover", "").put("likes", "0"));
    }

    private List<SongDetails> songs() throws Exception {
        return new ArrayList<>(Arrays.asList(song("1", "Morning", "3:25", "Sun and RIVER"),
                song("2", "Night", "0:07", "moon"), song("3", "Rain", "12:00", "river deep")));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void songAdapterBindsFiltersOnTheLyricsAndHandsTheTracks() throws Exception {
        SongAdapter adapter = new SongAdapter(activity, 1, songs(), (track, position, tracks) -> tapped.addAll(tracks));
        RecyclerView list = show(adapter);
        assertEquals("Night", text(row(list, 1), R.id.card_title));
        assertEquals("Night live", text(row(list, 1), R.id.card_artist));
        adapter.getFilter().filter("river");
        waitUntil(() -> adapter.getItemCount() == 2);
        row(list, 1).performClick();
        assertEquals("Rain", tapped.get(1).getTitle());
        assertEquals(205000, tapped.get(0).getDuration());
        assertEquals(720000, tapped.get(1).getDuration());
        adapter.getFilter().filter("");
        waitUntil(() -> adapter.getItemCount() == 3);
    }

    @Test
    public void songListAdapterBindsFiltersAndSendsLikes() throws Exception {
        signIn();
        SongListAdapter adapter = new SongListAdapter(activity, 0, songs(), (track, position, tracks) -> tapped.addAll(tracks));
        RecyclerView list = show(adapter);
        assertEquals("Morning", text(row(list, 0), R.id.card_title));
        row(list, 0).findViewById(R.id.iv_like).performClick();
        waitUntil(() -> server.likes.getOrDefault("1", java.util.Set.of()).contains("1"));
        adapter.getFilter().filter("MOON");
        waitUntil(() -> adapter.getItemCount() == 1);
        row(list, 0).performClick();
        assertEquals(7000, tapped.get(0).getDuration());
        adapter.getFilter().filter(null);
        waitUntil(() -> adapter.getItemCount() == 3);
    }

    @Test
    public void categoryAdapterShowsHomeAndAllCardsAndHandsTheTappedItem() throws Exception {
        List<CategoryItem> items = new ArrayList<>();
        items.add(new CategoryItem(new JSONObject("{id:'4', title:'Folk', image:'f.png', total:'6'}")));
        List<CategoryItem> clicked = new ArrayList<>();
        View home = row(show(new CategoryAdapter(activity, 0, items, clicked::add)), 0);
        View all = row(show(new CategoryAdapter(activity, 1, items, clicked::add)), 0);
        assertNull(home.findViewById(R.id.card_total));
        assertNotNull(all.findViewById(R.id.card_total));
        assertEquals("Folk", text(home, R.id.card_title));
        all.performClick();
        assertEquals("4", clicked.get(0).getId());
    }

    @Test
    public void cardAdapterBindsTitleArtistAndImage() {
        View card = row(show(new CardAdapter(Arrays.asList(new CardItem("Tide", "Mira Oak", "http://127.0.0.1:1/x.png")), activity)), 0);
        assertEquals("Tide", text(card, R.id.card_title));
        assertEquals("Mira Oak", text(card, R.id.card_artist));
        assertNotNull(((ImageView) card.findViewById(R.id.backImage)).getDrawable());
    }

    @Test
    public void recyclerItemClickListenerGivesPositionAndIdOfTapsAndLongPresses() throws Exception {
        RecyclerView list = show(new SongAdapter(activity, 0, songs(), (track, position, tracks) -> { }));
        View second = row(list, 1);
        List<String> events = new ArrayList<>();
        list.addOnItemTouchListener(new RecyclerItemClickListener(list) {
            @Override
            public boolean onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                return events.add("tap " + position + " " + id);
            }

            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                return events.add("long " + position + " " + id);
            }
        });
        float x = second.getX() + 5, y = second.getY() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertEquals(Arrays.asList("tap 1 -1", "long 1 -1"), events);
    }

    @Test
    public void directionalAnimationSlidesTowardEachEdgeAndReverseEndsWhereItStarts() {
        float[][] ends = {{0, -200}, {0, 200}, {-100, 0}, {100, 0}};
        for (int edge = 1; edge <= 4; edge++) {
            float[] forward = translation(DirectionalAnimation.create(edge, false, 100), 100);
            assertEquals(ends[edge - 1][0], forward[Matrix.MTRANS_X], 0.01);
            assertEquals(ends[edge - 1][1], forward[Matrix.MTRANS_Y], 0.01);
            float[] reverse = translation(DirectionalAnimation.create(edge, true, 100), 100);
            assertEquals(0, reverse[Matrix.MTRANS_X], 0.01);
            assertEquals(0, reverse[Matrix.MTRANS_Y], 0.01);
        }
    }

    private static float[] translation(DirectionalAnimation animation, long time) {
        animation.initialize(100, 200, 100, 200);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(time, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values;
    }
}
