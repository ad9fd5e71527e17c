package app.beldafen.com.getafix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.beldafen.com.getafix.R;

import java.util.ArrayList;

/**
 * A list row of list_item_header_lines: a header over three lines of two items. The list is the
 * caller's own object, so rows changed there show after notifyDataSetChanged; each subclass says
 * what its item shows.
 */
public abstract class HeaderLinesAdapter<T> extends ArrayAdapter<T> {
	private static final int[] VIEWS = {R.id.tv_header, R.id.tv_line1_item1, R.id.tv_line1_item2,
			R.id.tv_line2_item1, R.id.tv_line2_item2, R.id.tv_line3_item1, R.id.tv_line3_item2};

	HeaderLinesAdapter(Context context, ArrayList<T> list) {
		super(context, R.layout.list_item_header_lines, list);
	}

	/** The header, then the line items in reading order; items left out stay empty. */
	abstract String[] texts(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_header_lines, parent, false);
		String[] texts = texts(getItem(position));
		for (int i = 0; i < texts.length; i++) {
			((TextView) rowView.findViewById(VIEWS[i])).setText(texts[i]);
		}
		return rowView;
	}
}
