package app.beldafen.com.getafix;

import app.beldafen.com.getafix.Adapters.GridViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture-grid state of a job, the job-side twin of AddPicturesActivity's statics (that class
 * holds estimate pictures: Lib.EstimatePATH, Global.AdditionalImage1..4). The job editor clears
 * both after uploading job images. No screen in the app fills them (job photos are taken in
 * JobEditScreenCaptureImageActivity), so the adapter stays null and that clear does nothing.
 */
public class AddPicturesJobsActivity {
    public static GridViewAdapter gridAdapter;
    public static List<String> imagedata = new ArrayList<>();
}
