/*
 * Header row of the list: bind writes the stored title into the item view, which the holder takes
 * as its TextView.
 */
package com.veltalin.amrzscanner.serverresult.epoxy;

import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

public abstract class HeaderBaseModel extends EpoxyModelWithHolder<HeaderBaseModel.HeaderHolder> {

    /**
     * Read as a string resource id by TextView.setText(int), not as a number to show.
     */
    private int title;

    @Override
    public void bind(HeaderHolder headerHolder) {
        headerHolder.getTextView().setText(title);
    }

    public static final class HeaderHolder extends EpoxyHolder {
        public TextView textView;

        @Override
        protected void bindView(View itemView) {
            textView = (TextView) itemView;
        }

        public final TextView getTextView() {
            return textView;
        }
    }

    public final int getTitle() {
        return this.title;
    }

    public final void setTitle(int title) {
        this.title = title;
    }

}
