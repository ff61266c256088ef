package com.fenvenex.shadow.mediation.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenvenex.shadow.mediation.api.ShowCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SourcePoolTest {

    /**
     * Always valid. In-use state and the bound activity are set by each test.
     */
    private static class Item extends SingleUrlListSource {
        boolean inUse;
        final Activity activity;

        Item(Activity activity) {
            super(null);
            this.activity = activity;
        }

        Item() {
            this(null);
        }

        @Override
        public void show(Activity activity, ShowCallback callback) {
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public boolean isInUse() {
            return inUse;
        }

        @Override
        public boolean hasActivity() {
            return activity != null;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }

    private static void elapse(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void aFullPoolEvictsAnInUseOrExpiredItemBeforeTheOldest() {
        Item old = new Item();
        // Items made after this 31 min jump are fresh, while the old one counts as expired.
        elapse(Duration.ofMinutes(31));
        Item a = new Item();
        Item b = new Item();
        Item c = new Item();
        Item d = new Item();
        SourcePool<Item> pool = new SourcePool<>(2);
        assertNull(pool.put(a));
        assertNull(pool.put(b));
        b.inUse = true;
        // Full pool: the in-use b goes before the older a.
        assertSame(b, pool.put(c));
        // Nothing here is in use or expired, so the oldest, a, goes.
        assertSame(a, pool.put(old));
        // The expired old goes before c, even though c was put earlier.
        assertSame(old, pool.put(d));
        assertEquals(Arrays.asList(c, d), pool.items);

        assertSame(c, pool.take(true));
        assertSame(d, pool.take(true));
        assertNull(pool.take(true));
    }

    @Test
    public void takingWithoutRemovalRotatesAndRefusesAnItemTakenWithin100ms() {
        elapse(Duration.ofSeconds(1));
        Item a = new Item();
        Item b = new Item();
        SourcePool<Item> pool = new SourcePool<>(4);
        pool.put(a);
        pool.put(b);
        // take(false) keeps the item but moves it to the end. Each of a and b is handed out once.
        assertSame(a, pool.take(false));
        assertSame(b, pool.take(false));
        // Both were taken within 100 ms, so nothing is handed out.
        assertNull(pool.take(false));
        elapse(Duration.ofMillis(101));
        // After 101 ms a can be taken again and moves behind b.
        assertSame(a, pool.take(false));
        assertEquals(Arrays.asList(b, a), pool.items);
    }

    @Test
    public void anActivityPoolDropsTheItemsOfADeadActivity() {
        ActivityController<Activity> live = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> closing = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> destroyed = Robolectric.buildActivity(Activity.class).setup();
        ActivityPool<Item> pool = new ActivityPool<>(4);
        Item unbound = new Item();
        Item onLive = new Item(live.get());
        Item onClosing = new Item(closing.get());
        Item onDestroyed = new Item(destroyed.get());
        pool.put(unbound);
        pool.put(onLive);
        pool.put(onClosing);
        pool.put(onDestroyed);

        closing.get().finish();
        // An item bound to a finishing activity is refused and nothing is evicted.
        pool.put(new Item(closing.get()));
        assertEquals(Arrays.asList(unbound, onLive, onClosing, onDestroyed), pool.items);

        destroyed.pause().stop().destroy();
        // Destroying an activity drops its items, and the items of the finished one go too.
        assertEquals(Arrays.asList(unbound, onLive), pool.items);
    }
}
