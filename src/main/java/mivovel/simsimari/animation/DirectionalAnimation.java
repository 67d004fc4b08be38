/*
 * Builds slide animations that move a view by its own width or height, toward or away from one
 * edge. create picks a vertical or horizontal subclass from the edge number. Each subclass writes
 * a translation into the fields it inherits from MatrixAnimation, then lets the base class
 * interpolate alpha and apply the matrix.
 */
package mivovel.simsimari.animation;

import android.view.animation.Transformation;

public class DirectionalAnimation extends MatrixAnimation {
    protected final int edge;

    protected final boolean reverse;

    private DirectionalAnimation(int edge, boolean reverse, long durationMillis) {
        this.edge = edge;
        this.reverse = reverse;
        setDuration(durationMillis);
    }

    /**
     * Edges 1 and 2 give VerticalSlide; every other value, unknown numbers included, gives
     * HorizontalSlide.
     */
    public static DirectionalAnimation create(int edge, boolean reverse, long durationMillis) {
        // edges 1 and 2 slide vertically, all others horizontally
        switch (edge) {
            case 1:
            case 2:
                return new VerticalSlide(edge, reverse, durationMillis);

            default:
                return new HorizontalSlide(edge, reverse, durationMillis);
        }
    }

    private static class HorizontalSlide extends DirectionalAnimation {
        private HorizontalSlide(int edge, boolean reverse, long durationMillis) {
            super(edge, reverse, durationMillis);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // With reverse, the time runs from -1 to 0, so the view starts a full width away and
            // ends at rest; without it, it starts at rest and ends a full width away. For example,
            // edge 3, width 100, reverse, t=0.25 gives -0.75 and translationX 75.
            float time = reverse ? interpolatedTime - 1f: interpolatedTime;
            float directionalTime = (edge == 4) ? time * -1f : time;
            translationX = -directionalTime * width;

            // The translation must be set before applyMatrix reads it, and super runs first so
            // that the interpolated alpha is current too.
            super.applyTransformation(interpolatedTime, transformation);
            applyMatrix(transformation);
        }
    }

    private static class VerticalSlide extends DirectionalAnimation {
        private VerticalSlide(int edge, boolean reverse, long durationMillis) {
            super(edge, reverse, durationMillis);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float time = reverse ? interpolatedTime - 1f : interpolatedTime;
            // Edge 2 flips the sign, so forward motion goes down by height; edge 1 goes up.
            float directionalTime = (edge == 2) ? time * -1f : time;
            translationY = -directionalTime * height;

            super.applyTransformation(interpolatedTime, transformation);
            applyMatrix(transformation);
        }
    }
}
