/*
 * Shows the video files found in a messaging app's statuses folder in a grid, and lets the user
 * select, save or delete them. On devices where Utils.isNewerAndroid() is true, the folder is read
 * through a document tree URI saved in SharedPrefs. The user grants that URI through the system
 * tree picker opened in accessRecent, and onActivityResult stores it. On other devices the folder
 * is read directly as a File. Loading runs in loadDataAsync, which rebuilds statusModels in the
 * background and then swaps in a new RecentAdapter. filesToDelete holds the current selection for
 * both delete and save, and actionLay is meant to be visible only while it is non-empty.
 */
package com.zentalix.android.prodownloader.ui.fragment;

import android.annotation.SuppressLint;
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
 * The adapter reports checkbox changes through onCheckboxListener, which rebuilds the selection
 * from the models it is given.
 */
public class RecentWhatsAppVideos extends Fragment implements RecentAdapter.OnCheckboxListener{
    RecentAdapter recentAdapter;
    GridView imageGrid;
    CheckBox selectAll;
    LinearLayout downloadIV, deleteIV, actionLay, sAccessBtn;
    RelativeLayout loaderLay, emptyLay;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds only the most recently started load task, so onDestroy can cancel that one. Tasks
     * started earlier by populateGrid are no longer referenced.
     */
    loadDataAsync async;
    /**
     * Request code for the tree picker; onActivityResult matches it to store the granted folder.
     */
    int REQUEST_ACTION_OPEN_DOCUMENT_TREE = 101;


