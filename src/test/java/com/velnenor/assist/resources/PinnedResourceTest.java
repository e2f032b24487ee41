/*
 * Checks that resource ids kept as constants in ResourceIds, AppResources and Message resolve,
 * under Robolectric, to resources with the expected entry names, and that the string and drawables
 * behind them load.
 */
package com.velnenor.assist.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;

import com.velnenor.assist.core.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinnedResourceTest {

    @Test
    public void hardCodedIdsResolveToTheirNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();

        assertEquals("tip_card_title_album",
                resources.getResourceEntryName(ResourceIds.StringIds.tip_card_title_album));
        // The format argument "555" is substituted into the description string, so the id points
        // at a string with a placeholder.
        assertEquals("Tip card description enriched calling: 555",
                context.getString(ResourceIds.StringIds.tip_card_description_enriched_calling, "555"));

        assertEquals("tips_album_card",
                resources.getResourceEntryName(ResourceIds.DrawableIds.tips_album_card));
        assertNotNull(context.getDrawable(ResourceIds.DrawableIds.tips_album_card));
        // The icon id carried by the ALARM message icon must load as a drawable, just like the
        // tips album card.
        assertNotNull(context.getDrawable(Message.MessageIcon.ALARM.iconResId));

        // These ids come from AppResources, not ResourceIds, so both holders of pinned ids are
        // checked.
        assertEquals("gtm_container",
                resources.getResourceEntryName(AppResources.ValueResources.gtm_container));
        assertEquals("gtm_container_id",
                resources.getResourceEntryName(AppResources.IdResources.gtm_container_id));
    }
}
