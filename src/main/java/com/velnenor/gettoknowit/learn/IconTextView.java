package com.velnenor.gettoknowit.learn;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;

/**
 * Text view that allows inserting icons in the text.
 * The resource that should be inserted should be used in attribute <code>texticon1</code>.
 * The location of the icon should be defined with the <code>%1$s</code>
 * tag in each value (needs to be included in the strings.xml)
 * Only one icon is supported.
 */
public class IconTextView extends TextView {

    private int iconResId;

    /**
     * Equals 4, the number of characters skipped after the placeholder position.
     */
    private static final int PLACEHOLDER_LENGTH = "%1$s".length();

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        iconResId = 0;
        TypedArray iconTextView = context.obtainStyledAttributes(attrs,
                AppResources.styleable.IconTextView);
        iconResId = iconTextView.getResourceId(AppResources.styleable.IconTextView_texticon1, 0);
        iconTextView.recycle();

        // The super constructor already set the text before iconResId was read, so no icon was
        // added then. The insertion is repeated here now the resource is known.
        insertIcon(getText().toString());
    }

    /**
     * Swaps the first "%1$s" for a non-breaking space carrying an ImageSpan. For "Tap %1$s now",
     * the icon sits at index 4 and " now" is appended from index 8. Returns false, leaving the
     * text untouched, when there is no icon or no placeholder.
     */
    private boolean insertIcon(String textValue) {
        boolean result = false;

        int iconPosition = textValue.indexOf("%1$s");
        if (iconResId != 0 && iconPosition >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            if (iconPosition > 0) {
                builder.append(textValue.substring(0, iconPosition));
            }

            //Add an empty space and an icon there:
            builder.append("\u00a0");
            ImageSpan imageSpan = new ImageSpan(getContext(),
                    iconResId, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(imageSpan, builder.length() - 1, builder.length(),
                    0);

            //add the remaining string to the end of the builder
            if (iconPosition + PLACEHOLDER_LENGTH < textValue.length()) {
                builder.append(textValue.substring(iconPosition + PLACEHOLDER_LENGTH));
            }

            // Goes back through the overriding setText. That call finds no placeholder left, so it
            // ends in super.setText.
            setText(builder);

            result = true;
        }

        return result;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        /*
            Override the default implementation so we can add icons within the text.
        */
        if (!insertIcon(text.toString())) {
            super.setText(text, type);
        }
    }
}
