/*
 * One long test walks through the storage service's file screen. The screen's controller is kept
 * in main so that the folder screens can bring it back with new intents. Each step acts through
 * the UI, then waits until names, which reads the list rows after the search row, shows the
 * expected names. The upload and download services that the app starts are run by hand with run.
 * Each step works on the files the earlier steps left, so the order of the steps matters.
 */
package com.velravik.cloud.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.cloud.CloudTestBase;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.FileUploadActivity;
import com.velravik.cloud.activity.FileUploadDirChooseActivity;
import com.velravik.cloud.activity.MainActivity;
import com.velravik.cloud.activity.MainNewActivity;
import com.velravik.cloud.activity.SearchFileActivity;
import com.velravik.cloud.service.DownService;
import com.velravik.cloud.service.UploadService;
import com.velravik.cloud.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cloud files from the dashboard's storage panel: a folder made and renamed, a picture
 * uploaded into it from the local picker, moved, downloaded with the transfer list showing it,
 * found by search, deleted.
 */
public class CloudFragmentTest extends CloudTestBase {
    /**
     * Kept as a controller rather than an activity because the folder screens return to it by a
     * new intent, which toMain delivers with newIntent.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void filesAreMadeUploadedMovedDownloadedFoundAndDeleted() throws Exception {
        // A storage service is needed before files can be managed. The picture is written to the
        // folder FileUtils gives for this user's snapshots, where the upload picker finds it.
        claimFreeServices();
        byte[] picture = "a picture from the camera".getBytes("UTF-8");
        File snapshots = FileUtils.getSnapshotDir(user);
        snapshots.mkdirs();
        Files.write(new File(snapshots, "porch.jpg").toPath(), picture);

        MainNewActivity dashboard = openDashboard();
        TextView daysLeft = (TextView) dashboard.findViewById(R.id.velravik_cloud_new_stroage_dredge_left);
        // The days-left text fills once the service info arrives, and the file button is pressed
        // only after that.
        waitFor(() -> daysLeft.getText().length() > 0);
        dashboard.findViewById(R.id.velravik_cloud_new_stroage_dredge_file_manage_ibtn).performClick();
        // Built from the intent the dashboard started, with setup running it to the resumed state.
        main = Robolectric.buildActivity(MainActivity.class, started(dashboard, MainActivity.class)).setup();
        ListView files = (ListView) main.get().findViewById(R.id.velravik_cloud_refresh_lv);
        // The empty part shows once the first listing returns with no files.
        waitFor(() -> main.get().findViewById(R.id.velravik_cloud_cloud_file_empty_part).isShown());

        // a folder, renamed
        more(R.id.velravik_cloud_more_rebuild);
        confirm("Trips");
        // Polled because the list refreshes only after the server answers. names joins rows with
        // commas, so two rows give Holiday,porch.jpg.
        waitFor(() -> names(files).equals("Trips"));
        // row skips the search row, so index 0 is the first file; clickText then presses that
        // row's Rename.
        clickText(row(files, 0), "Rename");
        confirm("Holiday");
        waitFor(() -> names(files).equals("Holiday"));

        // the picture into it, from the local picker
        more(R.id.velravik_cloud_more_upload);
        FileUploadActivity picker = follow(main.get(), FileUploadActivity.class);
        // The picker's container holds a list of day sections, and the first section's grid holds
        // the picture written above.
        ListView days = (ListView) ((ViewGroup) picker.findViewById(R.id.velravik_cloud_file_upload_container)).getChildAt(0);
        GridView grid = (GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.velravik_cloud_fileupload_listview_item_gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("1 selected", ((TextView) picker.findViewById(R.id.velravik_cloud_file_upload_selected_tv)).getText().toString());
        picker.findViewById(R.id.velravik_cloud_file_upload_btn).performClick();
        FileUploadDirChooseActivity folders = follow(picker, FileUploadDirChooseActivity.class);
        ListView folderList = (ListView) folders.findViewById(R.id.velravik_cloud_choosedir_listview);
        // Picks the first folder, Holiday, which is the only folder, as the upload target.
        folderList.performItemClick(folderList.getAdapter().getView(0, null, folderList), 0, 0);
        folders.findViewById(R.id.velravik_cloud_file_upload_bottom_btn2).performClick();
        // The app only starts UploadService; run builds it from the started intent and delivers
        // one start command.
        run(UploadService.class);
        toMain(folders);
        // The list now shows Holiday's contents, which hold only the uploaded porch.jpg.
        waitFor(() -> names(files).equals("porch.jpg"));

        // moved up to the top folder
        clickText(row(files, 0), "Move");
        FileUploadDirChooseActivity moveTo = follow(main.get(), FileUploadDirChooseActivity.class);
        // Confirming with no folder chosen moves the file to the top folder, which then lists
        // Holiday and porch.jpg.
        moveTo.findViewById(R.id.velravik_cloud_file_upload_bottom_btn2).performClick();
        waitFor(moveTo::isFinishing);
        toMain(moveTo);
        waitFor(() -> names(files).equals("Holiday,porch.jpg"));

        // downloaded again, into the downloads, and listed among the transfers
        clickText(row(files, 1), "Download");
        // The dialog offers to download the file again, and its redownload choice starts
        // DownService.
        ShadowDialog.getLatestDialog().findViewById(R.id.velravik_cloud_dialog_redownload_file).performClick();
        run(DownService.class);
        File download = new File(FileUtils.getDownloadFilePath(user, "porch.jpg"));
        // Polled on the file's length, because the service writes the file over time; the whole
        // contents are compared after that.
        waitFor(() -> download.length() == picture.length);
        assertArrayEquals(picture, Files.readAllBytes(download.toPath()));
        // The floating button opens the transfer list. Its completed header may not exist yet, so
        // the wait checks for null before reading the count.
        main.get().findViewById(R.id.velravik_cloud_float_btn).performClick();
        waitFor(() -> {
            View done = main.get().findViewById(R.id.velravik_cloud_completelist_mid_text);
            return done != null && ((TextView) done).getText().toString().equals("Downloaded (1)");
        });
        // Back closes the transfer list and leaves the file list showing.
        main.get().onBackPressed();

        // found by search
        clickText(files, "Search files");
        SearchFileActivity search = follow(main.get(), SearchFileActivity.class);
        ((EditText) search.findViewById(R.id.velravik_cloud_clear_et)).setText("porch");
        // The cancel-or-search button runs the search with the typed text, and exactly one hit is
        // expected.
        search.findViewById(R.id.header_cancel_or_search_tv).performClick();
        ListView found = (ListView) search.findViewById(R.id.search_result_lv);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);

        // deleted
        clickText(row(files, 1), "Delete");
        // Confirms the delete of porch.jpg at row 1, so only Holiday remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.velravik_cloud_build_folder_confirm).performClick();
        waitFor(() -> names(files).equals("Holiday"));
    }

    /** A command of the file list's "more" menu. */
    private void more(int command) {
        View titleBar = main.get().findViewById(R.id.velravik_cloud_titlebar);
        // The more button is looked up only inside the title bar, so a view with the same id
        // elsewhere on the screen is not clicked.
        titleBar.findViewById(10).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(command).performClick();
    }

