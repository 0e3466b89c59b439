/*
 * Lists the video files in a status folder, newest first, in a grid where they can be selected,
 * deleted or saved elsewhere. populateGrid starts loadDataAsync, which fills statusList in the
 * background. The list is read through a document-tree URI kept in SharedPrefs when
 * Utils.isNewerAndroid() is true, and through plain File paths otherwise. After a one-second
 * delay, showGrid puts a new RecentAdapter over that list. The adapter reports checkbox changes
 * through onCheckboxListener, which rebuilds filesToDelete, the shared selection that the delete,
 * download and select-all actions all read and then clear.
 */
package com.zentalix.android.prodownloader.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zentalix.android.prodownloader.R;
import com.zentalix.android.prodownloader.adapter.RecentAdapter;
import com.zentalix.android.prodownloader.model.StatusModel;
import com.zentalix.android.prodownloader.util.AdController;
import com.zentalix.android.prodownloader.util.SharedPrefs;
import com.zentalix.android.prodownloader.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class RecentWhatsAppBusVideos extends Fragment implements RecentAdapter.OnCheckboxListener {
    RecentAdapter recentAdapter;
    /**
     * Request code used when launching the folder picker in accessRecent; onActivityResult matches
     * on it to store the granted tree URI.
     */
    int REQUEST_ACTION_OPEN_DOCUMENT_TREE = 101;
    RelativeLayout loaderLay, emptyLay;
    LinearLayout actionLay, deleteIV, downloadIV, sAccessBtn;
    SwipeRefreshLayout swipeRefreshLayout;
    CheckBox selectAll;
    GridView imageGrid;
    ArrayList<StatusModel> statusList = new ArrayList<>();
    /**
     * Holds the current selection, not only items awaiting deletion: downloadRecent also acts on
     * it, and every action clears it afterwards.
     */
    ArrayList<StatusModel> filesToDelete = new ArrayList<>();

    TextView tv_not_available;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recent_fragment, container, false);
        initView(v);

        // On newer Android the folder can only be listed once the user has granted a tree URI, so
        // loading waits until SharedPrefs holds one; until then the access button stays visible
        // for the user to grant it.
        if (Utils.isNewerAndroid()) {
            sAccessBtn.setVisibility(View.VISIBLE);
            if (!SharedPrefs.getWBTree(getActivity()).equals("")) {
                populateGrid();
            }
        } else {
            populateGrid();
        }
        listeners();
        return v;
    }

    private void initView(View v) {
        loaderLay = v.findViewById(R.id.loaderLay);
        emptyLay = v.findViewById(R.id.emptyLay);
        imageGrid = v.findViewById(R.id.WorkImageGrid);
        swipeRefreshLayout = v.findViewById(R.id.swipeToRefresh);
        actionLay = v.findViewById(R.id.actionLay);
        deleteIV = v.findViewById(R.id.deleteIV);
        downloadIV = v.findViewById(R.id.downloadIV);
        selectAll = v.findViewById(R.id.selectAll);
        sAccessBtn = v.findViewById(R.id.sAccessBtn);
        tv_not_available = v.findViewById(R.id.tv_not_available);
    }

    private void listeners() {
        swipeRefreshLayout.setOnRefreshListener(this::loadData);
        deleteIV.setOnClickListener(this::deleteRecent);
        downloadIV.setOnClickListener(this::downloadRecent);
        selectAll.setOnCheckedChangeListener(this::selectRecent);
        sAccessBtn.setOnClickListener(this::accessRecent);
    }

    /**
     * Refresh handler: clears every selected flag before repopulating so that no stale selection
     * survives into the new adapter.
     */
    public void loadData() {
        for (StatusModel s : filesToDelete) {
            s.setSelected(false);
        }
        filesToDelete.clear();
        selectAll.setChecked(false);
        actionLay.setVisibility(View.GONE);
        populateGrid();
        // The spinner is stopped right away, while the reload itself still runs asynchronously and
        // shows its own loader layout.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void deleteRecent(View v) {
        if (!filesToDelete.isEmpty()) {
            // The negative button is labelled "yes" and carries out the deletion, while the
            // positive button, labelled "no", only dismisses the dialog.
            new AlertDialog.Builder(getContext())
                    .setMessage(getResources().getString(R.string.delete_alert))
                    .setCancelable(true).setNegativeButton(getResources().getString(R.string.yes), (dialog, id) -> {
                        boolean isSuccess = false;
                        boolean isFailed = false;
                        ArrayList<StatusModel> toBeDeleted = new ArrayList<>();

                        // Newer Android paths are content URI strings and must go through
                        // DocumentFile; older ones are plain filesystem paths.
                        if (Utils.isNewerAndroid()) {
                            for (StatusModel statusModel : filesToDelete) {
                                DocumentFile videoFile = DocumentFile.fromSingleUri(requireActivity(), Uri.parse(statusModel.getFilePath()));
                                // A null DocumentFile sets neither flag, so that item counts as
                                // neither deleted nor failed.
                                if (videoFile != null) {
                                    if (videoFile.exists() && videoFile.delete()) {
                                        toBeDeleted.add(statusModel);
                                        isSuccess = true;
                                    } else {
                                        isFailed = true;
                                    }
                                }
                            }
                        } else {
                            for (StatusModel statusModel : filesToDelete) {
                                File videoFile = new File(statusModel.getFilePath());
                                if (videoFile.exists() && videoFile.delete()) {
                                    toBeDeleted.add(statusModel);
                                    isSuccess = true;
                                } else {
                                    isFailed = true;
                                }
                            }
                        }

                        // remove the deleted item from the list
                        filesToDelete.clear();
                        // Only items that were actually deleted leave statusList. For example,
                        // with 3 selected and 1 failing, 2 vanish from the grid and the failed one
                        // stays.
                        for (StatusModel statusModel : toBeDeleted) {
                            statusList.remove(statusModel);
                        }
                        recentAdapter.notifyDataSetChanged();

                        // notify user on the status of the status deletion.
                        if (isFailed) {
                            // delete failed
                            Toast.makeText(getContext(), getResources().getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
                        } else if (isSuccess) {
                            // delete success
                            Toast.makeText(getActivity(), getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                        }
                        actionLay.setVisibility(View.GONE);
                        selectAll.setChecked(false);
                    })
                    .setPositiveButton(getResources().getString(R.string.no), (dialog, id) -> dialog.dismiss())
                    .create().show();
        }
    }

    private void downloadRecent(View v) {
        // The ad counter goes up and an interstitial may show on every tap, even when nothing is
        // selected.
        AdController.adCounter++;
        AdController.showInterAd(getActivity(), null, 0);
        if (!filesToDelete.isEmpty()) {
            boolean isSuccess = false;
            boolean isFailed = false;

            ArrayList<StatusModel> toBeDeselected = new ArrayList<>();
            if (Utils.isNewerAndroid()) {
                for (StatusModel statusModel : filesToDelete) {
                    DocumentFile videoFile = DocumentFile.fromSingleUri(requireActivity(), Uri.parse(statusModel.getFilePath()));
                    // An existing file still counts as failed unless Utils.download returns true;
                    // the continue skips the failure flag only on success.
                    if (videoFile.exists()) {
                        Log.e("again: ", new File(statusModel.getFilePath()).getAbsolutePath());
                        if (Utils.download(getActivity(), statusModel.getFilePath())) {
                            toBeDeselected.add(statusModel);
                            isSuccess = true;
                            continue;
                        }
                    }
                    isFailed = true;
                }
                // deselect the saved items
                filesToDelete.clear();
                // Only successfully saved items are deselected. Failed ones keep their selected
                // flag, although filesToDelete is emptied and the action bar is hidden.
                for (StatusModel statusModel : toBeDeselected) {
                    statusModel.setSelected(false);
                }
            } else {
                for (StatusModel statusModel : filesToDelete) {
                    File videoFile = new File(statusModel.getFilePath());
                    if (videoFile.exists() && Utils.download(getActivity(), statusModel.getFilePath())) {
                        toBeDeselected.add(statusModel);
                        isSuccess = true;
                    } else {
                        isFailed = true;
                    }
                }
                // deselect the saved items
                filesToDelete.clear();
                for (StatusModel statusModel : toBeDeselected) {
                    statusModel.setSelected(false);
                }
            }
            recentAdapter.notifyDataSetChanged();
            if (isFailed) {
                // save failed
                Toast.makeText(getContext(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            } else if (isSuccess) {
                // save success
                Toast.makeText(getActivity(), getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }

            actionLay.setVisibility(View.GONE);
            selectAll.setChecked(false);
        }
    }

    private void selectRecent(CompoundButton compoundButton, boolean b) {
        AdController.adCounter++;
        AdController.showInterAd(getActivity(), null, 0);
        // isPressed() limits this to the user's own taps. The setChecked calls made elsewhere in
        // this class also fire the listener, and without this check they would reselect or clear
        // everything.
        if (compoundButton.isPressed()) {
            filesToDelete.clear();
            // b starts as the box's new state and is forced to true if any item is still
            // unselected. For example, with 3 items and 2 selected, all 3 become selected and
            // filesToDelete holds 3. It stays false only when every item was already selected and
            // the box was unchecked.
            for (int i = 0; i < statusList.size(); i++) {
                if (!statusList.get(i).isSelected()) {
                    b = true;
                    break;
                }
            }
            if (b) {
                for (int i = 0; i < statusList.size(); i++) {
                    statusList.get(i).setSelected(true);
                    filesToDelete.add(statusList.get(i));
                }
                selectAll.setChecked(true);
            } else {
                // filesToDelete was cleared above, so deselecting all leaves the selection empty.
                for (int i = 0; i < statusList.size(); i++) {
                    statusList.get(i).setSelected(false);
                }
                actionLay.setVisibility(View.GONE);
            }
            recentAdapter.notifyDataSetChanged();
        }
    }

    private void accessRecent(View view) {
        // Requires the app package to be installed; otherwise only a toast is shown.
        if (Utils.appInstalledOrNot(requireActivity(), "com.whatsapp.w4b")) {
            StorageManager storageManager = (StorageManager) requireActivity().getSystemService(Context.STORAGE_SERVICE);
            String path = getWhatsAppBusFolder();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The picker is launched only on API 29 and above, where
                // StorageManager.getPrimaryStorageVolume().createOpenDocumentTreeIntent() is
                // available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent intent = storageManager.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                    Uri uri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
                    // Turns the volume's root URI into a document URI and appends "%3A" (an
                    // encoded colon) plus the already percent-encoded relative path. This makes
                    // the picker open at the status folder.
                    String scheme = uri.toString();
                    scheme = scheme.replace("/root/", "/document/");
                    scheme += "%3A" + path;
                    uri = Uri.parse(scheme);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    startActivityForResult(intent, REQUEST_ACTION_OPEN_DOCUMENT_TREE);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Please Install WhatsApp Business to Download Status!!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the adapter can handle its own request codes before this fragment
        // reacts.
        if (recentAdapter != null) {
            recentAdapter.onActivityResult(requestCode, resultCode, data);
        }
        // Request and result code 10 both mean the adapter should be rebuilt over the current
        // list, with selection UI reset.
        if (requestCode == 10 && resultCode == 10) {
            recentAdapter = new RecentAdapter(this, statusList, this);
            imageGrid.setAdapter(recentAdapter);
            actionLay.setVisibility(View.GONE);
            selectAll.setChecked(false);
        }
        if (Utils.isNewerAndroid()) {
            // statusList is rebuilt here after the adapter above was made, so the grid gets another
            // adapter over the new list.
            if (requestCode == 10 && resultCode == 10) {
                // This rebuild uses the order returned by getStatuses and does not apply the
                // newest-first sort that loadDataAsync uses.
                statusList = new ArrayList<>();
                DocumentFile statusFiles[] = getStatuses();
                for (int i = 0; i < statusFiles.length; i++) {
                    if (!statusFiles[i].getUri().toString().contains(".nomedia")) {
                        if (Utils.isVideoFile(requireContext(), statusFiles[i].getUri().toString())) {
                            statusList.add(new StatusModel(statusFiles[i].getUri().toString()));
                        }
                    }
                }
                recentAdapter = new RecentAdapter(this, statusList, this);
                imageGrid.setAdapter(recentAdapter);
                actionLay.setVisibility(View.GONE);
                selectAll.setChecked(false);
            }
            if (requestCode == REQUEST_ACTION_OPEN_DOCUMENT_TREE) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    Log.e("onActivityResult: ", data.getData() + "");
                    try {
                        // Only the read and write grant bits from the returned intent are kept,
                        // since takePersistableUriPermission accepts only those.
                        int takeFlags = data.getFlags();
                        takeFlags &= Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                        requireContext().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The URI is saved even if taking the permission threw. getStatuses and
                    // onCreateView read this stored value.
                    SharedPrefs.setWBTree(getActivity(), treeUri.toString());
                    populateGrid();
                }
            }
        }
    }


    public void populateGrid() {
        // Each call starts a fresh AsyncTask instance, because an AsyncTask can be executed only
        // once.
        new loadDataAsync().execute();
    }

    private DocumentFile[] getStatuses() {
        DocumentFile statusFolder = DocumentFile.fromTreeUri(requireContext().getApplicationContext(), Uri.parse(SharedPrefs.getWBTree(getActivity())));
        // The folder must exist, be a directory, and be both readable and writable; otherwise null
        // is returned and callers must handle it.
        if (statusFolder != null && statusFolder.exists() && statusFolder.isDirectory() && statusFolder.canRead() && statusFolder.canWrite()) {
            return statusFolder.listFiles();
        }
        return null;
    }

    public String getWhatsAppBusFolder() {
        String wMedia = Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp.w4b/WhatsApp Business" + File.separator + "Media" + File.separator + ".Statuses";
        File folder = new File(wMedia);
        // Prefers the Android/media location when it exists on disk and falls back to the
        // top-level folder. The result is a relative path with "/" encoded as "%2F", for appending
        // to a document URI in accessRecent.
        if (folder.isDirectory()) {
            return "Android%2Fmedia%2Fcom.whatsapp.w4b%2FWhatsApp Business%2FMedia%2F.Statuses";
        } else {
            return "WhatsApp Business%2FMedia%2F.Statuses";
        }
    }

    /**
     * Makes the same choice between locations as getWhatsAppBusFolder, but returns a File for the
     * older-Android path in loadDataAsync.
     */
    public File getWhatsAppBusFolderFile() {
        String wMedia = Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp.w4b/WhatsApp Business" + File.separator + "Media" + File.separator + ".Statuses";
        File folder = new File(wMedia);
        if (!folder.isDirectory()) {
            wMedia = Environment.getExternalStorageDirectory() + File.separator + "WhatsApp Business" + File.separator + "Media" + File.separator + ".Statuses";
            return new File(wMedia);
        }
        return new File(wMedia);
    }

    @Override
    public void onCheckboxListener(View v, List<StatusModel> statusModels) {
        // Rebuilt from scratch on every callback out of the adapter's list, so its order follows
        // the grid rather than the order of clicks.
        filesToDelete.clear();
        for (StatusModel statusModel : statusModels) {
            if (statusModel.isSelected()) {
                filesToDelete.add(statusModel);
            }
        }
        // Checks select-all when every item is selected, e.g. 4 of 4. A partial selection such as
        // 3 of 4 leaves the box as it was.
        if (filesToDelete.size() == statusList.size()) {
            selectAll.setChecked(true);
        }
        if (!filesToDelete.isEmpty()) {
            actionLay.setVisibility(View.VISIBLE);
        } else {
            selectAll.setChecked(false);
            actionLay.setVisibility(View.GONE);
        }

    }


    /**
     * Runs the listing off the main thread. onPreExecute and showGrid touch views on the main
     * thread, and doInBackground replaces statusList.
     */
    class loadDataAsync extends AsyncTask<Void, Void, Void> {
        DocumentFile[] allFiles;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loaderLay.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
            // Hides the access button on every load; in this class only onCreateView makes it
            // visible again.
            sAccessBtn.setVisibility(View.GONE);
            emptyLay.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (Utils.isNewerAndroid()) {
                allFiles = null;
                // A new list is assigned rather than the old one cleared, so the adapter still on
                // screen keeps its old list until showGrid swaps adapters.
                statusList = new ArrayList<>();
                if (Utils.isNewerAndroid()) {
                    allFiles = getStatuses();
                    if (allFiles != null) {
                        // Newest first by last-modified time.
                        Arrays.sort(allFiles, (lhs, rhs) -> Long.compare(rhs.lastModified(), lhs.lastModified()));
                        for (int i = 0; i < allFiles.length; i++) {
                            // .nomedia markers and any non-video entries are skipped, so only
                            // videos reach the grid.
                            if (!allFiles[i].getUri().toString().contains(".nomedia")) {
                                if (Utils.isVideoFile(requireContext(), allFiles[i].getUri().toString())) {
                                    statusList.add(new StatusModel(allFiles[i].getUri().toString()));
                                }
                            }
                        }
                    }
                }
            } else {
                statusList = new ArrayList<>();
                File statusFolder = getWhatsAppBusFolderFile();
                if (statusFolder.isDirectory()) {
                    File[] allFiles = statusFolder.listFiles();
                    if (allFiles != null) {
                        // LASTMODIFIED_REVERSE gives the same newest-first order as the comparator
                        // used on the DocumentFile path.
                        Arrays.sort(allFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                        for (File file : allFiles) {
                            if (!file.getAbsolutePath().contains(".nomedia")) {
                                if (Utils.isVideoFile(requireContext(), file.getAbsolutePath())) {
                                    statusList.add(new StatusModel(file.getAbsolutePath()));
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The Handler is created in onPostExecute, which runs on the main thread, so showGrid
            // runs there after a fixed 1000 ms delay.
            new Handler().postDelayed(this::showGrid, 1000);
        }

        public void showGrid() {
            // If the fragment has been detached during the delay, view updates are skipped, but
            // the empty-state check below still runs.
            if (getActivity() != null) {
                recentAdapter = new RecentAdapter(RecentWhatsAppBusVideos.this, statusList, RecentWhatsAppBusVideos.this);
                imageGrid.setAdapter(recentAdapter);
                loaderLay.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
            }
            if (statusList == null || statusList.size() == 0) {
                // The "not available" text is set only when the package is missing; otherwise the
                // layout's default empty message remains.
                if (getActivity() != null && !Utils.appInstalledOrNot(getActivity(), "com.whatsapp.w4b")) {
                    tv_not_available.setText(R.string.whatApp_not_available);
                }
                emptyLay.setVisibility(View.VISIBLE);
            } else {
                emptyLay.setVisibility(View.GONE);
            }
        }
    }
}
