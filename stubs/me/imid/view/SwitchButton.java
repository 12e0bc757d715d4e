// A small stand-in written for this project for the SwitchButton widget of the me.imid.view package.
package me.imid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * An on/off switch: a pink track with the knob on the right and "开" when checked, a grey track
 * with the knob on the left and "关" when not; dimmed when disabled. A click toggles it.
 */
public class SwitchButton extends CheckBox {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		int alpha = isEnabled() ? 255 : 110;
		boolean on = isChecked();
		mPaint.setColor(on ? Color.rgb(0xc6, 0x4a, 0x79) : Color.rgb(0x99, 0x99, 0x99));
		mPaint.setAlpha(alpha);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(alpha);
		mPaint.setTextSize(h * 0.45f);
		float textX = on ? (w - h) / 2 : w - (w - h) / 2;
		canvas.drawText(on ? "开" : "关", textX, r - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		canvas.drawCircle(on ? w - r : r, r, r - 2, mPaint);
	}
}
