/*
 * Receives the result of a sign-in request for SignInActivity. A true result closes the activity
 * with RESULT_OK. A false result or a failure hides the loading indicator and shows a message
 * dialog, and the activity stays open.
 */
package com.daltetec.lib.ui;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class SignInResultCallback implements RequestListener {

   final SignInActivity activity;

   SignInResultCallback(SignInActivity activity) {
      this.activity = activity;
   }

   SignInResultCallback(SignInActivity activity, byte ignored) {
      this(activity);
   }

   @Override
   public final void onRequestFailure(SpiceException spiceException) {
      activity.hideLoading();
      // When the exception has no cause, getCause() returns null and this line throws, so the
      // catch falls back to the exception's own message.
      try {
         DialogHelper.showMessageDialog(activity, "", spiceException.getCause().getMessage(), null);
      } catch (Exception e) {
         DialogHelper.showMessageDialog(activity, "", spiceException.getMessage(), null);
      }
   }

   @Override
   public final void onRequestSuccess(Object result) {
      Boolean withSuccess = (Boolean) result;
      // Only true closes the activity; false keeps the form open and shows the sign-in-failed
      // text.
      if(withSuccess) {
         activity.setResult(Activity.RESULT_OK);
         activity.finish();
     } else {
        activity.hideLoading();
        DialogHelper.showMessageDialog(activity, "", activity.getString(StringResources.signinfailed), null);
     }
   }
}
