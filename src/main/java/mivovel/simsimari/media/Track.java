/*
 * Holds a song's title, id, duration and two addresses from its constructor, plus further details
 * set afterwards.
 */
package mivovel.simsimari.media;

/**
 * A playable song: duration in ms, dataUrl the audio address, imageUrl the cover address.
 */
public class Track {
    private String title, dataUrl, imageUrl;
    private int id, duration;
    /**
     * These fields are set only through the setters below and stay null until then.
     */
    private String artist, url, lyrics, composer, cover, path;

    /**
     * Nothing is checked; null addresses are stored as given.
     */
    public Track(String title, int id, int duration, String dataUrl, String imageUrl) {
        this.title = title;
        this.id = id;
        this.duration = duration;
        this.dataUrl = dataUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * MediaPlayerService passes this address straight to MediaPlayer.setDataSource.
     */
    public String getDataUrl() {
        return dataUrl;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
