/*
 * Lets the user capture, view and clear up to four photos for the job being edited. Each photo is
 * a PNG under Lib.JobPATH, named from the job's business login, the job code and a slot number
 * from 1 to 4. A capture button gives the camera app a FileProvider content URI for its slot file
 * and keeps that URI in imageuri. onActivityResult reads the picture back into the slot's
 * ImageView, and onResume redraws every slot from disk. A clear button deletes the slot file and
 * sets a static flag on JobEditScreenActivity.
 */
package app.beldafen.com.getafix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

import java.io.File;

public class JobEditScreenCaptureImageActivity extends AppCompatActivity {


    Context thisContext;
    /**
     * Business login and job code of the job being edited, read once in onCreate. Every slot file
     * name is built from them, so for login "b1" and job "J7" slot 2 is jobs_image_b1_J7_2.png.
     */
    String BusinessLogin, CurrentJobNo;
    //BUTTONS
    private Button bt_additional_image1, bt_additional_image2, bt_additional_image3, bt_additional_image4;
    private Button bt_additional_image1_clear, bt_additional_image2_clear, bt_additional_image3_clear, bt_additional_image4_clear;
    //IMAGEVIEW
    private ImageView iv_additional_image1, iv_additional_image2, iv_additional_image3, iv_additional_image4;
    //DECLARATIONS----------------------------------

    private Uri imageuri;
    /**
     * Request codes that tell onActivityResult which of the four slots a camera result belongs to;
     * they only need to differ from one another.
     */
    int ACTION_REQUEST_CAMERA1 = 100;
    int ACTION_REQUEST_CAMERA2 = 200;
    int ACTION_REQUEST_CAMERA3 = 300;
    int ACTION_REQUEST_CAMERA4 = 400;

    //ENDS--------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        Lib.ChangeLanguageto(JobEditScreenCaptureImageActivity.this);
        setContentView(R.layout.activity_job_capture_images);
        //FINDVIEWS
        findViews();
        // Installs a process-wide VM policy built with no detections set, replacing whatever VM
        // policy was in force before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        //DECLARATIONS--------
        BusinessLogin = Global.JobHeaderArrayToEdit.get(0).getBusiness_login_id();
        // Both values come from index 0 of Global.JobHeaderArrayToEdit, so that list must hold the
        // job before this screen is opened, or get(0) throws.
        CurrentJobNo = Global.JobHeaderArrayToEdit.get(0).getJob_code();
        //ENDS-----------
        getSupportActionBar().setTitle(R.string.take_images_to_job);

