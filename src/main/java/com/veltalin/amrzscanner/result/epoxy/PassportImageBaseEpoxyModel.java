package com.veltalin.amrzscanner.result.epoxy;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalin.amrzscanner.R;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.t;

import i.s.c.k_2;

/**
 * Row showing the passport image, with a text label shown in its place while no image is set.
 */
public abstract class PassportImageBaseEpoxyModel extends t<PassportImageBaseEpoxyModel.PassportImageHolder> {
    private Bitmap passportImage;

    private View.OnClickListener imageClickListener;

    public static final class PassportImageHolder extends q {
        public ImageView imgPassport;

        public TextView passTextView;

        @Override
        protected void a(View itemView) {
            k_2.e(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.img_passport);
            k_2.d(findViewById, "itemView.findViewById(R.id.img_passport)");
            this.imgPassport = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.passTextView);
            k_2.d(findViewById2, "itemView.findViewById(R.id.passTextView)");
            this.passTextView = (TextView) findViewById2;
        }

        public final ImageView getImgPassport() {
            ImageView imgView = this.imgPassport;
            // Until a() has assigned the view, this ends in a throw; it never returns null.
            if (imgView != null) {
                return imgView;
            }
            k_2.p("imgPassport");
            throw null;
        }

        public final TextView getPassTextView() {
            TextView textView = this.passTextView;
            if (textView != null) {
                return textView;
            }
            k_2.p("passTextView");
            throw null;
        }
    }

    @Override
    public void h0(PassportImageHolder headerHolder) {
        k_2.e(headerHolder, "headerHolder");
        // Set on every bind, including null, so a reused view keeps no listener from an earlier
        // model.
        headerHolder.getImgPassport().setOnClickListener(this.imageClickListener);
        // With no image, the label is shown and the bitmap cleared, so a reused view shows no
        // stale picture.
        if (this.passportImage == null) {
            headerHolder.getPassTextView().setText(R.string.passport_image);
            headerHolder.getImgPassport().setImageBitmap(null);
        } else {
            // With an image, the label text is cleared so it does not show over the picture.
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
