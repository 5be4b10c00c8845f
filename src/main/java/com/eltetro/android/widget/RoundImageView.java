/*
 * An ImageView that rounds a bitmap's corners before showing it. The radius is radiusRatio
 * (default 0.15) times the bitmap's shorter side, truncated to an int. For example, a 200×120
 * bitmap gives 120 × 0.15, which is a radius of 18.
 */
package com.eltetro.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eltetro.android.R;
import com.eltetro.android.util.ImageUtils;

public class RoundImageView extends ImageView
{
	private float mRadiusRatio;

	public RoundImageView(Context context)
	{
		this(context, null);
	}
	
	public RoundImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public RoundImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
		this.mRadiusRatio = ta.getFloat(R.styleable.RoundImageView_radiusRatio, 0.15f);
		// The TypedArray must be recycled once its value has been read.
		ta.recycle();
	}
	
	@Override
	public void setImageBitmap(Bitmap bm)
	{
		Bitmap b = bm;
		// A null bitmap is passed through unchanged, which clears the image.
		if ( b != null ) {
			int shortSide = Math.min(b.getWidth(), b.getHeight());
			int radius = (int)( shortSide * this.mRadiusRatio );
			b = ImageUtils.toRoundCorner(b, radius);
		}
		
		super.setImageBitmap(b);
	}
}
