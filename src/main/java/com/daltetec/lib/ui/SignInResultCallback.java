package com.daltetec.lib.ui;

import android.app.Activity;

import com.c.a.a.d.a.e;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Reports the outcome of a sign-in request back to SignInActivity and shows any failure to the
 * user.
 */
final class SignInResultCallback implements com.c.a.a.f.a.c_2 {

   final SignInActivity activity;

   private SignInResultCallback(SignInActivity activity) {
      this.activity = activity;
   }

   SignInResultCallback(SignInActivity activity, byte ignored) {
      this(activity);
   }

   @Override
   public final void a(e spiceException) {
      activity.dismissProgressDialog();
      // If the failure has no cause, getCause() is null and the call throws, so the fallback shows
      // the exception's own message.
      try {
         DialogHelper.showMessageDialog(activity, "", spiceException.getCause().getMessage(), null);
      } catch (Exception e) {
         DialogHelper.showMessageDialog(activity, "", spiceException.getMessage(), null);
      }
   }

   @Override
   public final void a(Object result) {
      Boolean withSuccess = (Boolean) result;
      // A null result would throw on unboxing. Only true closes the activity with RESULT_OK; false
      // keeps it open.
      if(withSuccess) {
         activity.setResult(Activity.RESULT_OK);
         activity.finish();
     } else {
        activity.dismissProgressDialog();
        DialogHelper.showMessageDialog(activity, "", activity.getString(StringResources.signinfailed), null);
     }
   }
}
