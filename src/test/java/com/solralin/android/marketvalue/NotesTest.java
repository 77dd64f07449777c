/*
 * Drives the note list and note editor under Robolectric against the notes service, using
 * TestSupport's helpers to sign in, record a search and post requests. Each test that works
 * through the list signs in, records a search, opens NoteActivity through openNotes and follows
 * the Intent it starts into NoteEditActivity. The list controller is paused and stopped before the
 * editor opens and restarted and resumed after the editor finishes, which is when the list
 * reloads. noteOf reads back what the service stored for a search's only note. row and title read
 * list rows after scrolling and idling the main looper so that a bound holder exists.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solralin.android.marketvalue.entities.Note;
import com.solralin.android.marketvalue.webparser.ActivityParser;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 13: the notes of a search (/PerformActivityNoteSearch), adding one with a photo, editing one and clearing its photo. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Test
    public void addNoteWithPhoto() throws Exception {
        signIn();
        String search = recordSearch(2013, 2019);
        ActivityController<NoteActivity> notes = openNotes(search);
        // The add icon must start the editor with isEditMode false; the default of true in
        // getBooleanExtra makes a missing extra fail the assertion.
        click(notes.get(), R.id.iv_add_note);
        Intent add = nextStarted(notes.get());
        assertFalse(add.getBooleanExtra("isEditMode", true));
        // The list is paused and stopped as if the editor covered it, so the later
        // restart().resume() runs its return path.
        notes.pause().stop();
        NoteEditActivity edit = open(NoteEditActivity.class, add);

        // Saving an empty form is refused with the required-fields alert before any photo or text
        // is given.
        click(edit, R.id.tv_save);
        assertEquals(edit.getString(R.string.error_note_missing_required_fields), alert());

        // The camera writes its photo where the FileProvider uri points and answers RESULT_OK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit, R.id.iv_take_photo);
        Intent camera = nextStarted(edit);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture output must be a content uri under the app's FileProvider authority.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.solralin.android.marketvalue.fileprovider", output.getAuthority());
        // The test plays the camera's part: it writes a 64x48 JPEG at the path the FileProvider
        // uri maps to, then answers RESULT_OK.
        File photo = new File(edit.getExternalFilesDir(null), "MarketValue/temp_note_image.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // The file is 64 pixels wide but the shown bitmap is 80, so the screen scales the photo
        // before it shows it.
        assertEquals(80, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.iv_notes_image)).getDrawable()).getBitmap().getWidth());

        type(edit, R.id.et_note_title, "Front bumper");
        type(edit, R.id.et_notes, "Quote from the body shop");
        click(edit, R.id.tv_save);
        // Saving does not finish at once, so waitFor polls until the editor has called finish.
        waitFor(edit::isFinishing);

        notes.restart().resume();
        RecyclerView list = notes.get().findViewById(R.id.rv_note_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Front bumper", title(list, 0));
        JSONObject saved = noteOf(search);
        // The stored image name is the search id plus _ActivityNoteImage.jpg, so search 42 gives
        // 42_ActivityNoteImage.jpg, and the photo goes up as non-empty Base64 text.
        assertEquals(search + "_ActivityNoteImage.jpg", saved.getString("IMAGE_NAME"));
        assertFalse(saved.getString("IMAGE_CONTENT_AS_BASE_64").isEmpty());
    }

    @Test
    public void editNoteAndClearItsPhoto() throws Exception {
        signIn();
        String search = recordSearch(2013, 2019);
        // Seeds a note that already has an image through the service, so the edit starts from a
        // note with a photo.
        post("RecordUserActivityNote", note(search, "Old title").put("IMAGE_CONTENT_AS_BASE_64", "/9j/4AAQSkZJRg==")
                .put("IMAGE_NAME", search + "_ActivityNoteImage.jpg"));
        ActivityController<NoteActivity> notes = openNotes(search);
        RecyclerView list = notes.get().findViewById(R.id.rv_note_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.iv_edit_note).performClick();
        Intent editIntent = nextStarted(notes.get());
        // Here the extra must be true; the default false makes a missing extra fail.
        assertTrue(editIntent.getBooleanExtra("isEditMode", false));
        notes.pause().stop();

        // /GetActivityNoteById fills the screen.
        NoteEditActivity edit = open(NoteEditActivity.class, editIntent);
        TextView title = edit.findViewById(R.id.et_note_title);
        // The form is filled by a later reply, so the old title is awaited before typing, or the
        // loaded text could replace the new one.
        waitFor(() -> title.getText().toString().equals("Old title"));
        type(edit, R.id.et_note_title, "New title");
        click(edit, R.id.tv_clear_photo);
        click(edit, R.id.tv_save);
        waitFor(edit::isFinishing);

        notes.restart().resume();
        // The reload comes later, so the wait holds until the single row shows the new title.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && title(list, 0).equals("New title"));
        JSONObject saved = noteOf(search);
        // Clearing the photo stores empty image content and name, and after one edit of the seeded
        // note the stored VERSION is 2.
        assertEquals("", saved.getString("IMAGE_CONTENT_AS_BASE_64"));
        assertEquals("", saved.getString("IMAGE_NAME"));
        assertEquals("2", saved.getString("VERSION"));

        // The service may send a note without an image with a null image name and path: they stay empty.
        Note plain = ActivityParser.getActivityNoteSearchResponse(new JSONObject("{\"ACTIVITY_NOTE_RESULTS\":[{"
                + "\"MARKET_VALUE_ACTIVITY_NOTE_ID\":\"1\",\"MARKET_VALUE_ACTIVITY_ID\":\"2\",\"NOTE\":\"n\",\"TITLE\":\"t\","
                + "\"IMAGE_NAME\":null,\"IMAGE_PATH\":null,\"DATE_CREATED\":\"d\",\"DATE_CREATED_SORT\":\"d\"}],"
                + "\"TOTAL_COUNT\":1,\"IS_TOKEN_VALID\":true,\"ERROR_MESSAGE\":null}"), edit).getActivity_note_results().get(0);
        // Both fields are joined so one assertion checks each is empty; a null read as text would
        // give nullnull.
        assertEquals("", plain.getImage_name() + plain.getImage_path());
    }

    @Test
    public void aNoteThatDidNotLoadIsNotSaved() {
        signIn();
        // Note id 999999 is not found, so loading fails with an alert that starts with the
        // note-edit error.
        NoteEditActivity edit = open(NoteEditActivity.class, new Intent().putExtra("searchActivityId", "1")
                .putExtra("activityNoteId", "999999").putExtra("isEditMode", true));
        assertTrue(alert().startsWith(edit.getString(R.string.error_note_edit)));
        type(edit, R.id.et_note_title, "Title");
        type(edit, R.id.et_notes, "Text");
        click(edit, R.id.tv_save);
        // Saving after a failed load is refused with the same error, so the typed fields neither
        // create nor overwrite a note.
        assertEquals(edit.getString(R.string.error_note_edit), alert());
    }

    @Test
    public void notesPageOnScroll() throws Exception {
        signIn();
        // The page size comes from loginPrefs with 20 when absent; posting pageSize + 1 notes puts
        // exactly one note on a second page.
        int pageSize = RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0).getInt("pageSize", 20);
        String search = recordSearch(2013, 2019);
        for (int i = 0; i <= pageSize; i++) {
            post("RecordUserActivityNote", note(search, "Note " + i));
        }
        ActivityController<NoteActivity> notes = openNotes(search);
        RecyclerView list = notes.get().findViewById(R.id.rv_note_list);
        // A next page that fails (the network drops) is asked for again on the next scroll.
        waitFor(() -> list.getAdapter().getItemCount() == pageSize);
        // Scrolling to the last row while offline asks for the next page; that request fails with
        // the unreachable-service alert.
        offline(() -> {
            list.scrollToPosition(pageSize - 1);
            assertTrue(alert().startsWith("The service could not be reached."));
        });
        list.scrollToPosition(0);
        // Each poll scrolls to the last row again, so the failed page is asked for once more until
        // the count reaches pageSize + 1, 21 with a page of 20.
        waitFor(() -> {
            int count = list.getAdapter().getItemCount();
            if (count > 0) {
                list.scrollToPosition(count - 1);
            }
            return count == pageSize + 1;
        });
        // Newest first: the second page holds only the first note.
        assertEquals("Note 1", title(list, pageSize - 1));
        assertEquals("Note 0", title(list, pageSize));

        // Back from NoteEditActivity the list reloads from its first page.
        notes.pause().stop().restart().resume();
        // After the restart the first row is again the newest note, Note pageSize, and at least
        // one full page is shown.
        waitFor(() -> list.getAdapter().getItemCount() >= pageSize && title(list, 0).equals("Note " + pageSize));
    }

    /** NoteActivity as SearchResultActivity starts it for a search. */
    private static ActivityController<NoteActivity> openNotes(String search) {
        // The search id and isSavedSearch true are the extras the list reads to query the notes of
        // a recorded search.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .putExtra("searchActivityId", search).putExtra("isSavedSearch", true);
        return Robolectric.buildActivity(NoteActivity.class, intent).setup();
    }

    private static JSONObject note(String search, String title) throws Exception {
        // Builds a note request with the signed-in token from loginPrefs and note id "0", the id
        // every new note posted here carries; noteOf reuses it as a search and lookup body.
        return new JSONObject().put("TOKEN", RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0).getString("token", null))
                .put("MARKET_VALUE_ACTIVITY_NOTE_ID", "0").put("MARKET_VALUE_ACTIVITY_ID", search).put("TITLE", title).put("NOTE", "Text");
    }

    /** The stand-in's copy of the search's only note. */
    private static JSONObject noteOf(String search) throws Exception {
        // Searches page 0 and takes the first result's id, so it fits a search with one note; the
        // full note is then fetched by that id.
        JSONObject found = post("PerformActivityNoteSearch", note(search, "").put("PAGE_INDEX", "0"));
        String id = found.getJSONArray("ACTIVITY_NOTE_RESULTS").getJSONObject(0).getString("MARKET_VALUE_ACTIVITY_NOTE_ID");
        return post("GetActivityNoteById", note(search, "").put("MARKET_VALUE_ACTIVITY_NOTE_ID", id));
    }

    private static android.view.View row(RecyclerView list, int position) {
        // Scrolling and then idling the main looper lets the RecyclerView lay out and bind the
        // row; without it findViewHolderForAdapterPosition can return null for an off-screen
        // position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_note_title)).getText().toString();
    }
}
