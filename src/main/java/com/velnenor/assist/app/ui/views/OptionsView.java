/*
 * A FlowLayout of option buttons inflated from one layout. setOptions shows one button per string
 * resource, creating more buttons when needed, and a click disables the shown buttons and reports
 * the clicked index to the listener. In the layout editor two sample buttons are shown; otherwise
 * the two pre-created buttons start hidden.
 */
package com.velnenor.assist.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnenor.assist.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsView extends FlowLayout implements View.OnClickListener {

    public interface OnOptionClickListener {
        void onOptionClicked(int option);
    }

    /**
     * Buttons in creation order; the index in this list is the option index, and only the first
     * optionCount are in use.
     */
    private final List<TextView> buttons = new ArrayList<>();
    private final LayoutInflater inflater;
    private OnOptionClickListener listener;
    private int optionCount;
    public OptionsView(Context context) {
        this(context, null);
    }

    public OptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OptionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflater = LayoutInflater.from(getContext());
        if (isInEditMode()) {
            TextView tb = createButton();
            tb.setText(R.string.optout_tip_positive_button);
            tb = createButton();
            tb.setText(R.string.optout_tip_negative_button);
        } else {
            createButton();
            createButton();
            for (TextView tb : buttons) {
                tb.setVisibility(GONE);
            }
        }
    }

    private TextView createButton() {
        // Inflated with this as parent for its layout params but not attached; addView attaches
        // it, so it is measured as a FlowLayout child.
        TextView tb = (TextView) inflater.inflate(R.layout.option_button, this, false);
        addView(tb);
        buttons.add(tb);
        tb.setOnClickListener(this);
        return tb;
    }

    /**
     * Each value is a string resource ID. All buttons are hidden first, so buttons beyond the new
     * count stay hidden; three options with two buttons reuse both and create a third.
     */
    public void setOptions(int... options) {
        this.optionCount = options.length;
        for (TextView tb : buttons) {
            tb.setVisibility(GONE);
        }
        for (int i = 0; i <optionCount; ++i) {
            TextView tb;
            if (i < buttons.size()) {
                tb = buttons.get(i);
            } else {
                tb = createButton();
            }
            tb.setVisibility(VISIBLE);
            tb.setEnabled(true);
            tb.setText(options[i]);
        }
    }

    @Override
    public void onClick(View view) {
        // Compares the view with each shown button and disables all of them, so one choice locks
        // the set; a view matching none leaves selected at -1 and nothing is reported.
        int selected = -1;
        for (int i = 0; i < optionCount; ++i) {
            TextView tb = buttons.get(i);
            if (tb.equals(view)) {
                selected = i;
            }
            tb.setEnabled(false);
        }
        if (listener != null && selected >= 0) {
            listener.onOptionClicked(selected);
        }
    }

    public void setOnOptionsClickedListener(OnOptionClickListener onOptionClickedListener) {
        this.listener = onOptionClickedListener;
    }

    /**
     * Indexes outside 0 to optionCount - 1 are ignored; otherwise only the chosen button stays
     * visible, and it is disabled.
     */
    public void setSelectedOption(int index) {
        if (index >= 0 && index < optionCount) {
            for (int i=0; i < optionCount; ++i) {
                TextView tb = buttons.get(i);
                tb.setEnabled(false);
                tb.setVisibility(i == index ? VISIBLE : GONE);
            }
        }
    }
}
