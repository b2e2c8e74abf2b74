/*
 * Base activity for MVP screens. It injects dependencies, attaches itself as the presenter's view,
 * detaches on destroy, and toggles a shared progress bar found through a lazily built view cache.
 * onCreate injects before super.onCreate, so the presenter field is set before anything can use
 * it. The cast to V assumes each subclass implements its own view type.
 */
package com.veltalin.amrzscanner.mvp;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.veltalin.amrzscanner.R;

import dagger.android.AndroidInjection;

import java.util.HashMap;

public abstract class MvpActivity<V extends MvpView, T extends MvpPresenter<? super V>> 
        extends AppCompatActivity
        implements MvpView {
    public T presenter;
    private HashMap<Integer, View> viewCache;

    @Override
    public void showProgress(boolean isLoading) {
        // In a layout without a view with id progressBar, this call does nothing.
        if (this.findCachedView(R.id.progressBar) != null) {
            ProgressBar progressBar;
            int visibility;
            if (isLoading) {
                progressBar = (ProgressBar)this.findCachedView(R.id.progressBar);
                visibility = View.VISIBLE;
            } else {
                progressBar = (ProgressBar)this.findCachedView(R.id.progressBar);
                // GONE, so the bar takes no layout space while hidden.
                visibility = View.GONE;
            }

            progressBar.setVisibility(visibility);
        }
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        // A miss, including a previously cached null, falls back to findViewById. Entries are
        // never removed while the activity lives, so later calls skip the hierarchy search.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    protected final void injectDependencies() {
        AndroidInjection.inject(this);
    }

    public final T getPresenter() {
        return this.presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.injectDependencies();
        super.onCreate(savedInstanceState);
        this.presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy means the presenter holds no reference to the destroyed
        // activity.
        this.presenter.detachView();
        super.onDestroy();
    }

}
