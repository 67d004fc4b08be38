/*
 * Shows a list of CardItem entries in a RecyclerView, one item_card_layout2 row per entry, with
 * the entry's image, title and artist. onCreateViewHolder inflates a row and CardHolder looks up
 * its views once; onBindViewHolder then fills that holder from the entry at the given position, so
 * a recycled row is simply overwritten. The list passed in is held by reference, so getItemCount
 * and binding reflect later changes the caller makes to it.
 */
package mivovel.simsimari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mivovel.simsimari.R;
import mivovel.simsimari.imageloader.ImageLoader;
import mivovel.simsimari.media.CardItem;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder>{

    private List<CardItem> cards;
    ImageLoader imageLoader;
    public CardAdapter(List<CardItem> rowsList, Context context) {
        this.cards = rowsList;
        // One ImageLoader built from the given context serves every row this adapter binds.
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {

        CardItem item = this.cards.get(position);

        imageLoader.displayImage(item.getImage(), holder.image);

        holder.title.setText(item.getTitle());
        holder.artist.setText(item.getArtist());

    }

    @Override
    public CardAdapter.CardHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_layout2, viewGroup, false);
        CardHolder holder = new CardHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.cards.size();
    }

    public class CardHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, artist;
        RelativeLayout footer;

        public CardHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.backImage);
            this.title = itemView.findViewById(R.id.card_title);
            this.artist = itemView.findViewById(R.id.card_artist);
            this.footer = itemView.findViewById(R.id.bottomHolder);
        }
    }
}
