/*
 * Wraps Glide so callers pass only an address and a view.
 */
package mivovel.simsimari.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import mivovel.simsimari.R;

/**
 * Loads an image address into a view through Glide.
 */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void displayImage(String url, ImageView imageView) {
        // The same default drawable shows while loading and when loading fails.
        Glide.with(context).load(url).placeholder(R.drawable.ic_default).error(R.drawable.ic_default).into(imageView);
    }
}
