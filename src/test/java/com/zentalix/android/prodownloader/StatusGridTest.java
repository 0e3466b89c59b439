/*
 * Drives MainActivity and WhatsAppActivity under Robolectric against real files in emulated
 * external storage. Helpers write status files with rising modification times and store
 * document-tree URIs in SharedPrefs as if access had been granted. They build the activity, then
 * advance the main looper two seconds so loading finishes. AsyncTask work runs on the test thread,
 * and images decode through HostImageDecoder. Each test reads file names from the grid adapter,
 * taps checkboxes, select-all, save, delete or refresh, and checks toasts, dialogs, visibilities
 * and the files on disk.
 */
package com.zentalix.android.prodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.zentalix.android.prodownloader.model.StatusModel;
import com.zentalix.android.prodownloader.ui.activity.WhatsAppActivity;
import com.zentalix.android.prodownloader.ui.fragment.*;
import com.zentalix.android.prodownloader.util.SharedPrefs;
import com.zentalix.android.prodownloader.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** The status grids of MainActivity's WhatsApp and WhatsApp Business screens, over a granted tree. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostImageDecoder.class)
public class StatusGridTest {
    /**
     * Folder paths relative to external storage; the same string names both the on-disk folder and
     * the tree's document id.
     */
    private static final String WA = "WhatsApp/Media/.Statuses", WB = "WhatsApp Business/Media/.Statuses";
    /**
     * Shared by every files call in a test and raised by one minute per written file, so a file
     * written later is always newer.
     */
    private long time = 1_600_000_000_000L;

