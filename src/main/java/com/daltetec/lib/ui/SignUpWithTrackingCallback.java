/*
 * Handles a sign-up request's outcome for SignUpActivity in the same way as the plain sign-up
 * callback. It also records the signUpCompleted analytics page, but only on success. That page is
 * tracked before the activity finishes, so it is recorded even though the screen closes at once.
 */
package com.daltetec.lib.ui;

import android.app.Activity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class SignUpWithTrackingCallback implements RequestListener {

   final SignUpActivity activity;

   private SignUpWithTrackingCallback(SignUpActivity activity) {
      this.activity = activity;
   }

   SignUpWithTrackingCallback(SignUpActivity activity, byte ignored) {
      this(activity);
   }

   @Override
   public final void onRequestFailure(SpiceException spiceException) {
      activity.hideLoading();
      try {
          // If the failure has no cause, this dereference throws and the catch shows the
          // SpiceException's own message instead.
          DialogHelper.showMessageDialog(activity, "", spiceException.getCause().getMessage(), null);
      } catch (Exception e) {
          DialogHelper.showMessageDialog(activity, "", spiceException.getMessage(), null);
      }

   }

   @Override
   public final void onRequestSuccess(Object result) {
      Boolean withSuccess = (Boolean) result;
      if(withSuccess) {
          // Tracking happens only on a true result; a false result or a request failure records
          // nothing.
          AnalyticsTracker.trackPage(AnalyticsEvents.signUpCompleted);
          activity.setResult(Activity.RESULT_OK);
          activity.finish();
      } else {
          activity.hideLoading();
          DialogHelper.showMessageDialog(activity, "", activity.getString(StringResources.signupfailed), null);
      }
   }
}
