/*
 * Binds one swipeable history row. bind copies the stored name and number into the holder's views
 * and attaches taps on the row, its share, delete and QR swipe buttons, and its image to the
 * stored listeners. It then picks drag lock, background and icon from selectionOn, selected,
 * documentType and dragBlocked, in that order, so dragBlocked has the last word on locking.
 * HistoryItemHolder looks up its views in bindView, and bind must come after that, because every
 * holder getter throws while its view is still null. Each swipe button closes the row before it
 * forwards the tap.
 */
package com.veltalin.amrzscanner.history.epoxy;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.util.swipereveal.SwipeRevealLayout;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Holds a history row's text, flags and callbacks. Setters only store values, and nothing on
 * screen changes until bind runs again.
 */
public abstract class BaseHistoryItemModel extends EpoxyModelWithHolder<BaseHistoryItemModel.HistoryItemHolder> {

    /**
     * Taken only when the row's tap handler finds it closed or closing. A null listener turns such
     * a tap into a no-op.
     */
    private View.OnClickListener onItemClick;
    private View.OnClickListener onShareClick;
    /**
     * The delete, QR and share listeners must be set before their buttons are tapped, because each
     * button handler passes the listener to Intrinsics.checkNotNull, which throws on null.
     */
    private View.OnClickListener onDeleteClick;
    private View.OnClickListener onQrClick;
    private View.OnLongClickListener onIconClick;
    /**
     * The name and number are shown as they are. The document type only picks the icon, and a null
     * type leaves the image resource unchanged outside selection mode.
     */
    private String fullName;
    private String documentNumber;
    private String documentType;
    /**
     * Read only while selectionOn is true, where it picks the checked or unchecked icon and the
     * background.
     */
    private boolean selected;
    private boolean selectionOn;
    /**
     * Applied after the selection branches, so true locks dragging even when selection mode had
     * unlocked it.
     */
    private boolean dragBlocked;

