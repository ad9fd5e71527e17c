package app.beldafen.com.getafix;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import app.beldafen.com.getafix.Common.Lib;

import java.io.File;

/**
 * The additional-pictures screen of the live estimate screen (EstimateEditAdditionalServiceActivityTEST,
 * extra estimation_code). It is AddPicturesActivity (same layout, grid, camera and detail view);
 * only Save differs: the photos taken here are queued, encoded, in
 * EstimateEditAdditionalServiceActivityTEST.EncodedBitmpas, which that screen uploads with the
 * estimate code when the estimate is saved.
 */
public class AdditionalPicturesTEST extends AddPicturesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing queued means a new estimate, so the shared grid list starts empty.
        if (EstimateEditAdditionalServiceActivityTEST.EncodedBitmpas.isEmpty()) {
            imagedata.clear();
        }
        super.onCreate(savedInstanceState);
        imagefiles.clear();   // the grid's earlier photos are queued already; Save queues the ones taken here
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String path : imagefiles) {
                    Bitmap bitmap = Lib.decodeFile(new File(path), thisContext);
                    if (bitmap != null) {
                        EstimateEditAdditionalServiceActivityTEST.EncodedBitmpas.add(Lib.GetBitmapEncodedString(bitmap));
                    }
                }
                finish();
            }
        });
    }
}
