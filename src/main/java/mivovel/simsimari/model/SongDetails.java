/*
 * Copies eleven keys of one song's JSON object into string fields, each stored under a field name
 * different from its key.
 */
package mivovel.simsimari.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One song of a server list. The adapters read the fields this way: title is the numeric song id,
 * album the name shown, duration "m:ss", genre the audio path, year the image path, url the line
 * under the name, lyrics the text a filter matches, composer "1" when the user likes it, path the
 * like count.
 */
public class SongDetails {
    private String title, album, artist, duration, genre, year, url, lyrics, composer, cover, path;

    /**
     * Every key must be present; a missing one makes getString throw JSONException and the song is
     * not built.
     */
    public SongDetails(JSONObject json) throws JSONException {
        title = json.getString("song_id");
        album = json.getString("name");
        artist = json.getString("artist");
        // Values are kept as text, so a duration such as "3:05" and the like count in path are
        // never parsed here.
        duration = json.getString("duration");
        genre = json.getString("audio");
        year = json.getString("image");
        url = json.getString("description");
        lyrics = json.getString("lyrics");
        composer = json.getString("liked");
        cover = json.getString("cover");
        path = json.getString("likes");
    }

    /**
     * Getters return the fields under their field names, so getTitle gives the song id and
     * getGenre the audio path.
     */
    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getGenre() {
        return genre;
    }

    public String getYear() {
        return year;
    }

    public String getUrl() {
        return url;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getComposer() {
        return composer;
    }

    public String getCover() {
        return cover;
    }

    public String getPath() {
        return path;
    }
}
