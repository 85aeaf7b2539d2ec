/*
 * Lets the user browse from the device's storage volumes down into folders and confirm one, with
 * subclasses choosing what is listed through createFileFilter and what confirming does through
 * onConfirm. pathLevel tracks depth below the volume list: DirectoryItemClickListener raises it
 * before loadDirectory, and navigateUp and loadDirectory(null) lower or reset it. While a folder
 * is shown a DirectoryObserver watches it and reloads the list on the UI thread when entries are
 * created, deleted or moved. Write access to external storage is requested with code 100, and a
 * Snackbar can send the user to the app's settings.
 */
package com.galredor.podcast.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.FileObserver;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galredor.podcast.R;
import com.galredor.podcast.StorageUtils;
import com.galredor.podcast.StorageVolume;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public abstract class DirectoryChooserFragment extends Fragment {
    private Button confirmButton;
    private Button cancelButton;
    private TextView selectedFolderText;
    private ListView directoryList;
    private View snackbarAnchor;
    /**
     * Null until a folder is opened; while it is null, updateConfirmButton and reload do nothing
     * and navigateUp returns at once.
     */
    protected File currentDirectory;
    private ArrayAdapter adapter;
    /**
     * Watches only the folder currently shown; it is null while the volume list is displayed.
     */
    private FileObserver observer;
    /**
     * Volume root folders, rebuilt each time the volume list is shown.
     */
    private File[] rootFiles;
    /**
     * Backs the adapter directly, so each change must be followed by notifyDataSetChanged; it
     * holds FileEntry items sorted with Collections.sort.
     */
    ArrayList entries;
    /**
     * Number of non-folder entries in the shown folder; confirming is enabled only when it is
     * above zero.
     */
    protected int fileCount = 0;
    /**
     * 0 is the volume list, 1 a volume root, and each further level one folder deeper; it is saved
     * in the instance state under path_level.
     */
    int pathLevel = 0;
    /** The activity hosting this fragment. */
    FragmentActivity activity;

    /**
     * Called from ConfirmClickListener when the confirm button is pressed.
     */
    protected abstract void onConfirm();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.directory_chooser, container, false);
        this.confirmButton = (Button) v.findViewById(R.id.confirm_button);
        cancelButton = (Button) v.findViewById(R.id.cancel_button);
        this.selectedFolderText = (TextView) v.findViewById(R.id.selected_folder);
        this.directoryList = (ListView) v.findViewById(R.id.directory_list);
        snackbarAnchor = v.findViewById(R.id.snackbarPosition);

        // Kept in a field because the listeners and the observer use it directly.
        activity = getActivity();

        confirmButton.setOnClickListener(new ConfirmClickListener(DirectoryChooserFragment.this));
        cancelButton.setOnClickListener(new CancelClickListener(DirectoryChooserFragment.this));
        this.directoryList.setOnItemClickListener(new DirectoryItemClickListener(DirectoryChooserFragment.this));

        this.entries = new ArrayList();
        this.adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, entries);
        this.directoryList.setAdapter(adapter);

        // Starts at the volume list; the permission check comes after it, so the list is filled
        // whether or not access is granted yet.
        loadDirectory(null);
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            requestStoragePermission(activity);
        }
        return v;
    }

    /**
     * Callback when a file is chosen. Override this in sub-classes to behave
     * accordingly.
     * 
     * @param file The selected file.
     */
    protected void onFileChosen(File file) {}

    /**
     * Create the {@link FileFilter} which decides what type of objects this
     * file browser displays.
     * 
     * @return The file filter to be used.
     */
    protected abstract FileFilter createFileFilter();

    /**
     * Move up in the folder hierarchy.
     */
    final void navigateUp() {
        // There is nothing to go up to before any folder has been opened, or at the file system
        // root.
        if (this.currentDirectory == null) {
            return;
        }
        File parent = this.currentDirectory.getParentFile();
        if (parent == null) {
            return;
        }
        // A volume root's parent is not listed, so level 1 returns to the volume list rather than
        // to the parent folder.
        if(pathLevel == 1){
            pathLevel--;
            loadDirectory(null);
        }else if(pathLevel > 1){
            pathLevel--;
            loadDirectory(parent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the level restored here replaces the 0 that
        // loadDirectory(null) set there.
        if (savedInstanceState != null) {
            pathLevel = savedInstanceState.getInt("path_level", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("path_level",pathLevel);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Watching stops while the fragment is paused, so file events do not reload a hidden list.
        if(this.observer != null)
            this.observer.stopWatching();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes watching the folder that is still shown.
        if(this.observer != null)
            this.observer.startWatching();
    }

    /**
     * Show the contents of a folder, or the storage roots when null.
     * 
     * @param directory The directory to display.
     */
    final void loadDirectory(File directory) {
        // A non-folder argument changes nothing except the confirm button refresh at the end.
        if (directory != null && directory.isDirectory()) {
            File[] contents = directory.listFiles(createFileFilter());
            // listFiles returns null when the folder cannot be read, and the previous listing then
            // stays on screen.
            if (contents != null) {
                fileCount = 0;
                this.entries.clear();
                // add files to list of entries
                for (int i = 0; i < contents.length; i++) {
                    this.entries.add(new FileEntry(contents[i]));
                    // Only entries that are not folders count toward confirming: 2 subfolders and
                    // 3 files give fileCount 3.
                    if(!contents[i].isDirectory()){
                        fileCount++;
                    }
                }
                Arrays.sort(rootFiles);
                Collections.sort(this.entries);
                // The current folder changes only after a successful listing.
                this.currentDirectory = directory;
                this.selectedFolderText.setText(directory.getAbsolutePath());
                this.adapter.notifyDataSetChanged();

                // A new observer replaces the previous one, which stops watching.
                if (this.observer != null)
                    this.observer.stopWatching();
                this.observer = createObserver(directory.getAbsolutePath());
                this.observer.startWatching();
            } else {
                Log.i("DirChooserActivity", "Could not change folder: contents of dir were null");
            }
        } else if (directory == null) {
            // Showing the roots always resets the depth, whatever the caller's counter was. No
            // folder is shown, so none can be confirmed or watched.
            pathLevel = 0;
            fileCount = 0;
            if (this.observer != null)
                this.observer.stopWatching();
            this.observer = null;
            StorageVolume[] volumes = getStorageRoots();

            rootFiles = new File[volumes.length];
            this.entries.clear();
            for (int i = 0; i < volumes.length; i++) {
                rootFiles[i] = new File(volumes[i].path);
                this.entries.add(new FileEntry(rootFiles[i]));
            }
            Arrays.sort(rootFiles);
            Collections.sort(this.entries);
            // The roots view shows "/" as its label, and currentDirectory keeps the last folder
            // opened.
            this.selectedFolderText.setText("/");
            this.adapter.notifyDataSetChanged();
        }
        // Runs on every path, including a failed listing.
        updateConfirmButton();
    }

    private StorageVolume[] getStorageRoots(){
        return StorageUtils.getStorageVolumes(activity,false);
    }

    /**
     * Before any folder has been opened, the button keeps its state from the layout; after that it
     * follows fileCount, which the volume list sets to 0.
     */
    protected void updateConfirmButton(){
        if(currentDirectory != null){
            confirmButton.setEnabled(fileCount > 0);
        }
    }

    /**
     * Called through ObserverRefreshRunnable after a file event; it lists the same folder again
     * with the same filter and leaves pathLevel unchanged.
     */
    final void reload(){
        if(currentDirectory != null){
            this.loadDirectory(currentDirectory);
        }
    }

    /**
     * Only creations, deletions and moves trigger a refresh; changes to a file's contents do not.
     */
    private FileObserver createObserver(String path) {
        return new DirectoryObserver(DirectoryChooserFragment.this, path, FileObserver.MOVED_FROM | FileObserver.MOVED_TO |
                FileObserver.CREATE | FileObserver.DELETE);
    }

    /**
     * When Android says a rationale should be shown, a dialog explains the need first and its
     * button asks for the permission; otherwise the request goes out at once. The context must be
     * an Activity for both casts.
     */
    private static void requestStoragePermission(final Context context) {
        if(ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.permission_storage_settings_description))
                    .setPositiveButton(R.string.permission_storage_allow,new PermissionDialogListener(context)).show();
        }else{
            ActivityCompat.requestPermissions((Activity) context
                    , new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("DirChooserActivity","onRequestPermissionsResult requestCode:" + requestCode);
        // Only code 100 is handled; results for other codes are only logged.
        switch (requestCode) {
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("DirChooserActivity","onRequestPermissionsResult permission_storage_success");
                    Toast.makeText(activity, getResources().getString(R.string.permission_storage_success),
                            Toast.LENGTH_LONG).show();

                } else {
                    Log.i("DirChooserActivity","onRequestPermissionsResult permission_storage_failure");
                    // shouldShowRequestPermissionRationale is false after the user has chosen not
                    // to be asked again, so the Snackbar offers the system settings instead of
                    // another request.
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(activity
                            ,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        showPermissionSnackbar();
                    }
                }
                break;
        }
    }

    /**
     * Anchored to the snackbarPosition view; its action opens this app's system settings page.
     */
    private void showPermissionSnackbar(){
        Snackbar snackbar = Snackbar.make(snackbarAnchor, R.string.permission_storage_settings_description
                , Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.permission_storage_settings, new AppSettingsClickListener(this)).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // 101 is the request code AppSettingsClickListener uses when it opens the settings page.
        if(requestCode == 101 && ContextCompat.checkSelfPermission(activity
                , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
