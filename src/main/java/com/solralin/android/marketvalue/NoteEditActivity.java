/*
 * Lets the user create a new activity note or edit an existing one, with a title, body text and an
 * optional camera photo, and posts it to the mobility service. In edit mode, onCreate first loads
 * the note by id and fills the form. The loaded response is kept because a later save reuses its
 * version and, unless the photo is replaced or cleared, its image. The photo goes through a
 * permission check, then a camera intent that writes to a fixed file in app external storage, then
 * onActivityResult, which sets the flags that decide the image fields of the save. Both service
 * calls handle an invalid-token response by regenerating the token, storing it and repeating the
 * same call; if regeneration fails, a dialog clears login data and sends the user to sign-up.
 */
package com.solralin.android.marketvalue;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solralin.android.marketvalue.api.MarketValueServiceApi;
import com.solralin.android.marketvalue.utilities.ImageUtility;
import com.solralin.android.marketvalue.utilities.PrefUtility;
import com.solralin.android.marketvalue.utilities.Utility;
import com.solralin.android.marketvalue.webparser.ActivityParser;
import com.solralin.android.marketvalue.webparser.VolleyCallback;
import com.solralin.android.marketvalue.webparser.VolleyService;
import com.solralin.android.marketvalue.wrappers.ActivityNoteByIdResponseWrapper;
import com.solralin.android.marketvalue.wrappers.ActivityNoteResponseWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * State is held in fields shared across callbacks. The login values read in onCreate are reused by
 * every request, and token is overwritten when a refresh succeeds, so later requests send the new
 * one.
 */
public class NoteEditActivity extends AppCompatActivity {
    private static final String TAG = "NoteEdit";
    /**
     * getOutputMediaFile builds a file only for this media type; any other value gives null.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Endpoint names are appended after a slash to the mobility service URL;
     * recordUserActivityNote picks the update one only in edit mode.
     */
    private static final String API_ADD_ACTIVITY_NOTE = "RecordUserActivityNote";
    private static final String API_UPDATE_ACTIVITY_NOTE = "UpdateUserActivityNote";
    /**
     * Every capture writes to the same file name, this plus .jpg, so a new photo replaces the
     * previous one on disk.
     */
    private static final String TEMP_IMAGE_NAME = "temp_note_image";
    /**
     * Suffix for the uploaded image name: with searchActivityId "42" the name sent is
     * "42_ActivityNoteImage.jpg".
     */
    private static final String NEW_IMAGE_NAME = "_ActivityNoteImage.jpg";
    private static final String IMAGE_DIRECTORY_NAME = "MarketValue";
    /**
     * Matched in onActivityResult to recognise the camera result.
     */
    private static final int CAMERA_CAPTURE_REQUEST_CODE = 1;
    /**
     * Matched in onRequestPermissionsResult; results with any other code are ignored there.
     */
    private static final int CAMERA_ACCESS_REQUEST_CODE = 9002;
    private static final String CAPTURE_IMAGE_FILE_PROVIDER = "com.solralin.android.marketvalue.fileprovider";

    Context context;
    // Token
    String token;
    String userName;
    String locale;
    // Bundle
    String searchActivityId;
    /**
     * Null when the caller passes no activityNoteId extra; only edit mode looks a note up with it.
     */
    String activityNoteId;
    // Layout
    LinearLayout layoutProgressBar;
    EditText etNotes;
    EditText etNoteTitle;
    ImageView ivNotesImage;
    TextView tvSave;
    TextView tvCancel;
    ImageView ivTakePhoto;
    TextView tvClearPhoto;
    // Parser
    ActivityNoteByIdResponseWrapper noteByIdResponseWrapper;
    // Image
    Uri fileUri;
    File filePath;
    /**
     * Absolute path set by getOutputMediaFile as a side effect of building the capture URI.
     * onActivityResult previews this file and a save base64-encodes it, so both rely on a capture
     * having been started first.
     */
    String tempImagePath;
    // Shared Preferences
    SharedPreferences loginPreferences;

