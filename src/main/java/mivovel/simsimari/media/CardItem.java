/*
 * Holds a title, artist and image value set once in the constructor, with getters only and no
 * checks.
 */
package mivovel.simsimari.media;

public class CardItem {
    private String title, artist, image;

    public CardItem(String title, String artist, String image) {
        this.title = title;
        this.artist = artist;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }
}