    /** Types the name into the name dialog shown and confirms it. */
    private static void confirm(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.velravik_cloud_build_folder_name_et)).setText(name);
        dialog.findViewById(R.id.velravik_cloud_build_folder_confirm).performClick();
    }

    /** Runs the service the app started last, as the system would. */
    private static void run(Class<? extends android.app.Service> type) {
        // getNextStartedService takes the intent off the queue, so each started service is run
        // only once. The assert fails if the app started a different service.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Brings the files screen back as the folder screen asks (it is a single task). */
    private void toMain(Activity from) {
        // newIntent delivers the intent to the existing MainActivity, so the files list view held
        // by the test stays valid.
        main.newIntent(started(from, MainActivity.class));
    }

    /** The names in the file list, after its search row. */
    private static String names(ListView files) {
        ListAdapter adapter = files.getAdapter();
        StringBuilder names = new StringBuilder();
        // Starts at 1 to skip the search row. A null adapter gives an empty string, which matches
        // no expected name, so the wait keeps going.
        for (int i = 1; adapter != null && i < adapter.getCount(); i++) {
            names.append(i > 1 ? "," : "").append(((TextView) adapter.getView(i, null, files)
                    .findViewById(R.id.velravik_cloud_file_name_tv)).getText());
        }
        return names.toString();
    }

    private static View row(ListView files, int index) {
        // Adds one to skip the search row at position 0.
        return files.getAdapter().getView(index + 1, null, files);
    }
}