    /**
     * Backing list for the grid. loadDataAsync and onActivityResult replace it with a new list
     * instead of clearing it, so a new adapter must be created after each replacement or the grid
     * keeps showing the old list.
     */
    ArrayList<StatusModel> statusModels = new ArrayList<>();
    /**
     * Current selection, used by the save action as well as delete. It holds the same model
     * objects as statusModels, so changing their selected flag here also changes what the grid
     * shows.
     */
    ArrayList<StatusModel> filesToDelete = new ArrayList<>();

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recent_fragment, container, false);
        initView(view);

        // On newer devices the access button is shown first, and loading starts only once a tree
        // URI has been saved. Loading hides the button in onPreExecute and nothing shows it again,
        // so in practice it stays visible only until access is granted.
        if (Utils.isNewerAndroid()){
            sAccessBtn.setVisibility(View.VISIBLE);
            if(!SharedPrefs.getWATree(getActivity()).equals("")){
                populateGrid();
            }
        }else{
            populateGrid();
        }

        // Must run after initView, because every listener is attached to a view found there.
        listeners();

        return view;
    }

    private void initView(View view){
        loaderLay = view.findViewById(R.id.loaderLay);
        emptyLay = view.findViewById(R.id.emptyLay);
        imageGrid =  view.findViewById(R.id.WorkImageGrid);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        actionLay = view.findViewById(R.id.actionLay);
        deleteIV = view.findViewById(R.id.deleteIV);
        downloadIV = view.findViewById(R.id.downloadIV);
        selectAll =  view.findViewById(R.id.selectAll);
        sAccessBtn = view.findViewById(R.id.sAccessBtn);
    }

    private void listeners(){
        swipeRefreshLayout.setOnRefreshListener(this::loadData);
        deleteIV.setOnClickListener(this::deleteRecent);
        downloadIV.setOnClickListener(this::downloadRecent);
        selectAll.setOnCheckedChangeListener(this::selectRecent);
        sAccessBtn.setOnClickListener(this::accessRecent);
    }

    /**
     * Swipe-to-refresh handler. Selection flags are cleared on the old models first, because
     * populateGrid replaces the list and the old objects would otherwise keep their flags. The
     * spinner is stopped at once, since loaderLay shows progress while the task runs.
     */
    public void loadData(){
            for (StatusModel fileToDelete : filesToDelete) {
                fileToDelete.selected = false;
            }
            filesToDelete.clear();
            selectAll.setChecked(false);
            actionLay.setVisibility(View.GONE);
            populateGrid();
            swipeRefreshLayout.setRefreshing(false);
    }

    @SuppressLint("UseRequireInsteadOfGet")
    public void deleteRecent(View view){
        // An empty selection does nothing, so no dialog appears.
        if (!filesToDelete.isEmpty()) {
            new AlertDialog.Builder(getContext())
                    .setMessage(getResources().getString(R.string.delete_alert))
                    .setCancelable(true)
                    .setNegativeButton(getResources().getString(R.string.yes),
                            (dialog, id) -> {
                                // deleteFailed turns on at the first failure. deleteSuccess can be
                                // set only while no failure has been seen, and the error toast
                                // wins over the success toast. Example: with three files where
                                // only the second fails, the first sets deleteSuccess, the second
                                // sets deleteFailed, and the third is still deleted; files one and
                                // three leave the grid and the error toast shows.
                                boolean deleteFailed= false;
                                boolean deleteSuccess = false;
                                ArrayList<StatusModel> filesDeleted = new ArrayList<>();

                                if(Utils.isNewerAndroid()) {
                                    for (StatusModel file : filesToDelete) {

                                        // On this path the stored path is a content URI string, so
                                        // it is wrapped as a single document. A null wrapper is
                                        // skipped without counting as a failure.
                                        DocumentFile newFile = DocumentFile.fromSingleUri(requireActivity(), Uri.parse(file.getFilePath()));
                                        if (newFile != null){
                                            if (newFile.exists() && newFile.delete()){
                                                filesDeleted.add(file);
                                                if (!deleteFailed) {
                                                    deleteSuccess = true;
                                                }
                                            }else {
                                                deleteFailed = true;
                                            }
                                        }
                                    }
                                }else{
                                    for (StatusModel file : filesToDelete) {

                                        File newFile = new File(file.getFilePath());
                                        if (newFile.exists() && newFile.delete()){
                                            filesDeleted.add(file);
                                            if (!deleteFailed) {
                                                deleteSuccess = true;
                                            }
                                        }else {
                                            deleteFailed = true;
                                        }
                                    }
                                }
                                // Only models whose files were actually deleted are removed from
                                // the grid's list. Models that failed stay listed.
                                filesToDelete.clear();
                                for (StatusModel fileDeleted: filesDeleted) {
                                    statusModels.remove(fileDeleted);
                                }
                                recentAdapter.notifyDataSetChanged();
                                if (deleteFailed)
                                    Toast.makeText(getContext(), getResources().getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
                                else if (deleteSuccess)
                                    Toast.makeText(getActivity(), getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                                actionLay.setVisibility(View.GONE);
                                selectAll.setChecked(false);
                            })
                    .setPositiveButton(getResources().getString(R.string.no),
                            (dialog, id) -> dialog.dismiss())
                    .create().show();
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private void downloadRecent(View view) {

        // The ad counter and the interstitial call run on every tap, even when nothing is
        // selected.
        AdController.adCounter++;
        AdController.showInterAd(getActivity(), null, 0);

        if (!filesToDelete.isEmpty()) {

            boolean saveFailed= false;
            boolean saveSuccess = false;
            ArrayList<StatusModel> filesSaved = new ArrayList<>();

            if (Utils.isNewerAndroid()) {
                for (StatusModel file:filesToDelete){
                    // The stored path is a content URI here. The File built just below is used
                    // only for the log line; Utils.download is passed the raw path string in both
                    // branches.
                    DocumentFile newFile = DocumentFile.fromSingleUri(requireActivity(), Uri.parse(file.getFilePath()));

                    if (newFile.exists()) {
                        File sourceFile = new File(file.getFilePath());
                        Log.e("again: ", sourceFile.getAbsolutePath());
                        // Failure bookkeeping matches deleteRecent: any failure, including a
                        // missing source, gives the error toast, even if other files saved.
                        if (Utils.download(getActivity(), file.getFilePath())) {
                            filesSaved.add(file);
                            if (!saveFailed) {
                                saveSuccess = true;
                            }
                        }else {
                            saveFailed = true;
                        }
                    }else {
                        saveFailed = true;
                    }
                }

                // The selection is emptied and only the saved models have their flag cleared
                // before the grid is refreshed.
                filesToDelete.clear();
                for (StatusModel fileSaved: filesSaved) {
                    fileSaved.selected = false;
                }

            }else{

                for (StatusModel file:filesToDelete){
                    File newFile = new File(file.getFilePath());

                    if (newFile.exists()) {
                        if (Utils.download(getActivity(), file.getFilePath())) {
                            filesSaved.add(file);
                            if (!saveFailed) {
                                saveSuccess = true;
                            }
                        }else {
                            saveFailed = true;
                        }
                    }else {
                        saveFailed = true;
                    }
                }

                filesToDelete.clear();
                for (StatusModel fileSaved: filesSaved) {
                    fileSaved.selected = false;
                }

            }
            recentAdapter.notifyDataSetChanged();

            if (saveFailed)
                Toast.makeText(getContext(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            else if (saveSuccess)
                Toast.makeText(getActivity(), getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            actionLay.setVisibility(View.GONE);
            selectAll.setChecked(false);
        }
    }

    /**
     * The isPressed guard ignores setChecked calls made by code, such as those from loadData and
     * onCheckboxListener, so only a real tap on the box changes the selection.
     */
    public void selectRecent(CompoundButton buttonView, boolean isChecked){

        AdController.adCounter++;
        AdController.showInterAd(getActivity(), null, 0);
        if (buttonView.isPressed()) {

            filesToDelete.clear();
            // If any model is unselected, isChecked is forced to true, so a tap selects everything
            // unless all items are already selected. Example: with 5 items and 2 selected,
            // unchecking the box still selects all 5. With all 5 selected, unchecking clears them
            // all.
            for (int i = 0; i < statusModels.size(); i++) {
                if (!statusModels.get(i).selected) {
                    isChecked = true;
                    break;
                }
            }

            if (isChecked) {
                for (int i = 0; i < statusModels.size(); i++) {
                    statusModels.get(i).selected = true;
                    filesToDelete.add(statusModels.get(i));
                }
                // Re-checks the box for the case where the user's tap unchecked it but it was
                // turned into select-all.
                selectAll.setChecked(true);
            } else {
                for (int i = 0; i < statusModels.size(); i++) {
                    statusModels.get(i).selected = false;
                }
                actionLay.setVisibility(View.GONE);
            }

            recentAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    public void accessRecent(View view){

        // The picker opens only on Android 10 (Q) and above. On older versions an installed app
        // leads to no action here.
        if (Utils.appInstalledOrNot(requireActivity(), "com.whatsapp")) {
            StorageManager storageManager = (StorageManager) requireActivity().getSystemService(Context.STORAGE_SERVICE);
            String path = getWhatsAppFolder();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // open the tree picker directly at the WhatsApp statuses folder
                    Intent intent = storageManager.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                    // The primary volume's tree intent carries a root URI as its initial location.
                    // Replacing "/root/" with "/document/" and appending an encoded colon ("%3A")
                    // plus the percent-encoded relative path from getWhatsAppFolder turns it into
                    // a document URI, so the picker opens at the statuses folder.
                    Uri uri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
                    uri = Uri.parse(uri.toString().replace("/root/", "/document/") + "%3A" + path);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                    // Read, write, prefix and persistable grants are requested so the returned
                    // tree can be kept across restarts in onActivityResult.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    startActivityForResult(intent, REQUEST_ACTION_OPEN_DOCUMENT_TREE);
                }
            }

        } else {
            Toast.makeText(getActivity(), "Please Install WhatsApp to Download Status!!!", Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the adapter first, before this fragment checks its own request
        // codes.
        if (recentAdapter != null){
            recentAdapter.onActivityResult(requestCode, resultCode, data);
        }

        // Request code 10 with result 10 rebuilds the adapter on the current list and resets the
        // selection UI.
        if (requestCode == 10 && resultCode == 10){
            recentAdapter = new RecentAdapter(this, statusModels, this);
            imageGrid.setAdapter(recentAdapter);
            actionLay.setVisibility(View.GONE);
            selectAll.setChecked(false);
        }

        if (Utils.isNewerAndroid()) {

            // On newer devices the same result then rebuilds the list from the saved tree
            // synchronously on the main thread. Unlike loadDataAsync, this list is not sorted by
            // date.
            if (requestCode == 10 && resultCode == 10){
                statusModels = new ArrayList<>();
                DocumentFile[] allFiles = getStatuses();
                if (allFiles != null) {
                    for (int i = 0; i < allFiles.length; i++) {

                        if (!allFiles[i].getUri().toString().contains(".nomedia")) {
                            if (Utils.isVideoFile(requireContext(), allFiles[i].getUri().toString())) {
                                statusModels.add(new StatusModel(allFiles[i].getUri().toString()));
                            }
                        }
                    }
                }
                recentAdapter = new RecentAdapter(this, statusModels, this);
                imageGrid.setAdapter(recentAdapter);

                actionLay.setVisibility(View.GONE);
                selectAll.setChecked(false);
            }


            // Picker result: the granted tree is persisted, stored in SharedPrefs and loaded. If
            // taking the permission throws, the error is only printed and the URI is still saved.
            if (requestCode == REQUEST_ACTION_OPEN_DOCUMENT_TREE && resultCode == Activity.RESULT_OK) {
                Uri treeUri = data.getData();
                Log.e("onActivityResult: ", data.getData()+"");
                try {
                    int takeFlags = data.getFlags();
                    // Keeps only the read and write bits of the returned flags, since
                    // takePersistableUriPermission accepts only those. Example: returned flags
                    // holding read, write and persistable grants become read plus write.
                    takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    requireContext().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SharedPrefs.setWATree(getActivity(), treeUri.toString());
                populateGrid();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (async != null)
        {
            // cancel(true) interrupts the background work. After a cancel, AsyncTask does not call
            // onPostExecute, so no grid update is scheduled.
            async.cancel(true);
        }
    }

    /**
     * Starts a new load on every call without cancelling the previous task, which may still be
     * running.
     */
    public void populateGrid() {
        async = new loadDataAsync();
        async.execute();
    }

    private DocumentFile[] getStatuses() {
        // Opens the tree URI saved in SharedPrefs through the application context.
        DocumentFile tree = DocumentFile.fromTreeUri(requireContext().getApplicationContext(), Uri.parse(SharedPrefs.getWATree(getActivity())));
        // Returns null unless the tree exists and is a readable, writable directory. Callers treat
        // null as an empty folder.
        if (tree != null && tree.exists() && tree.isDirectory() && tree.canRead() && tree.canWrite()) {
            return tree.listFiles();
        }
        return null;
    }

    @SuppressLint("Recycle")
    public String getWhatsAppFolder(){

        // Checks whether the statuses folder exists under Android/media on external storage, to
        // decide which relative path to give the tree picker.
        String waPath = Environment.getExternalStorageDirectory()
                + File.separator + "Android/media/com.whatsapp/WhatsApp"
                + File.separator + "Media" + File.separator + ".Statuses";

        File waFolder = new File(waPath);
        if (waFolder.isDirectory()) {
            // The relative path is returned with "/" percent-encoded as "%2F", because it is
            // appended directly into a document URI in accessRecent. The fallback is the top-level
            // folder layout. This choice must stay in step with getWhatsAppFolderFile.
            return "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses";
        }
        else
            return "WhatsApp%2FMedia%2F.Statuses";
    }

    @SuppressLint("UseRequireInsteadOfGet")
    public File getWhatsAppFolderFile(){

        // Makes the same existence check as getWhatsAppFolder but returns a File, for the
        // direct-file path in loadDataAsync.
        File statusFolder;
        String waPath = Environment.getExternalStorageDirectory()
                + File.separator + "Android/media/com.whatsapp/WhatsApp"
                + File.separator + "Media" + File.separator + ".Statuses";

        File waFolder = new File(waPath);
        if (waFolder.isDirectory()) {

            statusFolder = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Android/media/com.whatsapp/WhatsApp"
                    + File.separator + "Media" + File.separator + ".Statuses");

        }
        else {
            statusFolder = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "WhatsApp"
                    + File.separator + "Media" + File.separator + ".Statuses");

        }

        return statusFolder;
    }

    @Override
    public void onCheckboxListener(View v, List<StatusModel> filesChecked) {

        // The selection is rebuilt from scratch on each callback, keeping only models whose flag
        // is set.
        filesToDelete.clear();
        for (StatusModel model:filesChecked){
            if (model.isSelected()) {
                filesToDelete.add(model);
            }
        }

        // Checking the box here is a code call, so selectRecent ignores it. When both lists are
        // empty, 0 equals 0 checks the box, and the else branch below unchecks it again straight
        // away.
        if (filesToDelete.size() == statusModels.size()){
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
     * onPreExecute and onPostExecute run on the main thread; doInBackground scans the folder on a
     * worker thread.
     */
    class loadDataAsync extends AsyncTask<Void, Void, Void> {

        DocumentFile[] allFiles;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the loader and hides everything else. showGrid later restores the grid and the
            // empty view, but not sAccessBtn.
            loaderLay.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
            sAccessBtn.setVisibility(View.GONE);
            emptyLay.setVisibility(View.GONE);
        }

        @SuppressLint("UseRequireInsteadOfGet")
        @Override
        public Void doInBackground(Void... voids) {

            if (Utils.isNewerAndroid()) {
                allFiles = null;
                // The list reference is replaced rather than cleared, so an existing adapter keeps
                // the old list until a new adapter is created in showGrid.
                statusModels = new ArrayList<>();

                if (Utils.isNewerAndroid()){
                    allFiles = getStatuses();

                    if (allFiles != null) {
                        // Newest first by lastModified.
                        Arrays.sort(allFiles, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
                        for (int i = 0; i < allFiles.length; i++) {
                            // Entries whose URI contains ".nomedia" are skipped before the
                            // video-type check, so the marker file never reaches the grid.
                            if (!allFiles[i].getUri().toString().contains(".nomedia")) {
                                if (Utils.isVideoFile(requireActivity(),
                                        allFiles[i].getUri().toString())) {
                                    statusModels.add(new StatusModel(allFiles[i].getUri().toString()));
                                }
                            }
                        }
                    }
                }
            }else{

                statusModels = new ArrayList<>();
                File statusFolder = getWhatsAppFolderFile();

                if (statusFolder.isDirectory()) {
                    File[] allFiles = statusFolder.listFiles();

                    if (allFiles != null) {
                        // LASTMODIFIED_REVERSE orders files newest first.
                        Arrays.sort(allFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

                        for (File file : allFiles) {

                            if (!file.getAbsolutePath().contains(".nomedia")) {
                                if (Utils.isVideoFile(requireContext(), file.getAbsolutePath())) {
                                    statusModels.add(new StatusModel(file.getAbsolutePath()));
                                }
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

            // Shows the grid after a fixed 1000 ms delay. A Handler created without arguments uses
            // the looper of the current thread, which here is the main thread. The posted call
            // still runs if the fragment is destroyed in the meantime.
            new Handler().postDelayed(this::showGrid, 1000);

        }

        public void showGrid(){

            // While detached from an activity, no adapter is created and the loader stays visible.
            // Only the empty view is updated.
            if ((getActivity() != null)) {
                recentAdapter = new RecentAdapter(RecentWhatsAppVideos.this,
                        statusModels, RecentWhatsAppVideos.this);
                imageGrid.setAdapter(recentAdapter);
                loaderLay.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
            }

            // The empty view is shown when the scan found no video files, for example when
            // getStatuses returned null or the folder is missing.
            if (statusModels == null || statusModels.size() == 0) {
                emptyLay.setVisibility(View.VISIBLE);
            }else {
                emptyLay.setVisibility(View.GONE);
            }
        }
    }
}
