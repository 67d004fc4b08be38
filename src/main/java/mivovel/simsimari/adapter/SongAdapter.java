/*
 * Shows a list of songs that a text filter can narrow, and hands a tapped song to an
 * OnSongClickListener as a Track together with the Track list for the rows shown. allSongs keeps
 * the songs given at construction and every filter run searches it. publishResults then swaps in
 * the matches as filteredSongs and rebuilds tracks from them in the same order, so one row
 * position indexes both lists. The viewType fixed at construction picks the row layout.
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

import java.util.ArrayList;
import java.util.List;

import mivovel.simsimari.R;
import mivovel.simsimari.model.SongDetails;
import mivovel.simsimari.media.Track;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> implements Filterable {

    Context context;
    public List<SongDetails> filteredSongs;
    private List<Track> tracks;
    private final int viewType;
    private final List<SongDetails> allSongs = new ArrayList<>();
    OnSongClickListener listener;

    // Define the listener interface
    public interface OnSongClickListener {
        void onSongClick(Track track, int position, List<Track> tracks);
    }

    /**
     * allSongs holds the initial songs and is the source for every filter run. filteredSongs starts
     * as the caller's own list.
     */
    public SongAdapter(Context context, int viewType, List<SongDetails> songs, OnSongClickListener songListener) {
        this.filteredSongs = songs;
        this.viewType = viewType;
        this.context = context;
        allSongs.addAll(songs);
        this.listener = songListener;

        // Tracks are built in the order of songs, so tracks.get(position) matches
        // filteredSongs.get(position) until the next filter run rebuilds both.
        tracks = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {

            SongDetails songDetails = songs.get(i);
            // "4:05" splits into 4 and 5, giving ((4 * 60) + 5) * 1000 = 245000 milliseconds; a
            // duration without a colon, or with non-numeric parts, throws here.
            String durationArray[] = songDetails.getDuration().split(":");
            int min = Integer.parseInt(durationArray[0]);
            int sec = Integer.parseInt(durationArray[1]);
            int milis = ((min * 60) + sec) * 1000;

            // getTitle() is parsed as an int for the Track's second argument, so it must hold
            // digits; getGenre() and getYear() are appended to the base address to form the two
            // URLs.
            Track track = new Track(songDetails.getAlbum(), Integer.parseInt(songDetails.getTitle()), milis, "http://api.example/" + songDetails.getGenre(), "http://api.example/" + songDetails.getYear());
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
    public void onBindViewHolder(SongHolder holder, final int position) {

        SongDetails song = filteredSongs.get(position);

        // The artist line is filled from getUrl(), and the title line below from getAlbum().
        holder.artist.setText(song.getUrl());
        RequestBuilder<Drawable> requestBuilder = Glide.with(this.context)
                .load("http://api.example/" + song.getYear())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_default)
                .placeholder(R.drawable.ic_default);

        // The music_loading resource plays as a thumbnail until the cover from getYear() arrives;
        // ic_default stands in before that and on failure.
        requestBuilder.thumbnail(Glide.with(this.context).load(R.raw.music_loading));

        requestBuilder
                .dontAnimate()
                .into(holder.image);
        holder.title.setText(song.getAlbum());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Track track = tracks.get(position);
                listener.onSongClick(track, position, tracks);
            }
        });

    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        // 0 and any value other than 1 use the home layout; only 1 selects the search layout.
        if (viewType == 0) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_most_play, viewGroup, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_music, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_most_play, viewGroup, false);
        }

        SongHolder songHolder = new SongHolder(view);
        return songHolder;
    }

    @Override
    public int getItemCount() {
        return filteredSongs.size();
    }

    public class SongHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, artist;
        RelativeLayout footer;
        RelativeLayout itemLayout;

        public SongHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.backImage);
            this.title = itemView.findViewById(R.id.card_title);
            this.artist = itemView.findViewById(R.id.card_artist);
            this.footer = itemView.findViewById(R.id.bottomHolder);
            this.itemLayout = itemView.findViewById(R.id.rlitem);
        }
    }

    public Filter getFilter() {
        return new Filter() {
            // Runs off the UI thread; it reads allSongs but changes no adapter state, leaving that
            // to publishResults.
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query returns allSongs itself, so after publishing,
                // filteredSongs is the same list object as allSongs.
                if (constraint == null || constraint.length() == 0) {
                    results.count = allSongs.size();
                    results.values = allSongs;
                } else {
                    List<SongDetails> filteredList = new ArrayList<>();
                    // Matching is a case-insensitive substring test on getLyrics(): the query
                    // "Love" becomes "love" and matches lyrics "Lovely Day", since "lovely day"
                    // contains it.
                    String filterPattern = constraint.toString().toLowerCase();
                    for (SongDetails song : allSongs) {
                        if (song.getLyrics().toLowerCase().contains(filterPattern.toString())) {
                            filteredList.add(song);
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread with the results of performFiltering; the raw cast relies
                // on values holding a List of SongDetails, as both branches above set.
                filteredSongs = (List) results.values;

                // tracks is cleared and rebuilt so that its indexes line up with the new
                // filteredSongs before the rows are redrawn.
                tracks.clear();

                for (int i = 0; i < filteredSongs.size(); i++) {

                    SongDetails songDetails = filteredSongs.get(i);
                    String durationArray[] = songDetails.getDuration().split(":");
                    int min = Integer.parseInt(durationArray[0]);
                    int sec = Integer.parseInt(durationArray[1]);
                    int milis = ((min * 60) + sec) * 1000;

                    Track track = new Track(songDetails.getAlbum(), Integer.parseInt(songDetails.getTitle()), milis, "http://api.example/" + songDetails.getGenre(), "http://api.example/" + songDetails.getYear());
                    track.setArtist(songDetails.getArtist());
                    track.setUrl(songDetails.getUrl());
                    track.setLyrics(songDetails.getLyrics());
                    track.setComposer(songDetails.getComposer());
                    track.setCover(songDetails.getCover());
                    track.setPath(songDetails.getPath());
                    tracks.add(track);

                }

                // A full refresh is used because a filter run can change any number of rows at
                // once.
                notifyDataSetChanged();
            }
        };
    }
}
