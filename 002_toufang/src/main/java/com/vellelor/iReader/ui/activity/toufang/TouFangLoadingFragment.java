/*
 * Shows a full-screen loading indicator built in code: a light-background FrameLayout holding a
 * BallProgressBar that fills it. The ball animation starts as soon as the view is created and
 * stops when the view is destroyed. A host may also call the start and stop methods, but only
 * after onCreateView, because the progress bar field stays null until then.
 */
package com.vellelor.iReader.ui.activity.toufang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xsgb.hmmfxs.R;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;

public class TouFangLoadingFragment extends Fragment {

    /**
     * Both views are recreated on every onCreateView call, so they refer to the current view only.
     */
    public BallProgressBar progressBar;
    public FrameLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new FrameLayout(getContext());
        rootLayout.setBackgroundColor(getResources().getColor(R.color.color_fffcfcfc));
        progressBar = new BallProgressBar(getContext());
        progressBar.setMaxRadius(7f);
        progressBar.setMinRadius(3f);
        progressBar.setmDistance(10);
        FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layp);
        rootLayout.addView(progressBar);

        // Starts the animation before the view is attached, so it runs from the first frame shown.
        startLoadingAnimation();
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ball animation that onCreateView started, so it does not keep running once the
        // fragment's view is destroyed.
        stopLoadingAnimation();
    }

    /**
     * Throws NullPointerException if called before onCreateView.
     */
    public void startLoadingAnimation() {
        progressBar.startBallAnimation();
    }

    public void stopLoadingAnimation() {
        progressBar.stopBallAnimation();
    }
}
