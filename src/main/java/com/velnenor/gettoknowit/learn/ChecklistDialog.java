package com.velnenor.gettoknowit.learn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;

/**
 * A fragment dialog to present the user with a check-list of items to prepare before doing a certain 
 * task.
 */
public class ChecklistDialog extends DialogFragment {

    /**
     * Builds the view to be used as a custom view by the built alert dialog.
     * 
     * @param context Current context
     * @param stringResArr A array with string resources
     * @return The View which can be used in the alert dialog
     */
    private View buildChecklistView(Context context, int[] stringResArr) {
        // Each checklist row is inflated from this service.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = new LinearLayout(context);
        int padding = context.getResources().getDimensionPixelSize(
                AppResources.DimenRes.business_checklist_padding);
        // Fills the dialog's custom view area; the same padding goes on all four sides.
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        // A null or empty array gives an empty padded layout, not an error.
        if (stringResArr != null && stringResArr.length > 0) {
            for (int stringRes : stringResArr) {
                // attachToRoot is false, so the row takes its layout params from this layout and
                // is added explicitly below in array order.
                View item = inflater.inflate(AppResources.Drawable2.business_checklist_item,
                        layout, false);
                TextView itemText = (TextView) item
                        .findViewById(AppResources.id.business_checklist_item_text);
                // Each array entry is taken as a string resource id.
                itemText.setText(stringRes);
                layout.addView(item);
            }
        }
        return layout;
    }

    /**
     * Creates a new checklist dialog.
     *
     * @param array An array of string resources.
     */
    public static ChecklistDialog newInstance(int[] array) {
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreateDialog.
        bundle.putIntArray("string_res_arr", array);
        ChecklistDialog dialog = new ChecklistDialog();
        // Held in the arguments so the array is kept when the fragment is recreated.
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        // Reads the array stored by newInstance; a null array yields an empty list.
        int[] stringResArray = bundle.getIntArray("string_res_arr");
        Activity activity = this.getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(AppResources.StringRes.business_page_general_checklist_title);
        builder.setView(buildChecklistView(activity, stringResArray));
        // No listener, so OK only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

}
