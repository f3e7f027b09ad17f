/*
 * Click handler for the Facebook button that first asks the user to accept the terms. It fills the
 * iagreeterms string with two HTML links, one to the terms of service and one to the privacy
 * policy. It shows them in a cancelable dialog and makes the links tappable. Yes hands over to
 * TermsAgreeCallback, which starts the Facebook login, and No only dismisses the dialog.
 */
package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.ui.dialogs.DismissClickListener;
import com.daltetec.lib.ui.dialogs.ConfirmClickListener;

final class TermsClickListener implements View.OnClickListener {

    final SignInOrSignUpFragment owner;

    TermsClickListener(final SignInOrSignUpFragment signInOrSignUpFragment) {
        owner = signInOrSignUpFragment;
    }

    @Override
    public void onClick(final View v) {
        // The tap is logged before the dialog is built, so it is counted even if the user then
        // declines.
        AnalyticsTracker.trackAnonymousEvent(AnalyticsEvents.termsTapEvent);
        final Context context = owner.getActivity();
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

        final String text = String
                .format(context.getString(StringResources.iagreeterms),
                        "<a href=\""
                                + AppConfig
                                        .getInstance()
                                        .getTermsOfServiceUrl()
                                        .replace("http",
                                                context.getString(StringResources.inapp_http_scheme))
                                + "\">"
                                + context.getString(StringResources.terms_of_service)
                                + "</a>",
                        "<a href=\""
                                + AppConfig
                                        .getInstance()
                                        .getPrivacyPolicyUrl()
                                        .replace("http",
                                                context.getString(StringResources.inapp_http_scheme))
                                + "\">"
                                + context.getString(StringResources.privacy_policy) + "</a>");

        TNLog.debug(text);
        // Html.fromHtml turns the anchor tags into link spans. The title reuses the
        // terms_of_service string that also labels the first link.
        alert.setTitle(StringResources.terms_of_service)
                .setIcon(DrawableIds.ic_launcher)
                .setMessage(Html.fromHtml(text))
                .setCancelable(true)
                .setPositiveButton("Yes",
                        new ConfirmClickListener(new TermsAgreeCallback(this)))
                .setNegativeButton("No", new DismissClickListener());

        // The dialog must be shown before its message view can be looked up. The movement method
        // then makes the link spans respond to taps.
        final AlertDialog dialog = alert.create();
        dialog.show();

        final TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Uses the same font asset as the sign-in screen, loaded from assets on every click.
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/dinotmedium.ttf");
        ((TextView) dialog.findViewById(android.R.id.message)).setTypeface(typeface);
    }

}
