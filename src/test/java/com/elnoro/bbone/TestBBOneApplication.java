/*
 * Empties the app's process-wide singletons by reflection before the real application's onCreate
 * runs, so nothing from an earlier test in the same JVM carries over. Static instance fields are
 * set to null, so the next getInstance builds a new object. A static Map field is cleared in place
 * instead.
 */
package com.elnoro.bbone;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric runs the tests in this application class in place of the manifest's
 * BBOneApplication (it looks for "Test" + that name). A real process starts with the app's
 * singletons empty; tests share one JVM, so each test's application clears them first and every
 * test starts like a fresh process (its own database file, no session left from another test).
 */
public class TestBBOneApplication extends BBOneApplication {

    @Override
    public void onCreate() {
        // These run before super.onCreate, so whatever onCreate builds starts from empty.
        clear("com.elnoro.bbone.database.DatabaseManager", "instance");
        clear("com.elnoro.bbone.network.RequestManager", "instance");
        clear("com.elnoro.bbone.utils.SessionManager", "instance");
        clear("com.elnoro.bbone.utils.DataStore", "values");
        super.onCreate();
    }

    /**
     * Both fields are static, which is why get and set take null as the target.
     */
    private static void clear(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            // A map is emptied rather than replaced, so the same map object stays in the field.
            if (Map.class.isAssignableFrom(field.getType())) {
                ((Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        } catch (ClassNotFoundException e) {
            // Not in the build yet: nothing to clear.
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access stops the test run, rather than letting it go on
            // with stale state.
            throw new IllegalStateException(e);
        }
    }
}
