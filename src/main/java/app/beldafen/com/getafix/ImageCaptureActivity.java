/*
 * Lets the user take up to four extra photos, each slot having a capture button, a clear button
 * and an image view. Each photo comes back through onActivityResult as the bitmap in the camera
 * result's "data" extra. It is stored in a static Global.AdditionalImage field, so it outlives
 * this activity and is shown again on the next onCreate. The request codes tell onActivityResult
 * which slot a result belongs to, and findViews must run before any view field is used.
 */
package app.beldafen.com.getafix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

public class ImageCaptureActivity extends Activity {

    private Button bt_additional_image1,bt_additional_image2,bt_additional_image3,bt_additional_image4,bt_additional_image1_clear,bt_additional_image2_clear,bt_additional_image3_clear,bt_additional_image4_clear;
    private ImageView iv_additional_image1,iv_additional_image2,iv_additional_image3,iv_additional_image4;
    /**
     * The request codes work out to 100, 200, 300 and 400. Each is derived from the one before, so
     * they stay distinct while the step added is nonzero.
     */
    int ACTION_REQUEST_CAMERA1 = 100;
    int ACTION_REQUEST_CAMERA2 = ACTION_REQUEST_CAMERA1+100;
    int ACTION_REQUEST_CAMERA3 = ACTION_REQUEST_CAMERA2+100;
    int ACTION_REQUEST_CAMERA4 = ACTION_REQUEST_CAMERA3+100;
    Context thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = ImageCaptureActivity.this;
        Lib.ChangeLanguageto(this);


        // The layout is inflated while the switched language is active, so its text resources
        // resolve in that language before it is switched back.
        setContentView(R.layout.dialog_estimate_customer_signature);

        Lib.ChangeLanguageBack2English(thisContext);


        // This must run before the Global checks below, which write bitmaps into the looked-up
        // image views.
        findViews();



        // These checks restore photos kept from an earlier visit. A slot whose Global field is
        // null keeps whatever image the layout defines.
        if(Global.AdditionalImage1!=null)
        {
            Lib.Debug("Yes its not null assigning back to image");
            iv_additional_image1.setImageBitmap(Global.AdditionalImage1);
        }

        if(Global.AdditionalImage2!=null)
        {
            iv_additional_image2.setImageBitmap(Global.AdditionalImage2);
        }

        if(Global.AdditionalImage3!=null)
        {
            iv_additional_image3.setImageBitmap(Global.AdditionalImage3);
        }

        if(Global.AdditionalImage4!=null)
        {
            iv_additional_image4.setImageBitmap(Global.AdditionalImage4);
        }

        bt_additional_image1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The capture intent carries no output location, so the result holds only the
                // bitmap in the "data" extra that onActivityResult reads.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, ACTION_REQUEST_CAMERA1);
            }
        });

        bt_additional_image2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, ACTION_REQUEST_CAMERA2);
            }
        });

        bt_additional_image3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, ACTION_REQUEST_CAMERA3);
            }
        });

        bt_additional_image4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, ACTION_REQUEST_CAMERA4);
            }
        });


        bt_additional_image1_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The view is reset and Global.AdditionalImage1 is cleared.
                iv_additional_image1.setImageResource(R.drawable.noimage);
                Global.AdditionalImage1 = null;
            }
        });


        // Each clear button acts only on its own slot; the other photos and their Global fields
        // are left as they are.
        bt_additional_image2_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                iv_additional_image2.setImageResource(R.drawable.noimage);
                Global.AdditionalImage2 = null;
            }
        });


        bt_additional_image3_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                iv_additional_image3.setImageResource(R.drawable.noimage);
                Global.AdditionalImage3 = null;
            }
        });


        bt_additional_image4_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                iv_additional_image4.setImageResource(R.drawable.noimage);
                Global.AdditionalImage4 = null;
            }
        });

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK, such as a cancelled capture, fall through every branch and
        // are ignored. Each photo is shown and kept in its Global slot, which onCreate shows again.
        if (requestCode == ACTION_REQUEST_CAMERA1 && resultCode == RESULT_OK)
        {

            // This assumes an OK result carries extras with a Bitmap under "data".
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            iv_additional_image1.setImageBitmap(photo);
            // Storing the photo in Global is what lets onCreate show it again when the activity is
            // created anew.
            Global.AdditionalImage1 = photo;
        }
        else if(requestCode == ACTION_REQUEST_CAMERA2 && resultCode == RESULT_OK)
        {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            iv_additional_image2.setImageBitmap(photo);
            Global.AdditionalImage2 = photo;
        }
        else if(requestCode == ACTION_REQUEST_CAMERA3 && resultCode == RESULT_OK)
        {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            iv_additional_image3.setImageBitmap(photo);
            Global.AdditionalImage3 = photo;
        }
        else if(requestCode == ACTION_REQUEST_CAMERA4 && resultCode == RESULT_OK)
        {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            iv_additional_image4.setImageBitmap(photo);
            Global.AdditionalImage4 = photo;
        }
    }



    /**
     * Each slot has one image view, one capture button and one clear button. The IDs come from the
     * layout set in onCreate, so this must be called after setContentView.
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
