/*
 * Holds queue entries in a list handed out live, so callers edit it directly.
 */
package mivovel.simsimari.player;

import java.util.ArrayList;
import java.util.List;

public class PlayQueue {
    private final List<QueueItem> items = new ArrayList<>();

    public List<QueueItem> getItems() {
        return items;
    }
}
