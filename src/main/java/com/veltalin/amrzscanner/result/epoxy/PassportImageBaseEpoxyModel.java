/*
 * Binds a passport image row. The holder looks up an image view and a text view once, in bindView.
 * bind sets the stored click listener and shows either the bitmap or, when there is none, a
 * placeholder string. The bitmap and listener are kept in this base model behind plain setters,
 * which PassportImageEpoxyModel calls from its chained setters.
 */
package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

import kotlin.jvm.internal.Intrinsics;

public abstract class PassportImageBaseEpoxyModel extends EpoxyModelWithHolder<PassportImageBaseEpoxyModel.PassportImageHolder> {
    /**
     * Null means there is no image yet; bind then shows the placeholder text.
     */
    private Bitmap passportImage;

    /**
     * Set on the image view on every bind, null included.
     */
    private View.OnClickListener imageClickListener;

    public static final class PassportImageHolder extends EpoxyHolder {
        public ImageView imgPassport;

        public TextView passTextView;

        /**
         * Both views must exist in the row layout: a missing id fails the null check and throws
         * here.
         */
        @Override
        protected void bindView(View itemView) {
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.img_passport);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.img_passport)");
            this.imgPassport = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.passTextView);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.passTextView)");
            this.passTextView = (TextView) findViewById2;
        }

        public final ImageView getImgPassport() {
            ImageView imgView = this.imgPassport;
            // Until bindView() has assigned the view, this ends in a throw; it never returns null.
            if (imgView != null) {
                return imgView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("imgPassport");
            throw null;
        }

        public final TextView getPassTextView() {
            TextView textView = this.passTextView;
            if (textView != null) {
                return textView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("passTextView");
            throw null;
        }
    }

    @Override
    public void bind(PassportImageHolder headerHolder) {
        Intrinsics.checkNotNullParameter(headerHolder, "headerHolder");
        // Set even when null, so a recycled view does not keep an earlier row's listener.
        headerHolder.getImgPassport().setOnClickListener(this.imageClickListener);
        // Both branches set both views, so no text or bitmap is left over from a previous bind of
        // a reused holder.
        if (this.passportImage == null) {
            headerHolder.getPassTextView().setText(R.string.passport_image);
            headerHolder.getImgPassport().setImageBitmap(null);
        } else {
            headerHolder.getPassTextView().setText(null);
            headerHolder.getImgPassport().setImageBitmap(this.passportImage);
        }
    }

    public final View.OnClickListener getImageClickListener() {
        return this.imageClickListener;
    }

    public final Bitmap getPassportImage() {
        return this.passportImage;
    }

    public final void setImageClickListener(View.OnClickListener onClickListener) {
        this.imageClickListener = onClickListener;
    }

    public final void setPassportImage(Bitmap bitmap) {
        this.passportImage = bitmap;
    }
}
