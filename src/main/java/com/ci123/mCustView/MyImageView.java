package com.ci123.mCustView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The cycle-length arrow of FirstLogin, moved by its image matrix, so it always scales by matrix.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}
}
