package com.velnenor.assist.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.assist.R;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Simple View that inflates a series of clickable blocks, each consisting of a text label
 * and checkbox.
 */
public class CheckboxOptionsView extends LinearLayout {

    private final List<OptionHolder> options = new ArrayList<>();

    /**
     * Count from the last setOptions call. It can be smaller than options.size(), because holders
     * are reused and never removed.
     */
    private int optionCount;

    private final LayoutInflater inflater;

    public CheckboxOptionsView(Context context) {

        this(context, null);
    }

    public CheckboxOptionsView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public CheckboxOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {

        this(context, attrs, defStyleAttr, 0);
    }

    public CheckboxOptionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
        inflater = LayoutInflater.from(context);
        setOrientation(LinearLayout.VERTICAL);

        if (isInEditMode()) {
            addOption().label.setText(R.string.optout_tip_positive_button);
            addOption().label.setText(R.string.optout_tip_negative_button);
        } else {
            // will be gone if it is not in edit mode.
            addOption();
            addOption();

            for (OptionHolder options : options) {
                options.root.setVisibility(GONE);
            }
        }
    }

    private OptionHolder addOption() {

        // attachToRoot is false and addView follows, because inflate then returns the row itself
        // rather than this view.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.checkbox_option_item, this, false);
        addView(root);
        TextView label = root.findViewById(R.id.option_text);
        final CheckBox checkBox = root.findViewById(R.id.option_checkbox);
        OptionHolder holder = new OptionHolder(root, label, checkBox);
        options.add(holder);
        // Tapping anywhere on the row toggles the box. A disabled checkbox ignores row taps too.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isEnabled()) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });

        return holder;
    }

    /**
     * Make the provided option labels available to the user. Makes any previously shown labels
     * invisible.
     *
     * @param optionResources  array of resource Id values for each option
     * @param values           checked state for each option
     */
    public void setOptions(int[] optionResources, BitSet values) {

        optionCount = optionResources.length;

        for (OptionHolder options : options) {
            options.root.setVisibility(GONE); // hide all all previous allowing for recycling
        }

        for (int i = 0; i < optionCount; i++) {
            OptionHolder holder;
            if (i < options.size()) {
                holder = options.get(i); // reuse a OptionHolder with pre-inflated layouts
            } else {
                holder = addOption();
            }
            holder.root.setVisibility(VISIBLE);
            // Entries are string resource ids, not literal text.
            holder.label.setText(optionResources[i]); // maybe ellipsize text
            // Options past the BitSet's highest set bit are unchecked; an empty BitSet leaves all
            // of them unchecked.
            boolean checked = i < values.length() && values.get(i);
            holder.checkBox.setChecked(checked);
        }
    }

    /**
     * Return an array of booleans indicating which checkbox options are checked. The length of the
     * returned array is the number of options provided to {@link #setOptions(int[], BitSet)} and the
     * truth values are in the order of that array.
     *
     * @return array mapping the option at each index to its checked state
     */
    public boolean[] getCheckedStates() {
        // The array length equals the last option count, so hidden reused rows are left out.
        boolean[] states = new boolean[optionCount];
        for (int i = 0; i < optionCount; i++) {
            states[i] = options.get(i).checkBox.isChecked();
        }

        return states;
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);
        // Row clicks check the checkbox's enabled state, so disabling also stops toggling by
        // tapping the label.
        for (OptionHolder holder : options) {
            holder.checkBox.setEnabled(enabled);
        }
    }

    private static class OptionHolder {

        public final LinearLayout root;
        public final TextView label;
        public final CheckBox checkBox;

        public OptionHolder(LinearLayout root, TextView label, CheckBox checkBox) {
            this.root = root;
            this.label = label;
            this.checkBox = checkBox;
        }
    }
}
