/*
 * Keeps four photo slots in step with Global.AdditionalImage1..4: onCreate wires each slot's view
 * and buttons by index, the camera result comes back under the slot's request code, and onPause
 * re-encodes every filled slot into the shared upload queue. The static queued list outlives the
 * activity, so each pause can first withdraw what the last one added.
 */
package app.beldafen.com.getafix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.beldafen.com.getafix.Common.Global;
import app.beldafen.com.getafix.Common.Lib;

/**
 * The four additional estimate images kept in Global.AdditionalImage1..4, which the estimate save
 * sends as additional_image1..4. Each slot can be photographed (camera thumbnail, as in
 * ImageCaptureActivity) or cleared; the Global slot changes with it. Request code = slot number.
 * The live save screen (EstimateEditAdditionalServiceActivityTEST) sends no additional_image
 * fields, so on leaving, the photos are also queued, encoded, in its EncodedBitmpas (replacing the
 * ones this screen queued before), which it uploads with the estimate.
 */
public class AdditionalImagesView extends AppCompatActivity {

    /**
     * The three id arrays run in slot order at index slot - 1 and must match images and the Global
     * slots.
     */
    static final int[] IMAGE_IDS = {R.id.iv_additional_image1, R.id.iv_additional_image2, R.id.iv_additional_image3, R.id.iv_additional_image4};
    static final int[] TAKE_IDS = {R.id.bt_additional_image1, R.id.bt_additional_image2, R.id.bt_additional_image3, R.id.bt_additional_image4};
    static final int[] CLEAR_IDS = {R.id.bt_additional_image1_clear, R.id.bt_additional_image2_clear, R.id.bt_additional_image3_clear, R.id.bt_additional_image4_clear};
    ImageView[] images = new ImageView[4];
    /**
     * Static so it survives between openings; holds the encoded strings this screen last put into
     * EncodedBitmpas.
     */
    static ArrayList<String> queued = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lib.ChangeLanguageto(this);
        setContentView(R.layout.additional_images_view);
        Lib.ChangeLanguageBack2English(this);

        for (int i = 0; i < 4; i++) {
            // Slots run 1 to 4; this final copy is captured by both listeners and doubles as the
            // request code.
            final int slot = i + 1;
            images[i] = (ImageView) findViewById(IMAGE_IDS[i]);
            // An empty slot leaves the layout's own image in place.
            if (getImage(slot) != null) {
                images[i].setImageBitmap(getImage(slot));
            }
            findViewById(TAKE_IDS[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), slot);
                }
            });
            findViewById(CLEAR_IDS[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    setImage(slot, null);
                    images[slot - 1].setImageResource(R.drawable.noimage);
                }
            });
        }
        findViewById(R.id.bt_additional_images_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Withdrawing the old entries before clearing keeps pauses from stacking copies: photos in
        // slots 1 and 3 queue two strings, and if slot 3 is cleared before the next pause, both
        // are removed and one is re-added. removeAll drops every equal string.
        EstimateEditAdditionalServiceActivityTEST.EncodedBitmpas.removeAll(queued);
        queued.clear();
        for (int slot = 1; slot <= 4; slot++) {
            if (getImage(slot) != null) queued.add(Lib.GetBitmapEncodedString(getImage(slot)));
        }
        EstimateEditAdditionalServiceActivityTEST.EncodedBitmpas.addAll(queued);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the slot untouched, and request codes outside 1..4 are
        // ignored.
        if (resultCode == RESULT_OK && requestCode >= 1 && requestCode <= 4) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            setImage(requestCode, photo);
            images[requestCode - 1].setImageBitmap(photo);
        }
    }

    /**
     * Any slot other than 1, 2 or 3 maps to image 4; setImage follows the same mapping.
     */
    static Bitmap getImage(int slot) {
        switch (slot) {
            case 1: return Global.AdditionalImage1;
            case 2: return Global.AdditionalImage2;
            case 3: return Global.AdditionalImage3;
            default: return Global.AdditionalImage4;
        }
    }

    static void setImage(int slot, Bitmap b) {
        switch (slot) {
            case 1: Global.AdditionalImage1 = b; break;
            case 2: Global.AdditionalImage2 = b; break;
            case 3: Global.AdditionalImage3 = b; break;
            default: Global.AdditionalImage4 = b;
        }
    }
}