    @Override
    public void bind(final HistoryItemHolder holder) {
        // Throws if the holder is null.
        Intrinsics.checkNotNullParameter(holder, "holder");

        // The drag edge is set on every bind, so a recycled holder always reveals its buttons from
        // the right edge.
        holder.getItemView().setDragEdge(SwipeRevealLayout.DRAG_EDGE_RIGHT);

        holder.getFullName().setText(fullName);
        holder.getDocumentNumber().setText(documentNumber);
        // Each handler is attached again on every bind and replaces the one left by the previous
        // model on a recycled holder. Each handler reads the listener from the model when the tap
        // happens, not when bind runs.
        holder.getHistoryItemHolder().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // A tap on an open row only closes it. Otherwise the tap is forwarded only while
                // the row is closed or closing, and any other state swallows it.
                if(holder.getItemView().isOpened()){
                    holder.getItemView().close(true);
                }else if(holder.getItemView().state == SwipeRevealLayout.STATE_CLOSE || holder.getItemView().state == SwipeRevealLayout.STATE_CLOSING) {
                    View.OnClickListener listener = BaseHistoryItemModel.this.getOnItemClick();
                    if (listener != null) {
                        listener.onClick(it);
                    }
                }
            }
        });

        holder.getBtnDelete().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Closing first hides the buttons again before the delete listener runs.
                holder.getItemView().close(true);
                View.OnClickListener listener = BaseHistoryItemModel.this.getOnDeleteClick();
                Intrinsics.checkNotNull(listener);
                listener.onClick(it);
            }
        });

        holder.getBtnQR().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                holder.getItemView().close(true);
                View.OnClickListener listener = BaseHistoryItemModel.this.getOnQrClick();
                Intrinsics.checkNotNull(listener);
                listener.onClick(it);
            }
        });

        holder.getBtnShare().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                holder.getItemView().close(true);
                View.OnClickListener listener = BaseHistoryItemModel.this.getOnShareClick();
                Intrinsics.checkNotNull(listener);
                listener.onClick(it);
            }
        });
        // A tap on the image goes to the icon listener, a long-click listener whose return value is
        // ignored. A null listener makes the tap a no-op.
        holder.getHistoryItemImage().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                View.OnLongClickListener listener = BaseHistoryItemModel.this.getOnIconClick();
                if (listener != null) {
                    listener.onLongClick(it);
                }
            }
        });


        // Selection mode locks dragging and shuts an open row, so no swipe buttons stay visible
        // while rows are being picked.
        if (selectionOn) {
            holder.getItemView().setLockDrag(true);
            if (holder.getItemView().isOpened()) {
                holder.getItemView().close(true);
            }
            if (this.selected) {
                // Selected rows get the overlay color resource and the checked icon in place of
                // the document icon.
                holder.getItemView().setBackgroundResource(R.color.selection_overlay);
                holder.getHistoryItemImage().setImageResource(R.drawable.ic_checked);
            } else {
                // Opaque white resets any earlier overlay.
                holder.getItemView().setBackgroundColor(Color.WHITE);
                holder.getHistoryItemImage().setImageResource(R.drawable.ic_unchecked);
            }
        } else {
            // Outside selection mode the row can be dragged again, and its background goes back to
            // white in case selection mode had tinted it.
            holder.getItemView().setLockDrag(false);
            holder.getItemView().setBackgroundColor(Color.WHITE);
            if (documentType != null) {
                bindDocumentIcon(holder);
            }
        }
        // There is no matching unlock when this flag is false, because the branches above already
        // set the lock for that case.
        if(dragBlocked) {
            holder.getItemView().setLockDrag(true);
        }
    }

    /**
     * Only the row container loses its listeners here. The swipe buttons and the image keep theirs
     * until the next bind replaces them.
     */
    public void unbind(BaseHistoryItemModel.HistoryItemHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.getHistoryItemHolder().setOnClickListener(null);
        holder.getHistoryItemHolder().setOnLongClickListener(null);
    }

    /**
     * A type that starts with "P", in any case, gets the passport icon and one starting with "V"
     * gets the visa icon. Every other type gets the ID icon.
     */
    private void bindDocumentIcon(HistoryItemHolder holder) {
        // bind calls this only after it has checked documentType against null, so this check holds
        // on that path.
        Intrinsics.checkNotNull(documentType);
        // The third argument makes the match ignore case. For example, "p" and "PASSPORT" both get
        // ic_passport, "v1" gets ic_visa, and "ID" or an empty string falls through to ic_id.
        if( StringsKt.startsWith(documentType, "P", true)) {
            holder.getHistoryItemImage().setImageResource(R.drawable.ic_passport);
        }else if(StringsKt.startsWith(documentType, "V", true)) {
            holder.getHistoryItemImage().setImageResource(R.drawable.ic_visa);
        } else {
            holder.getHistoryItemImage().setImageResource(R.drawable.ic_id);
        }
    }

    /**
     * Plain accessors. Each setter only stores its value, and the generated builder methods fill
     * the model through them.
     */
    public final boolean getDragBlocked() {
        return dragBlocked;
    }
    public final View.OnClickListener getOnItemClick() {
        return onItemClick;
    }
    public final View.OnClickListener getOnDeleteClick() {
        return onDeleteClick;
    }
    public final String getDocumentNumber() {
        return documentNumber;
    }
    public final String getDocumentType() {
        return documentType;
    }
    public final boolean getSelected() {
        return selected;
    }
    public final View.OnLongClickListener getOnIconClick() {
        return onIconClick;
    }
    public final String getFullName() {
        return fullName;
    }
    public final View.OnClickListener getOnQrClick() {
        return onQrClick;
    }
    public final boolean getSelectionOn() {
        return selectionOn;
    }
    public final View.OnClickListener getOnShareClick() {
        return onShareClick;
    }
    public final void setDragBlocked(boolean dragBlocked) {
        this.dragBlocked = dragBlocked;
    }
    public final void setOnItemClick(View.OnClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }
    public final void setOnDeleteClick(View.OnClickListener onDeleteClick) {
        this.onDeleteClick = onDeleteClick;
    }
    public final void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }
    public final void setDocumentType(String documentType) {
        this.documentType = documentType;
    }
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
    public final void setOnIconClick(View.OnLongClickListener onIconClick) {
        this.onIconClick = onIconClick;
    }
    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }
    public final void setOnQrClick(View.OnClickListener onQrClick) {
        this.onQrClick = onQrClick;
    }
    public final void setSelectionOn(boolean selectionOn) {
        this.selectionOn = selectionOn;
    }
    public final void setOnShareClick(View.OnClickListener onShareClick) {
        this.onShareClick = onShareClick;
    }


    /**
     * The fields stay null until bindView runs. Each getter passes the field's name to
     * Intrinsics.throwUninitializedPropertyAccessException when its view is null.
     */
    public static final class HistoryItemHolder extends EpoxyHolder {

        /**
         * Public and filled only by bindView. Each one should be read through its getter, which
         * throws while the view is unset.
         */
        public TextView fullName;
        public TextView documentNumber;
        public LinearLayout historyItemHolder;
        public ImageView historyItemImage;
        public SwipeRevealLayout itemView;
        public LinearLayout btnShare;
        public LinearLayout btnDelete;
        public LinearLayout btnQR;

        @Override
        protected void bindView(View itemView) {
            // Throws if Epoxy hands in a null view.
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            // Each lookup must find its id in the inflated row, or checkNotNullExpressionValue
            // throws with the quoted expression as its message. The cast then requires the found
            // view to have the declared type.
            View view = itemView.findViewById(R.id.full_name);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.full_name)");
            this.fullName = (TextView)view;

            view = itemView.findViewById(R.id.documentNumber);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.documentNumber)");
            this.documentNumber = (TextView)view;

            view = itemView.findViewById(R.id.history_item_holder);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.history_item_holder)");
            this.historyItemHolder = (LinearLayout)view;

            view = itemView.findViewById(R.id.history_item_image);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.history_item_image)");
            this.historyItemImage = (ImageView)view;

            view = itemView.findViewById(R.id.swipe_share);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.swipe_share)");
            this.btnShare = (LinearLayout)view;

            view = itemView.findViewById(R.id.swipe_delete);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.swipe_delete)");
            this.btnDelete = (LinearLayout)view;

            view = itemView.findViewById(R.id.swipe_qr);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.swipe_qr)");
            this.btnQR = (LinearLayout)view;
            // The row's root view itself is cast, so the item layout's root must be a
            // SwipeRevealLayout, or this throws ClassCastException.
            this.itemView = (SwipeRevealLayout) itemView;
        }


        public final LinearLayout getBtnDelete() {
            if (this.btnDelete == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnDelete");
            }
            return this.btnDelete;
        }

        public final LinearLayout getBtnQR() {
            if (this.btnQR == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnQR");
            }
            return this.btnQR;
        }

        public final LinearLayout getBtnShare() {
            if (this.btnShare == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnShare");
            }
            return this.btnShare;
        }

        public final TextView getDocumentNumber() {
            if (this.documentNumber == null) {
                Intrinsics.throwUninitializedPropertyAccessException("documentNumber");
            }

            return this.documentNumber;
        }

        public final TextView getFullName() {
            if (this.fullName == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fullName");
            }

            return this.fullName;
        }

        public final LinearLayout getHistoryItemHolder() {
            if (this.historyItemHolder == null) {
                Intrinsics.throwUninitializedPropertyAccessException("historyItemHolder");
            }

            return this.historyItemHolder;
        }

        public final ImageView getHistoryItemImage() {
            if (this.historyItemImage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("historyItemImage");
            }

            return this.historyItemImage;
        }

        public final SwipeRevealLayout getItemView() {
            if (this.itemView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemView");
            }

            return this.itemView;

        }
    }
}
