/*
 * Supplies the rows of the cameras list, reading the hosting fragment's cameras list on every call
 * instead of holding a copy, so the fragment's changes show once it calls notifyDataSetChanged.
 * Each row is tagged with its camera id and build time. A recycled row is reused only when that
 * tag matches the camera at the position and is under three minutes old. Otherwise a fresh row is
 * inflated, its title is set and its preview image starts loading in the background.
 */
package com.daltetec.lib.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.SmartImageTask;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.MyCamera;

import java.util.Date;

final class MyCamerasAdapter extends BaseAdapter {
    final MyCamerasFragment fragment;

    private MyCamerasAdapter(MyCamerasFragment fragment) {
        this.fragment = fragment;
    }

    MyCamerasAdapter(MyCamerasFragment fragment, byte ignored) {
        this(fragment);
    }

    @Override
    public final int getCount() {
        return fragment.cameras.size();
    }

    @Override
    public final Object getItem(int pos) {
        return fragment.cameras.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    @Override
    public final View getView(final int pos, View inView, ViewGroup parent) {
        // Taken once so the age check and the new tag share one instant. Example: a row tagged
        // "7-1000000" shown again for camera 7 at 1179000 is 179000 ms old and is reused as is; at
        // 1180001 it is 180001 ms old and is rebuilt, which also fetches its preview image again.
        long curTime = new Date().getTime();
        // Row tags hold "<cameraId>-<loadTime>"; rows for another camera or older than 3 minutes are rebuilt
        if (inView == null || (inView.getTag() != null && Integer.parseInt(inView.getTag().toString().split("-")[0]) != fragment.cameras.get(pos).getId()) || (inView.getTag() != null && ((curTime - Long.parseLong(inView.getTag().toString().split("-")[1])) > 180000))) {
            if (inView != null && inView.getTag() != null) {
                TNLog.info("IF CACHE :: " + (curTime - Long.parseLong(inView.getTag().toString().split("-")[1])) + ">180000");
                TNLog.info("IF ID ::" + Integer.parseInt(inView.getTag().toString().split("-")[0]) + "!=" + fragment.cameras.get(pos).getId());
                TNLog.info("Reloading Row For Camera ID::" + fragment.cameras.get(pos).getId());
            } else {
                TNLog.info("loading Row For Camera ID::" + fragment.cameras.get(pos).getId());
            }

            // Inflated with no parent, so the row root's own layout_ attributes are not applied
            // and the list view supplies default layout params.
            inView = LayoutInflater.from(fragment.getActivity()).inflate(Layouts.mycameras_row, null);

            TextView itemHeader = (TextView) inView.findViewById(ViewIds.textViewCameraTitle);
            itemHeader.setTypeface(fragment.mediumTypeface);
            itemHeader.setText(fragment.cameras.get(pos).getName());

            SmartImageView cameraImage = (SmartImageView) inView.findViewById(ViewIds.imageViewCamera);
            cameraImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


            try {
                // The image loads asynchronously; the listener hides the progress bar that sits
                // beside the image in the same parent, so the spinner stays visible if the load
                // never completes.
                cameraImage.setImageUrl(fragment.cameras.get(pos).getPreviewlink(), new SmartImageTask.OnCompleteListener() {

                    @Override
                    public void onComplete(SmartImageView loadedImageView) {
                        ((ViewGroup) loadedImageView.getParent()).findViewById(ViewIds.progressBarCameraImage).setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                TNLog.info("Unable to download camera image");
            }
            // The three-minute age counts from this build, not from when the image finished
            // loading.
            inView.setTag(fragment.cameras.get(pos).getId() + "-" + curTime);
        }


        return inView;


    }
}
