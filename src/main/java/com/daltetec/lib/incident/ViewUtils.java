package com.daltetec.lib.incident;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

/**
 * Fixes for how backgrounds are drawn.
 */
public final class ViewUtils {

	/**
	 * Re-applies the tile mode of the view's bitmap background (also inside a layer list), which a
	 * newly set background can lose, so tiled backgrounds repeat instead of stretching. A view
	 * without a background, or a background that is not tiled, is left as it is.
	 */
	public static void adjustView(final View view) {
		if (view != null) {
			fixTiling(view.getBackground());
		}
	}

	/**
	 * Dithers the window background so its gradients do not show bands; call it with the decor
	 * view once the window uses a 32-bit format.
	 */
	public static void setupWindow(final View decorView) {
		if (decorView != null && decorView.getBackground() != null) {
			decorView.getBackground().setDither(true);
		}
	}

	private static void fixTiling(final Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			final BitmapDrawable bitmap = (BitmapDrawable) drawable;
			if (bitmap.getTileModeX() != null || bitmap.getTileModeY() != null) {
				bitmap.mutate();
				bitmap.setTileModeXY(bitmap.getTileModeX(), bitmap.getTileModeY());
			}
		} else if (drawable instanceof LayerDrawable) {
			final LayerDrawable layers = (LayerDrawable) drawable;
			for (int i = 0; i < layers.getNumberOfLayers(); i++) {
				fixTiling(layers.getDrawable(i));
			}
		}
	}
}
