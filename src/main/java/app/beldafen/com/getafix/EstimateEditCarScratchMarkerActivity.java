/*
 * Shows a vehicle outline as the background of a DrawView so the user can mark scratches on it,
 * then captures the marked view into shared Global bitmaps and opens the car condition screen.
 * onCreate picks the background in this order: a non-null Global.CarScratchMarkBitmap, a
 * "background_" PNG in the scratch marks folder whose name matches the model or DEFAULT, or a
 * bundled drawable chosen by vehicle type; new estimates and the CLEANSECAR customization always
 * rebuild and watermark it. The delete dialog reuses the path, flags and drawableImage computed in
 * onCreate, and the selector dialog uses locatorList.
 */
package app.beldafen.com.getafix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Adapters.CarScratchMarkSelectorAdapter;
import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.Common.DrawView;
import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

import java.io.File;
import java.util.ArrayList;

public class EstimateEditCarScratchMarkerActivity extends AppCompatActivity {
    Animation anim;
    String name = "";
    String path = "";
    String defaultPath = "";
    /**
     * Set when a "background_" file's derived name equals the vehicle model, ignoring case; makes
     * decodeFile(path) the base image instead of a drawable.
     */
    boolean scratchMarkExist = false;
    /**
     * Set when a "background_DEFAULT" file exists; path falls back to that file only when no
     * model-specific file was found.
     */
    boolean defaultImage = false;
    String make = "";
    String model = "";
    Context thisContext;
    /**
     * Number of "background_" files found; zero hides the selector button and makes its click show
     * a message instead of the dialog.
     */
    int counter = 0;
    /**
     * These belong to each instance. setFindItems() binds them to this instance's layout on each
     * onCreate.
     */
    private DrawView drawView;
    private ImageButton eraser;
    private ImageButton selector;

