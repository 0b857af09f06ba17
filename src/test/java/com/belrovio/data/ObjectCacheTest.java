/*
 * Checks that ObjectCache keeps an object in preferences as well as in memory. The test stores a
 * Profile, clears the private value field by reflection, and expects get to rebuild the object
 * from the stored JSON.
 */
package com.belrovio.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belrovio.cache.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ObjectCacheTest {

    static class Profile {
        String name;
        int age;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storedObjectIsReadBackFromPreferencesAfterMemoryCopyIsGone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ObjectCache<Profile> cache = ObjectCache.getInstance();
        // The class set on the Builder is the type the cache rebuilds when it reads the JSON back.
        cache.configure(new ObjectCache.Builder<Profile>(context).setClass(Profile.class));
        Profile profile = new Profile();
        profile.name = "ann";
        profile.age = 7;
        cache.put(profile);

        // as after a restart of the process: only the preferences still hold the object
        Field value = ObjectCache.class.getDeclaredField("value");
        value.setAccessible(true);
        // Nulling the field leaves the preference as the only copy, so get has to deserialize from
        // it.
        value.set(cache, null);

        Profile read = cache.get();
        assertEquals("ann", read.name);
        assertEquals(7, read.age);
        // The serialized form sits in the shared preferences under user_key.
        assertEquals("{\"name\":\"ann\",\"age\":7}", SpUtils.getInstance(context).getString("user_key"));
    }
}
