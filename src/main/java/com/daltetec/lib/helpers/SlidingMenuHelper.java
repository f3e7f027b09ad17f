/*
 * Creates a sliding side menu over the given activity's whole window, styled from dimension and
 * drawable resources, and makes the given button toggle it open and closed.
 */
package com.daltetec.lib.helpers;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.daltetec.lib.Dimens;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;

public final class SlidingMenuHelper {

	/**
	 * Null until setup runs; each setup call replaces it with a new menu.
	 */
	public SlidingMenu menu;
	
	public final void setup(final android.support.v4.app.FragmentActivity activity, final Fragment fragment, final ImageButton menuButton, final boolean isMap) {
		
		menu = new SlidingMenu(activity);
		menu.setTouchModeAbove(1);
		menu.setShadowWidthRes(Dimens.slidingmenu_shadow_width);
		menu.setShadowDrawable(DrawableIds.slidingmenu_shadow);
		menu.setBehindOffsetRes(Dimens.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(Layouts.menu_frame);
		// When isMap is false the fragment argument is ignored.
		if ( isMap ) {
			activity.getSupportFragmentManager().beginTransaction().replace(ViewIds.menu_frame, fragment).commit();
		}
		
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				 // The listener reads the field at click time, so it toggles whichever menu the
				 // latest setup created.
				 if (menu.isMenuShowing()) {
					 menu.showContent();
		         } else {
		        	 menu.showMenu();
		         }
			}
		});
	}
	
}
