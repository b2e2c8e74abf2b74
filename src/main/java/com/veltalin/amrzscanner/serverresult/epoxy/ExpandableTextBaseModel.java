/*
 * Shows one text row of the list that can switch between a short and a long text. bind writes the
 * text chosen by the model's expanded flag, then sets a click listener that flips the flag and
 * calls showText again. Rows without an expanded text ignore taps.
 */
package com.veltalin.amrzscanner.serverresult.epoxy;

import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

public abstract class ExpandableTextBaseModel
        extends EpoxyModelWithHolder<ExpandableTextBaseModel.ExpandableTextHolder> {

    private String collapsedText;
    private String expandedText;
    /**
     * False by default, so each new model starts collapsed; setItemExpanded stores it without the
     * subclass's onMutation check.
     */
    private boolean itemExpanded;

    /**
     * Used by bind and the click listener alike: it writes expandedText while the flag is set,
     * otherwise collapsedText.
     */
    private void showText(ExpandableTextHolder holder) {
        TextView textView = holder.getTextView();
        String newText = (itemExpanded) ? expandedText : collapsedText;
        textView.setText(newText);
    }

    @Override
    public void bind(ExpandableTextHolder holder) {
        showText(holder);
        holder.getTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only items with an expanded text can be toggled
                if (getExpandedText() != null) {
                    // The flag lives on the model. The view is redrawn directly through showText,
                    // without rebuilding the list.
                    setItemExpanded(!isItemExpanded());
                    showText(holder);
                }
            }
        });
    }

    public static final class ExpandableTextHolder extends EpoxyHolder {

        public TextView textView;

        @Override
        protected void bindView(View itemView) {
            // Casts the item's root view, so the layout's root must be a TextView or binding
            // throws ClassCastException.
            textView = (TextView) itemView;
        }

        public final TextView getTextView() {
            return textView;
        }
    }

    public final String getCollapsedText() {
        return collapsedText;
    }

    public final void setCollapsedText(String collapsedText) {
        this.collapsedText = collapsedText;
    }

    public final String getExpandedText() {
        return expandedText;
    }

    public final void setExpandedText(String expandedText) {
        this.expandedText = expandedText;
    }

    public final boolean isItemExpanded() {
        return itemExpanded;
    }

    public final void setItemExpanded(boolean itemExpanded) {
        this.itemExpanded = itemExpanded;
    }
}
