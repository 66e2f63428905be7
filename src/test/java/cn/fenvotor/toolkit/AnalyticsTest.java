/*
 * Checks that each FirebaseAnalyticsLibrary tracking call produces one analytics log line with the
 * expected parameters, and that empty names or values are skipped. Every call is made first, then
 * the main looper runs once, and then the lines are read back by prefix. The second test covers
 * trackEvent3, which pairs a semicolon list of keys with a semicolon list of values.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: each tracking call reaches the analytics service with its parameters. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void trackingCallsReachAnalytics() {
        Game.launch(0);
        FirebaseAnalyticsLibrary.setUserProperty("player_type", "collector");
        // A user property with an empty name or an empty value is never set, so only the first
        // call leaves a line.
        FirebaseAnalyticsLibrary.setUserProperty("", "skipped");
        FirebaseAnalyticsLibrary.setUserProperty("player_type", "");
        // An event given only a name still carries an item_id of "1".
        FirebaseAnalyticsLibrary.trackEvent("GAME_START");
        FirebaseAnalyticsLibrary.trackEvent2("STAGE_ENTER", "stage", "forest");
        // trackEvent4 always adds a USD currency and the numeric value. An empty scenario, as in
        // the next call, leaves the Scenario parameter out.
        FirebaseAnalyticsLibrary.trackEvent4("BUY", "shop", 1.5);
        FirebaseAnalyticsLibrary.trackEvent4("BUY", "", 2.0);
        FirebaseAnalyticsLibrary.trackLevelUp(3);
        FirebaseAnalyticsLibrary.trackScreen("menu");
        // A settle of zero runs the main looper once, so any posted logging has happened before
        // the reads.
        Game.settle(0);
        assertEquals(Arrays.asList("setUserProperty player_type=collector"), Game.analytics("setUserProperty"));
        assertEquals(Arrays.asList("logEvent GAME_START {item_id=\"1\"}"), Game.analytics("logEvent GAME_START"));
        assertEquals(Arrays.asList("logEvent STAGE_ENTER {stage=\"forest\"}"), Game.analytics("logEvent STAGE_ENTER"));
        assertEquals(Arrays.asList("logEvent BUY {Scenario=\"shop\", currency=\"USD\", value=1.5}",
                "logEvent BUY {currency=\"USD\", value=2.0}"), Game.analytics("logEvent BUY"));
        assertEquals(Arrays.asList("logEvent level_up {level=3}"), Game.analytics("logEvent level_up"));
        assertEquals(Arrays.asList("setCurrentScreen menu"), Game.analytics("setCurrentScreen"));
    }

    @Test
    public void trackEvent3PairsTheListsAndSendsCoinsAsInts() {
        Game.launch(0);
        // Keys and values are split at semicolons and paired by position, and a key with no value
        // is dropped. The coin keys get their values as whole numbers (25 and 10, unquoted), while
        // "where" keeps "shop" as text.
        FirebaseAnalyticsLibrary.trackEvent3("COINS", "COIN_GAIN_VALUE;COIN_COST_VALUE;where;unpaired", "25;10;shop");
        // The reverse case: a value with no key, like "unpaired" here, is dropped as well.
        FirebaseAnalyticsLibrary.trackEvent3("STAGE", "stage", "forest;unpaired");
        Game.settle(0);
        assertEquals(Arrays.asList("logEvent COINS {COIN_COST_VALUE=10, COIN_GAIN_VALUE=25, where=\"shop\"}"),
                Game.analytics("logEvent COINS"));
        assertEquals(Arrays.asList("logEvent STAGE {stage=\"forest\"}"), Game.analytics("logEvent STAGE"));
    }
}
