/*
 * Shows a layout, chosen by resource id, in a themed bottom sheet and reports the sheet's
 * lifecycle to one listener. The id travels in the fragment arguments, so onCreateView reads it
 * back after recreation. The listener is a plain field set by newInstance or setListener, and the
 * system does not restore it on recreation. Callbacks come in order: attach, then getInflatedView,
 * then close on dismiss and detach when the view is destroyed.
 */
package com.payu.ui.model.widgets

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import `in`.pelravex.mobileriskmanager.R

/**
 * A bottom sheet that inflates a given layout and hands the view to its listener, which fills it
 * and binds its buttons.
 */
class RoundedCornerBottomSheet : BottomSheetDialogFragment() {

    interface OnBottomSheetListener {
        fun getInflatedView(view: View, roundedCornerBottomSheet: RoundedCornerBottomSheet)
        fun handleBottomSheetClose()
        fun bottomSheetAttach()
        fun bottomSheetDetach()
    }

    private var listener: OnBottomSheetListener? = null
    private var layoutId: Int = 0

    companion object {
        private const val LAYOUT_ID = "layoutId"

        fun newInstance(layoutId: Int): RoundedCornerBottomSheet = RoundedCornerBottomSheet().apply {
            arguments = Bundle().apply { putInt(LAYOUT_ID, layoutId) }
        }

        /**
         * Builds the arguments through the single-argument overload, then attaches the listener.
         */
        fun newInstance(layoutId: Int, listener: OnBottomSheetListener?): RoundedCornerBottomSheet =
            newInstance(layoutId).apply { this.listener = listener }
    }

    fun setListener(listener: OnBottomSheetListener?) {
        this.listener = listener
    }

    override fun getTheme(): Int = R.style.PayU_BottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layoutId = arguments?.getInt(LAYOUT_ID) ?: 0
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attach fires before getInflatedView, so work done in bottomSheetAttach is finished when
        // the listener fills the view.
        listener?.bottomSheetAttach()
        listener?.getInflatedView(view, this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.handleBottomSheetClose()
    }

    /**
     * Detach is reported before the superclass tears the view down.
     */
    override fun onDestroyView() {
        listener?.bottomSheetDetach()
        super.onDestroyView()
    }
}
