/*
 * Runs the permission screen in three stages. onViewCreated builds the rationale list and disables
 * the proceed button, and loadJourney starts three server calls, of which only the module call
 * enables the button again. A tap then asks for whatever is still missing, and
 * onRequestPermissionsResult moves on whenever coarse location is granted. onPermissionsGranted
 * stores the last known location on the view model before the legal-logs call, and only that
 * call's success navigates to the session screen. Views sit in nullable fields filled in
 * onViewCreated, and both view models are scoped to this fragment.
 */
package `in`.pelravex.lending.hybrid.ui.screens.permissions.list

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import `in`.pelravex.lending.hybrid.R
import `in`.pelravex.lending.hybrid.constants.ConstantKt
import `in`.pelravex.lending.hybrid.models.DeviceMatchFeature
import `in`.pelravex.lending.hybrid.models.PermissionRationale
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import `in`.pelravex.lending.hybrid.ui.screens.common.viewmodels.RiskViewModel
import `in`.pelravex.lending.hybrid.ui.screens.permissions.adapter.PermissionsAdapter
import `in`.pelravex.lending.hybrid.ui.screens.permissions.viewmodels.PermissionViewModel
import `in`.pelravex.lending.hybrid.utils.CommonFooter
import `in`.pelravex.lending.hybrid.utils.CommonProgress
import `in`.pelravex.lending.hybrid.utils.navigateTo
import `in`.pelravex.lending.hybrid.utils.observeNetworkCalls
import `in`.pelravex.lending.hybrid.utils.permissionGranted
import `in`.pelravex.lending.hybrid.utils.setVisibilities
import `in`.pelravex.lending.hybrid.utils.showToast

/**
 * The start screen of the journey: explains the permissions, asks for them, records the consent
 * with the location (legal logs) and moves on to the session screen. Location is required; the
 * phone and contacts permissions may be refused.
 */
class PelraVexPermissionFragment : Fragment() {

    companion object {
        /**
         * Tags the system permission dialog, so onRequestPermissionsResult ignores results that
         * carry any other code.
         */
        private const val PERMISSION_REQUEST_CODE = 1004
    }

    private val viewModel: PermissionViewModel by viewModels()
    private val riskViewModel: RiskViewModel by viewModels()
    /**
     * Lazy because requireContext only works once the fragment is attached; the first read is in
     * onViewCreated.
     */
    private val pref: LendingCorePref by lazy { LendingCorePref(requireContext()) }

    /**
     * The order matches the rationale rows, and every entry is asked for on a tap. After the
     * dialog, only the coarse location entry is checked again.
     */
    private val requiredPermissions = arrayOf(
        ConstantKt.PERMISSION_ACCESS_COARSE_LOCATION,
        ConstantKt.PERMISSION_READ_PHONE_STATE,
        ConstantKt.PERMISSION_CONTACTS
    )

