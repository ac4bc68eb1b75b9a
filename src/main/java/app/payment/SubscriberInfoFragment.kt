/*
 * Collects the subscriber's name, surname and organisation before the tariff screen. The fields
 * are prefilled from UserSession, which falls back to the stored "userName" and "userSurname"
 * preferences when its in-memory values are null. The organisation is picked through a province
 * dialog and then an OrganisationSelectSheet shown as a child fragment. The "organisation" result
 * from that sheet is sent to updateUserOrganisation, and the field is refreshed through the
 * OrganisationListener callback. That callback is registered weakly in onCreateView and removed in
 * onDestroyView. Next saves both names to UserSession and passes them on to TariffsFragment.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.nav.BaseController
import app.organisation.select.OrganisationSelectSheet
import app.remote.api.ApiHolder
import app.article.UserSession.OrganisationListener
import app.article.UserSession
import app.ui.widget.DialogItemListener
import app.ui.UiUtils
import app.ui.widget.AlertDialogBuilder
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.Organisation
import com.fensanix.metbugat.data.Province
import com.google.android.material.snackbar.Snackbar

class SubscriberInfoFragment : BaseController(), OrganisationListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.payment_subsriber_info, container, false)

        // backBtn
        view.findViewById<View>(R.id.btnBack).setOnClickListener {
            this.navigateBack()
        }

        val editName = view.findViewById<EditText>(R.id.editName)
        val editSurname = view.findViewById<EditText>(R.id.editSurname)
        val editOrganisation = view.findViewById<EditText>(R.id.editOrganisation)

        // With no key listener the field cannot be typed into, so the click dialog is the only way
        // to change the organisation.
        editOrganisation.keyListener = null

        editOrganisation.setOnClickListener { v ->
            AlertDialogBuilder(v.context).apply {
                title = v.context.getString(R.string.SelectProvince)
                negativeText = v.context.getString(R.string.Cancel)
                positiveText = null
                items = Province.values().map { v.context.getString(it.titleResId) }.toTypedArray()
                // The index maps back into Province.values(), which is the same order used to
                // build the items.
                itemListener = DialogItemListener { index ->
                    OrganisationSelectSheet.newInstance(Province.values()[index])
                        .show(childFragmentManager, null)
                    true
                }
            }.show()
        }

        view.findViewById<TextView>(R.id.editOrganisation).setText(UserSession.organisation)

        // The preference is read only while the session value is null, and the result is cached
        // back into UserSession.
        if (UserSession.userName == null) {
            UserSession.userName = UserSession.INSTANCE.prefs.getString("userName", null)
        }
        val userName = UserSession.userName
        if (UserSession.userSurname == null) {
            UserSession.userSurname = UserSession.INSTANCE.prefs.getString("userSurname", null)
        }

        val userSurname = UserSession.userSurname
        if (!userName.isNullOrEmpty()) {
            editName.setText(userName)
            // Puts the cursor after the prefilled text; any failure is ignored and the text stays
            // set.
            try {
                editName.setSelection(userName.length)
            } catch (_: Throwable) {
            }
        }
        if (!userSurname.isNullOrEmpty()) {
            editSurname.setText(userSurname)
            try {
                editSurname.setSelection(userSurname.length)
            } catch (_: Throwable) {
            }
        }

        val btnNext = view.findViewById<View>(R.id.btnNext)
        btnNext.setOnClickListener {
            val name = editName.text.toString()
            val surname = editSurname.text.toString()
            // Only empty strings are rejected, so a name of " " passes because isEmpty does not
            // trim.
            if (name.isEmpty() || surname.isEmpty()) {
                val snackbar = Snackbar.make(view, getString(R.string.PleaseFillSubscriberInfo), Snackbar.LENGTH_SHORT)
                snackbar.anchorView = btnNext
                snackbar.show()
                return@setOnClickListener
            }

            with(UserSession.INSTANCE) {
                setUserName(name)
                setUserSurname(surname)
                val tariffsFragment = TariffsFragment()
                val bundle = Bundle(2)
                bundle.putString("name", name)
                bundle.putString("surname", surname)
                tariffsFragment.arguments = bundle
                // The qualified this is needed because inside with the receiver is
                // UserSession.INSTANCE.
                this@SubscriberInfoFragment.navigateTo(tariffsFragment)
            }
        }

        // The same lock on the UserSession class guards organisationListeners in onDestroyView;
        // onOrganisationChanged runs inside it so the field shows the current organisation as soon
        // as the listener is registered.
        synchronized(UserSession::class.java) {
            UiUtils.addWeakReference(UserSession.organisationListeners, this)
            onOrganisationChanged()
        }

        return view
    }

    override fun onDestroyView() {
        synchronized(UserSession::class.java) {
            UiUtils.removeWeakReference(UserSession.organisationListeners, this)
        }
        super.onDestroyView()
    }

    override fun onOrganisationChanged() {
        // Does nothing when the view is null, such as when the callback arrives after
        // onDestroyView.
        view?.run { findViewById<TextView>(R.id.editOrganisation).text = UserSession.organisation }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with the fragment as lifecycle owner, so it exists before the
        // sheet is shown and survives view recreation; a missing "id" reads as 0.
        childFragmentManager.setFragmentResultListener("organisation", this) { _, result ->
            onOrganisationPicked(
                Organisation(
                    result.getLong("id"),
                    result.getString("name")
                )
            )
        }
    }

    private fun onOrganisationPicked(organisation: Organisation) {
        ApiHolder.INSTANCE.updateUserOrganisation(organisation, UserCredentialsCallback())
    }
}
