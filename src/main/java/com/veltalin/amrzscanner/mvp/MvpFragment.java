/*
 * Base fragment for MVP screens that mirrors MvpActivity but leaves view lookup and release to
 * subclasses. Injection runs in onAttach. The presenter gets this fragment as its view in
 * onActivityCreated and loses it in onDetach. Subclasses must drop their cached views in
 * releaseViews, which runs during onDestroyView. The presenter therefore stays attached from
 * activity creation until detach, which can outlast the fragment's view.
 */
package com.veltalin.amrzscanner.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.veltalin.amrzscanner.R;

import dagger.android.support.AndroidSupportInjection;

public abstract class MvpFragment<V extends MvpView, T extends MvpPresenter<? super V>> 
        extends Fragment
        implements MvpView {
    public T presenter;

    @Override
    public void showProgress(boolean isLoading) {
        ProgressBar progressBar;
        int visibility;
        if (isLoading) {
            progressBar = (ProgressBar)this.findCachedView(R.id.progressBar);
            // A layout without the progress bar makes the call a no-op.
            if (progressBar == null) return;
            visibility = View.VISIBLE;
        } else {
            progressBar = (ProgressBar)this.findCachedView(R.id.progressBar);
            if (progressBar == null) return;
            visibility = View.GONE;
        }

        progressBar.setVisibility(visibility);
    }

    /**
     * Implementations may return null, in which case showProgress does nothing.
     */
    public abstract View findCachedView(int id);

    /**
     * Called after super.onDestroyView. Implementations clear their cached views here, because the
     * fragment can outlive its view and may later get a new one.
     */
    public abstract void releaseViews();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaching here rather than in onAttach means the presenter only gets the view once the
        // host activity has been created.
        this.presenter.attachView((V) this);
    }

    // Injection happens in exactly one of the two onAttach overloads, depending on the API level
    @Override
    public void onAttach(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            AndroidSupportInjection.inject(this);
        }
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            AndroidSupportInjection.inject(this);
        }
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.releaseViews();
    }

    public final T getPresenter() {
        return this.presenter;
    }

    @Override
    public void onDetach() {
        // Matches the attach in onActivityCreated. Presenter calls made between onDestroyView and
        // onDetach still reach this fragment, but its views have already been released.
        this.presenter.detachView();
        super.onDetach();
    }
}
