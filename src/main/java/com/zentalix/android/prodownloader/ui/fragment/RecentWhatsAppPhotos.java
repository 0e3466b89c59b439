/*
 * Shows a grid of status photos from a fixed `.Statuses` media folder and lets the user select,
 * save or delete them. When Utils.isNewerAndroid is true, files are read through a document-tree
 * URI that the user grants via accessRecent and that is kept in SharedPrefs. Otherwise they are
 * listed directly from external storage with java.io.File. populateGrid starts loadDataAsync,
 * which rebuilds statusModels off the main thread, newest first and without .nomedia entries or
 * videos. After a one-second delay, showGrid binds a fresh RecentAdapter. The selection is held
 * both in each StatusModel's selected flag and in filesToDelete, which drives both the delete and
 * the save actions.
 */
package com.zentalix.android.prodownloader.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * Acts as the adapter's checkbox callback, so per-item ticks arrive in onCheckboxListener and keep
 * filesToDelete, the select-all box and the action bar in step.
 */
public class RecentWhatsAppPhotos extends Fragment implements RecentAdapter.OnCheckboxListener {


    GridView imageGrid;
    RelativeLayout loaderLay, emptyLay;
    LinearLayout deleteIV, downloadIV, sAccessBtn, actionLay;

    RecentAdapter recentAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    CheckBox selectAll;

    /**
     * The list the adapter shows. Loads assign a new list instead of clearing this one, so an
     * adapter sees new items only after it is rebuilt.
     */
    ArrayList<StatusModel> statusModels = new ArrayList<>();
    /**
     * Holds the current selection for both delete and download. Its entries are the same objects
     * as in statusModels, so the delete step can remove them from statusModels by reference.
     */
    ArrayList<StatusModel> filesToDelete = new ArrayList<>();

    /**
     * The most recently started load task, kept so onDestroy can cancel it.
     */
    private loadDataAsync async;
    /**
     * Request code passed to startActivityForResult in accessRecent and matched again in
     * onActivityResult.
     */
    int REQUEST_ACTION_OPEN_DOCUMENT_TREE=101;


