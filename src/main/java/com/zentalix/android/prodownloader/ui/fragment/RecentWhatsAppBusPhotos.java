/*
 * Shows image statuses from a status folder in a grid and lets the user select them, then delete
 * them or save copies. A background AsyncTask replaces statusList with the folder's files, newest
 * first, and after a short delay builds a RecentAdapter over it. The adapter reports ticks through
 * onCheckboxListener into filesToDelete, which both delete and download act on and then clear.
 * When Utils.isNewerAndroid() holds, files are reached through a document-tree URI the user grants
 * in the system picker, stored in SharedPrefs; otherwise plain File paths are used, so a
 * StatusModel path is either a content URI string or an absolute path.
 */
package com.zentalix.android.prodownloader.ui.fragment;

import static android.app.Activity.RESULT_OK;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zentalix.android.prodownloader.R;
import com.zentalix.android.prodownloader.util.SharedPrefs;
import com.zentalix.android.prodownloader.adapter.RecentAdapter;
import com.zentalix.android.prodownloader.model.StatusModel;
import com.zentalix.android.prodownloader.util.AdController;
import com.zentalix.android.prodownloader.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class RecentWhatsAppBusPhotos extends Fragment implements RecentAdapter.OnCheckboxListener {

    /**
     * Request code for the tree picker started in accessRecent; onActivityResult matches it
     * against RESULT_OK to save the granted tree.
     */
    int REQUEST_ACTION_OPEN_DOCUMENT_TREE = 101;

    SharedPrefs sharedPrefs;
    TextView tv_not_available;
    RelativeLayout loaderLay, emptyLay;
    GridView imageGrid;
    RecentAdapter recentAdapter;
    LinearLayout deleteIV, downloadIV, actionLay, sAccessBtn;
    CheckBox selectAll;
    /**
     * Replaced with a new list on every load rather than cleared, so each adapter built in
     * showGrid or onActivityResult must be handed the current reference.
     */
    ArrayList<StatusModel> statusList = new ArrayList<>();
    /**
     * Current selection, filled by onCheckboxListener or selectRecent; deleteRecent and
     * downloadRecent both work from it and empty it afterwards.
     */
    ArrayList<StatusModel> filesToDelete = new ArrayList<>();
    /**
     * Most recent load task, kept only so onDestroy can cancel it.
     */
    loadDataAsync async;
    SwipeRefreshLayout swipeRefreshLayout;


    @SuppressLint("NewApi")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recent_fragment, container, false);


        sharedPrefs = new SharedPrefs();

        initView(view);

        // On newer Android the grid can only be filled once a tree URI has been saved, so with
        // none stored the access button stays visible and nothing loads.
        if (Utils.isNewerAndroid()) {
            sAccessBtn.setVisibility(View.VISIBLE);
            if (!sharedPrefs.getWBTree(requireContext()).equals("")) {
                populateGrid();
            }
        } else {
            populateGrid();
        }
        listeners();

        return view;
    }

    private void initView(View view) {
        loaderLay = view.findViewById(R.id.loaderLay);
        emptyLay = view.findViewById(R.id.emptyLay);
        imageGrid = view.findViewById(R.id.WorkImageGrid);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        actionLay = view.findViewById(R.id.actionLay);
        deleteIV = view.findViewById(R.id.deleteIV);
        downloadIV = view.findViewById(R.id.downloadIV);
        selectAll = view.findViewById(R.id.selectAll);
        sAccessBtn = view.findViewById(R.id.sAccessBtn);
        tv_not_available = view.findViewById(R.id.tv_not_available);
    }

    private void listeners() {
        swipeRefreshLayout.setOnRefreshListener(this::loadData);

        deleteIV.setOnClickListener(this::deleteRecent);

        downloadIV.setOnClickListener(this::downloadRecent);

        selectAll.setOnCheckedChangeListener(this::selectRecent);

        sAccessBtn.setOnClickListener(this::accessRecent);
    }

    public void loadData() {

        // Models from the old list may still carry selected=true; resetting them before reload
        // keeps stale ticks from showing if the same objects are reused.
        for (StatusModel model : filesToDelete) {
            model.selected = false;
        }
        filesToDelete.clear();
        selectAll.setChecked(false);
        actionLay.setVisibility(View.GONE);

        populateGrid();
        // Stops the swipe spinner right away; progress for the reload is shown by loaderLay in
        // onPreExecute instead.
        swipeRefreshLayout.setRefreshing(false);

    }

    private void deleteRecent(View view) {
        // With nothing selected the tap does nothing, not even the confirmation dialog.
        if (!filesToDelete.isEmpty()) {
            new AlertDialog.Builder(getContext())
                    .setMessage(getResources().getString(R.string.delete_alert))
                    .setCancelable(true)
                    .setNegativeButton(getResources().getString(R.string.yes), (dialog, whichButton) -> {

                        // Tri-state result: -1 nothing attempted, 1 every attempt succeeded, 0 at
                        // least one failed. Once 0, the guard below keeps it there, e.g. three
                        // files where the second fails go -1, 1, 0, 0, giving the error toast.
                        int flag = -1;
                        ArrayList<StatusModel> deleteResultFiles = new ArrayList<>();

                        if (Utils.isNewerAndroid()) {

                            for (StatusModel model : filesToDelete) {
                                DocumentFile file = DocumentFile.fromSingleUri(requireActivity(), Uri.parse(model.getFilePath()));
                                // A null DocumentFile is skipped without touching flag, so if
                                // every entry is null flag stays -1 and no toast is shown.
                                if (file == null) {
                                    continue;
                                }
                                if (file.exists() && file.delete()) {
                                    deleteResultFiles.add(model);
                                    //success
                                    if (flag != 0) {
                                        flag = 1;
                                    }
                                } else {
                                    flag = 0;
                                }
                            }

                            // The selection is dropped even for files that could not be deleted;
                            // only those actually deleted leave statusList.
                            filesToDelete.clear();

                            for (StatusModel model : deleteResultFiles) {
                                statusList.remove(model);
                            }
                            recentAdapter.notifyDataSetChanged();

                            if (flag == 0) {
                                //error
                                Toast.makeText(getContext(), getResources().getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
                            } else if (flag == 1) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                            }
                            actionLay.setVisibility(View.GONE);
                            selectAll.setChecked(false);

                        } else {

                            // Same flag and list handling as the tree branch, but paths are plain
                            // filesystem paths deleted with File.delete.
                            for (StatusModel model : filesToDelete) {
                                File file = new File(model.getFilePath());
                                if (file.exists() && file.delete()) {
                                    //success
                                    deleteResultFiles.add(model);
                                    if (flag != 0) {
                                        flag = 1;
                                    }
                                } else {
                                    flag = 0;

                                }
                            }

                            filesToDelete.clear();
                            for (StatusModel model : deleteResultFiles) {
                                statusList.remove(model);
                            }
                            recentAdapter.notifyDataSetChanged();

                            if (flag == 0) {
                                //error
                                Toast.makeText(getContext(), getResources().getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
                            } else if (flag == 1) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                            }
                            actionLay.setVisibility(View.GONE);
                            selectAll.setChecked(false);
                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.no), (dialog, whichButton) -> {
                        dialog.dismiss();
                    }).create().show();
        }
    }

    @SuppressLint("NewApi")
    private void downloadRecent(View view) {
        // The ad counter advances on every tap, even when the selection is empty.
        AdController.adCounter++;
        AdController.showInterAd(getActivity(), null, 0);

        if (!filesToDelete.isEmpty()) {

            // Same tri-state as in deleteRecent: -1 none tried, 1 all saved, 0 any missing or
            // failed.
            int flag = -1;
            ArrayList<StatusModel> downloadFilesList = new ArrayList<>();

            if (Utils.isNewerAndroid()) {

                for (StatusModel model : filesToDelete) {
                    DocumentFile file = DocumentFile.fromSingleUri(requireActivity(), Uri.parse(model.getFilePath()));
                    assert file != null;
                    // A missing source counts as a failure, so one vanished file turns the whole
                    // batch into the error toast.
                    if (file.exists()) {
                        Log.e("again: ", new File(model.getFilePath()).getAbsolutePath());

                        // Utils.download receives the stored string as is, here a content URI
                        // string.
                        if (Utils.download(getActivity(), model.getFilePath())) {
                            downloadFilesList.add(model);
                            //success
                            if (flag != 0) {
                                flag = 1;
                            }
                        } else {

                            flag = 0;
                        }
                    } else {
                        flag = 0;
                    }
                }
                // Clearing the selection and unticking only the saved models lets
                // notifyDataSetChanged redraw them without their check marks.
                filesToDelete.clear();
                for (StatusModel model : downloadFilesList) {
                    model.selected = false;
                }

            } else {
                for (StatusModel model : filesToDelete) {
                    File file = new File(model.getFilePath());
                    // Legacy branch: the stored string is an absolute path, checked with
                    // File.exists before copying.
                    if (file.exists()) {

                        if (Utils.download(getActivity(), model.getFilePath())) {
                            downloadFilesList.add(model);
                            //success
                            if (flag != 0) {
                                flag = 1;
                            }
                        } else {

                            flag = 0;
                        }
                    } else {
                        flag = 0;
                    }
                }

                filesToDelete.clear();
                for (StatusModel model : downloadFilesList) {
                    model.selected = false;
                }
            }

            recentAdapter.notifyDataSetChanged();

            if (flag == 0) {
                //error
                Toast.makeText(getContext(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            } else if (flag == 1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }
            actionLay.setVisibility(View.GONE);
            selectAll.setChecked(false);
        }

    }

    private void selectRecent(CompoundButton buttonView, boolean isChecked) {
        AdController.adCounter++;
        AdController.showInterAd(getActivity(), null, 0);

        // Only a real user press continues; setChecked calls made from code elsewhere fire this
        // listener too and must not redo the select-all pass.
        if (!buttonView.isPressed()) return;

        filesToDelete.clear();
        // Ticking always selects all. Unticking selects all again unless every item was already
        // selected; e.g. with 4 items, 2 selected, an untick finds an unselected item, so all 4
        // get selected and the box is re-checked.
        boolean flag = isChecked;
        for (int i = 0; i < statusList.size(); i++) {
            if (!statusList.get(i).selected) {
                flag = true;
                break;
            }
        }
        if (flag) {
            for (int i = 0; i < statusList.size(); i++) {
                statusList.get(i).selected = true;
                filesToDelete.add(statusList.get(i));
            }
            selectAll.setChecked(true);

        } else {
            // Reached only when the box was unticked while every item was selected; filesToDelete
            // has already been emptied above.
            for (int i = 0; i < statusList.size(); i++) {
                statusList.get(i).selected = false;
            }
            actionLay.setVisibility(View.GONE);
        }
        recentAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    private void accessRecent(View view) {

        // Without the package installed, the picker is never opened and only a toast is shown.
        if (Utils.appInstalledOrNot(requireActivity(), "com.whatsapp.w4b")) {

            StorageManager sm = (StorageManager) requireActivity().getSystemService(Context.STORAGE_SERVICE);
            String path = getWhatsAppBusFolder();
            // Below API level Q neither inner block runs, so the tap has no effect there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent i = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                    Uri uri = i.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
                    // Turns the volume's root URI into a document URI, then appends an encoded ':'
                    // and the relative folder path so the picker opens at the status folder rather
                    // than the volume root.
                    String scheme = uri.toString();
                    scheme = scheme.replace("/root/", "/document/");
                    scheme += "%3A" + path;
                    uri = Uri.parse(scheme);
                    i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                    // Asks for read, write and persistable grants on the picked tree and anything
                    // under it, so access survives restarts once onActivityResult takes the
                    // permission.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    startActivityForResult(i, REQUEST_ACTION_OPEN_DOCUMENT_TREE);
                }
            }

        } else {

            Toast.makeText(getActivity(), "Please Install WhatsApp Business to Download Status!!!", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        // Results are forwarded to the adapter first, since screens it opens report back through
        // this fragment.
        if (recentAdapter != null) {
            recentAdapter.onActivityResult(requestCode, resultCode, resultIntent);

        }

        // A request/result pair of 10 rebuilds the adapter over the current list and resets the
        // action bar and select-all box.
        if (requestCode == 10 && resultCode == 10) {
            recentAdapter = new RecentAdapter(RecentWhatsAppBusPhotos.this, statusList, this);
            imageGrid.setAdapter(recentAdapter);
            actionLay.setVisibility(View.GONE);
            selectAll.setChecked(false);
        }

        if (Utils.isNewerAndroid()) {

            if (requestCode == 10 && resultCode == 10) {
                // On newer Android the same pair also re-reads the tree synchronously on the UI
                // thread, skipping .nomedia and video entries; unlike the background load this
                // list is not sorted.
                statusList = new ArrayList<>();

                DocumentFile[] list = getStatuses();
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        if (!list[i].getUri().toString().contains(".nomedia") && !Utils.isVideoFile(requireContext(), list[i].getUri().toString())) {
                            statusList.add(new StatusModel(list[i].getUri().toString()));
                        }
                    }
                }

                recentAdapter = new RecentAdapter(RecentWhatsAppBusPhotos.this, statusList, this);
                imageGrid.setAdapter(recentAdapter);
                actionLay.setVisibility(View.GONE);
                selectAll.setChecked(false);
            }


            if (requestCode == REQUEST_ACTION_OPEN_DOCUMENT_TREE && resultCode == RESULT_OK) {

                Uri treeUri = resultIntent.getData();
                Log.e("onActivityResult: ", resultIntent.getData() + "");
                try {
                    int takeFlags = resultIntent.getFlags();
                    // Only the read and write bits of the returned flags may be passed to
                    // takePersistableUriPermission.
                    takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    requireContext().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                } catch (Exception ex) {
                    // A failed grant is only logged; the tree URI is still saved and a load is
                    // started.
                    ex.printStackTrace();
                }

                // Saving the tree lets later onCreateView calls load straight away instead of
                // waiting for the access button.
                sharedPrefs.setWBTree(getActivity(), treeUri.toString());
                populateGrid();
            }
        }

    }

    public void populateGrid() {
        async = new loadDataAsync();
        async.execute();
    }

    private DocumentFile[] getStatuses() {
        // Builds the tree from the stored URI string each call, so a new grant is picked up on the
        // next load.
        DocumentFile file = DocumentFile.fromTreeUri(requireContext().getApplicationContext(), Uri.parse(sharedPrefs.getWBTree(getActivity())));
        if (file != null) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    // Returns null unless the tree exists, is a directory and is both readable and
                    // writable; callers treat null as an empty folder.
                    if (file.canRead() && file.canWrite()) {
                        return file.listFiles();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the folder relative to the volume root with '/' encoded as %2F, for the picker URI
     * built in accessRecent. The Android/media location is chosen when that directory exists,
     * otherwise the location at the storage root.
     */
    public String getWhatsAppBusFolder() {
        @SuppressLint("SdCardPath")
        String path = Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp.w4b/WhatsApp Business" + File.separator + "Media" + File.separator + ".Statuses";
        File file = new File(path);
        if (file.isDirectory()) {
            return "Android%2Fmedia%2Fcom.whatsapp.w4b%2FWhatsApp Business%2FMedia%2F.Statuses";
        } else {
            return "WhatsApp Business%2FMedia%2F.Statuses";
        }
    }

    /**
     * File-path counterpart of getWhatsAppBusFolder, choosing between the same two locations in
     * the same way for the legacy load.
     */
    public File getWhatsAppBusFolderFile() {
        @SuppressLint("SdCardPath")
        String path = Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp.w4b/WhatsApp Business" + File.separator + "Media" + File.separator + ".Statuses";
        File file = new File(path);

        if (file.isDirectory()) {
            return new File(Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp.w4b/WhatsApp Business" + File.separator + "Media" + File.separator + ".Statuses");
        } else {
            return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp Business" + File.separator + "Media" + File.separator + ".Statuses");
        }
    }

    @Override
    public void onCheckboxListener(View view, List<StatusModel> selectedStatus) {
        // The adapter passes its full list, so the selection is rebuilt from scratch from each
        // model's isSelected flag.
        filesToDelete.clear();
        for (StatusModel model : selectedStatus
        ) {
            if (model.isSelected()) {
                filesToDelete.add(model);
            }
        }

        // Ticking select-all from code here does not re-run the select-all logic, since
        // selectRecent ignores changes that are not presses.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from running for this task; a showGrid already posted
        // still runs, which is why it checks getActivity.
        if (async != null) {
            async.cancel(true);
        }
    }

    /**
     * Runs one load: onPreExecute shows the loader, doInBackground fills statusList, onPostExecute
     * schedules showGrid, which binds the adapter.
     */
    class loadDataAsync extends AsyncTask<Void, Void, Void> {
        DocumentFile[] allFiles;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hides the access button as well, so it stays hidden after any load starts.
            loaderLay.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
            sAccessBtn.setVisibility(View.GONE);
            emptyLay.setVisibility(View.GONE);

        }

        @SuppressLint("NewApi")
        @Override
        public Void doInBackground(Void... params) {
            if (Utils.isNewerAndroid()) {
                allFiles = null;
                // A new list is assigned before filling, so the adapter built earlier keeps
                // pointing at the old one until showGrid replaces it.
                statusList = new ArrayList<>();
                if (Utils.isNewerAndroid()) {
                    allFiles = getStatuses();
                    if (allFiles != null) {
                        // Sorts newest first: comparing o2 to o1 reverses the order, e.g.
                        // modification times 100 and 300 put the 300 file first.
                        Arrays.sort(allFiles, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
                        for (int i = 0; i < allFiles.length; i++) {
                            // Skips .nomedia entries and anything Utils.isVideoFile reports as
                            // video, so only images reach the grid.
                            if (!allFiles[i].getUri().toString().contains(".nomedia") && !Utils.isVideoFile(requireContext(), allFiles[i].getUri().toString())) {
                                statusList.add(new StatusModel(allFiles[i].getUri().toString()));
                            }
                        }
                    }
                }

            } else {
                statusList = new ArrayList<>();
                File wBFolder = getWhatsAppBusFolderFile();
                // If the folder is missing, statusList stays empty and showGrid shows the empty
                // layout.
                if (wBFolder.isDirectory()) {
                    File[] allFiles = wBFolder.listFiles();

                    if (allFiles != null) {

                        // LASTMODIFIED_REVERSE gives the same newest-first order as the tree
                        // branch.
                        Arrays.sort(allFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                        for (File file : allFiles) {
                            if (!file.getAbsolutePath().contains(".nomedia") && !Utils.isVideoFile(requireContext(), file.getAbsolutePath())) {
                                statusList.add(new StatusModel(file.getAbsolutePath()));
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Waits 1000 ms before binding; the Handler is created here on the main thread, so
            // showGrid also runs there.
            new Handler().postDelayed(this::showGrid, 1000);


        }

        public void showGrid() {
            // After the fragment detaches, the grid is left untouched and only the empty-state
            // check below runs.
            if (getActivity() != null) {
                recentAdapter = new RecentAdapter(RecentWhatsAppBusPhotos.this, statusList, RecentWhatsAppBusPhotos.this);
                imageGrid.setAdapter(recentAdapter);

                loaderLay.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
            }

            // Shows the empty layout for a list with no images, and swaps its text when the
            // package is not installed.
            if (statusList == null || statusList.size() == 0) {
                emptyLay.setVisibility(View.VISIBLE);
                if (getActivity() != null && !Utils.appInstalledOrNot(getActivity(), "com.whatsapp.w4b")) {
                    tv_not_available.setText(R.string.whatApp_not_available);
                }
            } else
                emptyLay.setVisibility(View.GONE);
        }
    }
}
