/*
 * Checks TagCache's recent-tag list through its singleton: the static instance is cleared by
 * reflection, init binds the cache to the application, and saveRecentTag records each use.
 * Clearing the singleton and calling init again shows that the list comes back on init, not only
 * from the old instance.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import static org.junit.Assert.assertEquals;

import com.mireto.feiyunlu.tv.presentation.model.dto.GameTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recent tags that the tag drawer shows. */
@RunWith(RobolectricTestRunner.class)
public class TagCacheRulesTest {

    /**
     * Id and name are given the same value, so a tag saved again matches the earlier one by either
     * field.
     */
    static GameTag tag(String id, String name) {
        GameTag t = new GameTag();
        t.setId(id);
        t.setName(name);
        return t;
    }

    static List<String> names(List<GameTag> tags) {
        List<String> names = new ArrayList<>();
        for (GameTag t : tags) {
            names.add(t.getName());
        }
        return names;
    }

    /** The four tags used last are kept, a tag used again moves to the end, and they outlive the process. */
    @Test
    public void theLastFourTagsAreKept() {
        // Starting without an instance keeps tags from other tests out of this instance's state.
        ReflectionHelpers.setStaticField(TagCache.class, "instance", null);
        TagCache cache = TagCache.getInstance();
        cache.init(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"A", "B", "C", "D", "E"}) {
            cache.saveRecentTag(tag(name, name));
        }
        // Five saves with room for four drop the oldest, so A goes and B to E stay in order.
        // Saving C again moves it to the end rather than adding a second C.
        assertEquals(Arrays.asList("B", "C", "D", "E"), names(cache.getRecentTags()));
        cache.saveRecentTag(tag("C", "C"));
        assertEquals(Arrays.asList("B", "D", "E", "C"), names(cache.getRecentTags()));

        ReflectionHelpers.setStaticField(TagCache.class, "instance", null);
        TagCache.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("B", "D", "E", "C"), names(TagCache.getInstance().getRecentTags()));
    }
}
