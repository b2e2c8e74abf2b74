/*
 * Holds a header title and writes it into the row's view on bind; the holder keeps that view as a
 * TextView.
 */
package com.veltalin.amrzscanner.history.epoxy;

import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

public abstract class SectionHeaderModelBase extends EpoxyModelWithHolder<SectionHeaderModelBase.SectionHeaderHolder> {
    private String title;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void bind(SectionHeaderHolder sectionHeaderHolder) {
        sectionHeaderHolder.getTitleView().setText(this.title);
    }

    public static final class SectionHeaderHolder extends EpoxyHolder {
        public TextView titleView;

        @Override
        protected void bindView(View view) {
            // The root view itself is cast, so the header layout must have a TextView as its root
            // or binding fails with a ClassCastException.
            this.titleView = (TextView) view;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }
}
