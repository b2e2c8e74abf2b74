/*
 * Base for a padding row that binds no data. Its holder looks up no views and bind only
 * null-checks its argument, so the row's layout alone gives the spacing.
 */
package com.veltalin.amrzscanner.result.epoxy;

import android.view.View;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

import kotlin.jvm.internal.Intrinsics;

public abstract class PaddingBaseEpoxyModel extends EpoxyModelWithHolder<PaddingBaseEpoxyModel.PaddingHolder> {
    public static final class PaddingHolder extends EpoxyHolder {

        @Override
        protected void bindView(View itemView) {
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

    @Override
    public void bind(PaddingHolder headerHolder) {
        Intrinsics.checkNotNullParameter(headerHolder, "headerHolder");
    }
}
