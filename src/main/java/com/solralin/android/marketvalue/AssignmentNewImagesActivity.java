/*
 * Lets the user fill ten fixed photo slots, one per slot view, from the camera or the gallery, and
 * keeps each picture between visits. Tapping a slot stores its index in image_seq and opens a
 * bottom dialog. The dialog's choice goes to startScan, which checks permissions and then launches
 * the camera or the picker. onActivityResult decodes the returned picture and hands it to
 * UpdateThumbnail. That method saves a scaled-down JPEG named by slot in the private "Images_Path"
 * directory and shows a 400x270 copy on the slot's view. LoadThumbnails reads the same files back
 * when the screen is created.
 */
package com.solralin.android.marketvalue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.BitmapCompat;

import com.solralin.android.marketvalue.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AssignmentNewImagesActivity extends AppCompatActivity {
    LinearLayout layoutMain;
    TextView tvClose;
    TextView tvSave;
    ImageView ivBack;

    /**
     * Slot views; the index each one passes to createTakeImageDialogWindow (0 for
     * rightFrontCornerView through 9 for engineView) also names its stored file and selects it in
     * UpdateThumbnail and LoadThumbnails.
     */
    ImageView rightFrontCornerView, leftFrontCornerView, leftRearCornerView, rightRearCornerView, dashView, damageView, odometerView, backseatView, plateView, engineView;

    Dialog additionalPicturesDialog;
    /**
     * Slot being filled: set when a slot is tapped and read when the camera or gallery result
     * comes back; -1 until a slot is tapped.
     */
    int image_seq = -1;

    SharedPreferences loginPreferences;
    SharedPreferences assignmentNewPreferences;

    /**
     * Permission request codes, kept apart from the activity request codes below; MEDIA_TYPE_IMAGE
     * and CAMERA_CAPTURE_REQUEST_CODE both equal 1 but are never compared with each other.
     */
    private static final int CAMERA_ACCESS_REQUEST_CODE = 9002;
    private static final int GALLERY_ACCESS_REQUEST_CODE = 9003;

    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int CAMERA_CAPTURE_REQUEST_CODE = 1;
    private static final int GALLERY_LOAD_REQUEST_CODE = 2;
    /**
     * Subfolder of the app's external files directory that holds the temporary camera output.
     */
    private static final String IMAGE_DIRECTORY_NAME = "MarketValue";
    /**
     * Path the camera app writes to; set by getOutputMediaFile while the capture intent is built,
     * then read in onActivityResult.
     */
    String tempImagePath;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_new_images);

        this.context = this;
        // A result may arrive after the screen was recreated, so the slot and camera path saved in
        // onSaveInstanceState are put back first.
        if (savedInstanceState != null) {
            image_seq = savedInstanceState.getInt("image_seq", -1);
            tempImagePath = savedInstanceState.getString("tempImagePath");
        }

        assignmentNewPreferences = this.getSharedPreferences("assignmentNewPreferences", Context.MODE_PRIVATE);

        layoutMain = findViewById(R.id.layout_main);
        // Returning true consumes the touch, so tapping empty space only dismisses the keyboard.
        layoutMain.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                hideKeyboard();
                return true;
            }
        });

        // Records task 6 in the shared assignment preferences; commit writes synchronously before
        // the screen continues.
        if (assignmentNewPreferences != null) {
            SharedPreferences.Editor prefsEditor = assignmentNewPreferences.edit();
            prefsEditor.putInt("task", 6);
            prefsEditor.commit();
        }

        tvClose = findViewById(R.id.btn_close);
        tvSave = findViewById(R.id.btn_save);
        ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        // Save only closes the screen, because each picture is already written to storage as soon
        // as it is picked.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        rightFrontCornerView = findViewById(R.id.rightFrontCornerView);
        leftFrontCornerView = findViewById(R.id.leftFrontCornerView);
        leftRearCornerView = findViewById(R.id.leftRearCornerView);
        rightRearCornerView = findViewById(R.id.rightRearCornerView);
        dashView = findViewById(R.id.dashView);
        damageView = findViewById(R.id.damageView);
        odometerView = findViewById(R.id.odometerView);
        backseatView = findViewById(R.id.backseatView);
        plateView = findViewById(R.id.plateView);
        engineView = findViewById(R.id.engineView);

        rightFrontCornerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTakeImageDialogWindow(v, 0);
            }
        });
        leftFrontCornerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTakeImageDialogWindow(v, 1);
            }
        });
        leftRearCornerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTakeImageDialogWindow(v, 2);
            }
        });
        rightRearCornerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTakeImageDialogWindow(v, 3);
            }
        });
        dashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTakeImageDialogWindow(v, 4);
            }
        });
        damageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTakeImageDialogWindow(v, 5);
            }
        });
        odometerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTakeImageDialogWindow(v, 6);
            }
        });
        backseatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTakeImageDialogWindow(v, 7);
            }
        });
        plateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTakeImageDialogWindow(v, 8);
            }
        });
        engineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTakeImageDialogWindow(v, 9);
            }
        });

        // Runs after every slot view is found, because it sets their backgrounds.
        LoadThumbnails();
    }

    /**
     * Stores the slot index before the dialog opens, so the result handler later knows which slot
     * to fill. additionalPicturesDialog is assigned only after the listeners are built, but they
     * read it only when tapped, after assignment.
     */
    private void createTakeImageDialogWindow(View view, final int imgIndex) {
        image_seq = imgIndex;
        View additionalPicturesView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_dialog_additional_pictures, null);

        additionalPicturesView.findViewById(R.id.additional_pictures_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before launching; filter 4 means camera and 5 means gallery
                // in startScan.
                additionalPicturesDialog.dismiss();
                startScan(4, imgIndex, true);
            }
        });
        additionalPicturesView.findViewById(R.id.additional_pictures_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                additionalPicturesDialog.dismiss();
                startScan(5, imgIndex, true);
            }
        });

        additionalPicturesDialog = showCustomDialog(AssignmentNewImagesActivity.this, additionalPicturesView);
    }

    /* Shows the given view in a cancelable dialog anchored to the bottom of the screen */
    public static Dialog showCustomDialog(Activity activity, View view) {
        // Returns null instead of throwing if building or showing the dialog fails.
        Dialog dialog;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view).setCancelable(true);
            dialog = builder.create();
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Moves the already shown dialog window to the bottom edge of the screen.
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            dialog = null;
        }
        return dialog;
    }

    /* Start the Camera or Gallery for uploading images */
    protected void startScan(int filterId, int imgIndex, boolean withCameraPermission) {
        // Only filter 4 opens the camera; any other value goes to the gallery branch. The camera
        // needs both CAMERA and WRITE_EXTERNAL_STORAGE granted.
        if (filterId == 4) {  // Camera
            /* Check the permissions for Read/Write/Camera */
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                captureImage();
            } else {
                // When a permission is missing, this call only asks for it and launches nothing.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_ACCESS_REQUEST_CODE);
            }
        } else {
            /* Check the read permission */
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                capturePhotoFromGallery();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_ACCESS_REQUEST_CODE);
            }
        }
    }

    /**
     * Capturing Camera Image will launch camera app requested image capture
     */
    private void captureImage() {
        try {
            // EXTRA_OUTPUT makes the camera app save the full image to the given Uri. The grant
            // flags let that app write to a FileProvider Uri.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Building this Uri also sets tempImagePath, which the result handler depends on.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri(MEDIA_TYPE_IMAGE));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_CAPTURE_REQUEST_CODE);
        } catch (Exception e) {
            // Any launch failure, such as no app handling the intent, is reported in an alert with
            // the exception message.
            Utility.showGenericAlert(context, context.getString(R.string.error_feature_unsupported) + " " + e.getMessage());
        }
    }

    /**
     * Capture photo from Gallery
     */
    private void capturePhotoFromGallery() {
        try {
            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // The result returns through onActivityResult with GALLERY_LOAD_REQUEST_CODE and the
            // picked image's Uri in data.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_LOAD_REQUEST_CODE);
        } catch (Exception e) {
            Utility.showGenericAlert(context, context.getString(R.string.error_feature_unsupported) + " " + e.getMessage());
        }
    }

    /* Returns Uri of output media file */
    private Uri getOutputMediaFileUri(int type) {
        // On API 23 (M) and above, a content Uri is issued through the FileProvider with authority
        // "<package name>.fileprovider"; older versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", getOutputMediaFile(type));
        } else {
            return Uri.fromFile(getOutputMediaFile(type));
        }
    }

    /* Returns the Output Media File */
    private File getOutputMediaFile(int type) {
        // External sdcard path to store images
        File mediaStorageDir = new File(context.getExternalFilesDir(null), IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }

        File mediaFile = null;
        // Only MEDIA_TYPE_IMAGE yields a file; any other type returns null. The name is fixed, so
        // each capture overwrites the previous temporary file.
        if (type == MEDIA_TYPE_IMAGE) {
            tempImagePath = mediaStorageDir.getPath() + File.separator + "img_tmp.jpg";
            mediaFile = new File(tempImagePath);
        }

        return mediaFile;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera or gallery result may reach a recreated screen, which needs the slot and path.
        outState.putInt("image_seq", image_seq);
        outState.putString("tempImagePath", tempImagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;

        // The camera returns no bitmap in data; the picture is read back from the file at
        // tempImagePath.
        if (requestCode == CAMERA_CAPTURE_REQUEST_CODE && resultCode == RESULT_OK) {
            // Any exception in this block is caught and dropped without a message.
            try {
                File originalFile = new File(tempImagePath);
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(originalFile));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The temporary file is removed once decoded, because UpdateThumbnail writes the
                // slot's own copy.
                if (originalFile.exists()) {
                    originalFile.delete(); // Deleting original file as we have its copy
                }
                // A failed decode leaves bitmap null, which UpdateThumbnail ignores.
                UpdateThumbnail(bitmap);
            } catch (Exception e) {
            }
        }

        // The gallery result carries a content Uri, which is decoded directly without a temporary
        // file.
        if (requestCode == GALLERY_LOAD_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                Uri source_image_uri = data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), source_image_uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                UpdateThumbnail(bitmap);
            } catch (Exception e) {
            }
        }
    }

    private void UpdateThumbnail(Bitmap displayBmp)
    {
        // A picture that could not be opened or decoded leaves the slot and its file as they were.
        if (displayBmp == null) {
            return;
        }
        // Writes the slot file first. addPictureInInternalStorage recycles displayBmp, so the
        // thumbnail is decoded again from the written file.
        String imagePath = addPictureInInternalStorage(this, image_seq, displayBmp);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bm = BitmapFactory.decodeFile(imagePath, options);

        int mWidth = 400;
        int mHeight = 270;

        // Stretches to a fixed 400x270 without keeping the aspect ratio: an 800x600 stored image
        // (4:3) is squeezed to 400x270 (about 1.48:1).
        bm = Bitmap.createScaledBitmap(bm, mWidth, mHeight, false);

        BitmapDrawable b = new BitmapDrawable(getResources(), bm);

        // Picks the view from image_seq; a value outside 0 to 9 writes a file but changes no view.
        if (image_seq == 0) {
            rightFrontCornerView.setBackground(b);
        }
        else if (image_seq == 1) {
            leftFrontCornerView.setBackground(b);
        }
        else if (image_seq  == 2) {
            leftRearCornerView.setBackground(b);
        }
        else if (image_seq  == 3) {
            rightRearCornerView.setBackground(b);
        }
        else if (image_seq  == 4) {
            dashView.setBackground(b);
        }
        else if (image_seq  == 5) {
            damageView.setBackground(b);
        }
        else if (image_seq  == 6) {
            odometerView.setBackground(b);
        }
        else if (image_seq  == 7) {
            backseatView.setBackground(b);
        }
        else if (image_seq  == 8) {
            plateView.setBackground(b);
        }
        else if (image_seq  == 9) {
            engineView.setBackground(b);
        }
    }

    /**
     * Resolves a content Uri to a file path by reading the media DATA column of the first row the
     * query returns.
     */
    public String getPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Audio.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(proj[0]);
        String filePathWithName = cursor.getString(column_index);
        cursor.close();
        return filePathWithName;
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Restores thumbnails for slots whose files exist; slots without a file keep the background
     * from the layout.
     */
    private void LoadThumbnails()
    {
        File filesDir = getApplicationContext().getDir("Images_Path", Context.MODE_PRIVATE);

        // Ten slots, named exactly as addPictureInInternalStorage names them
        // ("0_image_<index>.jpg"), so a saved picture reappears on the next visit.
        for (int index = 0; index < 10; index++) {
            File imgFile = new File(filesDir, "0_image_" + index + ".jpg");
            if (imgFile.exists()) {

                String imagePath = imgFile.toString();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bm = BitmapFactory.decodeFile(imagePath, options);

                int mWidth = 400;
                int mHeight = 270;

                // Same fixed 400x270 stretch as UpdateThumbnail.
                bm = Bitmap.createScaledBitmap(bm, mWidth, mHeight, false);
                BitmapDrawable b = new BitmapDrawable(getResources(), bm);


                if (index == 0) {
                    rightFrontCornerView.setBackground(b);
                } else if (index == 1) {
                    leftFrontCornerView.setBackground(b);
                } else if (index == 2) {
                    leftRearCornerView.setBackground(b);
                } else if (index == 3) {
                    rightRearCornerView.setBackground(b);
                } else if (index == 4) {
                    dashView.setBackground(b);
                } else if (index == 5) {
                    damageView.setBackground(b);
                } else if (index == 6) {
                    odometerView.setBackground(b);
                } else if (index == 7) {
                    backseatView.setBackground(b);
                } else if (index == 8) {
                    plateView.setBackground(b);
                } else if (index == 9) {
                    engineView.setBackground(b);
                }
            }
        }
    }

    /**
     * Saves the picture for one slot as a JPEG in the app's private "Images_Path" directory and
     * returns its path. Saving the same slot again replaces the earlier file, because
     * FileOutputStream truncates it.
     */
    public String addPictureInInternalStorage(Context context, long imageSlotId, Bitmap bitmap) {
        File filesDir = context.getDir("Images_Path", Context.MODE_PRIVATE);
        File myPath = new File(filesDir, "0_image_" + imageSlotId + ".jpg");
        String imagePath = myPath.toString();// set path
        try (FileOutputStream fos = new FileOutputStream(myPath)) {
            BitmapCompat.getAllocationByteCount(bitmap);
            // Caps the longest side at 800 pixels; when a resize happens, the decoded source is
            // recycled inside getResizedBitmap because the flag is false.
            Bitmap scaledDownBitmap = getScaledDownBitmap(bitmap, 800, false);
            // Quality 100 keeps the JPEG at the highest setting; only the pixel size was reduced.
            scaledDownBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            BitmapCompat.getAllocationByteCount(scaledDownBitmap);
            bitmap.recycle();
        } catch (Exception e) {
            // On any failure the caller gets an empty path.
            imagePath = "";
        }
        bitmap.recycle();
        return imagePath;

    }

    /**
     * Scales so the longest side is at most threshold, keeping the aspect ratio. Example with
     * threshold 800: 3000x2000 becomes 800x533, because 2000*800/3000 = 533.3 truncates to 533.
     * 1200x1600 becomes 600x800, and 1000x1000 becomes 800x800. Images already within the limit
     * are returned as the same object.
     */
    public static Bitmap getScaledDownBitmap(Bitmap bitmap, int threshold, boolean isNecessaryToKeepOrig) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = width;
        int newHeight = height;

        if (width > height && width > threshold) {
            //max width landscape
            newWidth = threshold;
            newHeight = (int) (height * (float) newWidth / width);
        }

        // The width/height comparisons make exactly one of the three "within limit" checks apply,
        // so any image that needs no scaling returns here or below, before any resize.
        if (width > height && width <= threshold) {
            //max width landscape
            return bitmap;
        }


        if (width < height && height > threshold) {
            //max height portrait
            newHeight = threshold;
            newWidth = (int) (width * (float) newHeight / height);
        }

        if (width < height && height <= threshold) {
            //max height portrait
            return bitmap;
        }

        if (width == height && width > threshold) {
            newWidth = threshold;
            newHeight = newWidth;
        }

        if (width == height && width <= threshold) {
            return bitmap;
        }


        return getResizedBitmap(bitmap, newWidth, newHeight, isNecessaryToKeepOrig);
    }

    /**
     * Resizes by applying a scale Matrix to the whole source in createBitmap, with filtering off.
     */
    private static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight,
                                           boolean isNecessaryToKeepOrig) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For 3000x2000 to 800x533, this gives 0.2667 horizontally and 0.2665 vertically.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, width, height, matrix, false);
        // Unless the caller asks to keep it, the source is recycled and must not be used after
        // this returns.
        if (!isNecessaryToKeepOrig) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }
}
