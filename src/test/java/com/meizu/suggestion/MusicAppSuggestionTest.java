/*
 * Plugs in a wired headset with an audio app predicted. It checks that a MusicAppHolder ball
 * appears with that app's label, and that a tap both starts the app and sends a local
 * CLICK_MUSIC_APP broadcast carrying its package.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.common.alphame.AlphaMe;
import com.meizu.flyme.policy.sdk.MusicAppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A headset plugged in offers the predicted music app; a tap opens it and reports the click. */
@RunWith(RobolectricTestRunner.class)
public class MusicAppSuggestionTest {

    @Test
    public void headsetOffersMusicApp() throws Exception {
        Application app = started();
        installApp("com.music.b", ApplicationInfo.CATEGORY_AUDIO);
        // This is the only installed app and the only one predicted, so it is the one the plug
        // must offer.
        AlphaMe.getInstance().postAction("APP_PREDICTION", new String[]{"com.music.b:0.5"});
        // A copy-on-write list lets the receiver add while waitFor reads it repeatedly.
        List<String> clicked = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clicked.add(intent.getStringExtra("pkg"));
            }
        }, new IntentFilter("com.meizu.suggestion.action.CLICK_MUSIC_APP"));
        // A plug within 2 s of registering counts as the sticky replay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The platform's ACTION_HEADSET_PLUG uses a state extra of 1 to mean plugged in.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        waitFor("music ball", () -> holder() instanceof MusicAppHolder);
        // The expected text is a fixed prefix followed by the label the test support gives the
        // installed app.
        assertEquals("打开Label com.music.b", holder().getDescription().toString());
        tap();
        waitFor("click reported", () -> clicked.contains("com.music.b"));
        // Only after the click broadcast arrives is the started activity read, and its package
        // must be the one offered.
        assertEquals("com.music.b", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
