package com.xm.business.app.base;

import static org.junit.Assert.*;

import android.app.Activity;

import com.xm.business.activity.ActivityStack;
import com.xm.business.common.event.EventMessage;
import com.xm.business.common.event.EventNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void foregroundChangesReachListenersAndTheEventBusAndTheStackFollows() {
        // One list takes both listener calls and event-bus data in arrival order, so "[fg, true]"
        // also shows listeners run before the bus message.
        final List<Object> events = new ArrayList<>();
        EventNotifier.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                EventMessage message = (EventMessage) arg;
                // Only messages with code 2 are kept; their data is true on entering the
                // foreground and false on leaving it.
                if (message.getCode() == 2) {
                    events.add(message.getData());
                }
            }
        });
        ActivityTracker.Listener listener = new ActivityTracker.Listener() {
            @Override
            public void onForeground(Activity activity) {
                events.add("fg");
            }

            @Override
            public void onBackground(Activity activity) {
                events.add("bg");
            }
        };
        ActivityTracker.addListener(listener);

        ActivityController<TestScreen> first = Robolectric.buildActivity(TestScreen.class).setup();
        assertSame(first.get(), ActivityStack.top());
        assertEquals("[fg, true]", events.toString());

        // Going from one screen to the next (the next starts before the first stops) changes nothing.
        ActivityController<TestScreen> second = Robolectric.buildActivity(TestScreen.class).setup();
        // One screen is still started when the first stops, so no background event fires.
        first.pause().stop();
        assertSame(second.get(), ActivityStack.top());
        assertEquals("[fg, true]", events.toString());

        second.pause().stop();
        assertEquals("[fg, true, bg, false]", events.toString());
        // Destroying a screen takes it off the stack, so the first one is on top again.
        second.destroy();
        assertSame(first.get(), ActivityStack.top());
        first.destroy();
        // Once the last screen is destroyed it is no longer the top of the stack.
        assertNotSame(first.get(), ActivityStack.top());
    }
}
