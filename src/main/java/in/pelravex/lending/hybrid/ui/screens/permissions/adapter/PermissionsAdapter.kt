/*
 * Binds a list of PermissionRationale entries into RecyclerView rows, showing a row only while
 * permissionGranted returns false for its permission and shrinking it to zero size otherwise.
 * onCreateViewHolder inflates the item layout, and each new holder looks up its child views once
 * and starts with its description expanded. Tapping a row switches the description between up to
 * ten unclipped lines and two lines ending in an ellipsis. The arrow's rotation is the only record
 * of which state a row is in, and binding does not reset it, so a recycled holder keeps its
 * previous expanded or collapsed state.
 */
package `in`.pelravex.lending.hybrid.ui.screens.permissions.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import `in`.pelravex.lending.hybrid.R
import `in`.pelravex.lending.hybrid.models.PermissionRationale
import `in`.pelravex.lending.hybrid.utils.permissionGranted

internal class PermissionsAdapter(private val permissionsArray: ArrayList<PermissionRationale>)
    : RecyclerView.Adapter<PermissionsAdapter.PermissionViewHolder>() {

    override fun getItemCount(): Int {
        return permissionsArray.size
    }

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        // Fills the lateinit permission before anything reads it; the grant check runs on every
        // bind, so a row granted while on screen disappears only once it is rebound.
        holder.permission = permissionsArray[position].permission
        if (!permissionGranted(holder.permission, holder.itemView.context)) {
            holder.permissionImageView?.setImageDrawable(permissionsArray[position].image)
            holder.permissionTitle?.text = permissionsArray[position].name
            holder.permissionDesc?.text = permissionsArray[position].description
            holder.permissionSubDesc1?.text = permissionsArray[position].subDescription_1
            holder.permissionSubDesc2?.text = permissionsArray[position].subDescription_2
            holder.itemView.visibility = View.VISIBLE
            // Layout params are set in both branches because holders are recycled, so a row hidden
            // earlier must get its full width and wrapped height back here.
            holder.itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            holder.itemView.visibility = View.GONE
            // Zero size keeps a hidden row from taking any space in the list.
            holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        return PermissionViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(
                R.layout.pelravex_permission_list_item,
                parent,
                false
            )
        )
    }

    inner class PermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var permissionImageView: AppCompatImageView? = null
        private var arrowImageView: ImageView? = null
        var permissionDesc: TextView? = null
        var permissionTitle: TextView? = null
        var permissionSubDesc1: TextView? = null
        var permissionSubDesc2: TextView? = null
        /**
         * Only set in onBindViewHolder, so reading it before the first bind throws.
         */
        lateinit var permission: String

        init {
            arrowImageView = view.findViewById(R.id.arrowImageView)
            permissionImageView = view.findViewById(R.id.permissionImageView)
            permissionDesc = view.findViewById(R.id.permissionDesc)
            permissionTitle = view.findViewById(R.id.permissionTitle)
            permissionSubDesc1 = view.findViewById(R.id.permissionSubDesc1)
            permissionSubDesc2 = view.findViewById(R.id.permissionSubDesc2)

            showDescription()

            view.setOnClickListener {
                when {
                    !isDescriptionVisible() -> showDescription()
                    isDescriptionVisible() -> hideDescription()
                }
            }
        }

        private fun showDescription() {
            // The 90 and 0 degree values must match the cases in isDescriptionVisible.
            arrowImageView?.rotation = 90.0f
            permissionDesc?.ellipsize = null
            permissionDesc?.maxLines = 10
        }

        private fun hideDescription() {
            arrowImageView?.rotation = 0.0f
            permissionDesc?.ellipsize = TextUtils.TruncateAt.END
            permissionDesc?.maxLines = 2
        }

        // The arrow's rotation tracks whether the description is expanded
        private fun isDescriptionVisible(): Boolean {
            // Any rotation other than exactly 90 counts as collapsed, so the next tap expands the
            // row.
            return when (arrowImageView?.rotation) {
                0.0f -> false
                90.0f -> true
                else -> false
            }
        }

    }

}
