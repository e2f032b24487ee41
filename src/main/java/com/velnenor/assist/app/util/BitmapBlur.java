package com.velnenor.assist.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * BitmapBlur is responsible for performing Gaussian Blur functionality on
 * images.
 */
public class BitmapBlur {

    /**
     * Performs Gaussian blur filter over a Bitmap image.
     *
     * @param context   of the application
     * @param inToOut contains information about the input
     *                  image which will be modified to contain the output image.
     */
    public static void blurBitmap(Context context, Bitmap inToOut) {
        RenderScript renderScript = RenderScript.create(context);

        // The element is four unsigned bytes per pixel, which matches ARGB_8888 bitmaps.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(
                renderScript, Element.U8_4(renderScript));

        // 25 is the largest radius ScriptIntrinsicBlur accepts; values must be greater than 0 and
        // at most 25.
        blurScript.setRadius(25f);
        // Separate input and output allocations are made from the same bitmap. The result is
        // copied back, so inToOut must be mutable.
        Allocation inAlloc =
                Allocation.createFromBitmap(renderScript, inToOut);
        Allocation outAlloc =
                Allocation.createFromBitmap(renderScript, inToOut);
        blurScript.setInput(inAlloc);
        blurScript.forEach(outAlloc);
        outAlloc.copyTo(inToOut);
        inAlloc.destroy();
        outAlloc.destroy();
        blurScript.destroy();
        renderScript.destroy();
    }

}
