/*
 * Checks FunctionLibrary's helpers after a launch. These include toasts, intents for the web,
 * rating, mail and the store, vibration, sharing an image and copying a file into the screenshots
 * folder. It also checks the queries for version, country, time zone, network and GDPR country.
 * Intents are read one at a time from the activity's shadow after a settle. Each test sets the
 * locale, time zone and release version before launching, where it relies on them.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 15: the game's helpers and queries. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private static Intent started(AppActivity activity) {
        // A settle runs first, because the helpers may post the start of the intent.
        // getNextStartedActivity then takes that intent off the queue, so each call reads a new
        // one.
        Game.settle(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static File screenshot(String name) {
        // The screenshots folder under external storage, where copies and bare share names resolve
        // to.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots/" + name);
    }

    @Test
    public void helpersShowToastsStartIntentsAndVibrate() {
        AppActivity activity = Game.launch(0).get();
        FunctionLibrary.alert("Saved");
        Game.settle(0);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        FunctionLibrary.openWebUrl("https://example.com/news");
        Intent web = started(activity);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.com/news"), web.getData());

        // The rating page is the store's details page for the app's own package.
        FunctionLibrary.doRate();
        assertEquals(Uri.parse("market://details?id=cn.fenvotor.toolkit"), started(activity).getData());

        FunctionLibrary.doSendEmail(5, "uid-7");
        Intent mail = started(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The subject is built from a fixed text, the version name, the code in brackets and the
        // user id. The mailto data carries the same subject, and the address also goes in the
        // EXTRA_EMAIL array.
        assertEquals("Feedback Game  v1.0 [5] uid-7", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getData().toString().startsWith("mailto:support@example.com?subject=Feedback Game  v1.0 [5] uid-7&body="));
        assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Vibrates for the given number of milliseconds, as read back from the Vibrator shadow.
        FunctionLibrary.doShake(300);
        Game.settle(0);
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void storeUrlLaunchesAnInstalledGameElseOpensItsStorePage() {
        AppActivity activity = Game.launch(0).get();
        // The package is not installed yet, so the helper opens its store page.
        FunctionLibrary.doOpenStoreUrl("com.example.other");
        assertEquals(Uri.parse("market://details?id=com.example.other"), started(activity).getData());

        // Installs the package with a main activity behind a launcher filter, so a launch intent
        // for it can now be resolved.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.installPackage(other);
        ComponentName main = new ComponentName(other.packageName, "com.example.other.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        FunctionLibrary.doOpenStoreUrl("com.example.other");
        // Once installed, the game's launcher activity is started instead of the store page.
        assertEquals(main, started(activity).getComponent());
    }

    @Test
    public void shareSendsTheCopiedImageOrTheScreenshot() throws Exception {
        // External storage must be mounted, because the share copy goes to the external cache
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity activity = Game.launch(0).get();
        File source = File.createTempFile("shot", ".png");
        source.deleteOnExit();
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        // An absolute path is copied to share.png in the external cache, and the copy's file URI
        // is shared.
        FunctionLibrary.doShareImage(source.getAbsolutePath(), "My score", "Look");
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("My score", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Look", share.getStringExtra(Intent.EXTRA_SUBJECT));
        File copy = new File(activity.getExternalCacheDir(), "share.png");
        assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));

        // A bare name is taken as a file in the screenshots folder and shared from there without a
        // copy.
        FunctionLibrary.doShareImage("shot.png", "My score", "Look");
        share = started(activity).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Uri.fromFile(screenshot("shot.png")), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void copyToPhotoMovesTheFileIntoScreenshots() throws Exception {
        Game.launch(0);
        File source = File.createTempFile("shot", ".png");
        Files.write(source.toPath(), new byte[] {4, 5});
        assertFalse(FunctionLibrary.copyToPhoto(source.getAbsolutePath(), "a.png")); // not mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted the file is copied into the screenshots folder and the source is
        // then deleted.
        assertTrue(FunctionLibrary.copyToPhoto(source.getAbsolutePath(), "a.png"));
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(screenshot("a.png").toPath()));
        assertFalse(source.exists());
        assertFalse(FunctionLibrary.copyToPhoto(source.getAbsolutePath(), "b.png")); // source gone
        assertFalse(screenshot("b.png").exists());
    }

    @Test
    public void queriesGiveWhatTheDeviceAndAppSay() {
        // These defaults must be set before the launch, since the queries below read them.
        Locale.setDefault(Locale.FRANCE);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        ShadowBuild.setVersionRelease("14");
        AppActivity activity = Game.launch(0).get();
        assertEquals("14", FunctionLibrary.GetReleaseVersion());
        assertEquals("1.0", FunctionLibrary.getCurVersionName());
        assertEquals("FR", FunctionLibrary.getCurrentCountry());
        // Asia/Shanghai is 8 hours ahead of GMT, so the offset is 8 × 3600 = 28800 seconds.
        assertEquals(28800, FunctionLibrary.getGmtTimeZone());
        assertFalse(FunctionLibrary.getIsADMOBScreenOut());
        assertTrue(FunctionLibrary.isNetworkConnected());
        // With no active network the helper reports that there is no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(FunctionLibrary.isNetworkConnected());
    }

    @Test
    public void gdprCountriesAreTheListedOnes() {
        // All 27 listed country codes must count as GDPR countries.
        String[] listed = {"FR", "DE", "IT", "NL", "LU", "BE", "DK", "IE", "GR", "PT", "ES", "AT", "SE", "FI",
                "MT", "CY", "PL", "HU", "SK", "CZ", "SI", "EE", "LV", "LT", "RO", "BG", "HR"};
        for (String country : listed) {
            // The check reads the country from the default locale, so this test needs no launch.
            Locale.setDefault(new Locale("", country));
            assertTrue(country, FunctionLibrary.isGDPRCountry());
        }
        // Countries outside the list, and an empty country, must not count.
        for (String country : new String[] {"US", "GB", "CH", "NO", ""}) {
            Locale.setDefault(new Locale("", country));
            assertFalse(country, FunctionLibrary.isGDPRCountry());
        }
    }
}