    @Before
    public void setUp() {
        Host.start();
        // Makes paused AsyncTasks execute on the calling thread; results posted back to the main
        // looper still need idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void grantingTheFolderStoresTheTreeAndLoadsTheGrid() {
        files(WA, "old.jpg", "new.jpg");
        MainActivity a = main(null, null);
        RecentWhatsAppPhotos f = frag(a, RecentWhatsAppPhotos.class);
        View access = view(f, R.id.sAccessBtn);
        assertEquals(View.VISIBLE, access.getVisibility());
        // No com.whatsapp package is installed yet, so the tap only shows a toast and starts no
        // picker.
        access.performClick();
        assertEquals("Please Install WhatsApp to Download Status!!!", toast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        install("com.whatsapp");
        grant(a, access, WA);
        assertEquals(tree(WA).toString(), SharedPrefs.getWATree(a));
        assertEquals(List.of("new.jpg", "old.jpg"), names(f));
        // A second MainActivity reads the stored tree and lists the same files, so the grant
        // outlives the activity.
        assertEquals(List.of("new.jpg", "old.jpg"), names(frag(main(null, null), RecentWhatsAppPhotos.class)));
    }

    @Test
    public void businessGrantNeedsItsAppAndListsItsOwnTree() {
        // The photos grid should keep only b.jpg, and the videos page should list second.mp4 first
        // because it was written later.
        files(WB, "first.mp4", "b.jpg", "second.mp4", ".nomedia");
        MainActivity a = main(null, null);
        openBusiness(a);
        RecentWhatsAppBusPhotos f = frag(a, RecentWhatsAppBusPhotos.class);
        // Installing only the plain WhatsApp package does not satisfy the Business check.
        install("com.whatsapp");
        view(f, R.id.sAccessBtn).performClick();
        assertEquals("Please Install WhatsApp Business to Download Status!!!", toast());
        install("com.whatsapp.w4b");
        grant(a, view(f, R.id.sAccessBtn), WB);
        assertEquals(tree(WB).toString(), SharedPrefs.getWBTree(a));
        // The Business grant leaves the WhatsApp tree unset, stored as an empty string.
        assertEquals("", SharedPrefs.getWATree(a));
        assertEquals(List.of("b.jpg"), names(f));
        assertEquals(List.of("second.mp4", "first.mp4"), names(page(a, 1, RecentWhatsAppBusVideos.class)));
    }

    @Test
    public void photosAreListedNewestFirstWithoutNomediaOrVideos() {
        files(WA, "oldest.jpg", "clip.mp4", "newer.jpg", ".nomedia");
        RecentWhatsAppPhotos f = frag(main(WA, null), RecentWhatsAppPhotos.class);
        assertEquals(List.of("newer.jpg", "oldest.jpg"), names(f));
    }

    @Test
    public void emptyFolderShowsTheEmptyViewAndBusinessSaysWhenItsAppIsMissing() {
        // The WhatsApp folder holds only a video and .nomedia, so its photos grid has nothing to
        // show.
        files(WA, "clip.mp4", ".nomedia");
        files(WB, ".nomedia");
        install("com.whatsapp.w4b");
        MainActivity a = main(WA, WB);
        RecentWhatsAppPhotos wa = frag(a, RecentWhatsAppPhotos.class);
        assertEquals(View.VISIBLE, view(wa, R.id.emptyLay).getVisibility());

        openBusiness(a);
        RecentWhatsAppBusPhotos b = frag(a, RecentWhatsAppBusPhotos.class);
        assertEquals(View.VISIBLE, view(b, R.id.emptyLay).getVisibility());
        // While the Business app is installed, the empty view says no status is available; after
        // the package is removed, a refresh switches the text to the app-missing message.
        assertEquals(a.getString(R.string.status_not_available), text(b));
        shadowOf(a.getPackageManager()).deletePackage("com.whatsapp.w4b");
        refresh(b);
        assertEquals(a.getString(R.string.whatApp_not_available), text(b));
    }

    @Test
    public void selectingOneShowsTheActionsAndSelectAllTogglesEveryItem() {
        files(WA, "a.jpg", "b.jpg", "c.jpg");
        RecentWhatsAppPhotos f = frag(main(WA, null), RecentWhatsAppPhotos.class);
        CheckBox all = view(f, R.id.selectAll);
        // Checking one item shows the action bar but leaves select-all unchecked.
        checkbox(f, 1).performClick();
        assertEquals(View.VISIBLE, actions(f));
        assertFalse(all.isChecked());
        // Select-all with one item checked checks all three; a second press clears all three and
        // hides the actions.
        press(all);
        assertArrayEquals(new boolean[]{true, true, true}, checked(f));
        assertTrue(all.isChecked());
        press(all);
        assertArrayEquals(new boolean[]{false, false, false}, checked(f));
        assertEquals(View.GONE, actions(f));
        // Checking and unchecking the same item returns to no selection, so the actions hide
        // again.
        checkbox(f, 0).performClick();
        checkbox(f, 0).performClick();
        assertEquals(View.GONE, actions(f));
    }

    @Test
    public void saveCopiesTheSelectionAndReportsAStatusThatVanished() throws Exception {
        files(WA, "a.mp4", "b.mp4", "c.mp4");
        MainActivity a = main(WA, null);
        RecentWhatsAppVideos f = page(a, 1, RecentWhatsAppVideos.class);
        // Destination folder that the save action copies into.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "ProDownloader/Status");
        // One item is checked, then select-all checks all three, so the save copies a, b and c.
        checkbox(f, 2).performClick();
        press(view(f, R.id.selectAll));
        view(f, R.id.downloadIV).performClick();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            // files wrote each file's name as its content, so equal bytes prove the copy.
            assertArrayEquals(name.getBytes(), Files.readAllBytes(new File(saved, name).toPath()));
        }
        assertEquals(a.getString(R.string.save_success), toast());
        assertEquals(View.GONE, actions(f));

        // The grid is newest first (c, b, a), so positions 1 and 2 are b and a. Removing b's
        // source makes the second save fail for b while a is copied again, and the error toast
        // shows.
        assertTrue(new File(saved, "a.mp4").delete());
        checkbox(f, 1).performClick();
        checkbox(f, 2).performClick();
        assertTrue(new File(status(WA), "b.mp4").delete());
        view(f, R.id.downloadIV).performClick();
        assertEquals(a.getString(R.string.save_error), toast());
        assertTrue(new File(saved, "a.mp4").exists());
        assertEquals(View.GONE, actions(f));
    }

