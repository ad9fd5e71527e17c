/*
 * Collects camera photos into a grid and, on save, decodes up to four of them into 200x200 bitmaps
 * stored in Global.AdditionalImage1 to Global.AdditionalImage4. The static list imagedata holds
 * the file URI strings the grid shows and outlives each instance, while the instance list
 * imagefiles holds plain paths and is seeded from imagedata in onCreate. Taking a photo runs in a
 * fixed order: permission check, createImageFile records currentPhotoPath, the camera writes to
 * that file, then onActivityResult appends the path to both lists. The Take Picture button is
 * hidden once the grid shows four photos, matching the four slots the save task fills.
 */
package app.beldafen.com.getafix;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.beldafen.com.getafix.Adapters.GridViewAdapter;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AddPicturesActivity extends AppCompatActivity {
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Static, so they outlive this instance and a newer instance replaces them; onDestroy clears
     * both only while they still belong to the instance being destroyed.
     */
    public static GridView gridview;
    public static GridViewAdapter gridAdapter;
    public static final int CAMERA_PERM_CODE = 101;
    public static final int CAMERA_REQUEST_CODE = 102;
    public static final int GALLERY_REQUEST_CODE = 105;
    /**
     * Survives finish(), so a later instance starts from it: take two photos, close the screen and
     * reopen it, and the grid starts with two entries.
     */
    public static List<String> imagedata = new ArrayList<>();
    /**
     * Plain file paths in grid order, starting with the photos of earlier instances; index 0 to 3
     * map to the four additional image slots in the save task.
     */
    List<String> imagefiles = new ArrayList<>();
    /**
     * Paired by index with imagePaths in GenerateEncodedString, so it must hold at least as many
     * bitmaps as imagePaths holds paths.
     */
    List<Bitmap> bitmaps = new ArrayList<>();
    Button Choosefromgallery, TakePicture, Save;
    /**
     * Passed as the first argument to CameraUtils.optimizeBitmap in previewCapturedImage.
     */
    public static final int BITMAP_SAMPLE_SIZE = 8;
    //Image Path
    public static final String KEY_IMAGE_STORAGE_PATH = "image_path";
    /**
     * Static and kept in the saved instance state; getImages and previewCapturedImage build a File
     * from it, and new File(null) throws NullPointerException.
     */
    private static String imageStoragePath;
    //Form
    ImageView imageg;
    TextView text;

    Context thisContext;
    List<String> imagePaths;
    List<HashMap<String, String>> imagedatalist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pictures);

        thisContext = this;
        Choosefromgallery = findViewById(R.id.Choosefromgallery);
        TakePicture = findViewById(R.id.TakePicture);
        Save = findViewById(R.id.SAVE);
        imageg = findViewById(R.id.imageg);
        gridview = findViewById(R.id.gridview);

        // The adapter wraps the static list itself rather than a copy, so later additions to
        // imagedata appear after notifyDataSetChanged.
        gridAdapter = new GridViewAdapter(this, R.layout.gridviewlayout, imagedata);
        gridview.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
        // the photos the grid shows keep their slots, so a new one takes the next free slot
        for (String shown : imagedata) imagefiles.add(Uri.parse(shown).getPath());
        Choosefromgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, GALLERY_REQUEST_CODE);
            }
        });
        TakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askCameraPermissions();
            }
        });

        gridview.setOnItemClickListener(new GridView.OnItemClickListener()

        {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row's TextView with id text carries the photo's path, which the detail
                // screen receives together with the grid position.
                imagePath = ((TextView) view.findViewById(R.id.text))
                        .getText().toString();
                System.out.println("IMAGE DATA files" + imagePath);
                Intent i = new Intent(AddPicturesActivity.this, AdditionalImageDetailView.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("imagePath", imagePath);
                i.putExtra("position", position);
                startActivity(i);
            }
        });
        gridview.setAdapter(gridAdapter);

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes right after starting the task; the task still reads this
                // instance's imagefiles through its enclosing instance and fills the globals after
                // the screen is gone.
                new updateImagesInBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                finish();
            }
        });

    }

    // Requests the camera permission at run time, or opens the camera if it is already granted
    private void askCameraPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERM_CODE);
        } else {
            dispatchTakePictureIntent();
        }
    }


    // Called as soon as the user allows/denies the request
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERM_CODE) {
            // An empty grantResults array means the request was interrupted, and it is handled the
            // same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            } else {
                Toast.makeText(this, "Camera Permission is Required to Use camera.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Written by createImageFile before the camera opens and read in onActivityResult; it is kept
     * in the bundle because the activity can be recreated while the camera app is in front.
     */
    String currentPhotoPath;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save file url in bundle as it will be null on screen orientation
        // changes
        outState.putString(KEY_IMAGE_STORAGE_PATH, imageStoragePath);
        outState.putString("current_photo_path", currentPhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        imageStoragePath = savedInstanceState.getString(KEY_IMAGE_STORAGE_PATH);
        currentPhotoPath = savedInstanceState.getString("current_photo_path");
    }

    static final int REQUEST_TAKE_PHOTO = 1;
    int ACTION_REQUEST_CAMERA1 = 100, ACTION_REQUEST_CAMERA = 200;

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to handle the capture intent, the method does nothing and shows no
        // message.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        "app.beldafen.com.getafix.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT the camera writes the full image to the file and the result
                // intent need not carry data, which is why the result handler works from
                // currentPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        gridAdapter.notifyDataSetChanged();
        System.out.println("IMAGE DATA " + imagedata.size());
        // Four is the number of slots the save task fills, so a fifth photo cannot be taken from
        // this screen.
        if (gridAdapter.getCount() >= 4) {
            TakePicture.setVisibility(View.GONE);
        } else {
            TakePicture.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If a second instance has already replaced the static fields, destroying the older one
        // leaves the newer grid and adapter in place.
        if (gridview != null && gridview.getContext() == this) {
            gridview = null;
            gridAdapter = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a camera result with RESULT_OK is acted on; any other request code or a cancelled
        // capture leaves both lists unchanged.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                File f = new File(currentPhotoPath);
                // Appending to imagefiles and imagedata in the same step keeps a photo's index in
                // imagefiles equal to its grid position.
                imagefiles.add(f.getPath());
                Uri picUri = Uri.fromFile(f);
                imagedata.add(picUri.toString());
                gridAdapter = new GridViewAdapter(this, R.layout.gridviewlayout, imagedata);
                gridview.setAdapter(gridAdapter);
                System.out.println("IMAGE DATA files" + imagefiles);
                Log.d("tag", "ABsolute Url of Image is " + Uri.fromFile(f));
                // The scan broadcast makes the new file visible to the media store and gallery
                // apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(picUri);
                sendBroadcast(mediaScanIntent);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("What is the Error" + e);
                Toast.makeText(thisContext, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();

            }
        }


    }

    /**
     * Maps the MIME type the resolver reports to an extension, for example "image/jpeg" to "jpg";
     * the result is null when the type is unknown.
     */
    private String getFileExt(Uri contentUri) {
        ContentResolver c = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(c.getType(contentUri));
    }

    /**
     * The name is JPEG_ plus the current time as yyyyMMdd_HHmmss and an underscore; createTempFile
     * adds a unique number and .jpg. Failures are caught here, so callers get null rather than an
     * IOException.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = new File(Lib.EstimatePATH, "/");
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            // Remember the path so the captured photo can be read back in onActivityResult
            currentPhotoPath = image.getAbsolutePath();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("What is the Error" + e);
            Toast.makeText(thisContext, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
        }
        return null;
    }



    /**
     * Replaces the contents of imagedata with the absolute paths of files in imageStoragePath
     * whose names contain Global.CustomerCodeForEstimate. A missing or unreadable directory makes
     * listFiles return null and leaves imagedata empty.
     */
    private List<String> getImages() {
        File mediaStorageDir = new File(imageStoragePath);
        File[] files = mediaStorageDir.listFiles();
        imagedata.clear();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                if (name.contains(Global.CustomerCodeForEstimate)) {
                    imagedata.add(f.getAbsolutePath());
                }
            }
        }
        return imagedata;
    }

    /**
     * Encodes the bitmap as PNG, where the quality value is ignored, then as Base64; DEFAULT
     * inserts line breaks into long output.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * Reads the DATA column of the first row the resolver returns for the URI.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Takes a file path, not an encoded string. The decoded image is stretched to exactly 200x200
     * without keeping its aspect ratio. If the file cannot be decoded, decodeFile returns null,
     * createScaledBitmap throws, and the method returns null.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            Bitmap bm = null;
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap originalImage = BitmapFactory.decodeFile(encodedString,
                    bmOptions);
            bm = Bitmap.createScaledBitmap(originalImage, 200, 200, true);
            return bm;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only a NullPointerException thrown during the call is caught and logged.
     */
    private void previewCapturedImage(ImageView capturedimage) {
        try {
            capturedimage.setImageBitmap(CameraUtils.optimizeBitmap(
                    BITMAP_SAMPLE_SIZE, imageStoragePath));

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    String imagePath;

    /**
     * Fills the four additional image globals from the first four entries of imagefiles, in order.
     */
    class updateImagesInBackground extends AsyncTask<Void, Integer, Void> {

        //Before running code in separate thread
        @Override
        protected void onPreExecute() {
            Lib.Debug("On preExceute...");

        }

        //The code to be executed in a background thread.
        @Override
        protected Void doInBackground(Void... params) {
            try {
                try {
                    System.out.println("IMAGE DATA 0 " + imagefiles.get(0));
                    System.out.println("IMAGE DATA StringToBitMap  " + StringToBitMap(imagefiles.get(0)));

                    // Each check decodes the file again, and the assignment decodes it once more,
                    // so the global receives a different bitmap from the one tested.
                    if (StringToBitMap(imagefiles.get(0)) != null) {
                        Lib.Debug("1 is Not same");
                        Global.AdditionalImage1 = StringToBitMap(imagefiles.get(0));
                        text.setText(imagefiles.get(0));
                    } else {
                        Global.AdditionalImage1 = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each slot has its own try, so one failure does not skip the rest. With only two
                // paths, get(2) and get(3) throw IndexOutOfBoundsException, which is caught, and
                // AdditionalImage3 and AdditionalImage4 keep whatever they held before.
                try {
                    if (StringToBitMap(imagefiles.get(1)) != null) {
                        Lib.Debug("2 is Not same");
                        Global.AdditionalImage2 = StringToBitMap(imagefiles.get(1));
                        text.setText(imagefiles.get(1));
                    } else {
                        Global.AdditionalImage2 = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (StringToBitMap(imagefiles.get(2)) != null) {
                        Lib.Debug("3 is Not same");
                        Global.AdditionalImage3 = StringToBitMap(imagefiles.get(2));
                        text.setText(imagefiles.get(2));
                    } else {
                        Global.AdditionalImage3 = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (StringToBitMap(imagefiles.get(3)) != null) {
                        Lib.Debug("4 is Not same");
                        Global.AdditionalImage4 = StringToBitMap(imagefiles.get(3));
                        text.setText(imagefiles.get(3));
                    } else {
                        Global.AdditionalImage4 = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Lib.Debug("Assigining to global during PREV button");

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        //Update the progress
        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);


        }

        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Pop(thisContext, "");
            finish();
        }


    }

    /**
     * Writes each bitmap to the file at the same index in imagePaths and appends its encoded
     * string to EstimateEditAdditionalServiceActivity.EncodedBitmpas. Any exception ends the loop
     * early, and the result is always the empty string.
     */
    class GenerateEncodedString extends AsyncTask<Void, Integer, String> {

        //Before running code in separate thread
        @Override
        protected void onPreExecute() {
            Lib.LoadStart(thisContext);
            Lib.Debug("On preExceute...");

        }

        //The code to be executed in a background thread.
        @Override
        protected String doInBackground(Void... params) {
            try {
                {
                    int size = imagePaths.size();

                    // Runs over the size of imagePaths, so bitmaps must be at least as long and in
                    // the same order.
                    for (int i = 0; i < size; i++) {
                        imagePaths.get(i).toString();
                        Lib.WriteBMPFileJPG(imagePaths.get(i).toString(), bitmaps.get(i));
                        EstimateEditAdditionalServiceActivity.EncodedBitmpas.add(Lib.GetBitmapEncodedString(bitmaps.get(i)));
                    }
                    EstimateEditAdditionalServiceActivity.EncodedBitmpas.toString();
                }

            } catch (Exception e) {

            }

            return "";
        }

        //Update the progress
        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);


        }

        //after executing the code in the thread
        @Override
        protected void onPostExecute(String result) {
            Lib.LoadStop(thisContext);
            Lib.Pop(thisContext, "");
            finish();
        }


    }
}
