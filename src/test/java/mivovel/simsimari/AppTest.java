/*
 * Shared Robolectric base for the app tests. Each test gets a newly started API server, reached on
 * the port that start(0) reports through the simsimari.api system property, and begins with empty
 * static playback lists. Helpers start the home screen, sign a user in, drive the main looper
 * until a condition holds, and reach the shown fragment's views and list rows. Tests call
 * startHome before shown, find or row, since those read the home field.
 */
package mivovel.simsimari;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.model.UserProfile;
import mivovel.simsimari.notificationmanager.MediaPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each test gets a fresh stand-in API server, which ApiClient's setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    protected HomeActivity home;
    protected ActivityController<HomeActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(Path.of("stubs/server/data.tsv"));
        System.setProperty("simsimari.api", "http://127.0.0.1:" + server.start(0));
        // These HomeActivity lists are static and outlive a single test, so each test resets them
        // to start with empty categories and queues.
        HomeActivity.categories = new ArrayList<>();
        HomeActivity.queueTracks = new ArrayList<>();
        HomeActivity.playQueue.getItems().clear();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that no later code reads the address of a server that has already stopped.
        System.clearProperty("simsimari.api");
    }

    protected HomeActivity startHome() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        return home;
    }

    protected void signIn() {
        // Stores the user through AppConstants before any activity starts, so screens opened
        // afterwards treat user 1 as signed in.
        AppConstants.saveUser(org.robolectric.RuntimeEnvironment.getApplication(),
                new UserProfile("1", "Sam Rivers", "sam@example.com", "users/1.png"));
    }

    /** Runs the main looper, where AsyncTask callbacks land, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten seconds of wall time; past that the test fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advancing the looper's clock runs posted callbacks such as onPostExecute, and the
            // real sleep gives the background threads doing network work time to finish.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the change that met the condition posted, so the caller sees
        // settled views.
        shadowOf(getMainLooper()).idle();
    }

    /** The player's start; LeakCanary may start its heap analysis in between, which is passed over. */
    protected Intent startedService() {
        Intent intent = shadowOf(home.getApplication()).getNextStartedService();
        while (intent.getComponent().getClassName().startsWith("com.squareup.leakcanary")) {
            intent = shadowOf(home.getApplication()).getNextStartedService();
        }
        assertEquals(MediaPlayerService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected <T extends View> T find(int id) {
        // getView is null until the fragment's view is created, which is why tests wait for
        // getView() != null before calling this.
        return shown().getView().findViewById(id);
    }

    /** The list's rows, once as many as expected are laid out. */
    protected static View row(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A row bound to one position, then reused for another, as the list recycles it. */
    protected static View reused(RecyclerView list, int first, int then) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding outside the RecyclerView skips layout, so the second bind shows
        // exactly what state the first one leaves behind.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(first));
        adapter.bindViewHolder(holder, first);
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }
}
