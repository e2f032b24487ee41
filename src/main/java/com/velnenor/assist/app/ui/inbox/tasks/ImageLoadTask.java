/*
 * Decodes a drawable resource off the main thread, downsampled to about the inbox image size read
 * from integer resources, and hands it to a weakly held callback with the caller's request id. A
 * first decode pass reads only the bounds, a power-of-two sample size is chosen, and a second pass
 * decodes the pixels.
 */
package com.velnenor.assist.app.ui.inbox.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.velnenor.assist.R;
import com.velnenor.assist.app.ui.Destroyable;
import com.velnenor.assist.core.AppContextHolder;

import java.lang.ref.WeakReference;

public class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {

    private final WeakReference<ImageCallback> callbackRef;
    private final AppContextHolder helper;
    private final int resId;
    private final int requestId;

    public ImageLoadTask(Context context, ImageCallback callback,
                         int resId, int requestId) {
        helper = new AppContextHolder(context);
        callbackRef = new WeakReference<>(callback);
        this.resId = resId;
        this.requestId = requestId;
    }

    public int getResId() {
        return resId;
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        ImageCallback callback = callbackRef.get();
        // Skips all decoding when the task was cancelled or its callback was collected. The null
        // result is then ignored by onPostExecute.
        if (isCancelled() || callback == null) {
            return null;
        }
        Context context = helper.appContext;
        Resources resources = context.getResources();

        int reqWidth = resources.getInteger(R.integer.inbox_image_width);
        int reqHeight = resources.getInteger(R.integer.inbox_image_height);

        // The source image may be very large, so read its bounds first and scale it
        // down to a more manageable size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int srcHeight = options.outHeight;
        int srcWidth = options.outWidth;
        // BitmapFactory reports -1 for the sizes when the resource cannot be decoded as a bitmap,
        // so the drawable is loaded through the context without scaling.
        if (srcHeight == -1 || srcWidth == -1) {
            return context.getDrawable(resId);
        }
        int inSampleSize = 1;
        if (srcHeight > reqHeight || srcWidth > reqWidth) {

            final int halfHeight = srcHeight / 2;
            final int halfWidth = srcWidth / 2;

            // Doubles the sample size while both halved dimensions still exceed the request, so
            // the decoded image stays at least as large as requested. Example: a 4000x3000 source
            // with a 400x300 request goes 1, 2, 4, 8 and stops because 1500/8 = 187 is not above
            // 300, giving a 500x375 bitmap.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap scaledBitmap = BitmapFactory.decodeResource(resources, resId, options);
        return new BitmapDrawable(resources, scaledBitmap);
    }

    @Override
    protected void onPostExecute(Drawable icon) {
        ImageCallback callback = callbackRef.get();
        // A cancelled task never reaches onPostExecute, so a null icon here means decoding was
        // skipped.
        if (callback == null || callback.isDestroyed() || icon == null) {
            return;
        }
        callback.onThumbnailReady(requestId, icon);
    }

    public interface ImageCallback extends Destroyable {
        void onThumbnailReady(int requestId, Drawable resource);
    }
}
