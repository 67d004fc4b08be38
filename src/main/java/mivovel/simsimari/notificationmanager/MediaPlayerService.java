/*
 * Runs one MediaPlayer at a time for the shared queue held in HomeActivity. Each start command
 * plays the track at queuePosition; play updates the shared position and current track, streams
 * the audio, replaces the notification and posts a playMusic report. Completion moves one step on,
 * and the service stops itself after the last track.
 */
package mivovel.simsimari.notificationmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import mivovel.simsimari.R;
import mivovel.simsimari.Util.AppConstants;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.media.Track;
import mivovel.simsimari.task.PlayMusicTask;

/**
 * Plays HomeActivity.queueTracks from queuePosition, shows the playing title in a notification,
 * goes on to the next track when one completes and reports each play to the server.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener, PlayMusicTask.PlayMusicCallback {
    private static final String CHANNEL = "playback";
    private static final int NOTIFICATION_ID = 1;
    private MediaPlayer mediaPlayer;
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0 on, where a notification needs one; older versions skip
        // this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every startService call restarts from queuePosition, so the caller sets it and
        // queueTracks first; get throws if the position is out of range.
        play(HomeActivity.queuePosition);
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void play(int position) {
        Track track = HomeActivity.queueTracks.get(position);
        HomeActivity.queuePosition = position;
        HomeActivity.currentTrack = track;
        if (mediaPlayer != null) {
            // The old player is released first so two tracks never sound at once.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(track.getDataUrl());
            // prepareAsync keeps preparation off the main thread, and the prepared listener starts
            // playback.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failed data source is only logged; the notification and report below still happen.
            Log.e("media_player", e + "");
        }
        // The fixed id makes each track's notification replace the last one.
        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.play_btn)
                .setContentTitle(track.getTitle())
                .setContentText(getString(R.string.app_name))
                .build());
        new PlayMusicTask(HomeActivity.requestHelper.buildRequest("playMusic", AppConstants.getUserId(this),
                AppConstants.getDeviceId(this), track.getId() + "", "", ""), this).execute();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (HomeActivity.queuePosition + 1 < HomeActivity.queueTracks.size()) {
            // With three tracks at position 1, 2 < 3 plays index 2; at position 2 the check fails
            // and the service stops.
            play(HomeActivity.queuePosition + 1);
        } else {
            stopSelf();
        }
    }

    @Override
    public void onPlayMusicResult(String result) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        notificationManager.cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