    public RecentWhatsAppPhotos() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recent_fragment, container, false);
        initView(view);

        // On newer Android the grant button is shown, and loading starts only if SharedPrefs
        // already holds a stored tree string. Otherwise nothing loads until the picker result in
        // onActivityResult stores one.
        if(Utils.isNewerAndroid()){
            sAccessBtn.setVisibility(View.VISIBLE);
            if (!SharedPrefs.getWATree(requireContext()).equals(""))
                populateGrid();
        }else {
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
    }

    //listners click events
    private void listeners() {
        // Pull-to-refresh drops the current selection and reloads from storage.
        swipeRefreshLayout.setOnRefreshListener(this::loadData);

        deleteIV.setOnClickListener(this::deleteRecent);
        downloadIV.setOnClickListener(this::downloadRecent);
        selectAll.setOnCheckedChangeListener(this::selectRecent);
        sAccessBtn.setOnClickListener(this::accessRecent);

    }

    /**
     * Clears the selected flag on every selected model before the reload, so no stale ticks
     * survive. The spinner is stopped at once because the loader layout covers the wait instead.
     */
    public void loadData() {

        for (StatusModel s : filesToDelete) {
            s.setSelected(false);
        }
        filesToDelete.clear();

        selectAll.setChecked(false);
        actionLay.setVisibility(View.GONE);
        populateGrid();
        swipeRefreshLayout.setRefreshing(false);
    }

    //delete images from phone
    @SuppressLint("NotifyDataSetChanged")
    public void deleteRecent(View v) {
        // With no selection the tap does nothing. The confirmation dialog runs the deletion from
        // the button labelled with the yes string.
        if (!filesToDelete.isEmpty()) {
            new AlertDialog.Builder(getContext()).setMessage(getResources().getString(R.string.delete_alert)).setCancelable(true).setNegativeButton(getResources().getString(R.string.yes), (dialog, which) -> {
                //0 means false but not yet, 1 means true
                int flag = -1;
                ArrayList<StatusModel> delete = new ArrayList<>();
                // On newer Android the stored paths are content URIs, so they go through
                // DocumentFile. A null DocumentFile is skipped without touching the flag.
                if (Utils.isNewerAndroid()) {
                    for (StatusModel statusModel : filesToDelete) {
                        DocumentFile fileToDelete = DocumentFile.fromSingleUri(requireActivity(), Uri.parse(statusModel.getFilePath()));
                        if (fileToDelete != null) {
                            if (fileToDelete.exists() && fileToDelete.delete()) {
                                delete.add(statusModel);
                                if (flag != 0) flag = 1;
                            } else {
                                flag = 0;
                            }
                        }
                    }
                } else {
                    for (StatusModel statusModel : filesToDelete) {
                        File fileToDelete = new File(statusModel.getFilePath());
                        if (fileToDelete.exists() && fileToDelete.delete()) {
                            delete.add(statusModel);
                            if (flag != 0) flag = 1;
                        } else {
                            flag = 0;
                        }
                    }
                }
                // Only models whose files were really deleted leave statusModels. The selection
                // list is emptied either way.
                filesToDelete.clear();
                for (StatusModel models : delete) {
                    statusModels.remove(models);
                }
                recentAdapter.notifyDataSetChanged();
                if (flag == 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
                } else if (flag == 1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                }
                actionLay.setVisibility(View.GONE);
                selectAll.setChecked(false);
            }).setPositiveButton(getResources().getString(R.string.no), (dialog, which) -> dialog.dismiss()).create().show();
        }
    }

    //download status photo
    @SuppressLint("NotifyDataSetChanged")
    private void downloadRecent(View v) {
        // Every tap on download bumps the ad counter and asks AdController for an interstitial,
        // even when nothing is selected.
        AdController.adCounter++;
        AdController.showInterAd(getActivity(),null,0);

        if (!filesToDelete.isEmpty()) {
            //0 means false but not yet, 1 means true
            int flag = -1;
            ArrayList<StatusModel> saved = new ArrayList<>();
            if (Utils.isNewerAndroid()) {

                // Each selected item must still exist before Utils.download is asked to copy it. A
                // false return from download or a missing file sets the flag to 0, using the same
                // -1/0/1 scheme as deleteRecent.
                for (StatusModel statusModel : filesToDelete) {
                    DocumentFile file = DocumentFile.fromSingleUri(requireActivity(), Uri.parse(statusModel.getFilePath()));
                    if (file.exists()) {
                        Log.e("again: ", new File(statusModel.getFilePath()).getAbsolutePath());
                        if (Utils.download(getActivity(), statusModel.getFilePath())){
                            saved.add(statusModel);
                            if (flag != 0) flag = 1;
                        }else {
                            flag = 0;
                        }


                    } else {
                        flag = 0;
                    }
                }
                // Only successfully saved models have their selected flag cleared here.
                filesToDelete.clear();
                for (StatusModel models : saved) {
                    models.setSelected(false);
                }
            } else {
                for (StatusModel statusModel : filesToDelete) {
                    File file = new File(statusModel.getFilePath());
                    if (file.exists()) {
                        if (Utils.download(getActivity(), statusModel.getFilePath())){
                            saved.add(statusModel);
                            if (flag != 0) flag = 1;
                        }else {
                            flag = 0;
                        }

                    } else {
                        flag = 0;
                    }
                }
                filesToDelete.clear();
                for (StatusModel models : saved) {
                    models.setSelected(false);
                }
            }

            // The grid is redrawn so the cleared ticks disappear, then a single toast reports the
            // combined result.
            recentAdapter.notifyDataSetChanged();
            if (flag == 0) {
                Toast.makeText(getContext(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            } else if (flag == 1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }
            actionLay.setVisibility(View.GONE);
            selectAll.setChecked(false);
        }
    }

    //selecting for multiple at a time
    @SuppressLint("NotifyDataSetChanged")
    public void selectRecent(CompoundButton compoundButton, boolean b) {
        AdController.adCounter++;
        AdController.showInterAd(getActivity(),null,0);

        // Programmatic changes, such as those from loadData, deleteRecent and onCheckboxListener,
        // stop here and leave the selection alone.
        if (!compoundButton.isPressed()) return;
        filesToDelete.clear();
        // The incoming checked state is overridden: b becomes true whenever any item is
        // unselected. Example: with 5 items and 3 selected, unticking the box still selects all 5
        // and ticks it again. b stays false only when the box was unticked and every item was
        // already selected, which clears them all.
        for (int i = 0; i < statusModels.size(); i++) {
            if (!statusModels.get(i).isSelected()) {
                b = true;
                break;
            }
        }
        if (b) {
            for (int i = 0; i < statusModels.size(); i++) {
                statusModels.get(i).setSelected(true);
                filesToDelete.add(statusModels.get(i));
            }
            selectAll.setChecked(true);
        } else {
            for (int i = 0; i < statusModels.size(); i++) {
                statusModels.get(i).setSelected(false);
            }
            actionLay.setVisibility(View.GONE);
        }
        recentAdapter.notifyDataSetChanged();
    }

    @SuppressLint("InlinedApi")
    public void accessRecent(View v){
        if (Utils.appInstalledOrNot(requireActivity(), "com.whatsapp")) {
            StorageManager sm = (StorageManager) requireActivity().getSystemService(Context.STORAGE_SERVICE);
            // The path comes back URL-encoded, with %2F standing for each slash, because it is
            // appended to a document URI below.
            String path = getWhatsAppFolder();
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                    // The picker's initial URI names a storage root. Swapping /root/ for
                    // /document/ and appending an encoded colon (%3A) plus the path gives a
                    // document URI of the form .../document/<root id>%3A<path>, so the picker
                    // opens inside the folder.
                    String scheme = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString().replace("/root/", "/document/");
                    scheme += "%3A" + path;
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(scheme));
                    // Requests persistable, prefix, read and write grants so the tree can later be
                    // listed and its files deleted.
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    startActivityForResult(intent, REQUEST_ACTION_OPEN_DOCUMENT_TREE);
                }


            }
        }else {
            //Making text to include in toast.
            Toast.makeText(getActivity(), "Please Install WhatsApp to Download Status!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards every result to the adapter first, then handles two cases. The first is a request
     * and result code both equal to 10, which rebuilds the grid. The second is the folder picker
     * result, which saves and persists the tree grant.
     */
    @SuppressLint("NotifyDataSetChanged")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (recentAdapter != null)
            recentAdapter.onActivityResult(requestCode, resultCode, resultData);

        // Rebinds a new adapter over the current list and resets the selection UI.
        if (requestCode == 10 && resultCode == 10) {
            recentAdapter = new RecentAdapter(this, statusModels, this);
            imageGrid.setAdapter(recentAdapter);
            actionLay.setVisibility(View.GONE);
            selectAll.setChecked(false);
        }

        // The rest applies only where files are read through the document tree.
        if (!Utils.isNewerAndroid()) return;
        // Re-reads the granted tree into a new list, skipping .nomedia entries and videos. Unlike
        // loadDataAsync, it does not sort the files.
        if (requestCode == 10 && resultCode == 10) {
            statusModels = new ArrayList<>();

            DocumentFile[] allFiles = getStatuses();

            if (allFiles != null) {
                for (int i = 0; i < allFiles.length; i++) {
                    if (allFiles[i].getUri().toString().contains(".nomedia")) {
                        continue;
                    }
                    if (Utils.isVideoFile(requireContext(),allFiles[i].getUri().toString())){
                        continue;
                    }
                    statusModels.add(new StatusModel(allFiles[i].getUri().toString()));
                }
            }

            recentAdapter = new RecentAdapter(this, statusModels, this);
            imageGrid.setAdapter(recentAdapter);
            actionLay.setVisibility(View.GONE);
            selectAll.setChecked(false);

        }
        // The granted flags are masked down to read and write before they are persisted, so the
        // grant outlives this process. A failure is only printed, and the URI is stored anyway.
        if(requestCode == REQUEST_ACTION_OPEN_DOCUMENT_TREE && resultCode==Activity.RESULT_OK){
            Uri treeUri = resultData.getData();
            Log.e( "onActivityResult: ",""+resultData.getData());
            int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                requireContext().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }catch (Exception e) {
                e.printStackTrace();
            }
            // The stored string is what onCreateView checks and what getStatuses parses on later
            // loads.
            SharedPrefs.setWATree(requireContext(), treeUri.toString());
            populateGrid();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (async != null)
            async.cancel(true);
    }

    /**
     * Each call overwrites async with a new task, so onDestroy can cancel only the latest one.
     */
    public void populateGrid() {
        async = new loadDataAsync();
        async.execute();
    }

    /**
     * doInBackground runs off the main thread and fills the fragment's statusModels field.
     * onPostExecute and showGrid then read that field on the main thread.
     */
    class loadDataAsync extends AsyncTask<Void, Void, Void> {
        DocumentFile[] allFiles;

        /**
         * Hides the grid, the grant button and the empty view behind the loader until showGrid
         * runs.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loaderLay.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
            sAccessBtn.setVisibility(View.GONE);
            emptyLay.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (Utils.isNewerAndroid()) {

                this.allFiles = null;

                // A fresh list is assigned on each run; the grid only shows it once
                // showGrid builds a new adapter over it.
                statusModels = new ArrayList<>();

                // Newest first: a file last modified at 200 sorts before one modified at 100.
                // Long.compare is used rather than subtraction, which could overflow on long
                // values.
                if (Utils.isNewerAndroid()) {
                    this.allFiles = getStatuses();
                    if (this.allFiles != null) {
                        Arrays.sort(this.allFiles, (left, right) -> Long.compare(right.lastModified(), left.lastModified()));
                        for (int i = 0; i < this.allFiles.length; i++) {
                            // The test looks at the whole URI string, so any entry whose URI
                            // contains .nomedia is dropped.
                            if (this.allFiles[i].getUri().toString().contains(".nomedia")) {
                                continue;
                            }
                            // Videos are filtered out so the grid holds only photos.
                            if (Utils.isVideoFile(requireContext(),this.allFiles[i].getUri().toString())){
                                continue;
                            }
                            statusModels.add(new StatusModel(this.allFiles[i].getUri().toString()));
                        }
                    }
                }

                return null;
            }


            // Legacy storage path: the folder is listed directly. If it is missing or unreadable
            // the list stays empty and showGrid shows the empty layout.
            statusModels = new ArrayList<>();
            File folder = getWhatsAppFolderFile();

            if (folder.isDirectory()) {
                File[] allFiles = folder.listFiles();
                if (allFiles != null) {
                    // LASTMODIFIED_REVERSE gives the same newest-first order as the document-tree
                    // branch.
                    Arrays.sort(allFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                    for (File homeFile : allFiles) {

                        if (homeFile.getAbsolutePath().contains(".nomedia")) {
                            continue;
                        }

                        if (Utils.isVideoFile(requireContext(),homeFile.getAbsolutePath())){
                            continue;
                        }

                        statusModels.add(new StatusModel(homeFile.getAbsolutePath()));
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // onPostExecute runs on the main thread, so the new Handler posts there. showGrid then
            // runs one second (1000 ms) later, and the loader stays visible meanwhile.
            new Handler().postDelayed(this::showGrid, 1000);
        }

        /**
         * Binds the adapter only while the fragment is attached to an activity. The empty-state
         * view is still updated from the list size either way.
         */
        public void showGrid() {


            if (getActivity() != null) {
                recentAdapter = new RecentAdapter(RecentWhatsAppPhotos.this, statusModels, RecentWhatsAppPhotos.this);
                imageGrid.setAdapter(recentAdapter);
                loaderLay.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
            }
            if (statusModels == null || statusModels.size() == 0) {
                emptyLay.setVisibility(View.VISIBLE);
            } else {
                emptyLay.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Lists the stored tree only if it exists, is a directory, and is both readable and writable.
     * Otherwise it returns null, which callers treat as no files.
     */
    private DocumentFile[] getStatuses() {
        Uri treeUri = Uri.parse(SharedPrefs.getWATree(getActivity()));
        DocumentFile pickedDir = DocumentFile.fromTreeUri(requireContext().getApplicationContext(), treeUri);
        if (pickedDir != null && pickedDir.exists() && pickedDir.isDirectory() && pickedDir.canRead() && pickedDir.canWrite()) {
            return pickedDir.listFiles();
        }
        return null;
    }

    /**
     * Prefers the Android/media location when that directory exists, and otherwise falls back to
     * the top-level folder. The result is returned in the encoded form that accessRecent appends
     * to the picker URI.
     */
    public String getWhatsAppFolder() {
        if (new File(Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp/WhatsApp" + File.separator + "Media" + File.separator + ".Statuses").isDirectory())
            return "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses";
        else
            return "WhatsApp%2FMedia%2F.Statuses";
    }

    /**
     * Applies the same directory test as getWhatsAppFolder, but returns a File for the legacy
     * listing in loadDataAsync.
     */
    public File getWhatsAppFolderFile() {
        if (new File(Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp/WhatsApp" + File.separator + "Media" + File.separator + ".Statuses").isDirectory())
            return new File(Environment.getExternalStorageDirectory() + File.separator + "Android/media/com.whatsapp/WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
        else
            return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }


    //Checkbox listener for selecting individual item
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onCheckboxListener(View v, List<StatusModel> selected) {
        filesToDelete.clear();
        for (StatusModel s : selected) {
            if (s.isSelected()) filesToDelete.add(s);
        }
        // Ticking the box from code here does not reselect anything, because selectRecent
        // ignores changes that are not pressed.
        if (filesToDelete.size() == statusModels.size())
            selectAll.setChecked(true);
        // The action bar with delete and download appears only while something is selected.
        // Emptying the selection also unticks the select-all box.
        if (!filesToDelete.isEmpty())
            actionLay.setVisibility(View.VISIBLE);
        else {
            selectAll.setChecked(false);
            actionLay.setVisibility(View.GONE);
        }
    }


}
