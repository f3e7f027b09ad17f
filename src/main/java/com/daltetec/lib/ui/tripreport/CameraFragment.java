/*
 * Builds a single camera tile. newInstance packs a Camera into the fragment arguments under
 * "data", and onCreateView reads it back, loads the preview image from its preview link and shows
 * its description in a bold asset font. An exception thrown while starting the image load is only
 * logged, and the title is still filled in.
 */
package com.daltetec.lib.ui.tripreport;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.Camera;

/**
 * This class shows a camera preview image with its description
 */
public class CameraFragment extends Fragment {
	/**
	 * Creates the fragment with the camera stored in its arguments.
	 */
	public static Fragment newInstance(Context context, Camera camera) {
		Bundle args = new Bundle();
		args.putSerializable("data", camera);
		return Fragment.instantiate(context, CameraFragment.class.getName(),
				args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no parent container there is nothing to show the view in, so no view is created.
		if (container == null) {
			return null;
		}

		// Reads back the camera written under "data" by newInstance, so the fragment has to be
		// created through newInstance.
		Camera data = ((Camera) getArguments().getSerializable("data"));

		// Passing false for attachToRoot leaves attaching the returned view to the fragment
		// manager.
		ViewGroup layout = (ViewGroup) inflater.inflate(
				Layouts.camera_image_column, container,
				false);

		SmartImageView smartImageViewCamera=(SmartImageView) layout.findViewById(ViewIds.imageViewCamera);
        smartImageViewCamera.setBackgroundResource(ColorResources.translucent_black);
        
        smartImageViewCamera.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try
        {
        	smartImageViewCamera.setImageUrl(data.getPreviewlink());					
		}
		catch(Exception ex)
		{
			TNLog.info("Unable to load camera image");
		}
        
        TNLog.info("getPreviewlink::"+data.getPreviewlink());
        
		TextView mCameraTitle = (TextView) layout.findViewById(ViewIds.textViewCameraTitle);
		mCameraTitle.setText(data.getDescription());
		// The font is loaded again from assets each time the view is created.
		Typeface dinotBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotbold.ttf");
		mCameraTitle.setTypeface(dinotBold);
		return layout;
	}
}
