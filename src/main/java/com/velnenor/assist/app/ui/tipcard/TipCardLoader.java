/*
 * Renders a TipConfig off the main thread. doInBackground parses the title and descriptions as
 * HTML, resolving inline images through the card's valueProvider, loads the main drawable, and
 * packs everything into a TipData. onPostExecute passes the result to the host only if it still
 * exists and is not destroyed. The host is held through a WeakReference, so a pending load does
 * not keep a closed activity alive.
 */
package com.velnenor.assist.app.ui.tipcard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;

import com.velnenor.assist.app.ui.Destroyable;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.util.HtmlUtil;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.resources.TipConfig.AnimationMode;

import java.lang.ref.WeakReference;

/**
 * Performs card loading and rendering in {@link #buildTipData(Void...)} and creates a
 * {@link com.velnenor.assist.app.ui.tipcard.TipCardLoader.TipData} container object.
 * Use {@link com.velnenor.assist.app.ui.tipcard.TipCardLoader.TipCardView} to display the data
 * in a UI surface.
 */
public class TipCardLoader extends AsyncTask<Void, Void, TipCardLoader.TipData> {
    private final WeakReference<TipCardView> hostRef;
    private final TipConfig card;
    private final Html.ImageGetter imageGetter;
    private final AppContextHolder contextWrapper;

    public TipCardLoader(TipCardView host, TipConfig card, Context context) {
        this.hostRef = new WeakReference<>(host);
        this.contextWrapper = new AppContextHolder(context);
        this.card = card;
        // Without a valueProvider, the getter is null and HtmlUtil receives no image resolver.
        if (this.card.valueProvider != null) {
            imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // Maps an image source name to a drawable resource id. Zero means there is no
                    // image, and null is returned.
                    int id = TipCardLoader.this.card.valueProvider.getValue(source);
                    Drawable img = null;
                    if (id != 0) {
                        img = context.getDrawable(id);
                        if (img != null) {
                            // Bounds are set so the inline image is drawn at a nonzero size.
                            // Vector images use their intrinsic size; other images use their
                            // bitmap pixel size.
                            if (img instanceof VectorDrawable) {
                                VectorDrawable vectorDrawable = (VectorDrawable) img;
                                img.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(),
                                        vectorDrawable.getIntrinsicHeight());
                            } else {
                                img.setBounds(decodeBounds(context.getResources(), id));
                            }

                        }
                    }
                    return img;
                }
            };
        } else {
            imageGetter = null;
        }
    }

    /**
     * @return rectangle representing location of image bounds for image at resource {@code id}.
     */
    private Rect decodeBounds(Resources res, int id) {
        // inJustDecodeBounds makes the decoder read only the image dimensions into outWidth and
        // outHeight, without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    private Spanned parseHtml(String source) {
        return HtmlUtil.fromHtmlWithImages(source, imageGetter);
    }

    /**
     * Loads and renders the card assets.
     *
     * @return a valid frame, or null if the host is no longer available
     */
    protected TipData buildTipData(Void... params) {
        TipData frame;
        // Skips all parsing when the host has already been collected; the null frame is then
        // dropped in showTip.
        if (hostRef.get() == null) {
            frame = null;
        } else {
            Context context = contextWrapper.appContext;
            Spanned title = parseHtml(card.title);
            Spanned description = parseHtml(card.description);
            Spanned subDescription = parseHtml(card.subDescription);
            Drawable img = context.getDrawable(card.imageResId);
            frame = new TipData(title, description, subDescription, img, card.animationMode);
        }
        return frame;
    }

    protected void showTip(TipData frame) {
        TipCardView view = hostRef.get();
        // A collected host and a destroyed host are both skipped, so a finished activity never
        // receives a frame.
        if (view == null || view.isDestroyed()) {
            return;
        }
        view.showTip(frame);
    }

    @Override
    protected TipData doInBackground(Void... params) {
        return buildTipData(params);
    }

    @Override
    protected void onPostExecute(TipData result) {
        showTip(result);
    }

    /**
     * Rendered card values. If the image is an
     * {@link android.graphics.drawable.AnimatedVectorDrawable}, it is animated according to
     * {@link TipData#action}.
     */
    public static class TipData {
        public final Spanned title;
        public final Spanned description;
        public final Spanned subDescription;
        public final Drawable image;
        /**
         * Passed on to the activity's AnimationController to decide how an animated image plays.
         */
        public final AnimationMode action;

        /**
         * Evaluated card values to be rendered on screen
         */
        public TipData(Spanned title,
                Spanned description,
                Spanned subDescription,
                Drawable img,
                AnimationMode action) {
            this.title = title;
            this.description = description;
            this.subDescription = subDescription;
            this.image = img;
            this.action = action;
        }
    }

    /**
     * Destroyable supplies the isDestroyed check that showTip uses before delivering a frame.
     */
    public interface TipCardView extends Destroyable {
        /**
         * Display the new frame in the view.
         */
        void showTip(TipData frame);
    }
}
