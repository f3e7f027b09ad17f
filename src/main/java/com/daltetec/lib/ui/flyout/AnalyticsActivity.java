/*
 * Reports each start and stop of the activity to the Google Analytics singleton, calling super
 * first, so subclasses are tracked for their visible lifetime.
 */
package com.daltetec.lib.ui.flyout;

import android.support.v4.app.FragmentActivity;

public class AnalyticsActivity extends FragmentActivity
{
  @Override
  protected void onStart()
  {
    super.onStart();
    com.google.android.gms.analytics.GoogleAnalytics.getInstance(getApplicationContext()).reportActivityStart(this);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    com.google.android.gms.analytics.GoogleAnalytics.getInstance(getApplicationContext()).reportActivityStop(this);
  }
}
