/*
 * Checks two rule sets under Robolectric: ClipFilter's test for whether a clip repeats a recent
 * one, and ActivityRules, which matches a package, class and installed version code against JSON
 * rules in the preferences and picks text out of a PickActivityInfo. Each test builds its own
 * inputs. The activity test installs a package through the shadow package manager and stores the
 * rules before the first isMatch call.
 */
package com.meizu.flyme.policy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.meizu.suggestion.bean.ActivityTypeBean;
import com.meizu.suggestion.bean.PickActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules TriggerManager leans on for clips and for the activity in front. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void clipIsARecentCopyOnlyWhenAnEarlierRecordInTheWindowHasItsText() {
        // Index 0 ("a") counts as a recent copy because the other "a" record is 30000 apart. Index
        // 1 ("b") has no other record with its text. Two "a" records 70000 apart fall outside the
        // window, and a single record has nothing to match.
        List<ClipRecord> history = new ArrayList<>(List.of(new ClipRecord("a", 0), new ClipRecord("b", 1000),
                new ClipRecord("a", 30000)));
        assertTrue(ClipFilter.isRecentCopy(history, 0));
        assertFalse(ClipFilter.isRecentCopy(history, 1));
        assertFalse(ClipFilter.isRecentCopy(List.of(new ClipRecord("a", 0), new ClipRecord("a", 70000)), 0));
        assertFalse(ClipFilter.isRecentCopy(List.of(new ClipRecord("a", 0)), 0));
    }

    @Test
    public void activityRulesMatchPackageClassAndAppVersion() {
        Application app = RuntimeEnvironment.getApplication();
        // Version code 2 is what the appGt/appLt bounds of the stored rules are compared against.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.v";
        info.versionCode = 2;
        shadowOf(app.getPackageManager()).installPackage(info);
        // as a rule update stores them
        PrefsUtil.edit().putString("activity_types", "[{\"pkg\":\"com.example.v\",\"type\":1,\"appGt\":1},"
                        + "{\"pkg\":\"com.example.v\",\"type\":3,\"appLt\":2},"
                        + "{\"pkg\":\"com.example.v\",\"act\":\"com.example.v.Pay\",\"type\":11}]")
                .putLong("activity_types_update_time", 1L).commit();

        List<ActivityTypeBean> found = new ArrayList<>();
        // With version 2, type 1 (appGt 1) holds, type 3 (appLt 2) fails because 2 is not below 2,
        // and type 11 names only the Pay class, so Main yields [1].
        assertTrue(ActivityRules.isMatch(app, "com.example.v", "com.example.v.Main", found));
        assertEquals(List.of(1), types(found));
        // The same list is passed again and holds [1, 11], not [1, 1, 11], so isMatch refills
        // found rather than appending to it.
        assertTrue(ActivityRules.isMatch(app, "com.example.v", "com.example.v.Pay", found));
        assertEquals(List.of(1, 11), types(found));
        assertFalse(ActivityRules.isMatch(app, "com.example.none", "com.example.none.Main", found));
        // On no match the list is left empty, not holding the earlier [1, 11].
        assertTrue(found.isEmpty());
    }

    @Test
    public void pickTakesTheExpressionsGroupElseThePageUrl() {
        // Rule type 1 carries a regex whose first group is the URL found in the text.
        ActivityTypeBean scan = new ActivityTypeBean();
        scan.type = 1;
        scan.exp = "(https?://\\S+)";
        ActivityTypeBean page = new ActivityTypeBean();
        page.type = 21;
        List<ActivityTypeBean> rules = List.of(scan, page);
        PickActivityInfo info = new PickActivityInfo("about:blank", "Title", true, null,
                "see https://a.example/x now", null, "com.example.v", "com.example.v.Main", 1);

        assertEquals("https://a.example/x", ActivityRules.findPick(info, rules, 1));
        assertEquals("about:blank", ActivityRules.findPick(info, rules, 21));
        assertNull(ActivityRules.findPick(info, rules, 4));
    }

    private static List<Integer> types(List<ActivityTypeBean> rules) {
        List<Integer> types = new ArrayList<>();
        for (ActivityTypeBean rule : rules) {
            types.add(rule.type);
        }
        return types;
    }
}
