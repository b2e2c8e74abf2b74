package com.veltalin.amrzscanner.result.epoxy;

import android.view.View;

import com.airbnb.epoxy.q;
import com.airbnb.epoxy.t;

import i.s.c.k_2;

/**
 * Base for a spacer row: its holder finds no views and binding sets nothing, so only the layout
 * shows.
 */
public abstract class PaddingBaseEpoxyModel extends t<PaddingBaseEpoxyModel.PaddingHolder> {
    public static final class PaddingHolder extends q {

        @Override
        protected void a(View itemView) {
            k_2.e(itemView, "itemView");
        }
    }

    @Override
    public void h0(PaddingHolder headerHolder) {
        k_2.e(headerHolder, "headerHolder");
    }
}