    // Other variables
    int userId;
    int visionParentSellerId;
    /**
     * Set by a successful capture and cleared by Clear photo, while isRemoveImage is set the
     * opposite way, so after either action at most one of the two is true.
     */
    boolean isNewImageExists = false;
    boolean isEditMode = false;
    boolean isRemoveImage = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_edit);

        context = this;

        // Shared Preference initialization
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);

        // Token information
        token = loginPreferences.getString("token", null);
        // Missing preferences give a null token, an empty locale and a userId of 0, and these are
        // sent as they are in the requests.
        locale = loginPreferences.getString("locale", "");

        // Get userId and user's name
        userId = loginPreferences.getInt("userId", 0);
        visionParentSellerId = loginPreferences.getInt("visionParentSellerId", 0);
        userName = loginPreferences.getString("userName", null);

        // Layout
        layoutProgressBar = findViewById(R.id.layout_progress_bar);
        etNotes = findViewById(R.id.et_notes);
        etNoteTitle = findViewById(R.id.et_note_title);
        ivNotesImage = findViewById(R.id.iv_notes_image);
        tvClearPhoto = findViewById(R.id.tv_clear_photo);
        tvSave = findViewById(R.id.tv_save);
        tvCancel = findViewById(R.id.tv_cancel);
        ivTakePhoto = findViewById(R.id.iv_take_photo);

        // Get data passed from the calling screen
        Bundle noteBundle = this.getIntent().getExtras();
        if (noteBundle != null) {
            // searchActivityId is assigned only when that extra is present, while activityNoteId
            // and isEditMode fall back to the Bundle defaults, null and false.
            if (noteBundle.get("searchActivityId") != null) {
                this.searchActivityId = noteBundle.getString("searchActivityId");
            }
            this.activityNoteId = noteBundle.getString("activityNoteId");
            this.isEditMode = noteBundle.getBoolean("isEditMode");
        }

        // Only edit mode fetches the note; in add mode the form starts empty and the save sends no
        // VERSION.
        if (isEditMode) {
            // Get Activity Note by ID
            getActivityNoteById(this.activityNoteId);
        }

        // On Click listeners
        ivTakePhoto.setOnClickListener(new View.OnClickListener() {
            // Camera and write-storage permission must both be granted already; otherwise all
            // three permissions are requested and onRequestPermissionsResult continues the
            // capture.
            public void onClick(View v) {
                // Capture images only if both Camera and Storage permissions available
                if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED)
                        && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED)) {
                    captureImage();
                } else {
                    ActivityCompat.requestPermissions(NoteEditActivity.this,
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            CAMERA_ACCESS_REQUEST_CODE);
                }
            }
        });

        tvClearPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows the placeholder and marks the image for removal. The temp file stays on
                // disk but is no longer uploaded, because isNewImageExists is now false.
                ivNotesImage.setImageDrawable(getResources().getDrawable(R.drawable.no_image_avl));
                isNewImageExists = false;
                isRemoveImage = true;
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Showing the progress bar hides Save, so a second tap cannot send another request
                // while one is in flight; each branch that ends without a request shows Save
                // again.
                showProgressBar(true);
                if (isEditMode && noteByIdResponseWrapper == null) {
                    // The note never loaded, so there is no version or image to update it with.
                    showProgressBar(false);
                    Utility.showGenericAlert(context, context.getString(R.string.error_note_edit));
                } else if (validateNote()) {
                    // Add or update existing Activity Note
                    recordUserActivityNote(searchActivityId, activityNoteId, isEditMode);
                } else {
                    showProgressBar(false);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the camera activity, so an inactive
        // account is sent to sign-up before any more input.
        checkActiveStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera returns here, leaving the preview and flags from any earlier photo as
        // they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == CAMERA_CAPTURE_REQUEST_CODE) {
                File imgFile = new File(tempImagePath);
                // The preview is scaled to 80 by 70 pixels only for display; the upload later
                // reads the full file at tempImagePath.
                Bitmap myBitmap = ImageUtility.loadMemoryEfficientBitmap(imgFile.getAbsolutePath());
                Bitmap resized = Bitmap.createScaledBitmap(myBitmap, 80, 70, false);
                BitmapDrawable preview = new BitmapDrawable(getResources(), resized);
                ivNotesImage.setImageDrawable(preview);
                // These flags select which image fields recordUserActivityNote sends.
                isNewImageExists = true;
                isRemoveImage = false;
            }
        } catch (Exception e) {
            // A failed load is only logged; the flags are set after the preview, so they keep
            // their earlier values.
            Log.e("imageActivityResult", e.getMessage());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_ACCESS_REQUEST_CODE:
                // Only the first result, which is CAMERA given the order of the request, is
                // checked before capturing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, now it's ok to capture images
                    captureImage();
                } else {
                    Utility.showGenericAlert(context, context.getString(R.string.error_camera_access_required));
                }
                return;
        }
    }

    /**
     * Posts the note id together with the session values. A valid response fills the form through
     * showNoteInformation, while a connection error or error message only shows an alert and
     * leaves noteByIdResponseWrapper null, which makes Save refuse in edit mode.
     */
    private void getActivityNoteById(String pActivityNoteId) {
        showProgressBar(true);
        String url = context.getString(R.string.mobility_service_url)
                + "/GetActivityNoteById";

        Map<String, String> params = new HashMap<>();
        params.put("LOCALE", locale);
        params.put("TOKEN", token);
        params.put("USER_ID", Integer.toString(userId));
        params.put("MARKET_VALUE_ACTIVITY_NOTE_ID", pActivityNoteId);

        JSONObject jsonObj = new JSONObject(params);
        JsonObjectRequest activityNoteByIdRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ActivityNoteByIdResponseWrapper result = ActivityParser.getActivityNoteByIdResponse(response);
                            // An invalid token starts a refresh; on success the new token is
                            // stored and this lookup repeats with the same id.
                            if (result.getIs_token_valid() == false) {
                                Log.v("ActivityNote", "Token Invalid");

                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                                    @Override
                                    public void onVolleySuccess(JSONObject result) {
                                        try {
                                            boolean isLoginSuccessful = result.getBoolean("IS_LOGIN_SUCCESSFUL");
                                            if (isLoginSuccessful) {
                                                token = result.getString("TOKEN");
                                                SharedPreferences.Editor editor = loginPreferences.edit();
                                                editor.putString("token", token);
                                                // commit writes the preferences synchronously; the
                                                // repeated request then reads the token field that
                                                // was just set.
                                                editor.commit();
                                                getActivityNoteById(pActivityNoteId);
                                            } else {
                                                // A refused login opens the dialog that clears login
                                                // data and goes to sign-up.
                                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception parserException) {
                                            Log.e("RegenerateToken", parserException.getMessage());
                                            showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                        }
                                    }

                                    @Override
                                    public void onVolleyFailure(VolleyError error) {
                                        Log.e("RegenerateToken", String.valueOf(error.getMessage()));
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                });
                            } else if (!result.getError_message().isEmpty()) {
                                Utility.showGenericAlert(context,
                                        context.getString(R.string.error_note_edit) + " " + result.getError_message());
                            } else if (result.getIs_token_valid() == false) {
                                Utility.showGenericAlert(context, context.getString(R.string.error_invalid_token));
                            } else {
                                showNoteInformation(result);
                            }
                        } catch (Exception e) {
                            Log.e("getActivityNoteById", e.getMessage());
                        } finally {
                            // Runs for every branch, including the refresh one, so the progress
                            // bar hides while the token refresh may still be pending.
                            showProgressBar(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgressBar(false);
                Utility.showGenericAlert(context,
                        context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        // Access the global RequestQueue through singleton class.
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(activityNoteByIdRequest, TAG);
    }

    /**
     * Builds the add or update body from the form and the image flags, then posts it. Success
     * closes the screen, and a server error message keeps the form open with Save shown again.
     */
    private void recordUserActivityNote(final String pSearchActivityId, final String pActivityNoteId, final boolean isEditMode) {
        String urlApi = isEditMode ? API_UPDATE_ACTIVITY_NOTE : API_ADD_ACTIVITY_NOTE;
        String url = context.getString(R.string.mobility_service_url) + "/" + urlApi;
        // Request body parameters
        Map<String, String> params = new HashMap<>();
        params.put("LOCALE", locale);
        params.put("TOKEN", token);
        params.put("USER_ID", Integer.toString(userId));
        params.put("MARKET_VALUE_ACTIVITY_NOTE_ID", pActivityNoteId);
        params.put("MARKET_VALUE_ACTIVITY_ID", pSearchActivityId);
        params.put("TITLE", etNoteTitle.getText().toString());
        params.put("NOTE", etNotes.getText().toString());

        // Edit mode with the image kept: a new photo is encoded from tempImagePath and named from
        // pSearchActivityId, otherwise the loaded note's base64 and name are sent back unchanged.
        // In both edit branches, VERSION comes from the loaded note.
        if (isEditMode && !isRemoveImage) {
            params.put("IMAGE_CONTENT_AS_BASE_64", (isNewImageExists) ?
                    ImageUtility.convertImageToBase64String(tempImagePath) :
                    this.noteByIdResponseWrapper.getImage_content_as_base_64());
            params.put("IMAGE_NAME", (isNewImageExists) ?
                    pSearchActivityId + NEW_IMAGE_NAME : this.noteByIdResponseWrapper.getImage_name());
            params.put("VERSION", this.noteByIdResponseWrapper.getVersion());
        } else if (isEditMode && isRemoveImage) {
            // For an edited note, empty strings in both image fields mean the image is removed.
            params.put("IMAGE_CONTENT_AS_BASE_64", "");
            params.put("IMAGE_NAME", "");
            params.put("VERSION", this.noteByIdResponseWrapper.getVersion());
        } else {
            // Add mode sends empty image fields unless a photo was captured, and sends no VERSION
            // key.
            params.put("IMAGE_CONTENT_AS_BASE_64", (isNewImageExists) ?
                    ImageUtility.convertImageToBase64String(tempImagePath) : "");
            params.put("IMAGE_NAME", (isNewImageExists) ? pSearchActivityId + NEW_IMAGE_NAME : "");
        }

        JSONObject jsonObj = new JSONObject(params);
        JsonObjectRequest activityNoteRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ActivityNoteResponseWrapper result = ActivityParser.getActivityNoteResponse(response);
                            if (result.getIs_token_valid() == false) {
                                Log.v("SaveActivityNote", "Token Invalid");

                                // Same refresh-and-retry flow as the note lookup. The retry keeps
                                // the original ids and mode, and Save stays hidden until it ends.
                                MarketValueServiceApi.regenerateToken(context, new VolleyCallback() {
                                    @Override
                                    public void onVolleySuccess(JSONObject result) {
                                        try {
                                            boolean isLoginSuccessful = result.getBoolean("IS_LOGIN_SUCCESSFUL");
                                            if (isLoginSuccessful) {
                                                token = result.getString("TOKEN");
                                                SharedPreferences.Editor editor = loginPreferences.edit();
                                                editor.putString("token", token);
                                                editor.commit();
                                                recordUserActivityNote(pSearchActivityId, pActivityNoteId, isEditMode);
                                            } else {
                                                showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                            }
                                        } catch (Exception parserException) {
                                            Log.e("RegenerateToken", parserException.getMessage());
                                            showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                        }
                                    }

                                    @Override
                                    public void onVolleyFailure(VolleyError error) {
                                        Log.e("RegenerateToken", String.valueOf(error.getMessage()));
                                        showRedirectToLogin(context, context.getString(R.string.error_regenerate_token));
                                    }
                                });
                            } else if (!result.getError_message().isEmpty()) {
                                // The form stays open with its input, so the user can correct it
                                // and save again.
                                showProgressBar(false);
                                Utility.showGenericAlert(context,
                                        context.getString(R.string.error_note_save) + " " + result.getError_message());
                            } else {
                                // Pauses one second before closing. If the pause is interrupted,
                                // control goes to the catch, which logs and shows Save again
                                // instead of closing.
                                TimeUnit.SECONDS.sleep(1);
                                finish();
                            }
                        } catch (Exception e) {
                            Log.e("recordActivityNote", e.getMessage());
                            showProgressBar(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgressBar(false);
                Utility.showGenericAlert(context,
                        context.getString(R.string.error_service_connection) + " " + error.getMessage());
            }
        });
        // The save skips the cache, and the retry policy allows zero retries, so Volley sends each
        // save request once.
        activityNoteRequest.setShouldCache(false);
        activityNoteRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                1));
        // Access the global RequestQueue through singleton class.
        VolleyService.getInstance(getApplicationContext()).addToRequestQueue(activityNoteRequest, TAG);
    }

    /**
     * Stores the response for later saves before filling the title, note and image. When the
     * stored image is empty or decodes to null, the current picture stays in place.
     */
    private void showNoteInformation(ActivityNoteByIdResponseWrapper responseWrapper) {
        this.noteByIdResponseWrapper = responseWrapper;
        this.etNoteTitle.setText(this.noteByIdResponseWrapper.getTitle());
        this.etNotes.setText(this.noteByIdResponseWrapper.getNote());
        // Show images
        if (!this.noteByIdResponseWrapper.getImage_content_as_base_64().isEmpty()) {
            Bitmap resultBitmap = ImageUtility.getImageFromBase64String(this.noteByIdResponseWrapper.getImage_content_as_base_64());
            if (resultBitmap != null)
                this.ivNotesImage.setImageBitmap(resultBitmap);
        }
    }

    /**
     * Starts the camera with an output URI for the fixed temp file and grants read and write
     * access to that URI; the result arrives in onActivityResult. Any exception, such as no app
     * handling the capture intent, shows an unsupported-feature alert.
     */
    private void captureImage() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Set the output file for the captured image
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // start the image capture Intent
            startActivityForResult(takePictureIntent, CAMERA_CAPTURE_REQUEST_CODE);
        } catch (Exception e) {
            Utility.showGenericAlert(context, context.getString(R.string.error_feature_unsupported) + " " + e.getMessage());
        }
    }

    private Uri getOutputMediaFileUri(int type) {
        // From Android M on, a FileProvider content URI is used, with the package name plus
        // .fileprovider as authority; older versions get a plain file URI. Only one branch runs,
        // so getOutputMediaFile, and its setting of tempImagePath, happens once per call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".fileprovider",
                        getOutputMediaFile(type)) :
                Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image
     */
    private File getOutputMediaFile(int type) {
        // App-specific external storage location
        File mediaStorageDir = new File(context.getExternalFilesDir(null), IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A directory that cannot be created yields null instead of a file.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        if (type == MEDIA_TYPE_IMAGE) {
            // The path ends in MarketValue/temp_note_image.jpg under the app's external files
            // directory, and is stored before the File is returned.
            tempImagePath = mediaStorageDir.getPath() + File.separator + TEMP_IMAGE_NAME + ".jpg";
            return new File(tempImagePath);
        }
        return null;
    }

    private boolean validateNote() {
        boolean isNoteValid = true;
        // Both fields are trimmed, so whitespace-only input counts as missing and shows the
        // required-fields alert.
        if (this.etNoteTitle.getText().toString().trim().isEmpty()
                || this.etNotes.getText().toString().trim().isEmpty()) {
            isNoteValid = false;
            Utility.showGenericAlert(context, context.getString(R.string.error_note_missing_required_fields));
        }
        return isNoteValid;
    }

    private void showProgressBar(boolean isVisible) {
        // The progress bar and Save are toggled together, one visible and the other gone.
        this.layoutProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        this.tvSave.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    private void checkActiveStatus() {
        // An inactive account is sent to sign-up with CLEAR_TOP and NEW_TASK, and this screen
        // finishes, discarding any unsaved input.
        boolean isActiveStatus = Utility.isActiveStatus(context);
        if (!isActiveStatus) {
            Intent signupIntent = new Intent(NoteEditActivity.this, SignUpActivity.class);
            signupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(signupIntent);
            finish();
        }
    }

    /**
     * The context parameter shadows the field. The dialog is full-height with a transparent
     * background and no title, and only its OK button leads on to sign-up.
     */
    private void showRedirectToLogin(final Context context, String message) {
        final Dialog alertDialog = new Dialog(context, R.style.FullHeightDialog);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature comes before setContentView, because Android requires window
        // features to be requested before content is added.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.popup_alert_ok);
        alertDialog.setTitle("");
        // The dialog is shown before its views are looked up; they exist once setContentView has
        // inflated the layout.
        alertDialog.show();

        TextView tvMessage = alertDialog.findViewById(R.id.message);
        ImageView ivOk = alertDialog.findViewById(R.id.ok);
        tvMessage.setText(message);

        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear preferences
                PrefUtility.clearLoginSharedPreferences(context);
                // Login data is cleared before sign-up opens, so the next start has no stored
                // token, and this screen finishes behind it.
                Intent signupIntent = new Intent(context, SignUpActivity.class);
                signupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(signupIntent);
                finish();
            }
        });
    }
}
