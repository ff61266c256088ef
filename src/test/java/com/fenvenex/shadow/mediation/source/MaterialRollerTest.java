package com.fenvenex.shadow.mediation.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.fenvenex.shadow.mediation.MediationSdk;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.api.Loader;
import com.fenvenex.shadow.mediation.api.SourceCallback;
import com.fenvenex.shadow.mediation.core.AdSdkCore;
import com.xm.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The waterfall of a slot, driven through the mediation api the game's rewarded video uses. The
 * strategy of the known slots lists CSJ (kind 2) before XM (kind 3); here the network stand-ins, given a
 * code id, stand in for both.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialRollerTest {

    /**
     * Written by loaders that may run off the test thread, and read while the test sleeps.
     */
    private final List<Integer> started = new CopyOnWriteArrayList<>();
    private Loader<ShowableSource> csj;
    private Loader<ShowableSource> gdt;

    @Before
    public void setUp() {
        // Kind 2 is CSJ. Kind 1's loader is registered as kind 3 below, standing in for XM.
        csj = withCode(AdSdkCore.getInstance().getLoader(2));
        gdt = withCode(AdSdkCore.getInstance().getLoader(1));
    }

    /** A network's loader asked with a code id (the app's strategy gives none, so the network would refuse). */
    static Loader<ShowableSource> withCode(final Loader<ShowableSource> network) {
        return new Loader<ShowableSource>() {
            @Override
            public void load(Context context, LoadRecord record, SourceCallback<ShowableSource> callback) {
                // Both ids are set before the network sees the record, so it takes the request
                // instead of refusing it.
                record.codeId = "code1";
                record.sourcePosId = "code1";
                network.load(context, record, callback);
            }
        };
    }

    /** Registers for the kind a loader that records its start, then answers through {@code then} (null: never). */
    private void register(final int kind, final Loader<ShowableSource> then) {
        // A null then never answers, so only the roll's timeout can end the load.
        MediationSdk.getApi().registerLoader(kind, new Loader<ShowableSource>() {
            @Override
            public void load(Context context, LoadRecord record, SourceCallback<ShowableSource> callback) {
                started.add(kind);
                if (then != null) {
                    then.load(context, record, callback);
                }
            }
        });
    }

    private static Loader<ShowableSource> failing(final String message) {
        return new Loader<ShowableSource>() {
            @Override
            public void load(Context context, LoadRecord record, SourceCallback<ShowableSource> callback) {
                // Every failing source answers with code 5 and its own message.
                callback.onError(new LoadMaterialError(5, message));
            }
        };
    }

    private static class Result extends LoadCallback<ShowableSource> {
        final AtomicBoolean done = new AtomicBoolean();
        ShowableSource material;
        LoadMaterialError error;

        @Override
        public boolean onLoad(ShowableSource material) {
            this.material = material;
            done.set(true);
            return true;
        }

        @Override
        public void onError(LoadMaterialError error) {
            this.error = error;
            done.set(true);
        }
    }

    private static Result start(String slot) {
        Result result = new Result();
        MediationSdk.getApi().loadAd(slot, false, new SourceConfig(), result);
        return result;
    }

    private static Result load(String slot) throws InterruptedException {
        Result result = start(slot);
        TestServer.idleUntil(result.done);
        return result;
    }

    @Test
    public void configOffAndEveryFailedSourceEndTheLoadWithTheirCodes() throws Exception {
        register(2, failing("no fill"));
        register(3, failing("bad:id"));

        // A slot with no strategy fails with code 2 before any loader starts.
        assertEquals(2, load("unknown").error.getCode());
        assertEquals(Arrays.<Integer>asList(), started);

        LoadMaterialError error = load("rewardvideofh").error;
        // All sources failed: code 90002. The message joins each source's name and message, each
        // ending in ";". Kind 3 has an empty name, and the colon in "bad:id" comes out as a space.
        assertEquals(90002, error.getCode());
        assertEquals("toutiaosdk:no fill;:bad id;", error.getMessage());
        assertEquals(Arrays.asList(2, 3), started);
    }

    @Test
    public void sourcesThatNeverAnswerEndTheRollWithATimeout() throws Exception {
        register(2, null);
        register(3, null);

        // Neither source answers: both are started, then the roll ends with code 4.
        assertEquals(4, load("rewardvideofh").error.getCode());
        assertEquals(Arrays.asList(2, 3), started);
    }

    @Test
    public void theFirstSuccessEndsTheRollAndALateOneIsPooledForTheNextLoad() throws Exception {
        register(2, csj);
        register(3, gdt);

        // CSJ answers first, so XM is never started.
        Result first = load("rewardvideogqjswin");
        assertNotNull(first.material);
        assertEquals(Arrays.asList(2), started);

        // The main looper stands still, so CSJ's answer misses the 1 s gate and GDT starts too.
        started.clear();
        Result slow = start("rewardvideogqjslose");
        // Waits up to 5 s, without idling the main looper, until both loaders have started.
        for (int i = 0; i < 100 && started.size() < 2; i++) {
            Thread.sleep(50);
        }
        TestServer.idleUntil(slow.done);
        assertNotNull(slow.material);
        // The late material was pooled, so the next load on the slot gets a different material
        // without error.
        Result next = load("rewardvideogqjslose");
        assertNull(next.error);
        assertNotSame(slow.material, next.material);
        // No loader started for the pooled load: only the slow roll's 2 and 3 appear.
        assertEquals(Arrays.asList(2, 3), started);
    }
}
