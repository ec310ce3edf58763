/*
 * Swaps Robolectric's test lifecycle for one whose afterTest closes the shared database helper and
 * then resets, by reflection, the mutable static fields of each class listed in SINGLETONS. Tests
 * opt in by running with this runner.
 */
package com.syranix.verdadoreto;

import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.data.DbRQuotesHelper;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives every test a new app with new files, but the app's static singletons outlive
 * it; a real process starts without them. After each test they are dropped, so the next test's
 * app opens its own database, preferences and helpers again.
 */
public class AppTestRunner extends RobolectricTestRunner {

    /**
     * Fully qualified names loaded with Class.forName after each test. A misspelt or removed class
     * makes afterTest throw and the test fail.
     */
    private static final String[] SINGLETONS = {
            "com.syranix.verdadoreto.data.DbRQuotesHelper",
            "com.syranix.verdadoreto.data.StandAloneDataAccessLayer",
            "com.syranix.verdadoreto.app.StandAloneApp",
            "com.syranix.verdadoreto.helpers.GenerateNotifsHelper",
            "com.syranix.verdadoreto.helpers.CustomDimensionsHelper",
            "com.syranix.verdadoreto.helpers.UpdateHelper",
            "com.syranix.verdadoreto.model.notifications.Notifications",
            "com.syranix.verdadoreto.model.BrowsableURLsHandler",
            "com.syranix.verdadoreto.webapi.WebApiHelper",
            "com.syranix.verdadoreto.themes.ThemeFactory",
    };

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        // Robolectric creates this class by reflection, so Lifecycle stays public and static with
        // a no-argument constructor.
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            try {
                // The database is closed while its instance is still reachable, before the loop
                // below resets the static fields of DbRQuotesHelper.
                DbRQuotesHelper db = getStatic(DbRQuotesHelper.class, "instance");
                if (db != null) db.close();
                for (String name : SINGLETONS) {
                    for (Field field : Class.forName(name).getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        // Only non-final static fields are touched: instance fields belong to
                        // objects, and final ones cannot be reassigned this way.
                        if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) continue;
                        field.setAccessible(true);
                        // Booleans go back to false, and a StandAloneApp field gets a fresh
                        // StandAloneApp rather than null. String fields keep their value, and any
                        // other type is set to null.
                        if (field.getType() == boolean.class) field.setBoolean(null, false);
                        else if (field.getType() == StandAloneApp.class) field.set(null, new StandAloneApp());
                        else if (field.getType() != String.class) field.set(null, null);
                    }
                }
            } catch (Exception e) {
                // afterTest declares no checked exceptions, so reflection failures are rethrown
                // unchecked and fail the test.
                throw new RuntimeException(e);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T> T getStatic(Class<?> type, String name) throws Exception {
            // getDeclaredField finds fields declared by this class only, not inherited ones. The
            // unchecked cast means a wrong T shows up as a ClassCastException at the caller.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(null);
        }
    }
}