    private ImageButton history;
    private Button bt_next_button;
    private Button bt_prev_button;
    /**
     * Pairs of display name and full file path for every "background_" file, handed to
     * CarScratchMarkSelectorAdapter.
     */
    ArrayList<Pair<String, String>> locatorList;
    /**
     * Bundled fallback image, used only when neither scratchMarkExist nor defaultImage is true;
     * the VOGO org id overrides whatever was chosen.
     */
    int drawableImage;
    String localOrgId;
    /**
     * Tag for the Log.d calls in onActivityResult.
     */
    private static final String TAG = "FingerPaintV2";
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        Lib.ChangeLanguageto(this);
        setContentView(R.layout.carscratchmarker);
        // Must follow setContentView, because the view lookups return null before the layout is
        // inflated.
        setFindItems();
        getSupportActionBar().setTitle( getString(R.string.scratch_marks)+" [ "+ Global.EstimateCarRegistrationNo +" ]");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Lib.ChangeLanguageBack2English(thisContext);
        drawView.setBackgroundColor(Color.WHITE);
        drawView.changeColour(1);
        drawView.changeWidth(5);
        drawView.requestFocus();
        make = Global.VehicleMake;
        model = Global.VehicleModel;
        Lib.CreateFolderinSDCard(thisContext, Lib.ScratchmarksPATH);
        File directory = new File(Lib.ScratchmarksPATH);
        locatorList = new ArrayList<Pair<String, String>>();
        // An external estimate number jumps straight to the condition screen and clears the
        // number; finish() does not return from onCreate, so the setup below still runs.
        if (!Global.ExternalEstimateNumber.equals("")) {
            Intent i_ext = new Intent(thisContext, EstimateEditCarConditionActivity.class);
            i_ext.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisContext.startActivity(i_ext);
            if (!Global.ExternalEstimateNumber.equals(""))
                Global.ExternalEstimateNumber = "";
            finish();
        }
        Global.signatureBitmaptemp = null;
        // Example: make "Honda" and file "background_HONDA City.png" give the name "City" after
        // the make prefix and ".png" are removed. "background_DEFAULT.png" gives "DEFAULT". When
        // several files match the model, the last one in listing order wins.
        for (File f : directory.listFiles()) {
            if (f.isFile() && f.getName().startsWith("background_")) {
                counter++;
                // replaceAll treats its first argument as a regular expression, so the prefix and
                // ".png" are matched as patterns.
                name = f.getName().replaceAll("background_"+make.toUpperCase()+" ", "");
                name = name.replaceAll("background_", "");
                name = name.replaceAll(".png", "");
                Pair<String, String> temp = new Pair<String, String>(name, f.getPath());
                locatorList.add(temp);
                if (name.equalsIgnoreCase(model)) {
                    path = f.getPath();
                    scratchMarkExist = true;
                }
                if (name.equalsIgnoreCase("DEFAULT")) {
                    defaultPath = f.getPath();
                    defaultImage = true;
                }
            }
        }
        anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        // A model-specific path takes priority over DEFAULT. The else branch also runs when a
        // model file was found, so drawableImage is chosen in that case too, though it is not
        // used.
        if (defaultImage == true && path.equals("")) {
            path = defaultPath;
        } else {
            Lib.GetPref(thisContext, "default_scratch_mark_image", "");
            String vehicle_type = DDL.PopulateVehicleTypeTest(thisContext,  Global.VehicleMake , Global.VehicleModel);
            System.out.println("vehicle_type"+vehicle_type);
            // Comparisons ignore case; any unknown vehicle type falls back to the car outline.
            if (vehicle_type.equalsIgnoreCase("car")) { drawableImage = R.drawable.carmarker; }
            else if (vehicle_type.equalsIgnoreCase("bike")) { drawableImage = R.drawable.bike_image; }
            else if (vehicle_type.equalsIgnoreCase("moped")) { drawableImage = R.drawable.moped_drawable; }
            else { drawableImage = R.drawable.carmarker; }
        }
        localOrgId = Lib.GetPref(thisContext, "org_id", "");
        if (localOrgId.equalsIgnoreCase("VOGO")) { drawableImage = R.drawable.vogo_drawable; }
        Bitmap img = null;
        // A non-null global bitmap is the view captured by the Next button, strokes included, so
        // reopening the screen shows the earlier marks baked into the background.
        if (Global.CarScratchMarkBitmap != null)
            img = Global.CarScratchMarkBitmap;
        else {
            if (scratchMarkExist == true || defaultImage == true) img = BitmapFactory.decodeFile(path); else img = BitmapFactory.decodeResource(thisContext.getResources(), drawableImage);
        }
        // Registration no and Tag
         if (Global.EstimateEditMode.equals("NEW")) {
             // For NEW estimates the global bitmap is ignored: the base image is decoded again and
             // watermarked by Lib.WaterMarkRegistration, so earlier marks are dropped.
             Bitmap bitmap = null;
             if (scratchMarkExist == true || defaultImage == true) bitmap = BitmapFactory.decodeFile(path);
             else bitmap = BitmapFactory.decodeResource(thisContext.getResources(), drawableImage);
             img = Lib.WaterMarkRegistration(thisContext, bitmap, "");
        }
        // Registration No and Tag
        if (DDL.GetCustomizationId(thisContext).equalsIgnoreCase("CLEANSECAR")) {
            // The CLEANSECAR customization rebuilds the watermarked base image in every edit mode,
            // replacing whatever the lines above chose.
            Bitmap bitmap = null;
            if (scratchMarkExist == true || defaultImage == true) bitmap = BitmapFactory.decodeFile(path);
            else bitmap = BitmapFactory.decodeResource(thisContext.getResources(), drawableImage);
            img = Lib.WaterMarkRegistration(thisContext, bitmap, "");
        }
        BitmapDrawable b = new BitmapDrawable(getResources(), img);
        Lib.Debug("Drawview 1");
        drawView.setBackgroundDrawable(b);
        // The shake_button animation plays once on the history button when the screen opens.
        anim = AnimationUtils.loadAnimation(this, R.anim.shake_button);
        history.startAnimation(anim);
        // The eraser clears the drawn strokes; the background drawable stays as set.
        eraser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                drawView.clearPoints();
            }
        });
        history.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cluster id selects which report URL is built. Both URLs carry the
                // registration number and the stored user id, and are handed to ReportMainActivity
                // through Global fields together with the title.
                String cluster_id = Lib.GetPref(thisContext,  "cluster_id", "");
                Global.REPORT_ACTIVITY_TITLE = getString(R.string.remarks_history);
                if (cluster_id.equalsIgnoreCase("3MSERVICES")) { 
                    Global.REPORT_ACTIVITY_URL = Lib.BASE_URL + "account/ef_overall_data.php?registration_no=" + Global.EstimateCarRegistrationNo + "&business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "");
                } else {
                	Global.REPORT_ACTIVITY_URL = Lib.BASE_URL + "reports/efresp_jobs_internal_remarks_history.php?registration_no=" + Global.EstimateCarRegistrationNo + "&business_login_id=" + Lib.GetPref(thisContext, "KEY_USER_ID", "")+"&source=MOBILE";
                }
                Lib.StartActivity(thisContext, ReportMainActivity.class);
            }
        });
        // With no background files there is nothing to choose from, so the selector is hidden.
        if (counter <= 0) selector.setVisibility(View.GONE); else selector.setVisibility(View.VISIBLE);
        selector.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (counter > 0) showAlertDialog(locatorList); else Lib.Pop(thisContext, "There are no Scratch Marks found");
            }
        });
        bt_prev_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        bt_next_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Captures the view, background and strokes, into both global bitmaps; onCreate
                // reuses it as the background on the next visit unless the estimate is NEW or the
                // customization is CLEANSECAR.
                Global.CarScratchMarkBitmaptemp = Global.CarScratchMarkBitmap = Lib.getBitmapFromView(drawView);
                Intent i = new Intent(thisContext, EstimateEditCarConditionActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                thisContext.startActivity(i); 
            }
        });
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.car_scratch_marks, menu);
        return true;
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Handles home, erase, colour, brush size and delete from the options menu inflated in
     * onCreateOptionsMenu.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog alert;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.erase:
                drawView.clearPoints(); return true;
            case R.id.color:
                // List positions 0 to 7 are passed to changeColour as they are; "Random" (position
                // 8) maps to -1.
                final CharSequence[] colors = {"White", "Blue", "Light Blue", "Green", "Pink", "Red", "Yellow", "Black", "Random"};
                Lib.Debug(" i am inside dialague");
                AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                builder.setTitle(R.string.select_paint_color);
                builder.setItems(colors, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) drawView.changeColour(0);
                        else if (item == 1) drawView.changeColour(1);
                        else if (item == 2) drawView.changeColour(2);
                        else if (item == 3) drawView.changeColour(3);
                        else if (item == 4) drawView.changeColour(4);
                        else if (item == 5) drawView.changeColour(5);
                        else if (item == 6) drawView.changeColour(6);
                        else if (item == 7) drawView.changeColour(7);
                        else if (item == 8) drawView.changeColour(-1);
                        else drawView.changeColour(-1);
                    }
                });
                alert = builder.create();
                alert.show();
                return true;
            case R.id.paint:
                // Positions map to widths 0, 5, 10, 15, 20 and 40, so "Very Small" sets width 0;
                // onCreate starts at 5, the same as "Small".
                final CharSequence[] paints = {"Very Small", "Small", "Medium", "Large", "Very Large", "Jumbo Large"};
                Lib.Debug(" i am inside dialague");
                AlertDialog.Builder paint_builder = new AlertDialog.Builder(thisContext);
                paint_builder.setTitle(R.string.select_brush_size);
                paint_builder.setItems(paints, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) drawView.changeWidth(0);
                        else if (item == 1) drawView.changeWidth(5);
                        else if (item == 2) drawView.changeWidth(10);
                        else if (item == 3) drawView.changeWidth(15);
                        else if (item == 4) drawView.changeWidth(20);
                        else if (item == 5) drawView.changeWidth(40);
                    }
                });
                alert = paint_builder.create();
                alert.show();
                return true;
            case R.id.delete:
                // Confirming clears the strokes and rebuilds the watermarked base image with the
                // same file-or-drawable rule as onCreate. It also stores that image in
                // Global.CarScratchMarkBitmap, so a later visit no longer shows the discarded
                // marks.
                new AlertDialog.Builder(thisContext).setTitle(Lib.ApplicationName)
                        .setMessage(R.string.would_you_like_to_delete_entire_scribble)
                        .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        drawView.clearPoints();
                        Bitmap img = null;
                        if (!scratchMarkExist && !defaultImage) img = BitmapFactory.decodeResource(thisContext.getResources(), drawableImage); else img = BitmapFactory.decodeFile(path);
                        img = Global.CarScratchMarkBitmap = Lib.WaterMarkRegistration(thisContext, img, "");
                        BitmapDrawable b = new BitmapDrawable(getResources(), img);
                        Lib.Debug("Drawview 2");
                        drawView.setBackgroundDrawable(b);
                        drawView.refreshDrawableState();
                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Opens a system chooser for any image type with request code 1; the picked image arrives in
     * onActivityResult.
     */
    void setCustomBackground(DrawView drawView) {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * Only resultCode is checked; the request code is not examined. The MediaStore file path is
     * preferred. Otherwise the URI path is cut from its last "//", e.g. "/a//b/c.png" becomes
     * "//b/c.png". A non-empty path replaces the DrawView background.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            anim = AnimationUtils.loadAnimation(this, R.anim.shake);
            Uri selectedimg = data.getData();
            String tempPath = selectedimg.getPath();
            String galleryPath = getGalleryPath(selectedimg);
            if (galleryPath != null) {
                Log.d(TAG, galleryPath);
                tempPath = galleryPath;
            } else {
                Log.d(TAG, tempPath);
                if (tempPath.contains("//"))
                    tempPath = tempPath.substring(tempPath.lastIndexOf("//"));
            }

            if (tempPath.length() > 0) {
                Drawable bg = Drawable.createFromPath(tempPath);
                Lib.Debug("Drawview 3");
                drawView.setBackgroundDrawable(bg);
            }
        }
    }

    /**
     * Queries the DATA column for the URI and returns the value in the first row; returns null
     * only when the query gives no cursor.
     */
    public String getGalleryPath(Uri selectedImage) {
        anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cur = managedQuery(selectedImage, filePathColumn, null, null, null);
        if (cur != null) {
            int cindex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cur.moveToFirst();
            return cur.getString(cindex);
        }
        return null;
    }

    /**
     * Binds the view fields to the current layout, so it must run after setContentView and before
     * any listener is attached.
     */
    private void setFindItems() {
        drawView = findViewById(R.id.drawView);
        bt_prev_button = findViewById(R.id.bt_prev_button);
        bt_next_button = findViewById(R.id.bt_next_button);
        eraser = findViewById(R.id.eraser);
        selector = findViewById(R.id.selector);
        history = findViewById(R.id.history);
        anim = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    /**
     * Each list row is a Pair of display name and file path from locatorList. Picking one decodes
     * that file, watermarks it, stores it in Global.CarScratchMarkBitmap and sets it as the
     * background. Unlike delete, it does not call clearPoints.
     */
    private void showAlertDialog(ArrayList<Pair<String, String>> locatorList) {
        ListView modeList = new ListView(this);
        anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(modeList);
        final AlertDialog alert = builder.create();

        modeList.setAdapter(new CarScratchMarkSelectorAdapter(thisContext, locatorList));
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The item comes back as a raw Pair, so its second value is cast to the file path
                // String.
                Bitmap img = BitmapFactory.decodeFile((String) ((Pair) modeList.getItemAtPosition(position)).second);
                img = Global.CarScratchMarkBitmap = Lib.WaterMarkRegistration(thisContext, img, "");
                BitmapDrawable b = new BitmapDrawable(getResources(), img);
                drawView.setBackgroundDrawable(b);
                drawView.refreshDrawableState();
                alert.dismiss();
            }
        });
        alert.show();
    }
}
