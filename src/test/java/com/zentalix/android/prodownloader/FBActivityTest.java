/*
 * Robolectric tests for the downloader activity, which shows the mobile site in a WebView, and for
 * its video player activity. setUp registers the host's storage, empties the static download list
 * carried between tests and marks the network online. Tests that need to be offline call
 * online(false) before start(), because the activity checks connectivity while it is set up. offer
 * announces a page start, then calls the JavaScript bridge from another thread, as the WebView
 * would. It returns whatever dialog the main looper then shows. Downloads, toasts, scanned paths,
 * started activities and permission requests are all read back from Robolectric shadows.
 */
package com.zentalix.android.prodownloader;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.zentalix.android.prodownloader.ui.activity.FBActivity;
import com.zentalix.android.prodownloader.ui.activity.FBVideoPlayerActivity;
import com.zentalix.android.prodownloader.ui.fragment.FBHomeFragment;
import com.zentalix.android.prodownloader.util.PrefManager;
import com.zentalix.android.prodownloader.util.Utils;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** The Facebook downloader (FBActivity) and its video player (FBVideoPlayerActivity). */
@RunWith(RobolectricTestRunner.class)
public class FBActivityTest {
    /**
     * Loaded URLs are compared with this exactly, trailing slash included.
     */
    private static final String FB = "https://m.facebook.com/";
    /**
     * An .mp4 source with query values; assertVideo compares it part by part, so a re-encoded
     * query still matches.
     */
    private static final String VIDEO =
            "https://video.xx.fbcdn.net/v/t42/clip.mp4?efg=eyJ2ZW5jb2RlX3RhZyI6Im9lcF9oZCJ9%3D&oh=1";

    /**
     * Kept so a test can drive the lifecycle further, such as pause, stop, start and resume, after
     * start().
     */
    private ActivityController<FBActivity> controller;

    @Before
    public void setUp() {
        Host.start();
        FBHomeFragment.downloadlist.clear();
        online(true);
    }

