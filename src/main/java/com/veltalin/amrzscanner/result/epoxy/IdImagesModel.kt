/*
 * Shows a document's front and back images side by side under a description, with a click listener
 * on each image. bind resets both image backgrounds first. For ResultImageType.IM_ID it marks each
 * missing side with a placeholder colour and caption; for any other or null kind it hides the
 * back-side container and the left caption. unbind clears the click listeners that bind set.
 */
package com.veltalin.amrzscanner.result.epoxy

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.veltalin.amrzscanner.R
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass(layout = R.layout.epoxy_id_images_view)
abstract class IdImagesModel: EpoxyModelWithHolder<IdImagesModel.IdImagesHolder>() {

    @EpoxyAttribute
    var frontImage: Bitmap? = null
    @EpoxyAttribute
    var backImage: Bitmap? = null
    /**
     * Null takes the same path as any kind other than IM_ID.
     */
    @EpoxyAttribute
    var documentKind: ResultImageType? = null
    @EpoxyAttribute
    var descriptionResId: Int = 0

    @EpoxyAttribute
    var leftClickListener: View.OnClickListener? = null
    @EpoxyAttribute
    var rightClickListener: View.OnClickListener? = null

    override fun bind(holder: IdImagesHolder) {
        holder.leftImage.setImageBitmap(frontImage)
        holder.rightImage.setImageBitmap(backImage)

        holder.leftImage.setOnClickListener(leftClickListener)
        holder.rightImage.setOnClickListener(rightClickListener)

            // Cleared first because holders are recycled; without this, a placeholder colour from
            // an earlier bind would stay behind a loaded image.
            holder.rightImage.background = null
            holder.leftImage.background = null
            if (documentKind == ResultImageType.IM_ID) {
                holder.leftImage.visibility = View.VISIBLE
                holder.leftText.visibility = View.VISIBLE

                if (frontImage == null) {
                    holder.leftImage.setBackgroundResource(R.color.result_images_bg)
                    holder.leftText.text = "Front side"
                } else {
                    // An empty caption over a loaded image replaces any caption left from an
                    // earlier bind.
                    holder.leftText.text = ""
                }
                if (backImage == null) {
                    holder.rightImage.setBackgroundResource(R.color.result_images_bg)
                    holder.rightText.text = "Back side"
                } else {
                    holder.rightText.text = ""
                }
                // The layout must keep the right image directly inside a RelativeLayout, or this
                // cast throws.
                val r = holder.rightImage.parent as RelativeLayout
                r.visibility = View.VISIBLE
            } else {
                val r = holder.rightImage.parent as RelativeLayout
                // INVISIBLE, unlike GONE, keeps the container's space in the layout.
                r.visibility = View.INVISIBLE
                holder.leftText.visibility = View.INVISIBLE
            }
            holder.descriptionText.setText(descriptionResId)
    }

    /**
     * Removes the listeners so a recycled view never calls back into the model it showed before.
     */
    override fun unbind(holder: IdImagesHolder) {
        super.unbind(holder)
        holder.leftImage.setOnClickListener(null)
        holder.rightImage.setOnClickListener(null)
    }

    class IdImagesHolder: EpoxyHolder() {
        override fun bindView(itemView: View) {
            rightImage = itemView.findViewById(R.id.img_right)
            leftImage = itemView.findViewById(R.id.img_left)
            leftText = itemView.findViewById(R.id.leftTextView)
            rightText = itemView.findViewById(R.id.rightTextView)
            descriptionText = itemView.findViewById(R.id.descriptionText)
        }

        lateinit var leftImage: ImageView
        lateinit var rightImage: ImageView
        lateinit var leftText: TextView
        lateinit var rightText: TextView
        lateinit var descriptionText: TextView
    }
}
