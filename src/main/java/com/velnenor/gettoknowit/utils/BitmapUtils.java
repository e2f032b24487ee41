/*
 * Builds a BitmapDrawable from a source bitmap, optionally scaled and clipped to a centred circle.
 * A caller creates a Builder with the bitmap, sets the output size, scaled size and circle radius
 * through chained setters, then calls build once. When a circle radius is set, build draws that
 * circle onto a new transparent bitmap and paints the source through it with SRC_IN, so only
 * pixels inside the circle remain, and then recycles the source.
 */
package com.velnenor.gettoknowit.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Utility class for building drawables from bitmaps.
 */
public final class BitmapUtils {

    public static final class Builder {
        private Bitmap bitmap;
        private final Resources resources;
        private Drawable drawable;
        /**
         * Boxed so that null means no circular mask; any non-null radius sends build down the
         * masking path.
         */
        private Integer circleRadius;
        private int width;
        private int height;
        private Bitmap overlay;
        private int scaledWidth;
        private int scaledHeight;
        private Integer alpha;

        public Builder(Resources resources, Bitmap bitmap) {
            this.resources = resources;
            this.bitmap = bitmap;
            // The output size defaults to the source bitmap's size until setSize replaces it.
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }

        public Drawable build() {

            if (bitmap == null) {
                bitmap = drawToBitmap(drawable, width, height);
            }

            Bitmap finalBitmap = bitmap;
            if (scaledWidth > 0 && scaledHeight > 0) {
                // Only the masked output below uses the scaled bitmap
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
            }

            if (overlay != null || circleRadius != null) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);

                // ARGB_8888 gives the new bitmap an alpha channel that starts fully transparent,
                // which the SRC_IN step needs in order to drop pixels outside the circle.
                finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas mainCanvas = new Canvas(finalBitmap);

                if (overlay != null) {
                    mainCanvas.drawBitmap(overlay, 0, 0, paint);
                    overlay.recycle();
                }

                if (circleRadius != null) {
                    // Centred on the output area: for 200 by 100 with radius 50 the circle spans x
                    // 50 to 150, so the sides of the image are cut away.
                    mainCanvas.drawCircle((float) width / 2.0f, (float) height / 2.0f,
                            (float) circleRadius.intValue(), paint);
                }
                // SRC_IN keeps each source pixel only where the canvas already has coverage, that
                // is, inside the circle drawn just before.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                if (alpha != null) {
                    paint.setAlpha(alpha);
                }

                Rect mainRect = new Rect(0, 0, width, height);
                mainCanvas.drawBitmap(bitmap, mainRect, mainRect, paint);
                // The drawn source is recycled, so when no scaled copy was made, the caller's own
                // bitmap can no longer be used after build.
                bitmap.recycle();
            }

            final BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, finalBitmap);
            bitmapDrawable.setBounds(0,0, width, height);
            return bitmapDrawable;
        }

        public Builder setCircleRadius(int radius) {
            this.circleRadius = radius;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setScaledSize(int width, int height) {
            this.scaledWidth = width;
            this.scaledHeight = height;
            return this;
        }
    }

    /**
     * Draws the drawable to bitmap and returns the bitmap
     */
    private static Bitmap drawToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmapToReturn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bitmapToReturn);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(tempCanvas);
        return bitmapToReturn;
    }
}
