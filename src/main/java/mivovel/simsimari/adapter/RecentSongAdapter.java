/*
 * Shows a list of recent songs in a RecyclerView, each row with a cover image, a title, a label in
 * parentheses and a like toggle. The constructor turns every SongDetails into a playable Track and
 * keeps the Tracks in a parallel list at the same index. An observer rebuilds that list whenever
 * the adapter is told the whole data set changed. Binding a row wires the like toggle to a
 * background request and the row tap to the listener, which receives the tapped Track together
 * with the whole Track list.
 */
package mivovel.simsimari.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class RecentSongAdapter extends RecyclerView.Adapter<RecentSongAdapter.RecentViewHolder> {

    /**
     * Rows are read by index from this list, and items holds the Track built from the entry at the
     * same index, so the two lists must have equal length whenever a row is tapped.
     */
    public ArrayList<SongDetails> songs;
    Context context;
    SongActionListener listener;
    /**
     * Tracks rebuilt from songs by buildItems and handed whole to onSongPlay together with the
     * tapped index.
     */
    private List<Track> items;

    public RecentSongAdapter(Context context, ArrayList<SongDetails> songs, SongActionListener listener) {
        this.songs = songs;
        this.context = context;
        this.listener = listener;
        items = new ArrayList<>();
        // The first build happens here, before the observer exists; later builds happen only
        // through the observer.
        buildItems();
        // Later pages are added to songs and notified: the tracks follow them.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Clearing first keeps items from doubling, since buildItems appends every song
                // again. Only a full notifyDataSetChanged reaches onChanged; range notifications
                // such as notifyItemRangeInserted go to other observer methods and leave items as
                // they were.
                items.clear();
                buildItems();
            }
        });
    }

    /**
     * Appends one Track per song, in song order, without clearing; callers clear items first when
     * rebuilding. A duration without a colon, or a title that is not a number, throws from the
     * array index or parseInt and stops the build.
     */
    private void buildItems() {
        for (int i = 0; i < songs.size(); i++) {

            final SongDetails data = songs.get(i);
            // duration comes as "mm:ss", converted to milliseconds
            String[] separated = data.getDuration().split(":");
            // For example "03:25" splits into "03" and "25" and gives (3 * 60 + 25) * 1000 =
            // 205000.
            int duration = ((Integer.parseInt(separated[0]) * 60) + Integer.parseInt(separated[1])) * 1000;
            // The title field is parsed as the Track's integer id, and genre and year are each
            // appended to the same base address; the year one is also the address Glide loads as
            // the row image.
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
    public void onBindViewHolder(final RecentViewHolder holder, final int position) {
        // A composer value of "1" marks the song as already liked and anything else shows it
        // unliked. The state is set on every bind because a recycled holder still shows the
        // previous row's state.
        final SongDetails song = songs.get(position);
        if (song.getComposer().equals("1")) {
            holder.likeButton.setLiked(Boolean.TRUE);
        } else {
            holder.likeButton.setLiked(Boolean.FALSE);
        }
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // A user id of "0" is treated as signed out: the toggle is put back, no request is
                // sent, and the listener is asked to prompt for login.
                if (AppConstants.getUserId(context).equals("0")) {
                    holder.likeButton.setLiked(Boolean.FALSE);
                    listener.onLoginRequired();
                } else {
                    // Sends the user id and the song title to the like endpoint. A result of "0"
                    // reverts the toggle, but only while the holder still shows this position,
                    // since a recycled holder may by then be bound to another song.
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
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Mirror of liked: a signed-out user gets the toggle turned back on and the login
                // prompt.
                if (AppConstants.getUserId(context).equals("0")) {
                    holder.likeButton.setLiked(Boolean.TRUE);
                    listener.onLoginRequired();
                } else {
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
            }
        });
        // The default drawable covers both loading and failure, and DiskCacheStrategy.ALL keeps
        // both the fetched and the decoded image on disk.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load("http://media-api.example/" + song.getYear()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_default).placeholder(R.drawable.ic_default);
        // The raw loading animation is drawn as a thumbnail until the full image arrives.
        requestBuilder.thumbnail(Glide.with(context).load(R.raw.music_loading));
        requestBuilder.dontAnimate().into(holder.image);
        // The path field is shown as the label, e.g. "12" appears as "(12)".
        holder.likeLabel.setText("(" + song.getPath() + ")");
        holder.title.setText(song.getAlbum());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the Track by the position captured at bind time, which relies on items
                // having the same order as songs.
                Track item = items.get(position);
                listener.onSongPlay(item, position, items);
            }
        });
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_resent, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Implemented by the host: onSongPlay gets the tapped Track, its index and the whole Track
     * list, and onLoginRequired is called when a signed-out user touches the like toggle.
     */
    public interface SongActionListener {
        void onSongPlay(Track item, int position, List<Track> items);

        void onLoginRequired();
    }

    /**
     * Looks up the row views once per inflated layout, so binding does no further findViewById.
     */
    public class RecentViewHolder extends RecyclerView.ViewHolder {
        LikeButton likeButton;
        ImageView image;
        TextView title, url, likeLabel;
        RelativeLayout itemLayout;

        public RecentViewHolder(View itemView) {
            super(itemView);

            likeButton = itemView.findViewById(R.id.iv_like);
            image = itemView.findViewById(R.id.img_2);
            title = itemView.findViewById(R.id.title_2);
            url = itemView.findViewById(R.id.url_2);
            likeLabel = itemView.findViewById(R.id.tv_lick);
            itemLayout = itemView.findViewById(R.id.rlitem);
        }
    }
}
