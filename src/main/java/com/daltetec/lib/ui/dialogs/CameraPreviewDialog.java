/*
 * Dialog fragment that previews one camera image and lets a logged-in user add or remove that
 * camera as a favourite. newInstance packs the camera and the decodeUrls flag into arguments that
 * onCreate reads back. onViewCreated loads the image, title and favourite state, and onResume
 * sizes the window. A favourite click disables the button, opens progressDialog and sends a
 * CellByIdRequest or CameraRequest through spiceManager; AddFavouriteListener or
 * RemoveFavouriteListener then uses these package-private fields to finish, and spiceManager runs
 * between onStart and onStop.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.Styles;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.DesCipher;
import com.daltetec.lib.incident.ProgressDialogs;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.requests.CameraRequest;
import com.daltetec.lib.requests.CellByIdRequest;
import com.daltetec.lib.services.TNSpiceService;

public final class CameraPreviewDialog extends android.support.v4.app.DialogFragment {
	ImageButton favouriteButton;
	private TextView titleView;
	Camera camera;
	private SmartImageView cameraImage;
	ProgressBar cameraImageProgress;
	ProgressDialog progressDialog;
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
	/**
	 * Defaults to true, and newInstance(Camera) also passes true, so only the two-argument factory
	 * can turn off decryption of the preview link.
	 */
	private boolean decodeUrls = true;
	public static CameraPreviewDialog newInstance(Camera camera) {
		return CameraPreviewDialog.newInstance(camera, true);
	}
	public static CameraPreviewDialog newInstance(Camera camera, boolean decodeUrls) {
		CameraPreviewDialog frag = new CameraPreviewDialog();
		Bundle args = new Bundle();
		// The camera goes into the argument Bundle as a Serializable, so these values are still
		// there when the framework recreates the fragment.
		args.putSerializable("camera", camera);
		args.putBoolean("decodeUrls", decodeUrls);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		camera = (Camera) getArguments().getSerializable("camera");
		decodeUrls = getArguments().getBoolean("decodeUrls");
		// The style must be set here, before the dialog is created, for the no-title custom theme
		// to apply.
		setStyle(STYLE_NO_TITLE, Styles.CustomDialogThemeNoWindow);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(Layouts.camera_fragment, container,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The width is the screen width minus 20 dp converted to pixels: on a 1080-pixel screen at
		// density 3, 20 dp is 60 px, giving 1020 px; the height wraps the content.
		float marginpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, getResources().getDisplayMetrics());
		int width = (int)(metrics.widthPixels - marginpixels);
		Window window = getDialog().getWindow();
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	@Override
	public void onStart() {
		super.onStart();
		spiceManager.start(getActivity());
	}

	@Override
	public void onStop() {
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.cameraImage = ((SmartImageView)getView().findViewById(ViewIds.imageViewCamera));
		this.cameraImageProgress = ((ProgressBar)getView().findViewById(ViewIds.progressBarCameraImage));
		this.titleView = ((TextView)getView().findViewById(ViewIds.textViewCameraTitle));
		this.favouriteButton = ((ImageButton)getView().findViewById(ViewIds.imageButtonFavourite));
		this.cameraImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// When decodeUrls is true, the stored preview link goes through DesCipher.decryptTripleDes
		// before loading; otherwise it is used as is.
		String imageUrl = camera.getPreviewlink();
		if(decodeUrls)
			imageUrl = DesCipher.decryptTripleDes(imageUrl);
		try {
			// The spinner is hidden once SmartImageView reports completion; if setImageUrl throws,
			// the failure is only logged and the spinner stays visible.
			this.cameraImage.setImageUrl(imageUrl, new com.loopj.android.image.SmartImageTask.OnCompleteListener() {
				@Override
				public void onComplete(SmartImageView imgView) {
					CameraPreviewDialog. this.cameraImageProgress.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
			TNLog.info("Unable to load camera image");
		}
		this.titleView.setText(camera.getDescription());
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinot.ttf");
		titleView.setTypeface(tf);
		// Users who are not logged in get no favourite control, because the button is hidden.
		if(UserSession.getInstance().isLoggedIn())
		{
			// A camera counts as a favourite when the session's reported incident list contains
			// its id; a null list counts as not a favourite.
			if ((UserSession.getInstance().getReportedIncidentList() != null) && (UserSession.getInstance().getReportedIncidentList().contains(camera.getId()))){
				this.favouriteButton.setImageResource(DrawableIds.ic_camera_fav_on);
			} else {
				this.favouriteButton.setImageResource(DrawableIds.ic_camera_fav_off);
			}
			this.favouriteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Disabling the button blocks repeat clicks until a listener re-enables it on
					// success or failure.
					favouriteButton.setEnabled(false);
					// The list is read again at click time, so removal or addition follows the
					// session's current state rather than the icon shown.
					if ((UserSession.getInstance().getReportedIncidentList() != null) && (UserSession.getInstance().getReportedIncidentList().contains(camera.getId()))){
						progressDialog = ProgressDialogs.createProgressDialog(getActivity(), "", getString(StringResources.deleteing_pleasewait));
						CellByIdRequest cellRequest = new CellByIdRequest(CameraPreviewDialog.this.camera.getId());

						spiceManager.execute(cellRequest, new RemoveFavouriteListener(CameraPreviewDialog.this));
					} else {
						//Analytics 
						AnalyticsTracker.trackVariable(AnalyticsEvents.FAVOURITE_VARIABLE, AnalyticsEvents.FAVOURITE_ADD_VALUE);
						progressDialog = ProgressDialogs.createProgressDialog(getActivity(), "", getString(StringResources.adding_pleasewait));
						CameraRequest cellRequest = new CameraRequest(camera.getDescription(), camera.getId());
						spiceManager.execute(cellRequest, new AddFavouriteListener(CameraPreviewDialog.this));
					}
				}

			});	
		} else favouriteButton.setVisibility(View.GONE);
	}
}
