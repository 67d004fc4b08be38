/*
 * Reads a playlist from a JSON object: four string fields and a short list of cover paths.
 */
package mivovel.simsimari.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A user's playlist, with the cover paths of up to three of its songs for the collage.
 */
public class MenuGroup {
    private String id, title, subtitle, image;
    private ArrayList<String> images = new ArrayList<>();

    public MenuGroup(JSONObject json) throws JSONException {
        id = json.getString("id");
        title = json.getString("title");
        subtitle = json.getString("subtitle");
        image = json.getString("image");
        JSONArray covers = json.getJSONArray("images");
        // Only the first three covers are kept: five in the array give three, one gives one, an
        // empty array gives none.
        for (int i = 0; i < covers.length() && i < 3; i++) {
            images.add(covers.getString(i));
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    /**
     * The list itself is returned, so changes a caller makes show up here.
     */
    public ArrayList<String> getImages() {
        return images;
    }
}
