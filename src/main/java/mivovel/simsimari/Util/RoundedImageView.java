/*
 * Clips the canvas to a rounded rectangle the size of the view before the ImageView draws its
 * picture.
 */
package mivovel.simsimari.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners.
 */
public class RoundedImageView extends ImageView {
    private final Path path = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 8 dp in pixels, for example 16 at density 2.0.
        float radius = 8 * getResources().getDisplayMetrics().density;
        // Resetting on each draw keeps old rectangles from piling up after a resize.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Clipping comes before super.onDraw so the picture itself is cut.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