        //CHANGELANGUAGE
        Lib.ChangeLanguageBack2English(thisContext);
        //BUTTONS
        //TAKE NEW IMAGES
        bt_additional_image1.setOnClickListener(new View.OnClickListener() {
            // The two-argument File form here names the same file as the concatenated paths used
            // for slots 2 to 4 and by the clear and redraw code.
            @Override
            public void onClick(View v) {
                //GO TO CAMERA
                File f = new File(Lib.JobPATH, "/jobs_image_" + BusinessLogin + "_" + CurrentJobNo + "_1.png");
                // imageuri keeps only the URI of the most recently launched capture, and
                // onActivityResult reads it, so one capture can be outstanding at a time.
                // getUriForFile only succeeds if a FileProvider with the authority package name
                // plus .fileprovider is declared and its paths cover Lib.JobPATH.
                imageuri = FileProvider.getUriForFile(
                        thisContext, thisContext.getPackageName() + ".fileprovider",
                        f);
                Intent i1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera app write the full picture into the slot file
                // rather than return a thumbnail in the result Intent, which is why
                // onActivityResult never looks at its data argument.
                i1.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
                startActivityForResult(i1, ACTION_REQUEST_CAMERA1);
            }
        });
        // Slots 2 to 4 repeat slot 1 with their own file suffix and request code. A change to the
        // naming must be made in all four capture handlers, all four clear handlers and onResume.
        bt_additional_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //GO TO CAMERA
                File f = new File(Lib.JobPATH + "/jobs_image_" + BusinessLogin + "_" + CurrentJobNo + "_2.png");
                imageuri = FileProvider.getUriForFile(
                        thisContext, thisContext.getPackageName() + ".fileprovider",
                        f);
                Intent i1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i1.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
                startActivityForResult(i1, ACTION_REQUEST_CAMERA2);
            }
        });
        bt_additional_image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //GO TO CAMERA
                File f = new File(Lib.JobPATH + "/jobs_image_" + BusinessLogin + "_" + CurrentJobNo + "_3.png");
                imageuri = FileProvider.getUriForFile(
                        thisContext, thisContext.getPackageName() + ".fileprovider",
                        f);
                Intent i1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i1.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
                startActivityForResult(i1, ACTION_REQUEST_CAMERA3);
            }
        });
        bt_additional_image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //GO TO CAMERA
                File f = new File(Lib.JobPATH + "/jobs_image_" + BusinessLogin + "_" + CurrentJobNo + "_4.png");
                imageuri = FileProvider.getUriForFile(
                        thisContext, thisContext.getPackageName() + ".fileprovider",
                        f);
                Intent i1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i1.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
                startActivityForResult(i1, ACTION_REQUEST_CAMERA4);
            }
        });
        //CLEAR THE IMAGES
        bt_additional_image1_clear.setOnClickListener(new View.OnClickListener() {
            // Clearing sets the flag whether or not a file exists, and the delete result is not
            // checked; the view shows the noimage drawable either way.
            @Override
            public void onClick(View v) {
                //FLAG THE IMAGE AS DELETED AND REMOVE THE FILE IF IT IS THERE
                JobEditScreenActivity.deleted_job_image_1 = "1";
                // Each slot writes its own number into its own flag, for example slot 3 stores "3"
                // in deleted_job_image_3. Nothing in this screen sets a flag back.
                File fclear = new File(Lib.JobPATH + "/jobs_image_" + BusinessLogin + "_" + CurrentJobNo + "_1.png");
                if (fclear.exists()) {
                    fclear.delete();
                }
                iv_additional_image1.setImageResource(R.drawable.noimage);
            }
        });
        bt_additional_image2_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //FLAG THE IMAGE AS DELETED AND REMOVE THE FILE IF IT IS THERE
                JobEditScreenActivity.deleted_job_image_2 = "2";
                File fclear = new File(Lib.JobPATH + "/jobs_image_" + BusinessLogin + "_" + CurrentJobNo + "_2.png");
                if (fclear.exists()) {
                    fclear.delete();
                }
                iv_additional_image2.setImageResource(R.drawable.noimage);
            }
        });
        bt_additional_image3_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //FLAG THE IMAGE AS DELETED AND REMOVE THE FILE IF IT IS THERE
                JobEditScreenActivity.deleted_job_image_3="3";
                File fclear = new File(Lib.JobPATH + "/jobs_image_" + BusinessLogin + "_" + CurrentJobNo + "_3.png");
                if (fclear.exists()) {
                    fclear.delete();
                }
                iv_additional_image3.setImageResource(R.drawable.noimage);
            }
        });
        bt_additional_image4_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //FLAG THE IMAGE AS DELETED AND REMOVE THE FILE IF IT IS THERE
                JobEditScreenActivity.deleted_job_image_4="4";
                File fclear = new File(Lib.JobPATH + "/jobs_image_" + BusinessLogin + "_" + CurrentJobNo + "_4.png");
                if (fclear.exists()) {
                    fclear.delete();
                }
                iv_additional_image4.setImageResource(R.drawable.noimage);
            }
        });
    }

    @Override
    protected void onResume() {
        // When returning from the camera, onActivityResult runs before onResume, so every slot is
        // also reloaded from its file here. A slot with no file shows the noimage drawable.
        super.onResume();
        //DISPLAY ALL IMAGES IF AVALIABLE FOR THE JOB
        Bitmap image1;
        Bitmap image2;
        Bitmap image3;
        Bitmap image4;
        File fname1 = new File(Lib.JobPATH + "/jobs_image_" + BusinessLogin + "_" + CurrentJobNo + "_1.png");
        if (fname1.exists()) {
            image1 = Lib.decodeFile(fname1, thisContext);
            iv_additional_image1.setImageBitmap(image1);
        } else {
            iv_additional_image1.setImageResource(R.drawable.noimage);
        }
        File fname2 = new File(Lib.JobPATH + "/jobs_image_" + BusinessLogin + "_" + CurrentJobNo + "_2.png");
        if (fname2.exists()) {
            image2 = Lib.decodeFile(fname2, thisContext);
            iv_additional_image2.setImageBitmap(image2);
        } else {
            iv_additional_image2.setImageResource(R.drawable.noimage);
        }
        File fname3 = new File(Lib.JobPATH + "/jobs_image_" + BusinessLogin + "_" + CurrentJobNo + "_3.png");
        if (fname3.exists()) {
            image3 = Lib.decodeFile(fname3, thisContext);
            iv_additional_image3.setImageBitmap(image3);
        } else {
            iv_additional_image3.setImageResource(R.drawable.noimage);
        }
        File fname4 = new File(Lib.JobPATH + "/jobs_image_" + BusinessLogin + "_" + CurrentJobNo + "_4.png");
        if (fname4.exists()) {
            image4 = Lib.decodeFile(fname4, thisContext);
            iv_additional_image4.setImageBitmap(image4);
        } else {
            iv_additional_image4.setImageResource(R.drawable.noimage);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_job_image_selection, menu);
        // Returning true makes the inflated menu visible in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            // OK and close both only finish. The camera has already written any new photos to disk
            // and the clear handlers have already set their flags, so nothing more is saved here.
            case R.id.mbtn_okay:
                finish();
                return true;
            case R.id.mbtn_close:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A result other than RESULT_OK, such as a cancelled capture, leaves the slot's ImageView
     * unchanged. The picture is read back through the shared imageuri, and a read failure only
     * prints a stack trace.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //image 1
        if (requestCode == ACTION_REQUEST_CAMERA1 && resultCode == RESULT_OK) {
            Bitmap image;
            try {
                image = Lib.ReadBitmap(thisContext, imageuri);
                iv_additional_image1.setImageBitmap(image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //image2
        else if (requestCode == ACTION_REQUEST_CAMERA2 && resultCode == RESULT_OK) {
            Bitmap image;
            try {
                image = Lib.ReadBitmap(thisContext, imageuri);
                iv_additional_image2.setImageBitmap(image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //image3
        else if (requestCode == ACTION_REQUEST_CAMERA3 && resultCode == RESULT_OK) {
            Bitmap image;
            try {
                image = Lib.ReadBitmap(thisContext, imageuri);
                iv_additional_image3.setImageBitmap(image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //IMAGE4
        else if (requestCode == ACTION_REQUEST_CAMERA4 && resultCode == RESULT_OK) {
            Bitmap image;
            try {
                image = Lib.ReadBitmap(thisContext, imageuri);
                iv_additional_image4.setImageBitmap(image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Binds the image view, capture button and clear button of each of the four slots. onCreate
     * calls it before attaching listeners, because these fields stay null until then.
     */
    private void findViews() {
        iv_additional_image1 = (ImageView) findViewById(R.id.iv_additional_image1);
        bt_additional_image1 = (Button) findViewById(R.id.bt_additional_image1);
        bt_additional_image1_clear = (Button) findViewById(R.id.bt_additional_image1_clear);


        iv_additional_image2 = (ImageView) findViewById(R.id.iv_additional_image2);
        bt_additional_image2 = (Button) findViewById(R.id.bt_additional_image2);
        bt_additional_image2_clear = (Button) findViewById(R.id.bt_additional_image2_clear);


        iv_additional_image3 = (ImageView) findViewById(R.id.iv_additional_image3);
        bt_additional_image3 = (Button) findViewById(R.id.bt_additional_image3);
        bt_additional_image3_clear = (Button) findViewById(R.id.bt_additional_image3_clear);


        iv_additional_image4 = (ImageView) findViewById(R.id.iv_additional_image4);
        bt_additional_image4 = (Button) findViewById(R.id.bt_additional_image4);
        bt_additional_image4_clear = (Button) findViewById(R.id.bt_additional_image4_clear);

    }
}
