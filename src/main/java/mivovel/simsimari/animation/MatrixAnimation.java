/*
 * Holds per-frame transform values that subclasses fill in, and turns them into the
 * Transformation's matrix and alpha. initialize records the view size and applyTransformation
 * interpolates alpha. Subclasses then call applyMatrix, which composes rotation about the pivot,
 * then pivot-corrected scaling, then translation.
 */
package mivovel.simsimari.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MatrixAnimation extends Animation {
    private final Camera camera = new Camera();

    protected int width = 0;
    protected int height = 0;

    protected float alpha = 1.0f;
    protected float pivotX = 0.0f;
    protected float pivotY = 0.0f;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected float rotationX = 0.0f;
    protected float rotationY = 0.0f;
    protected float rotationZ = 0.0f;
    protected float translationX = 0.0f;
    protected float translationY = 0.0f;
    protected float translationZ = 0.0f;
    protected float locationX = 0.0f;
    protected float locationY = 0.0f;
    protected float locationZ = -8.0f;

    /**
     * A negative value in either field turns alpha interpolation off, and alpha keeps whatever
     * value it was given.
     */
    private float startAlpha = -1.0f;
    private float endAlpha = -1.0f;

    protected void applyMatrix(Transformation transformation) {
        Matrix matrix = transformation.getMatrix();

        float width = this.width;
        float height = this.height;
        float pivotX = this.pivotX;
        float pivotY = this.pivotY;
        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;

        // The camera path runs only when some rotation is nonzero, so translationZ and the
        // location fields have no effect on a flat transform. When it runs, camera.getMatrix
        // replaces the matrix contents instead of composing with them.
        if ((rotationX != 0) || (rotationY != 0) || (rotationZ != 0)) {
            Camera camera = this.camera;

            // save and restore keep rotations from piling up in the shared Camera from one frame
            // to the next.
            camera.save();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                camera.setLocation(locationX, locationY, locationZ);
            }

            if (this.translationZ != 0) {
                camera.translate(0.0f, 0.0f, this.translationZ);
            }

            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving the pivot to the origin before the rotation and back after it makes the view
            // turn about (pivotX, pivotY) instead of its top-left corner.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        if ((scaleX != 1.0f) || (scaleY != 1.0f)) {
            matrix.postScale(scaleX, scaleY);
            // Shifts the result back so the pivot stays put: width 100, pivotX 50, scaleX 2 maps
            // x=50 to 100, and the shift of -(50/100)*(200-100) = -50 returns it to 50.
            matrix.postTranslate(-(pivotX / width) * ((scaleX * width) - width),
                    -(pivotY / height) * ((scaleY * height) - height));
        }

        matrix.postTranslate(translationX, translationY);

        transformation.setAlpha(alpha);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);

        float startAlpha = this.startAlpha;
        float endAlpha = this.endAlpha;
        // For example, start 0 and end 1 give alpha 0.5 at interpolatedTime 0.5.
        if ((startAlpha >= 0) && (endAlpha >= 0)){
            alpha = startAlpha + ((endAlpha - startAlpha) * interpolatedTime);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // applyMatrix reads these for scale correction and subclasses read them for slide
        // distance, so both stay 0 until the animation is initialized.
        this.width = width;
        this.height = height;
    }
}
