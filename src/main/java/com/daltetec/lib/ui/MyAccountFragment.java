/*
 * Inflates the account layout, then fills in the signed-in user's nickname and wires the logout
 * button once the view exists. The three view fields are set only in onViewCreated, so they are
 * null before it runs. A logout click starts the logout service and then asks a
 * FragmentHostListener host to show its home fragment. onStart sets the title only when the host
 * is MainActivity.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.services.LogoutWakefulIntentService;
import com.daltetec.lib.ui.flyout.LoadingFragment;
import com.daltetec.lib.ui.listeners.FragmentHostListener;

/**
 * The drawer's account row for a signed-in user: shows who is signed in and lets the user log out.
 */
public final class MyAccountFragment extends LoadingFragment {

	private TextView	welcomeText;
	private TextView	nickNameText;
	private Button		logoutButton;

	/**
	 * LogoutWakefulIntentService tells the server and then clears the session; the host shows the
	 * sign in or sign up screen in the meantime.
	 */
	final void logout() {
		getActivity().startService(new Intent(getActivity(), LogoutWakefulIntentService.class));
		// The screen switches at once, without waiting for the service; a host that is not a
		// FragmentHostListener keeps this fragment shown.
		if (getActivity() instanceof FragmentHostListener) {
			((FragmentHostListener) getActivity()).showHomeFragment();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(Layouts.myaccount_logout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		welcomeText = (TextView) view.findViewById(ViewIds.textViewUserWelcome);
		nickNameText = (TextView) view.findViewById(ViewIds.textViewUserNickName);
		logoutButton = (Button) view.findViewById(ViewIds.buttonLogout);

		// Both typefaces are read from the app's assets again each time the view is created.
		Typeface mediumTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
		Typeface boldTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotbold.ttf");
		welcomeText.setTypeface(mediumTypeface);
		nickNameText.setTypeface(boldTypeface);
		logoutButton.setTypeface(mediumTypeface);

		// With no signed-in user, the nickname view keeps whatever text the layout gives it.
		if (UserSession.getInstance().isLoggedIn()) {
			nickNameText.setText(UserSession.getInstance().getUser().getNickname());
		}

		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Any other host keeps its own title.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setTitleResource(StringResources.my_account);
		}
	}
}
