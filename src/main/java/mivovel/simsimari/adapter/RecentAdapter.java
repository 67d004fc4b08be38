/*
 * Shows recent songs with cover art, a bracketed getPath() value and a like button, and starts
 * playback through a RecentListener when a row is tapped. The constructor turns every SongDetails
 * into a Track up front, in the same order, so a row's position indexes both items and tracks and
 * the whole Track list can go to the listener. A like or unlike by user id "0" is undone and
 * reported through onLoginRequired; otherwise an ItemClickTask posts to the like or unlike
 * endpoint and the button is reverted if the result is "0".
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
import mivovel.simsimari.model.SongDetails;
import mivovel.simsimari.media.Track;
import mivovel.simsimari.task.ItemClickTask;
import mivovel.simsimari.Util.AppConstants;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentHolder> {

    private List<SongDetails> items;
    RecentListener listener;
    Context context;

    /**
     * Built once in the constructor from items; it is not rebuilt if the items list changes
     * afterwards.
     */
    private List<Track> tracks;

    // Define the listener interface
    public interface RecentListener {
        void onItemClick(Track track, int position, List<Track> tracks);
        void onLoginRequired();
    }

    public RecentAdapter(Context context, List<SongDetails> items, RecentListener itemClickListener) {
        this.items = items;
        this.context = context;
        this.listener = itemClickListener;

        tracks = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {

            SongDetails songDetails = items.get(i);
            // A duration such as "3:25" splits into 3 minutes and 25 seconds, giving ((3 * 60) +
            // 25) * 1000 = 205000 milliseconds; a value without a colon or with non-numeric parts
            // throws while the adapter is being constructed.
            String durationArray[] = songDetails.getDuration().split(":");
            int min = Integer.parseInt(durationArray[0]);
            int sec = Integer.parseInt(durationArray[1]);
            int milis = ((min * 60) + sec) * 1000;

            // getTitle() must hold an integer string, as it is parsed for the Track's second
            // argument; getGenre() and getYear() are appended to the base address to form the
            // Track's two URLs.
            Track track = new Track(songDetails.getAlbum(), Integer.parseInt(songDetails.getTitle()), milis, "http://api.example/" + songDetails.getGenre(),"http://api.example/" + songDetails.getYear());
            track.setArtist(songDetails.getArtist());
            track.setUrl(songDetails.getUrl());
            track.setLyrics(songDetails.getLyrics());
            track.setComposer(songDetails.getComposer());
            track.setCover(songDetails.getCover());
            track.setPath(songDetails.getPath());
            this.tracks.add(track);

        }
    }

    @Override
    public void onBindViewHolder(final RecentHolder holder, final int position) {

        final SongDetails item = this.items.get(position);

        // The starting like state comes from getComposer(): exactly "1" shows the song as liked,
        // anything else as not liked.
        if(item.getComposer().equals("1")){
            holder.like.setLiked(true);
        } else {
            holder.like.setLiked(false);
        }

        holder.like.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // With user id "0" no request is sent; the like is undone at once and the
                // listener's onLoginRequired is called.
                if (AppConstants.getUserId(context).equals("0")) {
                    holder.like.setLiked(false);
                    listener.onLoginRequired();
                } else {
                    ItemClickTask itemClickTask =  new ItemClickTask(HomeActivity.requestHelper.buildRequest("Like", AppConstants.getUserId(context), AppConstants.deviceToken, item.getTitle(), "", ""), "https://api.example/API/like", new ItemClickTask.ItemClickCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onItemClickResult(String result) {
                            // The button is reverted only if the holder still sits at the same
                            // position, so a late reply cannot flip the state of a row recycled
                            // for another song.
                            if(result.equals("0") && holder.getAdapterPosition() == position){
                                holder.like.setLiked(false);
                            }
                        }
                    });
                    itemClickTask.execute();
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (AppConstants.getUserId(context).equals("0")) {
                    holder.like.setLiked(true);
                    listener.onLoginRequired();
                } else {
                    // Unliking sends the same "Like" request built for liking; only the endpoint
                    // differs.
                    ItemClickTask itemClickTask = new ItemClickTask(HomeActivity.requestHelper.buildRequest("Like", AppConstants.getUserId(context), AppConstants.deviceToken, item.getTitle(), "", ""), "https://api.example/API/unlike", new ItemClickTask.ItemClickCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onItemClickResult(String result) {
                            if(result.equals("0") && holder.getAdapterPosition() == position){
                                holder.like.setLiked(true);
                            }
                        }
                    });
                    itemClickTask.execute();
                }
            }
        });

        // The cover path from getYear() is loaded with disk caching and ic_default as placeholder
        // and error image, while music_loading plays as a thumbnail until the full image arrives.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this.context)
                .load("http://api.example/"+item.getYear())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_default)
                .placeholder(R.drawable.ic_default);

        requestBuilder.thumbnail(Glide.with(this.context).load(R.raw.music_loading));

        requestBuilder
                .dontAnimate()
                .into(holder.image);
        // The getPath() value is wrapped in parentheses, so "12" is shown as "(12)".
        holder.plays.setText("("+item.getPath()+")");
        holder.title.setText(item.getAlbum());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position indexes tracks the same way it indexes items, because both were filled
                // in the same order in the constructor.
                final Track track = tracks.get(position);
                listener.onItemClick(track, position, tracks);
            }
        });
    }

    @Override
    public RecentAdapter.RecentHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_resent, viewGroup, false);
        RecentHolder holder = new RecentHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class RecentHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title, subtitle, plays;
        RelativeLayout itemLayout;
        LikeButton like;

        public RecentHolder(View itemView) {
            super(itemView);
            this.like = itemView.findViewById(R.id.iv_like);
            this.image = itemView.findViewById(R.id.img_2);
            this.title = itemView.findViewById(R.id.title_2);
            this.subtitle = itemView.findViewById(R.id.url_2);
            this.plays = itemView.findViewById(R.id.tv_lick);
            this.itemLayout = itemView.findViewById(R.id.rlitem);
        }
    }
}