    @Test
    public void deleteAsksRemovesOnYesAndReportsAStatusThatVanished() {
        files(WA, "a.mp4", "b.mp4", "c.mp4");
        MainActivity a = main(WA, null);
        RecentWhatsAppVideos f = page(a, 1, RecentWhatsAppVideos.class);
        // Position 0 is c.mp4, the newest.
        checkbox(f, 0).performClick();
        view(f, R.id.deleteIV).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.delete_alert), shadowOf(dialog).getMessage().toString());
        // After the positive button c.mp4 still exists; confirmDelete taps the negative button,
        // which carries the yes label.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(new File(status(WA), "c.mp4").exists());
        confirmDelete(f);
        assertFalse(new File(status(WA), "c.mp4").exists());
        assertEquals(List.of("b.mp4", "a.mp4"), names(f));
        assertEquals(a.getString(R.string.delete_success), toast());
        assertEquals(View.GONE, actions(f));

        // Positions 0 and 1 are now b.mp4 and a.mp4. b is removed behind the app's back, so a is
        // deleted, the error toast shows, and the grid still lists b.mp4.
        checkbox(f, 0).performClick();
        checkbox(f, 1).performClick();
        assertTrue(new File(status(WA), "b.mp4").delete());
        confirmDelete(f);
        assertFalse(new File(status(WA), "a.mp4").exists());
        assertEquals(List.of("b.mp4"), names(f));
        assertEquals(a.getString(R.string.delete_error), toast());
        assertEquals(View.GONE, actions(f));
    }

    @Test
    public void refreshReloadsTheFolderAndDropsTheSelection() {
        files(WA, "a.jpg", "b.jpg");
        RecentWhatsAppPhotos f = frag(main(WA, null), RecentWhatsAppPhotos.class);
        checkbox(f, 0).performClick();
        press(view(f, R.id.selectAll));
        // c.jpg is written after the first load and is the newest, so only a relist can show it at
        // the top.
        files(WA, "c.jpg");
        refresh(f);
        assertEquals(List.of("c.jpg", "b.jpg", "a.jpg"), names(f));
        assertEquals(View.GONE, actions(f));
        assertFalse(((CheckBox) view(f, R.id.selectAll)).isChecked());

        // Older Android lists the folder itself, and a refresh there lists each status once too.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            refresh(f);
        } finally {
            // Put back to VANILLA_ICE_CREAM in finally, so the value is restored even if refresh
            // throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertEquals(List.of("c.jpg", "b.jpg", "a.jpg"), names(f));
    }

    @Test
    public void resultTenRebuildsEachGridOverTheRelistedFolder() {
        files(WA, "a.jpg", "a.mp4");
        files(WB, "b.jpg", "b.mp4");
        MainActivity a = main(WA, WB);
        List<Fragment> grids = new ArrayList<>(List.of(frag(a, RecentWhatsAppPhotos.class),
                page(a, 1, RecentWhatsAppVideos.class)));
        openBusiness(a);
        grids.addAll(List.of(frag(a, RecentWhatsAppBusPhotos.class), page(a, 1, RecentWhatsAppBusVideos.class)));
        // These files are written after every grid has loaded.
        files(WA, "c.jpg", "c.mp4");
        files(WB, "d.jpg", "d.mp4");
        String[][] expected = {{"a.jpg", "c.jpg"}, {"a.mp4", "c.mp4"}, {"b.jpg", "d.jpg"}, {"b.mp4", "d.mp4"}};
        for (int i = 0; i < grids.size(); i++) {
            grids.get(i).onActivityResult(10, 10, null);
            assertEquals(List.of(expected[i]), names(grids.get(i)).stream().sorted().toList());
        }
    }

    @Test
    public void leavingBusinessBeforeItsEmptyGridShowsDoesNotCrash() {
        // With only .nomedia in the folder, the Business photos grid ends empty.
        files(WB, ".nomedia");
        SharedPrefs.setWBTree(RuntimeEnvironment.getApplication(), tree(WB).toString());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Utils.permissions);
        c.get().findViewById(R.id.ll_wb).performClick();
        // Only 500 ms pass before teardown, leaving work queued; idle() then runs it after
        // destroy, and the empty view must still become visible without a crash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View empty = view(frag(c.get(), RecentWhatsAppBusPhotos.class), R.id.emptyLay);
        c.pause().stop().destroy();
        idle();
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void launchingWhatsAppFromTheRecentScreenReloadsBothTabsOnReturn() {
        files(WA, "a.jpg", "a.mp4");
        SharedPrefs.setWATree(RuntimeEnvironment.getApplication(), tree(WA).toString());
        // WhatsAppActivity is built directly, with the WhatsApp tree already stored.
        WhatsAppActivity a = Robolectric.buildActivity(WhatsAppActivity.class).setup().get();
        idle();
        assertEquals(List.of("a.jpg"), names(frag(a, RecentWhatsAppPhotos.class)));
        files(WA, "b.jpg", "b.mp4");
        // The b files exist only after the first load, so this click must relist both tabs.
        a.findViewById(R.id.toolbarAction).performClick();
        assertEquals(List.of("b.mp4", "a.mp4"), names(page(a, 1, RecentWhatsAppVideos.class)));
        assertEquals(List.of("b.jpg", "a.jpg"), names(page(a, 0, RecentWhatsAppPhotos.class)));
    }

    private static File status(String rel) {
        // Resolves against the emulated external storage root, the directory that primary:
        // document ids point into.
        return new File(Environment.getExternalStorageDirectory(), rel);
    }

    /** Files holding their own names, each newer than the one before. */
    private void files(String rel, String... names) {
        status(rel).mkdirs();
        for (String name : names) {
            File file = new File(status(rel), name);
            // The checked IOException becomes an AssertionError, so callers need no throws clause.
            try { Files.write(file.toPath(), name.getBytes()); } catch (java.io.IOException e) { throw new AssertionError(e); }
            // The compound assignment raises time before it is used: the first file gets
            // 1_600_000_060_000, the next 1_600_000_120_000.
            file.setLastModified(time += 60_000);
        }
    }

    private static Uri tree(String rel) {
        // Tree URI on the external storage provider; the id is "primary:" plus the relative path,
        // such as primary:WhatsApp/Media/.Statuses.
        return DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:" + rel);
    }

    private static void install(String pkg) {
        // Registers a bare PackageInfo with the shadow package manager so the app's package checks
        // find it; deletePackage removes it again.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps the access button and answers the folder picker with the statuses tree. */
    private static void grant(MainActivity a, View access, String rel) {
        access.performClick();
        // Fails with a NullPointerException if the tap started no activity for result.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri initial = picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        // The picker must open on the status folder itself.
        assertEquals("primary:" + rel, DocumentsContract.getDocumentId(initial));
        // Answers the picker as the system would, with the tree and read and write grants, then
        // idles so the load completes.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree(rel))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        idle();
    }

    private static void idle() {
        // Advances the paused main looper two seconds of virtual time, running everything posted
        // or delayed within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Starts the app with the given trees already granted. */
    private static MainActivity main(String waTree, String wbTree) {
        // Trees are stored before the build, so onCreate finds them already granted.
        if (waTree != null) SharedPrefs.setWATree(RuntimeEnvironment.getApplication(), tree(waTree).toString());
        if (wbTree != null) SharedPrefs.setWBTree(RuntimeEnvironment.getApplication(), tree(wbTree).toString());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private static void openBusiness(MainActivity a) {
        // The Business row is tapped only after the permissions in Utils.permissions are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Utils.permissions);
        a.findViewById(R.id.ll_wb).performClick();
        idle();
    }

    private static <T extends Fragment> T frag(FragmentActivity a, Class<T> type) {
        // Returns the first matching top-level fragment; orElseThrow fails the test if none is
        // attached.
        return type.cast(a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance)
                .findFirst().orElseThrow());
    }

    /**
     * Taps the tab at that position and idles, so the pager attaches that page's fragment before
     * the lookup.
     */
    private static <T extends Fragment> T page(FragmentActivity a, int position, Class<T> type) {
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(position).view.performClick();
        idle();
        return frag(a, type);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Fragment f, int id) {
        // The unchecked cast lets callers assign to the view type they expect; a wrong type throws
        // ClassCastException at the assignment.
        return (V) f.requireView().findViewById(id);
    }

    private static int actions(Fragment f) {
        return view(f, R.id.actionLay).getVisibility();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Fragment f) {
        return ((TextView) view(f, R.id.tv_not_available)).getText().toString();
    }

    private static List<String> names(Fragment f) {
        GridView grid = view(f, R.id.WorkImageGrid);
        // The grid must be visible, so an empty-state screen fails here instead of yielding an
        // empty list.
        assertEquals(View.VISIBLE, grid.getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String path = ((StatusModel) grid.getAdapter().getItem(i)).getFilePath();
            // Paths can be document URIs with encoded slashes or plain paths, and the later
            // separator wins. In ".../primary%3AWhatsApp%2FMedia%2F.Statuses%2Fa.jpg" the last %2F
            // comes after the last '/', so cutting three past it leaves a.jpg.
            names.add(path.substring(Math.max(path.lastIndexOf("%2F") + 3, path.lastIndexOf('/') + 1)));
        }
        return names;
    }

    private static CheckBox checkbox(Fragment f, int position) {
        // Idles so the item views exist; position is a child index, which matches the adapter
        // position only while the grid sits at the top.
        idle();
        return ((GridView) view(f, R.id.WorkImageGrid)).getChildAt(position).findViewById(R.id.checkbox);
    }

    private static boolean[] checked(Fragment f) {
        idle();
        GridView grid = view(f, R.id.WorkImageGrid);
        // One entry per attached child, in grid order.
        boolean[] checked = new boolean[grid.getChildCount()];
        for (int i = 0; i < checked.length; i++) checked[i] = ((Checkable) grid.getChildAt(i).findViewById(R.id.checkbox)).isChecked();
        return checked;
    }

    /** A tap on select-all: pressed while it toggles. */
    private static void press(CheckBox box) {
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    private static void confirmDelete(Fragment f) {
        view(f, R.id.deleteIV).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The yes label is expected on the negative button; the test fails if it moves.
        assertEquals(f.getString(R.string.yes), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles so the deletion and the grid reload finish before the caller checks them.
        idle();
    }

    /** The end of the pull-to-refresh gesture: the layout calls the listener the fragment set. */
    private static void refresh(Fragment f) {
        // SwipeRefreshLayout's private mListener is read by reflection, and its onRefresh is
        // called directly.
        SwipeRefreshLayout swipe = view(f, R.id.swipeToRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idle();
    }
}
