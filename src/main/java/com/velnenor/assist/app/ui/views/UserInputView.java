/*
 * Wraps an inflated row of a skip button, a text field and a done button and turns taps into a
 * skip or done result for a listener. Tapping the field swaps skip for done; done locks the row
 * and hands over the typed text, while skip hides the field. Listener calls are posted to run
 * after the click handling, and the listener is read at that time, so a null listener then means
 * no call.
 */
package com.velnenor.assist.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.ResourceIds;

public class UserInputView extends LinearLayout implements View.OnClickListener {

    public interface UserInputListener {
        void onSkip();

        void onDone(String string);
    }

    private TextView skipButton;
    private EditText inputField;
    private TextView doneButton;
    private UserInputListener listener;

    public UserInputView(Context context) {
        this(context, null);
    }

    public UserInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public UserInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflated straight into this view, so the three IDs below are looked up among its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.conversation_input_item, this, true);
        skipButton = findViewById(R.id.user_input_skip);
        inputField = findViewById(R.id.user_input_text);
        doneButton = findViewById(R.id.user_input_done);
        skipButton.setOnClickListener(this);
        inputField.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // Attribute index 0 is the hint; when it is absent the hint is null.
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.UserInputView, defStyleAttr, defStyleRes);

        try {
            String hint = ta.getString(0);
            inputField.setHint(hint);
        } finally {
            ta.recycle();
        }
    }

    /**
     * Skip is disabled at once, so further taps are ignored before the posted callback runs.
     */
    private void handleSkip() {
        skipButton.setEnabled(false);
        inputField.setVisibility(GONE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSkip();
                }
            }
        });
    }

    /**
     * Leaves only the disabled field visible, showing the answer; the text is read when the posted
     * task runs, and a null text becomes an empty string.
     */
    private void handleDone() {
        doneButton.setEnabled(false);
        doneButton.setVisibility(GONE);
        inputField.setEnabled(false);
        inputField.setVisibility(VISIBLE);
        skipButton.setEnabled(false);
        skipButton.setVisibility(GONE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    CharSequence sb = inputField.getText();
                    String answer = sb == null ? "" : sb.toString();
                    listener.onDone(answer);
                }
            }
        });
    }

    /**
     * Acts only while done is hidden, so later taps on the field change nothing; skip is hidden
     * and disabled, leaving done as the only way to finish.
     */
    private void showDoneButton() {
        if (doneButton.getVisibility() == GONE) {
            doneButton.setVisibility(VISIBLE);
            doneButton.setEnabled(true);
            skipButton.setVisibility(GONE);
            skipButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Identity comparison against the three children registered in the constructor.
        if (view == doneButton) {
            handleDone();
        } else if (view == skipButton) {
            handleSkip();
        } else if (view == inputField) {
            showDoneButton();
        }
    }

    /**
     * Takes a string resource ID, like the other two text setters.
     */
    public void setDoneText(int resId) {
        doneButton.setText(resId);
    }

    public void setHintText(int resId) {
        inputField.setHint(resId);
    }

    public void setSkipText(int resId) {
        skipButton.setText(resId);
    }

    public void setUserInputListener(UserInputListener l) {
        this.listener = l;
    }

}
