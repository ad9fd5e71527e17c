package app.beldafen.com.getafix;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.beldafen.com.getafix.Common.Lib;

import java.io.File;

/**
 * Shows one picture tapped in the AddPicturesActivity grid: extra imagePath (a file URI or plain
 * path) and extra position (grid index, shown in the title).
 */
public class AdditionalImageDetailView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additional_image_detail_view);
        getSupportActionBar().setTitle("Picture " + (getIntent().getIntExtra("position", 0) + 1));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String imagePath = getIntent().getStringExtra("imagePath");
        // Uri.parse(...).getPath() turns "file:///a/b.jpg" into "/a/b.jpg" and keeps "/a/b.jpg".
        ImageView iv = (ImageView) findViewById(R.id.iv_additional_image_detail);
        iv.setImageBitmap(Lib.decodeFile(new File(Uri.parse(imagePath).getPath()), this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
