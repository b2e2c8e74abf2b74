package kotlinx.android.synthetic.main.fragment_result

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.airbnb.epoxy.EpoxyRecyclerView
import com.github.clans.fab.FloatingActionMenu
import com.veltalin.amrzscanner.R

/**
 * Views of R.layout.fragment_result, found by id in the fragment's view. Reading one before
 * onCreateView has returned a view throws.
 */
val Fragment.resultEpoxyRecycler: EpoxyRecyclerView
    get() = view!!.findViewById(R.id.resultEpoxyRecycler)

val Fragment.fabMenu: FloatingActionMenu
    get() = view!!.findViewById(R.id.fabMenu)

val Fragment.fabShare: View
    get() = view!!.findViewById(R.id.fabShare)

val Fragment.fabCancel: View
    get() = view!!.findViewById(R.id.fabCancel)

val Fragment.btnPDFCancel: View
    get() = view!!.findViewById(R.id.btnPDFCancel)

val Fragment.btnPDFGenerate: View
    get() = view!!.findViewById(R.id.btnPDFGenerate)

val Fragment.bgImageView: ImageView
    get() = view!!.findViewById(R.id.bgImageView)
