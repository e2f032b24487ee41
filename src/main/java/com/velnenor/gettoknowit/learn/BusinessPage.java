/*
 * Abstract base for Business Learn pages that adds a checklist link on top of the app-launch page
 * behaviour. populateViews lets AppLaunchPage set up its views first, then finds the checklist
 * link in the root view and makes it open a ChecklistDialog filled from getChecklistItems. Each
 * subclass supplies only its own items, header texts and launch details. The link must exist in
 * the learn_page_business layout that getContentLayout returns.
 */
package com.velnenor.gettoknowit.learn;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.learn2.AppLaunchPage;

/**
 * An abstract Business subpage containing a checklist dialog. Implementations are subclasses for 
 * each specific Business subpage.
 */
public abstract class BusinessPage extends AppLaunchPage {

    @Override
    public void populateViews(RelativeLayout contentRootView,
            ImageView imageView,
            TextView headerView,
            TextView contentDescriptionView,
            View rootView) {

        // The parent runs first so its views are set up before the checklist link is looked up and
        // wired.
        super.populateViews(contentRootView, imageView, headerView, contentDescriptionView,
                rootView);
        // The link is found through rootView, so the layout from getContentLayout must contain
        // business_checklist, or the setOnClickListener call below fails.
        TextView checklistLink = rootView.findViewById(AppResources.id.business_checklist);
        checklistLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Items are fetched at click time, so each tap builds a new dialog from a fresh
                // array.
                ChecklistDialog dialogFragment = ChecklistDialog.newInstance(getChecklistItems());
                FragmentManager manager = getActivity().getFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                // An earlier checklist dialog with the same tag is removed in the same
                // transaction, so repeated taps leave a single dialog showing.
                Fragment prev = manager.findFragmentByTag("checklist_dialog");
                if (prev != null) {
                    fragmentTransaction.remove(prev);
                }
                // Putting the transaction on the back stack lets Back reverse it, which dismisses
                // the dialog.
                fragmentTransaction.addToBackStack("checklist_dialog");
                // show adds the dialog under the tag and commits the transaction, which is how the
                // next click's findFragmentByTag finds it.
                dialogFragment.show(fragmentTransaction, "checklist_dialog");
            }
        });
    }

    @Override
    public int getContentLayout() {
        return AppResources.Drawable2.learn_page_business;
    }

    /**
     * Returns string resource ids, one checklist row per id, shown in array order; ChecklistDialog
     * shows no rows for a null or empty array.
     */
    public abstract int[] getChecklistItems();
}
