/*
 * Checks under Robolectric that application start-up roots business folders in the app's files
 * directory and that NVAppManager tells tablets from phones by screen configuration.
 */
package com.melsatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvenix.business.NVBusinessUtil;
import com.melsatra.manager.NVAppManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The host creates NVApplication from robolectric.properties and runs its onCreate. */
@RunWith(RobolectricTestRunner.class)
public class NVApplicationTest {

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void startRootsFoldersInFilesDirAndFindsATablet() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof NVApplication);
        // createFolder both builds the nested path and makes the directories, as the isDirectory
        // check shows.
        File session = NVBusinessUtil.createFolder("NVT3", "7", "c1", "s");
        assertEquals(new File(app.getFilesDir(), "NVT3/7/c1/s"), session);
        assertTrue(session.isDirectory());
        assertTrue(NVAppManager.getInstance().isPad());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startFindsAPhone() {
        // A 360dp-wide screen is not counted as a pad, unlike the 800dp one above.
        assertFalse(NVAppManager.getInstance().isPad());
    }
}
