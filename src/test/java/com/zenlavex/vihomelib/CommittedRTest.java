package com.zenlavex.vihomelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ids that the committed R holds name the resources that aapt builds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommittedRTest {

    @Test
    public void committedIdsResolve() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("HomeMate", res.getString(R.string.app_name));
        assertEquals(res.getString(R.string.oemSource),
                res.getString(com.zenlavex.searchgateway.R.string.oemSource));
        assertTrue(res.getDimension(R.dimen.textsize32) > 0);
        assertEquals("raw", res.getResourceTypeName(R.raw.lock));
        assertEquals("fillRipple", res.getResourceEntryName(R.id.fillRipple));
    }
}
