/*
 * Shows songs in a RecyclerView using one of three row layouts chosen when the adapter is built,
 * and filters them by a text query. The constructor keeps a copy of the full song list in allSongs
 * and builds a parallel list of Tracks, one per visible song at the same index. A filter pass
 * matches the query against allSongs and replaces the visible list with the result. It then
 * rebuilds the Tracks from that list and redraws all rows. Binding wires each row's like toggle to
 * a background request and its tap to the listener, which gets the Track, its index and the whole
 * Track list.
 */
package mivovel.simsimari.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.ArrayList;
import java.util.List;

import mivovel.simsimari.R;
import mivovel.simsimari.activities.HomeActivity;
import mivovel.simsimari.media.Track;
import mivovel.simsimari.model.SongDetails;
import mivovel.simsimari.task.ItemClickTask;
import mivovel.simsimari.Util.AppConstants;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> implements Filterable {

    /**
     * Fixed for the adapter's life: 0, 1 and any other value pick the three layouts in
     * onCreateViewHolder.
     */
    private final int viewType;
    /**
     * Filtering always searches this list, so clearing the query brings back every song even after
     * songs was narrowed. It is filled only in the constructor.
     */
    private final List<SongDetails> allSongs = new ArrayList<>();
    /**
     * The list rows are drawn from: the caller's list at first, then whatever the last filter pass
     * published.
     */
    public List<SongDetails> songs;
    Context context;
    SongPlayListener listener;
    /**
     * Tracks at the same indices as songs, cleared and rebuilt on each filter result and handed
     * whole to onSongPlay.
     */
    private List<Track> items;

    public SongListAdapter(Context context, int viewType, List<SongDetails> songs, SongPlayListener listener) {
        this.songs = songs;
        this.viewType = viewType;
        this.context = context;
        // addAll copies the entries into a new list, so songs later added to or removed from the
        // caller's list do not change what the filter searches.
        this.allSongs.addAll(songs);
        this.listener = listener;
        items = new ArrayList<>();
        // Same conversion as in publishResults: one Track per song. A title that is not a number
        // or a duration without a colon throws here.
        for (int i = 0; i < songs.size(); i++) {

            final SongDetails data = songs.get(i);

            // duration comes as "mm:ss", converted to milliseconds
            String[] separated = data.getDuration().split(":");
            // For example "12:05" gives (12 * 60 + 5) * 1000 = 725000.
            int duration = ((Integer.parseInt(separated[0]) * 60) + Integer.parseInt(separated[1])) * 1000;

            Track mainItem = new Track(data.getAlbum(),
                    Integer.parseInt(data.getTitle()),
                    duration,
                    "http://media-api.example/" + data.getGenre(),
                    "http://media-api.example/" + data.getYear());
            mainItem.setArtist(data.getArtist());
            mainItem.setUrl(data.getUrl());
            mainItem.setLyrics(data.getLyrics());
            mainItem.setComposer(data.getComposer());
            mainItem.setCover(data.getCover());
            mainItem.setPath(data.getPath());
            items.add(mainItem);

        }
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {
        final SongDetails song = songs.get(position);
        // Set on every bind because a recycled holder still shows its previous row's toggle state;
        // "1" in composer means liked.
        if (song.getComposer().equals("1")) {
            holder.likeButton.setLiked(Boolean.TRUE);
        } else {
            holder.likeButton.setLiked(Boolean.FALSE);
        }

        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Sends the current user id and the song title to the like endpoint at once, with
                // no signed-out check. A result of "0" turns the toggle back off, but only while
                // the holder still shows this position.
                new ItemClickTask(HomeActivity.requestHelper.buildRequest("Like", AppConstants.getUserId(context), AppConstants.deviceToken, song.getTitle(), "", ""), "http://media-api.example/API/like", new ItemClickTask.ItemClickCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onItemClickResult(String result) {
                        if (result.equals("0") && holder.getAdapterPosition() == position) {
                            holder.likeButton.setLiked(Boolean.FALSE);
                        }
                    }
                }).execute();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Same request body as liked but sent to the unlike endpoint; a result of "0"
                // turns the toggle back on.
                new ItemClickTask(HomeActivity.requestHelper.buildRequest("Like", AppConstants.getUserId(context), AppConstants.deviceToken, song.getTitle(), "", ""), "http://media-api.example/API/unlike", new ItemClickTask.ItemClickCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onItemClickResult(String result) {
                        if (result.equals("0") && holder.getAdapterPosition() == position) {
                            holder.likeButton.setLiked(Boolean.TRUE);
                        }
                    }
                }).execute();
            }
        });
        // The year field is the image path; the default drawable covers loading and failure, and
        // DiskCacheStrategy.ALL keeps both the fetched and the decoded image on disk.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load("http://media-api.example/" + song.getYear()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_default).placeholder(R.drawable.ic_default);
        // The raw loading animation shows as a thumbnail until the full image arrives.
        requestBuilder.thumbnail(Glide.with(context).load(R.raw.music_loading));
        requestBuilder.dontAnimate().into(holder.backImage);
        holder.title.setText(song.getAlbum());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // items is rebuilt together with songs on each filter result, so the bind-time
                // position points at the same song in both lists.
                Track item = items.get(position);
                listener.onSongPlay(item, position, items);
            }
        });
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // the layout follows the adapter's own view type, not RecyclerView's
        if (this.viewType == 0) {
            // 0 inflates item_home_top_play, 1 inflates item_search_music, and any other value
            // inflates item_home_most_play; all three must contain the ids SongViewHolder looks
            // up.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_top_play, parent, false);
        } else if (this.viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_music, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_most_play, parent, false);
        }
        return new SongViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the visible list, so after a filter only matching songs become rows.
        return songs.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call. The Filter runs performFiltering on a worker thread
        // and publishResults on the main thread, so the shared fields songs and items change only
        // in publishResults.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query returns allSongs itself, not a copy, so songs then points
                // at allSongs.
                if (constraint == null || constraint.length() == 0) {
                    results.count = allSongs.size();
                    results.values = allSongs;
                } else {
                    List<SongDetails> filteredList = new ArrayList<>();
                    for (SongDetails song : allSongs) {
                        // Matching is a case-insensitive substring test on the lyrics field, e.g.
                        // the query "Love" matches the lyrics "my lovely day".
                        String filterPattern = constraint.toString().toLowerCase();
                        if (song.getLyrics().toLowerCase().contains(filterPattern.toString())) {
                            filteredList.add(song);
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the songs reference is replaced, so neither allSongs nor the caller's list
                // is changed by filtering.
                songs = (List<SongDetails>) results.values;
                // Cleared before rebuilding so that its indices line up with the new songs list.
                items.clear();
                for (int i = 0; i < songs.size(); i++) {

                    final SongDetails data = songs.get(i);

                    String[] separated = data.getDuration().split(":");
                    int duration = ((Integer.parseInt(separated[0]) * 60) + Integer.parseInt(separated[1])) * 1000;

                    Track mainItem = new Track(data.getAlbum(),
                            Integer.parseInt(data.getTitle()),
                            duration,
                            "http://media-api.example/" + data.getGenre(),
                            "http://media-api.example/" + data.getYear());
                    mainItem.setArtist(data.getArtist());
                    mainItem.setUrl(data.getUrl());
                    mainItem.setLyrics(data.getLyrics());
                    mainItem.setComposer(data.getComposer());
                    mainItem.setCover(data.getCover());
                    mainItem.setPath(data.getPath());
                    items.add(mainItem);
                }
                // A full refresh redraws every row, since rows may have been added, removed or
                // reordered, and RecyclerView gets no finer notice.
                notifyDataSetChanged();

            }
        };
    }

    /**
     * Host callback for row taps: receives the tapped Track, its index in the current filtered
     * list and the whole Track list.
     */
    public interface SongPlayListener {

        void onSongPlay(Track item, int position, List<Track> items);
    }

    /**
     * Holds the row views looked up once per inflation; iv_like, backImage, card_title and rlitem
     * must exist in every layout that viewType can pick.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        LikeButton likeButton;
        ImageView backImage;
        TextView title;
        RelativeLayout bottomHolder;
        RelativeLayout itemLayout;

        public SongViewHolder(View itemView) {
            super(itemView);
            likeButton = itemView.findViewById(R.id.iv_like);
            backImage = itemView.findViewById(R.id.backImage);
            title = itemView.findViewById(R.id.card_title);
            bottomHolder = itemView.findViewById(R.id.bottomHolder);
            itemLayout = itemView.findViewById(R.id.rlitem);
        }
    }
}
