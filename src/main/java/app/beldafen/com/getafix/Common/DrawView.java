package app.beldafen.com.getafix.Common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * Finger-drawing surface of the scratch-mark screen. Each touch stroke becomes a path drawn over
 * the background, in the colour and width chosen when it started, so drawing the view into a
 * bitmap gives the background with the marks.
 */
public class DrawView extends View {

	// Colour codes 0..7 as the screen lists them: White, Blue, Light Blue, Green, Pink, Red,
	// Yellow, Black. Any other code (-1) picks a random colour.
	private static final int[] COLOURS = { Color.WHITE, Color.BLUE, 0xFF87CEFA, Color.GREEN,
			0xFFFFC0CB, Color.RED, Color.YELLOW, Color.BLACK };

	private final ArrayList<Path> paths = new ArrayList<Path>();
	private final ArrayList<Paint> paints = new ArrayList<Paint>();
	private int colour = Color.BLUE;
	private int width = 5;
	private Path path;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void changeColour(int colourCode) {
		if (colourCode >= 0 && colourCode < COLOURS.length)
			colour = COLOURS[colourCode];
		else {
			Random r = new Random();
			colour = Color.rgb(r.nextInt(256), r.nextInt(256), r.nextInt(256));
		}
	}

	public void changeWidth(int strokeWidth) {
		width = strokeWidth;
	}

	public void clearPoints() {
		paths.clear();
		paints.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < paths.size(); i++)
			canvas.drawPath(paths.get(i), paints.get(i));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(colour);
			paint.setStrokeWidth(width);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			path = new Path();
			path.moveTo(x, y);
			path.lineTo(x, y);
			paths.add(path);
			paints.add(paint);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (path != null) path.lineTo(x, y);
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}
}
