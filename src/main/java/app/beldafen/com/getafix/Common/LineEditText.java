package app.beldafen.com.getafix.Common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/** An EditText ruled like a notepad: a line under every text line, over the whole height of the view. */
public class LineEditText extends EditText {

	private final Paint linePaint = new Paint();

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.LTGRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineHeight = getLineHeight();
		int top = getPaddingTop() + getScrollY();
		int bottom = getHeight() - getPaddingBottom() + getScrollY();
		int left = getPaddingLeft() + getScrollX();
		int right = getWidth() - getPaddingRight() + getScrollX();
		// Lines sit just under the text baselines and repeat every line height, above and below
		// the text, across the whole view.
		int y = getLineBounds(0, null) + 1;
		while (y - lineHeight >= top) y -= lineHeight;
		for (; y < bottom; y += lineHeight)
			canvas.drawLine(left, y, right, y, linePaint);
		super.onDraw(canvas);
	}
}
