/*
 * Shows a bottom sheet dialog whose content layout comes from the "layoutId" argument and passes
 * the inflated view to a listener, which binds it. The listener is the host context, adopted at
 * attach time when it implements BottomSheetListener. onCreate must read the argument before
 * onCreateView inflates it. The dialog is themed, cannot be dragged, and is not cancelled by an
 * outside touch. A cancel is reported to the listener as a close.
 */
package com.payu.commonui.model.widgets

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import `in`.pelravex.mobileriskmanager.ThemeResources as R

class LayoutBottomSheetFragment : BottomSheetDialogFragment() {

    interface BottomSheetListener {
        fun onSheetViewCreated(view: View, bottomSheet: LayoutBottomSheetFragment)
        fun handleBottomSheetClose()
    }

    private var layoutId: Int? = null
    private var listener: BottomSheetListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps any listener already held; a host that doesn't implement the interface leaves it
        // null, and every callback is then skipped through the safe calls.
        if (listener == null && context is BottomSheetListener) {
            listener = context
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Outside touches are switched off in onCreateDialog, so this reports other cancels, such
        // as the back key.
        listener?.handleBottomSheetClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Runs before onCreateView, which depends on this value being set.
            layoutId = it.getInt("layoutId")
        }
    }

    override fun getTheme(): Int {
        return R.style.PayU_BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The same style that getTheme returns is passed here so the dialog is built with it.
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.PayU_BottomSheetDialogTheme)
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        bottomSheetDialog.behavior.isDraggable = false
        return bottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A "layoutId" argument is required here: with no arguments bundle, layoutId stays null
        // and the !! throws.
        return inflater.inflate(layoutId!!, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only after inflation, so the listener can find child views and keep this fragment
        // to dismiss it later.
        listener?.onSheetViewCreated(view, this)
    }

    companion object
}
