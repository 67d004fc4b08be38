/*
 * Lists CategoryItem entries as tappable tiles in the item_all_category layout, showing a
 * Glide-loaded image, a title and a total, and hands a tapped entry to a
 * CategoryCountClickListener. The constructor keeps the caller's list by reference as songs, which
 * drives the count and each bind. The viewType argument is accepted but not stored, so every row
 * uses the same layout, unlike CategoryAdapter where it chooses between two.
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

public class CategoryCountAdapter extends RecyclerView.Adapter<CategoryCountAdapter.CategoryCountHolder> {

    public List<CategoryItem> songs;
    Context context;
    CategoryCountClickListener listener;
    /**
     * Copy of the list contents made in the constructor; it does not follow later changes to
     * songs.
     */
    private final List<CategoryItem> songsCopy = new ArrayList<>();

    // Define the listener interface
    public interface CategoryCountClickListener {
        void onCategoryClick(CategoryItem categoryItem);
    }

    public CategoryCountAdapter(Context context, int viewType, List<CategoryItem> songs, CategoryCountClickListener songListener) {
        this.songsCopy.addAll(songs);
        this.songs = songs;
        this.context = context;
        this.listener = songListener;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onBindViewHolder(CategoryCountHolder categoryHolder, final int position) {
        final CategoryItem categoryItem = songs.get(position);

        // The item's image path is appended to the base address and cached on disk; music_loading
        // shows while it loads and ic_default if it fails, with no animation.
        Glide.with(context).load("http://api.example/" + categoryItem.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_default).placeholder(R.raw.music_loading).dontAnimate().into(categoryHolder.image);
        categoryHolder.title.setText(categoryItem.getTitle());
        categoryHolder.total.setText(categoryItem.getTotal());
        categoryHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads songs at click time, so the callback gets the entry now sitting at the
                // position captured when the row was bound.
                final CategoryItem categoryItem = songs.get(position);
                listener.onCategoryClick(categoryItem);
            }
        });
    }

    @Override
    public CategoryCountHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row is inflated from item_all_category regardless of the view type passed to the
        // constructor.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_all_category, viewGroup, false);
        CategoryCountHolder categoryHolder = new CategoryCountHolder(view);
        return categoryHolder;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class CategoryCountHolder extends RecyclerView.ViewHolder {
        RelativeLayout footer;
        ImageView image;
        TextView title, total;
        RelativeLayout itemLayout;

        public CategoryCountHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.backImage);
            this.title = itemView.findViewById(R.id.card_title);
            this.total = itemView.findViewById(R.id.card_total);
            this.footer = itemView.findViewById(R.id.bottomHolder);
            this.itemLayout = itemView.findViewById(R.id.rlitem);


        }
    }
}
