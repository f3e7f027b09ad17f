package com.daltetec.lib.ui.flyout;

import android.support.v4.app.e;

public class AnalyticsActivity extends e
{
  @Override
  public void onStart()
  {
    super.onStart();
    // Paired with the call in onStop; both use the application context.
    com.google.android.gms.a.e.a(getApplicationContext()).a(this);
  }

  @Override
  public void onStop()
  {
    super.onStop();
    com.google.android.gms.a.e.a(getApplicationContext()).c();
  }
}
