/*
 * Shows playlists as rows of up to three cover images and forwards taps and long presses on a row
 * to a PlaylistListener. On each bind the row's cover slots are cleared first, then filled from
 * the MenuGroup's image list according to how many URLs it holds. The click and long-click
 * listeners are set anew on every bind, and each fetches the playlist at the bound position when
 * fired.
 */
package mivovel.simsimari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mivovel.simsimari.R;
import mivovel.simsimari.model.MenuGroup;
import mivovel.simsimari.Util.RoundedImageView;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistHolder> {

    private List<MenuGroup> playlists;
    PlaylistListener listener;
    Context context;
    /**
     * Holds the image list of the playlist most recently bound; each onBindViewHolder call
     * overwrites it.
     */
    ArrayList<String> imageUrls;

    public PlaylistAdapter(Context context, List<MenuGroup> playlists, PlaylistListener listener) {
        this.playlists = playlists;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PlaylistHolder holder, final int position) {
        imageUrls = playlists.get(position).getImages();

        // Every slot is emptied first, so a reused row keeps none of the last playlist's covers.
        for (RoundedImageView slot : new RoundedImageView[]{holder.image1, holder.image2, holder.image3}) {
            Glide.with(this.context).clear(slot);
            slot.setImageDrawable(null);
        }

        // Slots fill by list size: with ["a.jpg", "b.jpg"] only image1 and image2 load and image3
        // stays cleared; image3 is loaded only when exactly three URLs are present, and an empty
        // list leaves all three slots blank.
        if (imageUrls.size() == 3) {
            Glide.with(this.context)
                    .load("http://api.example/" + imageUrls.get(2))
                    .placeholder(R.drawable.ic_songs)
                    .error(R.drawable.ic_songs)
                    .into(holder.image3);
        }

        if (imageUrls.size() >= 2) {
            // The second and first covers show play_btn while loading and ic_default on failure,
            // whereas the third slot uses ic_songs for both.
            Glide.with(this.context)
                    .load("http://api.example/" + imageUrls.get(1))
                    .placeholder(R.drawable.play_btn)
                    .error(R.drawable.ic_default)
                    .into(holder.image2);
        }

        if (imageUrls.size() >= 1) {
            Glide.with(this.context)
                    .load("http://api.example/" + imageUrls.get(0))
                    .placeholder(R.drawable.play_btn)
                    .error(R.drawable.ic_default)
                    .into(holder.image1);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playlist is fetched at tap time from the position captured when the row was
                // bound.
                final MenuGroup groupItem = playlists.get(position);
                listener.onPlaylistClick(groupItem);
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final MenuGroup groupItem = playlists.get(position);
                listener.onPlaylistLongClick(groupItem);
                // Returning true marks the long press as consumed, so the row's ordinary click
                // listener is not also triggered.
                return true;
            }
        });

    }

    // Define the listener interface
    public interface PlaylistListener {
        void onPlaylistClick(MenuGroup playlist);

        void onPlaylistLongClick(MenuGroup playlist);
    }

    @Override
    public PlaylistHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_own_playlist, viewGroup, false);
        PlaylistHolder playlistHolder = new PlaylistHolder(view);
        return playlistHolder;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public class PlaylistHolder extends RecyclerView.ViewHolder {
        RoundedImageView image1, image2, image3, image4;
        LinearLayout container;

        public PlaylistHolder(View itemView) {
            super(itemView);
            this.image1 = itemView.findViewById(R.id.iv_one);
            this.image2 = itemView.findViewById(R.id.iv_two);
            this.image3 = itemView.findViewById(R.id.iv_three);
            this.image4 = itemView.findViewById(R.id.iv_four);
            this.container = itemView.findViewById(R.id.lil_main);
        }
    }
}
