/*
 * Back-button listener that WebClient installs on sub-pages. Like
 * InformationFragment.onBackPressed, it returns the page to #menu and sets menuShowing.
 */
package com.daltetec.lib.ui;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {

    final WebClient owner;

    MenuClickListener(final WebClient client) {
        owner = client;
    }

    @Override
    public void onClick(final View v) {
        owner.owner.webView.loadUrl("javascript:jQT.goTo('#menu','slideright');");
        ((MainActivity) owner.owner.getActivity()).showMenuHandle();
        owner.owner.menuShowing = true;
    }
}
