/*
 * Holds the four user strings the login and profile tasks return; the fields are set only in the
 * constructor, and AppConstants.saveUser writes all four to preferences.
 */
package mivovel.simsimari.model;

/**
 * The signed-in user as the server sends it. An id of "0" stands for nobody.
 */
public class UserProfile {
    private String id, name, email, image;

    public UserProfile(String id, String name, String email, String image) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }
}
