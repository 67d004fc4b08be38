/*
 * Reads one category from a JSON object into four strings.
 */
package mivovel.simsimari.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category of the server's list: image is a path under the API base, total its song count.
 */
public class CategoryItem {
    private String id, title, image, total;

    /**
     * Each of the four keys must be present, since getString throws JSONException for a missing
     * one.
     */
    public CategoryItem(JSONObject json) throws JSONException {
        id = json.getString("id");
        title = json.getString("title");
        image = json.getString("image");
        // total stays a string, so callers that count with it must parse it.
        total = json.getString("total");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTotal() {
        return total;
    }
}
