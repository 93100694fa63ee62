package co.telvefen.shootnlearn.words;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import co.telvefen.shootnlearn.words.data.DataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What a device does by itself, done here for the tests: media info for the sounds, which
 * Robolectric cannot decode; the main looper run while the game's timer ticks in real time; and a
 * fresh process for each test, so the database singleton of the last test is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void giveMediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void endProcess() throws Exception {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        Field instance = DataBaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens an activity through its launcher intent, as the home screen does. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> activityClass) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), activityClass);
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller;
    }

    /** Runs the main looper for the given time, so the game's one-second ticks reach the screen. */
    protected static void runFor(long millis) {
        waitFor(() -> false, millis);
    }

    /** Runs the main looper until the condition holds; false once the time is up. */
    protected static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    protected static void awaitTrue(BooleanSupplier condition, long millis) {
        assertTrue(waitFor(condition, millis));
    }

    /** The game's preferences file, as the screens read and write it. */
    protected static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.preferences_file_name), Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            return (T) declared(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void setField(Object owner, String name, int value) {
        try {
            declared(owner, name).setInt(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field declared(Object owner, String name) throws NoSuchFieldException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
