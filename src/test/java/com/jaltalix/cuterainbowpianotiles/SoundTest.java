/*
 * Tests the note player and the preload runnable. Their work runs on unnamed background threads,
 * so each step calls quiet() to wait for those threads before asserting. Through reflection, the
 * tests read SoundNotePlayer's private statics mSoundPool and mPathSoundIDMap. They use these,
 * together with Robolectric's ShadowSoundPool, to see which paths were loaded and which were
 * played. Preload progress is checked through log lines with logged().
 */
package com.jaltalix.cuterainbowpianotiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.media.SoundPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.cocos2dx.cpp.SoundNotePlayer;
import org.cocos2dx.cpp.SoundPreLoadRunnable;
import org.cocos2dx.lib.Cocos2dxSound;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class SoundTest extends AppTestCase {
    /** Waits, up to 10 s, for the sound threads the code started (its threads are unnamed). */
    private static void quiet() throws Exception {
        // Each round joins whichever matching thread it finds for 10 ms, then rescans. This also
        // catches threads started by other threads.
        for (int i = 0; i < 1000; i++) {
            Optional<Thread> t = Thread.getAllStackTraces().keySet().stream()
                    .filter(x -> x.getName().startsWith("Thread-")).findAny();
            if (!t.isPresent()) return;
            t.get().join(10);
        }
        // Reached only when all 1000 rounds still found a matching thread.
        throw new AssertionError("sound threads still running");
    }

    @Test
    public void preloadDropsRequestsThenFirstPlayLoadsAndNextPlays() throws Exception {
        // The file is empty, but it exists in the cache dir, so loading the path has a real file
        // to open.
        String path = File.createTempFile("note", ".mp3", activity.getCacheDir()).getAbsolutePath();
        // Waiting for the sound threads before clearing keeps calls made during activity start out
        // of NativeGame.calls.
        quiet();
        NativeGame.calls.clear();
        List<String> heard = new ArrayList<>();
        // The listener records how many native calls existed when it ran, then asks to play the
        // note while preload is finishing.
        SoundNotePlayer.setOnPreloadComplementedListener(() -> {
            heard.add("complemented:" + NativeGame.calls.size());
            SoundNotePlayer.playSound(path);
        });
        SoundNotePlayer.startPreload();
        quiet();
        // "complemented:0" means the listener ran once, before onPreloadCompleted reached
        // NativeGame.
        assertEquals(List.of("complemented:0"), heard);
        assertEquals(List.of("onPreloadCompleted"), NativeGame.calls);
        assertFalse(logged("SoundManagerService", "error"));

        ShadowSoundPool pool = shadowOf((SoundPool) getStaticField(SoundNotePlayer.class, "mSoundPool"));
        Map<String, Integer> ids = getStaticField(SoundNotePlayer.class, "mPathSoundIDMap");
        // The play requested inside the listener was dropped: it left no sound ID for the path.
        assertFalse(ids.containsKey(path));
        // The first real play only loads the path and stores its ID (173, 174). Only the second
        // play reaches the pool (177).
        SoundNotePlayer.playSound(path);
        quiet();
        assertTrue(ids.containsKey(path));
        assertFalse(pool.wasPathPlayed(path));
        SoundNotePlayer.playSound(path);
        quiet();
        assertTrue(pool.wasPathPlayed(path));
    }

    @Test
    public void preLoadRunnableLoadsNotesAndEffectsThenCallsListener() throws Exception {
        quiet();
        // Relies on the preload started during activity setup. Every asset under music must have
        // been logged as a preloaded effect.
        for (String note : activity.getAssets().list("music")) {
            assertTrue(note, logged("Cocos2dx", "preloadEffect music/" + note + " -> "));
        }
        assertTrue(logged("Cocos2dx", "preloadEffect audio/error_piano.mp3 -> "));
        assertTrue(logged("Cocos2dx", "preloadEffect audio/bouns_time.mp3 -> "));
        assertFalse(logged("Cocos2dx", "failed"));

        List<Boolean> heard = new ArrayList<>();
        // Runs the runnable once with a real Cocos2dxSound and once with null.
        for (Cocos2dxSound sound : new Cocos2dxSound[] { new Cocos2dxSound(activity), null }) {
            // Clearing the log lets each run's listener see only that run's lines.
            ShadowLog.clear();
            // Reflection reaches the constructor whatever its access level.
            SoundPreLoadRunnable run = ReflectionHelpers.callConstructor(SoundPreLoadRunnable.class,
                    ClassParameter.from(Cocos2dxSound.class, sound));
            run.setOnPreloadComplementedListener(() -> heard.add(logged("Cocos2dx", "audio/bouns_time.mp3 -> ")));
            run.run();
        }
        // With a sound, the bouns_time effect is logged before the listener fires. With null,
        // nothing is logged, yet the listener still fires.
        assertEquals(List.of(true, false), heard);
    }
}
