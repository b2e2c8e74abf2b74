/*
 * Static helpers that build parts of the scanner overlay in code: a centered image layer, a scroll
 * view the user cannot scroll, and two buttons along the bottom. Each helper creates its view from
 * the given view's context, sets its layout params and listener, then adds it to a container. The
 * button helpers cast view to ViewGroup and build FrameLayout params, so their gravity and margins
 * take effect only when view is a FrameLayout.
 */
package com.rendadex.mrzscannerlib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class OverlayViews {
    /**
     * Sizes the image to the view's current width and height, so the view must already be laid
     * out. A bitmap wins over resourceID, -1 means no resource, and with neither the image stays
     * empty. Each call adds another view to parent.
     */
    static ImageView addImageLayer(View view, RelativeLayout parent,
                                   Bitmap bitmap, int resourceID) {
        ImageView imageView = new ImageView(view.getContext());
        // The size is copied once at call time, so the layer does not follow later size changes of
        // view.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                view.getWidth(), view.getHeight());
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(imageParams);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else if (resourceID != -1)
            imageView.setImageResource(resourceID);
        parent.addView(imageView);
        return imageView;
    }

    static ScrollView setupScrollView(View view) {
        // findViewById returns null when the id is missing from view, and the next line would then
        // throw.
        ScrollView sv = view.findViewById(IdResources.mrz_scroll_view);
        sv.setVerticalScrollBarEnabled(false);
        // Consume all touches so the user cannot scroll the view
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every touch as handled, so ScrollView never sees it;
                // programmatic scrolling still works.
                return true;
            }
        });
        return sv;
    }

    static void addCircleButton(View view, View.OnClickListener onClickListener) {
        // Has no text; its whole look comes from the background drawable set below.
        final Button buttonTransparent = new Button(view.getContext());
        int targetSize = CameraUtils.dpToPx(56f, view.getContext());
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(targetSize, targetSize);
        btnParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Centered horizontally and sitting 18dp above the bottom edge, with a 56dp square size.
        btnParams.bottomMargin = CameraUtils.dpToPx(18f, view.getContext());
        buttonTransparent.setLayoutParams(btnParams);
        buttonTransparent.setBackgroundResource(ResourceIds.mrz_circle_btn_bg);
        buttonTransparent.setOnClickListener(onClickListener);
        ((ViewGroup) view).addView(buttonTransparent);
    }

    static void addGalleryButton(View view, View.OnClickListener onClickListener) {
        ImageButton button = new ImageButton(view.getContext());
        int size = CameraUtils.dpToPx(44f, view.getContext());
        int margin = CameraUtils.dpToPx(30f, view.getContext());
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(size, size);
        btnParams.setMargins(margin, 0, 0, margin);
        // Gravity.LEFT, not START, so the button stays on the left even in right-to-left layouts;
        // the 30dp margins offset it from the left and bottom edges.
        btnParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        button.setLayoutParams(btnParams);
        button.setImageResource(ResourceIds.mrz_ic_gallery);
        // The transparent background leaves only the gallery icon visible.
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(onClickListener);
        ((ViewGroup) view).addView(button);
    }
}
