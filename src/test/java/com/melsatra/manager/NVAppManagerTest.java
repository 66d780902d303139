/*
 * Checks NVAppManager's stored app mode, its first-look flag and its current device choice under
 * Robolectric, whose application context starts each test with empty preferences. restart clears
 * the private static instance field through reflection, so the next getInstance builds a new
 * manager that must read its state back from the preferences written before.
 */
package com.melsatra.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NVAppManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A new process: the singleton is made again, on the preferences stored before. */
    private static NVAppManager restart() throws Exception {
        // The field is looked up by the name instance at run time; renaming it in NVAppManager
        // breaks every test here with NoSuchFieldException.
        Field instance = NVAppManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target is accepted because the field is static.
        instance.set(null, null);
        return NVAppManager.getInstance();
    }

    @Test
    public void storedModeIsReadAfterRestart() throws Exception {
        // With nothing stored yet, the app is not in login mode.
        assertFalse(restart().isLoginMode(context));
        restart().setAppMode(NVAppManager.KEY_MODE_LOOK, context);
        assertFalse(restart().isLoginMode(context));
        restart().setAppMode(NVAppManager.KEY_MODE_USER, context);
        assertTrue(restart().isLoginMode(context));
    }

    @Test
    public void firstLookIsTrueOnlyOnce() throws Exception {
        // The first call returns true and records the look; both the same instance and a new one
        // then see false.
        assertTrue(restart().isFirstLook(context));
        assertFalse(NVAppManager.getInstance().isFirstLook(context));
        assertFalse(restart().isFirstLook(context));
    }

    @Test
    public void choosingADeviceDropsTheDoorBell() throws Exception {
        NVAppManager app = restart();
        NVDeviceNode bellDevice = new NVDeviceNode(), shared = new NVDeviceNode();
        Object bell = new Object();
        app.setCurrentDeviceNode(shared, false);
        app.setCurrentDoorBellNode(bellDevice, bell);
        assertSame(bell, app.getCurrentDoorBell());
        assertTrue(app.isMyDeviceNode());
        // Choosing shared again, with the same false argument as before, clears the door bell and
        // makes isMyDeviceNode false, although shared itself is unchanged.
        app.setCurrentDeviceNode(shared, false);
        assertSame(shared, app.getCurrentDeviceNode());
        assertNull(app.getCurrentDoorBell());
        assertFalse(app.isMyDeviceNode());
    }
}
