/*
 * Lists CategoryItem entries as tappable tiles, each with a Glide-loaded image and a title, and
 * reports a tapped tile to a CategoryClickListener. The viewType fixed at construction picks one
 * row layout for every row. The caller's list is kept by reference as songs, which drives both
 * getItemCount and binding. Each bind sets a new click listener on the row's rlitem layout,
 * replacing the one left from the row's previous entry.
 */
package mivovel.simsimari.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import mivovel.simsimari.R;
import mivovel.simsimari.model.CategoryItem;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    public List<CategoryItem> songs;
    private final int viewType;
    Context context;
    CategoryClickListener listener;
    /**
     * Snapshot of the list contents taken in the constructor; later changes to songs do not reach
     * it.
     */
    private final List<CategoryItem> songsCopy = new ArrayList<>();

    // Define the listener interface
    public interface CategoryClickListener {
        void onCategoryClick(CategoryItem categoryItem);
    }

    public CategoryAdapter(Context context, int viewType, List<CategoryItem> songs, CategoryClickListener songListener) {
        this.viewType = viewType;
        this.songsCopy.addAll(songs);
        this.songs = songs;
        this.context = context;
        this.listener = songListener;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onBindViewHolder(CategoryHolder categoryHolder, final int position) {
        final CategoryItem categoryItem = songs.get(position);

        // The item's image path is appended to the base address; Glide caches it on disk, shows
        // the music_loading resource while loading and ic_default on failure, with no fade-in
        // animation.
        Glide.with(context).load("http://api.example/" + categoryItem.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_default).placeholder(R.raw.music_loading).dontAnimate().into(categoryHolder.image);
        categoryHolder.title.setText(categoryItem.getTitle());
        categoryHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at click time from the bound position, so the listener
                // receives whatever songs holds at that index when the tile is tapped.
                final CategoryItem categoryItem = songs.get(position);
                listener.onCategoryClick(categoryItem);
            }
        });
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        // Only 0 selects the home layout; any other viewType, such as 1 or 2, gets
        // item_all_category.
        if (viewType == 0) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_category, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_all_category, viewGroup, false);
        }
        CategoryHolder categoryHolder = new CategoryHolder(view);
        return categoryHolder;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        RelativeLayout footer;
        ImageView image;
        TextView title;
        RelativeLayout itemLayout;

        public CategoryHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.backImage);
            this.title = itemView.findViewById(R.id.card_title);
            this.footer = itemView.findViewById(R.id.bottomHolder);
            this.itemLayout = itemView.findViewById(R.id.rlitem);


        }
    }
}
