package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.beldafen.com.getafix.AddPicturesActivity;
import app.beldafen.com.getafix.R;

import java.util.List;

/**
 * Grid of the extra estimate photos. data is the caller's list of file URI strings itself, so
 * clear() empties that list. Each cell shows the photo, scaled down, and keeps its URI in the
 * TextView text, which the caller reads back on a tap.
 */
public class GridViewAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final int layoutResourceId;
    private final List<String> data;

    public GridViewAdapter(Context context, int layoutResourceId, List<String> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cellView = inflater.inflate(layoutResourceId, parent, false);

        TextView text = (TextView) cellView.findViewById(R.id.text);
        ImageView image = (ImageView) cellView.findViewById(R.id.image);
        text.setText(data.get(position));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = AddPicturesActivity.BITMAP_SAMPLE_SIZE;
        image.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(data.get(position)).getPath(), options));

        return cellView;
    }
}
