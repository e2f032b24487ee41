package com.velnenor.gettoknowit.learn2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velnenor.gettoknowit.R;

/**
 * Scales the given view in a way that the overall look is the same as maximizing the font size in
 * the settings tool in Android 7.0 and above. Views must as a precondition use function
 * Resources.getDimension() to calculate it's sizes when using ViewScaler.
 */
public final class ViewScaler {

  /**
   * On Android 7.0 and above this is the stable device density divided by the current density,
   * e.g. 480 / 560 ≈ 0.857 when the display size setting is raised. Below 7.0 it is always 1, so
   * nothing is scaled.
   */
  public static float getScaleFactor(final Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      return (float) DisplayMetrics.DENSITY_DEVICE_STABLE / metrics.densityDpi;
    }

    return 1.0f;
  }

  /**
   * Determines the scaled value of a dimension.
   * @param context The context.
   * @param resourceId The resource id for the dimension.
   * @return The pixel value of the resource.
   */
  public static float getScaledDimension(final Context context, final int resourceId) {
    return context.getResources().getDimension(resourceId) * getScaleFactor(context);
  }

  private static int scaleWithOffset(final float scale, final int value, final int offset) {
    // The scaled value is truncated before the offset is added, e.g. scale 0.9, value 25 and
    // offset -3 give 22 - 3 = 19.
    return (int) (value * scale) + offset;
  }

  /**
   * Scales a header (specific solution for the header image).
   * @param context The context.
   * @param header The header.
   */
  public static void applyHeaderScale(final Context context, final View header) {
    float scale = getScaleFactor(context);
    if (scale != 1) {
      int height = (int) getScaledDimension(context, R.dimen.learn_page_header_height);
      header.setLayoutParams(new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, height));
    }
  }

  /**
   * Fills insets as {start, top, end, bottom} with the pixel change in drawable size. Drawables
   * other than bitmaps and vectors leave the array untouched, which stays all zero.
   */
  private static void computeImageInsets(final Drawable drawable,
      final View view, float scale, int[] insets) {

    if (drawable instanceof BitmapDrawable || drawable instanceof VectorDrawable) {
      int intrinsicWidth = drawable.getIntrinsicWidth();
      int intrinsicHeight = drawable.getIntrinsicHeight();

      boolean alignTop = false;
      boolean alignBottom = false;
      boolean alignStart = false;
      boolean alignEnd = false;
      // Alignment rules are only read from RelativeLayout parameters; any other parent is treated
      // as centred.
      if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        alignTop = params.getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0;
        alignBottom = params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0;
        alignStart = params.getRule(RelativeLayout.ALIGN_PARENT_START) != 0;
        alignEnd = params.getRule(RelativeLayout.ALIGN_PARENT_END) != 0;
      }

      // With intrinsic width 100 and scale 0.8 the scaled width is 80 and diffWidth is -20; a
      // centred image gets -10 on each side.
      int scaledWidth = (int) (intrinsicWidth * scale);
      int scaledHeight = (int) (intrinsicHeight * scale);
      int diffWidth = -(intrinsicWidth - scaledWidth);
      int diffHeight = -(intrinsicHeight - scaledHeight);

      // When aligned to one parent edge, the whole difference goes to one side and 0 to the
      // opposite side; otherwise it is split in half.
      insets[0] = alignStart ? diffWidth : alignEnd ? 0 : diffWidth / 2; // start
      insets[1] = alignTop ? diffHeight : alignBottom ? 0 : diffHeight / 2; // top
      insets[2] = alignEnd ? diffWidth : alignStart ? 0 : diffWidth / 2; // end
      insets[3] = alignTop ? 0 : alignBottom ? diffHeight : diffHeight / 2; // bottom
    }
  }

  /**
   * Scales a view.
   * @param view The view to scale.
   * @param scale The scale factor to apply. If this is 1 nothing will happen.
   * @param adjustSize True if the view size should be adjusted,
   *    otherwise the view will be scaled relative to it's current layout size.
   */
  public static void scaleView(final View view, float scale, boolean adjustSize) {
    // A scale of exactly 1 leaves the view, its layout parameters and its margins untouched.
    if (scale != 1) {
      int[] insets = {0, 0, 0, 0};
      if (view instanceof ImageView) {
        Drawable drawable = ((ImageView) view).getDrawable();
        if (drawable != null) {
          computeImageInsets(drawable, view, scale, insets);
        }
      }

      // The compound assignments narrow the float product back to int, truncating it.
      if (adjustSize) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams.width > 0) {
          layoutParams.width *= scale;
        }
        if (layoutParams.height > 0) {
          layoutParams.height *= scale;
        }
        view.setLayoutParams(layoutParams);
      } else {
        // Note the scaling here is relative to the current size of the view so we don't need
        // to scale the layout
        view.setScaleX(scale);
        view.setScaleY(scale);
      }

      // Margins are scaled in both branches, and the image insets are added as offsets.
      scaleMargins(view, scale, insets);
      view.requestLayout();
    }
  }

  private static void scaleMargins(final View view, float scale, int[] insets) {
    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams params
          = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

      // A zero margin is never changed, so the inset for that side is dropped.
      if (params.topMargin != 0) {
        params.topMargin = scaleWithOffset(scale, params.topMargin, insets[1]);
      }

      if (params.bottomMargin != 0) {
        params.bottomMargin = scaleWithOffset(scale, params.bottomMargin, insets[3]);
      }

      // If either left or right is set, both are rewritten and start/end are not touched.
      if (params.leftMargin != 0 || params.rightMargin != 0) {
        // Using left/right specific margin
        params.leftMargin = scaleWithOffset(scale, params.leftMargin, insets[0]);
        params.rightMargin = scaleWithOffset(scale, params.rightMargin, insets[2]);
      } else {
        // Using start/end specific margin
        if (params.getMarginStart() != 0) {
          params.setMarginStart(scaleWithOffset(scale, params.getMarginStart(), insets[0]));
        }
        if (params.getMarginEnd() != 0) {
          params.setMarginEnd(scaleWithOffset(scale, params.getMarginEnd(), insets[2]));
        }
      }

      view.setLayoutParams(params);
    }
  }

}