    /**
     * Puts a connected or disconnected Wi-Fi network info on the application's
     * ConnectivityManager; only checks made after this call see it.
     */
    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private FBActivity start() {
        // setup runs create through resume; idling the main looper then runs posted work such as
        // the first load or the snackbar.
        controller = Robolectric.buildActivity(FBActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * On page, the injected script hands a playing video's source, as it is, to the bridge, which
     * calls in on its own thread.
     */
    private static AlertDialog offer(FBActivity a, String page, String video) {
        // The tests expect the bridge to accept data only for the page the client last saw start,
        // so the page is announced first; a null result means the data was refused.
        shadowOf(a.mWebview).getWebViewClient().onPageStarted(a.mWebview, page, null);
        FutureTask<Void> bridge = new FutureTask<>(() -> a.getData(video), null);
        new Thread(bridge, "JavaBridge").start();
        // Waiting on the task turns an exception inside getData into a test failure. A dialog the
        // bridge posts appears only once the main looper is idled.
        try {
            bridge.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The same video: host, path and every query value of VIDEO. */
    private static void assertVideo(Uri actual) {
        // Host and path must match exactly, and every query parameter of VIDEO must have the same
        // decoded value. Extra parameters in the actual URI are allowed.
        Uri video = Uri.parse(VIDEO);
        assertEquals(video.getHost(), actual.getHost());
        assertEquals(video.getPath(), actual.getPath());
        for (String name : video.getQueryParameterNames()) {
            assertEquals(name, video.getQueryParameter(name), actual.getQueryParameter(name));
        }
    }

    private static void click(AlertDialog d, int which) {
        // Idling afterwards lets the button's posted work finish before the test checks dialogs,
        // toasts or intents.
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly;
     * used to find the snackbar's message under the coordinator.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void onlineLoadsMobileFacebook() {
        FBActivity a = start();
        assertEquals(FB, shadowOf(a.mWebview).getLastLoadedUrl());
        assertEquals(View.GONE, a.isEmptyList.getVisibility());
    }

    @Test
    public void offlineShowsEmptyViewAndSnackbar() {
        online(false);
        FBActivity a = start();
        assertNull(shadowOf(a.mWebview).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.isEmptyList.getVisibility());
        assertTrue(hasText(a.findViewById(R.id.coordinator), "Please Connect to Internet"));
    }

    @Test
    public void finishedPageGetsBridgeScriptAndIsRevealed() {
        FBActivity a = start();
        shadowOf(a.mWebview).getWebViewClient().onPageFinished(a.mWebview, FB);
        String js = shadowOf(a.mWebview).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("mJava.getData(v.currentSrc||v.src)"));
        assertSame(a, shadowOf(a.mWebview).getJavascriptInterface("mJava"));
        assertEquals(View.INVISIBLE, a.mWebview.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, a.mWebview.getVisibility());
        assertEquals(View.GONE, a.mprogress.getVisibility());
    }

    @Test
    public void downloadEnqueuesNumberedFileAndScansIt() {
        new PrefManager(RuntimeEnvironment.getApplication()).setFileName(7);
        FBActivity a = start();
        click(offer(a, "https://m.facebook.com/watch", VIDEO), AlertDialog.BUTTON_POSITIVE);

        ShadowDownloadManager dm = shadowOf(downloads());
        assertEquals(1, dm.getRequestCount());
        ShadowDownloadManager.ShadowRequest r = shadowOf(dm.getRequest(0));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                Utils.fbDirPath + "Video-7.mp4");
        assertVideo(r.getUri());
        assertEquals(file, new File(r.getDestination().getPath()));
        assertEquals("Downloading Video-7.mp4", ShadowToast.getTextOfLatestToast());
        assertEquals(8, new PrefManager(a).getFileName());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
    }

    @Test
    public void repeatAndNonMp4AreRefused() {
        FBActivity a = start();
        click(offer(a, FB, VIDEO), AlertDialog.BUTTON_POSITIVE);
        click(offer(a, FB, VIDEO), AlertDialog.BUTTON_POSITIVE);
        assertEquals("The Video is Already Downloading", ShadowToast.getTextOfLatestToast());
        click(offer(a, FB, "https://video.xx.fbcdn.net/v/t42/clip.webm?oh=1"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        assertEquals(2, new PrefManager(a).getFileName());
    }

    @Test
    public void bridgeIgnoresPagesOtherThanFacebook() {
        FBActivity a = start();
        // Each page is refused: null, plain http, a host that only begins with the site's host,
        // and another domain.
        for (String page : new String[]{null, "http://m.facebook.com/", "https://m.facebook.com.evil.example/",
                "https://notfacebook.com/"}) {
            assertNull(page, offer(a, page, VIDEO));
        }
        // An in-page navigation away from Facebook counts too.
        WebViewClient client = shadowOf(a.mWebview).getWebViewClient();
        // Starting on the site and then moving the visited history to another host must also make
        // the bridge refuse. The check therefore follows history updates, not only page starts.
        client.onPageStarted(a.mWebview, FB, null);
        client.doUpdateVisitedHistory(a.mWebview, "https://evil.example/", false);
        a.getData(VIDEO);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pageGetsTypedKeysAndBackGoesBackOrCloses() {
        FBActivity a = start();
        // The listener the web view hands each key to before the page.
        View.OnKeyListener keys = ReflectionHelpers.getField(
                ReflectionHelpers.getField(a.mWebview, "mListenerInfo"), "mOnKeyListener");
        // Typing keys are not consumed, so they reach the page. Back on key up is consumed: while
        // the web view can go back it goes back once and the activity stays; when it cannot, the
        // activity finishes.
        for (int code : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_ENTER}) {
            assertFalse(keys.onKey(a.mWebview, code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        shadowOf(a.mWebview).setCanGoBack(true);
        assertTrue(keys.onKey(a.mWebview, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(a.mWebview).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(a.mWebview).setCanGoBack(false);
        assertTrue(keys.onKey(a.mWebview, KeyEvent.KEYCODE_BACK, back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void playStartsPlayerWhenOnlineElseToast() {
        FBActivity a = start();
        shadowOf(a).clearNextStartedActivities(); // the storage permission request
        click(offer(a, FB, VIDEO), AlertDialog.BUTTON_NEGATIVE);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(FBVideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // Compared part by part, since the extra may carry the URL re-encoded.
        assertVideo(Uri.parse(started.getStringExtra("videofilename")));

        online(false);
        click(offer(a, FB, VIDEO), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void missingStoragePermissionIsRequestedAndGrantReloads() {
        online(false);
        FBActivity a = start();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(101, req.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, req.requestedPermissions);
        assertTrue(a.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE)
                .getBoolean(WRITE_EXTERNAL_STORAGE, false));

        a.onRequestPermissionsResult(101, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Unable to get Permission", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a.mWebview).getLastLoadedUrl());
        a.onRequestPermissionsResult(101, new String[]{WRITE_EXTERNAL_STORAGE}, new int[0]);
        assertNull(shadowOf(a.mWebview).getLastLoadedUrl());
        a.onRequestPermissionsResult(101, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(FB, shadowOf(a.mWebview).getLastLoadedUrl());
    }

    @Test
    public void askedBeforeSendsToSettingsAndGrantedAsksNothing() {
        // The first start asks; coming back to the started state then shows a dialog. Its positive
        // button opens this app's details settings for a result, with code 102. Granting the
        // permission there and resuming shows a toast.
        FBActivity a = start();
        controller.pause().stop().start();
        ShadowLooper.idleMainLooper();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d);
        click(d, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(102, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.fromParts("package", a.getPackageName(), null), settings.intent.getData());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        controller.resume();
        assertEquals("Permissions Granted", ShadowToast.getTextOfLatestToast());
        // start() replaces controller with a new activity; since the permission is now granted, no
        // request is made.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void playerPlaysTheGivenUrlWithControls() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FBVideoPlayerActivity.class)
                .putExtra("videofilename", VIDEO);
        FBVideoPlayerActivity p = Robolectric.buildActivity(FBVideoPlayerActivity.class, i).setup().get();
        VideoView v = p.findViewById(R.id.displayVV);
        ShadowVideoView sv = shadowOf(v);
        assertEquals(VIDEO, sv.getVideoURIString());
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
        assertTrue(v.isPlaying());
        assertNotNull(ReflectionHelpers.getField(v, "mMediaController"));
    }
}
