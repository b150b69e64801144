package com.meizu.suggestion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meizu.flyme.policy.sdk.DimensUtils;

/**
 * Frame layout clipped to a rounded rectangle with a separate radius for each corner.
 */
public class CornerFrameLayout extends FrameLayout {

	/**
	 * Holds x and y radius pairs in addRoundRect order: top-left, top-right, bottom-right,
	 * bottom-left.
	 */
	private final float[] cornerRadii = new float[8];
	private final Path clipPath = new Path();


	public CornerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without a background a frame layout skips draw, and the clip below would never apply.
		setWillNotDraw(false);
		setCornerRadii(DimensUtils.toPx(18.0F), DimensUtils.toPx(18.0F), DimensUtils.toPx(18.0F), DimensUtils.toPx(18.0F));
	}

	public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
		cornerRadii[0] = topLeftRadius;    // top-left radius x
		cornerRadii[1] = topLeftRadius;
		cornerRadii[2] = topRightRadius;  // top-right radius x
		cornerRadii[3] = topRightRadius;
		cornerRadii[4] = bottomRightRadius;  // bottom-right radius x
		cornerRadii[5] = bottomRightRadius;
		cornerRadii[6] = bottomLeftRadius;   // bottom-left radius x
		cornerRadii[7] = bottomLeftRadius;
		// Once laid out, the path is rebuilt with the new radii.
		if (!clipPath.isEmpty()) {
			clipPath.reset();
			clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadii, Path.Direction.CW);
		}
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		// The path stays empty until the first size change, so nothing is clipped before layout.
		// The clip comes first, so the background and the children are both inside it.
		if (!clipPath.isEmpty())
			canvas.clipPath(clipPath);
		super.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The path is rebuilt from the current radii each time the size changes.
		clipPath.reset();

		RectF rect = new RectF(0, 0, w, h);

		clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
	}
}
