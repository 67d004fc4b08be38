/*
 * Stores the flag, local path and track exactly as the constructor receives them, without checking
 * that they agree.
 */
package mivovel.simsimari.player;

import mivovel.simsimari.media.Track;

/**
 * One entry of the play queue: a local file (local, localPath) or a streamed track.
 */
public class QueueItem {
    private boolean local;
    private String localPath;
    private Track track;

    public QueueItem(boolean local, String localPath, Track track) {
        this.local = local;
        this.localPath = localPath;
        this.track = track;
    }
}