    private var permissionList: RecyclerView? = null
    private var progressBar: CommonProgress? = null
    private var proceedButton: Button? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pelravex_permission_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.permissionProgressBar)
        proceedButton = view.findViewById(R.id.proceedButton)
        permissionList = view.findViewById<RecyclerView>(R.id.permissionRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = PermissionsAdapter(permissionRationales())
        }
        // The view model keeps the same consent text that is shown, and the TextView reads it back
        // from there.
        viewModel.consentText = getString(R.string.permission_consent_text)
        view.findViewById<TextView>(R.id.consentTextView).text = viewModel.consentText
        if (pref.hidePoweredBy) {
            setVisibilities(View.GONE, view.findViewById<CommonFooter>(R.id.permissionFooter))
        }
        // Stays disabled until the module call succeeds in loadJourney, so a tap can't start the
        // permission request before the module is known.
        proceedButton?.isEnabled = false
        proceedButton?.setOnClickListener { requestMissingPermissions() }
        loadJourney()
    }

    /**
     * The journey can start once the server has told which module the user is on.
     */
    private fun loadJourney() {
        // The config, user and module calls are observed independently. Only the module call's
        // callbacks hide the progress bar, so it stays visible until that call ends, however it
        // ends.
        setVisibilities(View.VISIBLE, progressBar)
        // Any deviceConnect value other than DEVICECONNECT_DISABLE turns the feature on, and async
        // is set only for exactly DEVICECONNECT_ASYNC. For example, an enabled value that isn't
        // ASYNC stores enabled true and async false.
        observeNetworkCalls(viewModel.getConfig(), { config ->
            pref.setDeviceConnectEnabled(config.deviceConnect != ConstantKt.DEVICECONNECT_DISABLE)
            pref.setDeviceConnectAsync(config.deviceConnect == ConstantKt.DEVICECONNECT_ASYNC)
        })
        observeNetworkCalls(viewModel.getUserDetails(), { user ->
            viewModel.deviceMatchFeature = DeviceMatchFeature(user.email, user.name, user.mobile)
            // A null PAN is passed to createUser as an empty string.
            riskViewModel.createUser(user.name, user.mobile, user.pan ?: "")
        })
        observeNetworkCalls(viewModel.getModule(), {
            setVisibilities(View.GONE, progressBar)
            // This is the only place the button is enabled; the other callback leaves it disabled.
            proceedButton?.isEnabled = true
        }, {
            setVisibilities(View.GONE, progressBar)
        })
    }

    private fun permissionRationales(): ArrayList<PermissionRationale> {
        val image = ContextCompat.getDrawable(requireContext(), R.drawable.ic_pelravex_permission)
        return arrayListOf(
            PermissionRationale(
                ConstantKt.PERMISSION_ACCESS_COARSE_LOCATION, image,
                getString(R.string.text_permission_location_title),
                getString(R.string.text_permission_location_description),
                getString(R.string.text_permission_location_sub_description_1),
                getString(R.string.text_permission_location_sub_description_2)
            ),
            PermissionRationale(
                ConstantKt.PERMISSION_READ_PHONE_STATE, image,
                getString(R.string.text_permission_phone_title),
                getString(R.string.text_permission_phone_description),
                getString(R.string.text_permission_phone_sub_description_1),
                getString(R.string.text_permission_phone_sub_description_2)
            ),
            PermissionRationale(
                ConstantKt.PERMISSION_CONTACTS, image,
                getString(R.string.text_permission_contacts_title),
                getString(R.string.text_permission_contacts_description),
                getString(R.string.text_permission_contacts_sub_description_1),
                getString(R.string.text_permission_contacts_sub_description_2)
            )
        )
    }

    private fun requestMissingPermissions() {
        // Drops permissions that are already granted. If location was granted earlier, only phone
        // state and contacts go to the dialog, and if all three are granted the dialog is skipped.
        val missing = requiredPermissions.filterNot { permissionGranted(it, requireContext()) }
        if (missing.isEmpty()) {
            onPermissionsGranted()
        } else {
            // The answer comes back through this fragment's onRequestPermissionsResult with the
            // same request code.
            requestPermissions(missing.toTypedArray(), PERMISSION_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode != PERMISSION_REQUEST_CODE) return
        // Granted rows collapse when rebound.
        permissionList?.adapter?.notifyDataSetChanged()
        // Decides on coarse location alone, read fresh rather than from grantResults, so refusing
        // phone state or contacts still lets the flow continue.
        if (permissionGranted(ConstantKt.PERMISSION_ACCESS_COARSE_LOCATION, requireContext())) {
            onPermissionsGranted()
        } else {
            // The button stays enabled, so another tap asks only for the permissions that are
            // still missing.
            showToast("Please provide Location permission to proceed")
        }
    }

    /**
     * The consent is logged with the last known location before the session starts.
     */
    private fun onPermissionsGranted() {
        // Can be null when neither provider has a cached fix; it is stored as it is.
        viewModel.location = lastKnownLocation()
        setVisibilities(View.VISIBLE, progressBar)
        // Every tap that gets here calls legalLogs again. Navigation happens only in the success
        // callback; the other callback just hides the progress, so the user can tap again.
        observeNetworkCalls(viewModel.legalLogs(), {
            setVisibilities(View.GONE, progressBar)
            navigateTo(this, PelraVexPermissionFragmentDirections.actionPermissionFragmentToSessionFragment())
        }, {
            setVisibilities(View.GONE, progressBar)
        })
    }

    /**
     * The lint permission check is silenced because both callers get here only after coarse
     * location is granted.
     */
    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        val locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Tries the GPS provider's cached fix first. A SecurityException or a null result there
        // falls back to the network provider's cached fix, and neither call waits for a new fix.
        return (try {
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (e: SecurityException) {
            null
        }) ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    }
}
