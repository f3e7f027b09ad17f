/*
 * Draws a text label onto a copy of a drawable resource and returns it as a BitmapDrawable, with
 * the text centred across the image and set low in its height.
 */
package com.daltetec.lib.incident;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.daltetec.lib.R;

public final class BitmapLabels {

	public static BitmapDrawable drawLabel(final Context ctx, final int destDrawable,
			final String label, final Typeface typeface) {

		Bitmap b = BitmapFactory.decodeResource(ctx.getResources(), destDrawable);

		// Canvas needs a mutable bitmap, so the text goes onto an ARGB_8888 copy of the decoded
		// resource.
		b = b.copy(Bitmap.Config.ARGB_8888, true);

		final Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(ctx.getResources().getColor(R.color.ugc_button_white));
		p.setTypeface(typeface);
		p.setTextSize(25);
		final Rect bounds = new Rect();
		p.getTextBounds(label, 0, label.length(), bounds);



		// With integer division, a 90x120 bitmap and 40x18 text bounds give x = (90-40)/2 = 25 and
		// baseline y = 80 + 6 = 86.
		final Canvas c = new Canvas(b);
		// Need to center text on the 2/3 mark of the drawable.
		c.drawText(label, (b.getWidth()-bounds.width())/2, ((b.getHeight()*2)/3) + ((bounds.height())/3),
				p);

		return new BitmapDrawable(ctx.getResources(), b);
	}

}
