/*
 * Callback that ThankYouDialog invokes just before it dismisses itself.
 */
package com.daltetec.lib.ui.dialogs;

public interface DismissListener {
    void onDismiss();
}
