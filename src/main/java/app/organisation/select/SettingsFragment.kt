/*
 * Settings screen that shows the phone number, current language and organisation, and handles
 * language, transactions, organisation selection and logout. Choosing an organisation takes
 * several steps: a province dialog, then an OrganisationSelectSheet in the child fragment manager,
 * then the "organisation" fragment result read in onCreate, then an API update with
 * CredentialsSaveCallback. While a view exists, the fragment is registered in
 * UserSession.organisationListeners, so onOrganisationChanged can refresh the organisation text.
 * Registration and removal both hold the lock on UserSession::class.java. Language and logout
 * choices use a bottom sheet built in code by showOptionsDialog, which passes row indices to an
 * IdListener.
 */
package app.organisation.select

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.fensanix.metbugat.R
import com.fensanix.metbugat.data.Organisation
import com.fensanix.metbugat.data.Province
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.article.UserSession
import app.nav.BaseController
import app.nav.IdListener
import app.remote.api.ApiHolder
import app.ui.DisplayUtils
import app.ui.UiUtils
import app.ui.widget.AlertDialogBuilder
import app.ui.widget.DialogItemListener

class SettingsFragment : BaseController(), UserSession.OrganisationListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_settings, container, false)
        // Filled in once when the view is created and not refreshed afterwards.
        view.findViewById<TextView>(R.id.txPhone).text = UserSession.phoneNumber

        // Called on the inflated view directly because the fragment's view property is still null
        // until onCreateView returns, so onOrganisationChanged cannot reach it yet.
        updateOrganisationView(view)

        view.findViewById<View>(R.id.btnLanguage).setOnClickListener(SettingsClickListener(0, this))
        view.findViewById<TextView>(R.id.txLanguage).apply {
            // "en" and "ru" map to their own strings; any other code falls back to lang_tk.
            val titleId = when (UserSession.INSTANCE.languageCode) {
                "en" -> R.string.lang_en
                "ru" -> R.string.lang_ru
                else -> R.string.lang_tk
            }

            setText(titleId)
        }

        view.findViewById<View>(R.id.btnTransactions).setOnClickListener(SettingsClickListener(1, this))

        view.findViewById<View>(R.id.btnSelectOrganisation).setOnClickListener {
            AlertDialogBuilder(it.context).apply {
                title = it.context.getString(R.string.SelectProvince)
                negativeText = it.context.getString(R.string.Cancel)
                positiveText = null

                // Built from Province.values() in the same order, so the clicked index maps back
                // to the province shown.
                items = Province.values().map { province ->
                    it.context.getString(province.titleResId)
                }.toTypedArray()

                itemListener = object : DialogItemListener {
                    override fun onItemClick(index: Int): Boolean {
                        OrganisationSelectSheet
                            .newInstance(Province.values()[index])
                            .show(this@SettingsFragment.childFragmentManager, null)

                        return true
                    }
                }

                show()
            }
        }

        view.findViewById<View>(R.id.btnLogout).setOnClickListener(SettingsClickListener(2, this))

        // Register for organisation changes and show the current one right away
        synchronized(UserSession::class.java) {
            // Done under the same class lock that onDestroyView uses for removal, so the two
            // cannot interleave.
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
        // Null when the callback arrives before onCreateView has returned or after the view is
        // destroyed; the update is then skipped.
        val view = this.view
        if (view != null) {
            updateOrganisationView(view)
        }
    }

    private fun updateOrganisationView(view: View) {
        // With an organisation, the header is visible, the name is shown and the bottom margin is
        // 16dp. Without one, the header is hidden, the SelectOrganisation text is shown and the
        // margin is 0.
        val organisation: String? = UserSession.organisation
        with(view.findViewById<TextView>(R.id.txOrganisationHeader)) {
            isVisible = organisation != null
        }

        with(view.findViewById<TextView>(R.id.txOrganisation)) {
            text = organisation ?: view.context.getString(R.string.SelectOrganisation)
            with(layoutParams as LinearLayout.LayoutParams) {
                bottomMargin = if (organisation != null) DisplayUtils.intDpToPx(16) else 0
                // Reassigning layoutParams requests a new layout, which makes the changed margin
                // take effect.
                layoutParams = this
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tied to this fragment's lifecycle. The id is read as a Long, which is 0 if absent, and
        // the name as a nullable String.
        childFragmentManager.setFragmentResultListener("organisation", this) { _, bundle ->
            selectOrganisation(this, Organisation(bundle.getLong("id"), bundle.getString("name")))
        }
    }

    /**
     * Index 0 opens the language sheet, 1 opens transactions and 2 opens the logout confirmation.
     */
    class SettingsClickListener(
        val index: Int,
        private val fragment: SettingsFragment
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    // Row ids follow the array order, so the listener sees 0 for ru, 1 for en and
                    // 2 for tk.
                    showOptionsDialog(
                        fragment,
                        title = fragment.getString(R.string.Language),
                        icons = null,
                        items = arrayOf(
                            fragment.getString(R.string.lang_ru),
                            fragment.getString(R.string.lang_en),
                            fragment.getString(R.string.lang_tk)
                        ),
                        idListener = LanguageSwitcher.INSTANCE
                    )
                }

                1 -> {
                    fragment.navigateTo(TransactionsFragment())
                }

                2 -> {
                    // Row id 0 is Yes and 1 is Cancel.
                    showOptionsDialog(
                        fragment,
                        title = fragment.getString(R.string.AreYouSureToLogout),
                        icons = null,
                        items = arrayOf(
                            fragment.getString(R.string.Yes),
                            fragment.getString(R.string.Cancel)
                        ),
                        idListener = SessionResetListener.INSTANCE
                    )
                }

                else -> throw NullPointerException()
            }
        }
    }

    companion object {

        private fun selectOrganisation(fragment: SettingsFragment, organisation: Organisation) {
            // The callback is given the same organisation that is sent in the request.
            ApiHolder.INSTANCE.updateUserOrganisation(organisation, CredentialsSaveCallback(organisation))
        }

        /**
         * Lays out a vertical list: a 59dp title row, then for each item a 1dp divider followed by
         * a 59dp clickable row.
         */
        private fun showOptionsDialog(
            fragment: SettingsFragment,
            title: String?, icons: IntArray?, items: Array<String>?,
            idListener: IdListener
        ) {
            val ctx = fragment.requireContext()

            // Theme 0 lets BottomSheetDialog resolve its default theme.
            val dialog = BottomSheetDialog(ctx, 0)

            val content = LinearLayout(ctx)
            content.orientation = LinearLayout.VERTICAL
            content.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val dialogTitle = TextView(ctx)
            dialogTitle.typeface = ResourcesCompat.getFont(ctx, R.font.ttcommons_demibold)
            dialogTitle.textSize = 20f
            dialogTitle.gravity = Gravity.CENTER_VERTICAL
            dialogTitle.setPadding(DisplayUtils.intDpToPx(17), 0, DisplayUtils.intDpToPx(17), 0)
            dialogTitle.setTextColor(fragment.resources.getColor(R.color.textAccent))
            dialogTitle.text = title

            content.addView(dialogTitle, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.intDpToPx(59)))
            // A single listener serves every row; the clicked view's id tells which row it was.
            val onClickListener = View.OnClickListener { v -> BaseController.dismissAndSelect(idListener, dialog, v) }

            for (i in items!!.indices) {
                val item = items[i]
                val divider = View(ctx)
                divider.setBackgroundColor(0x33A6A6BB)

                content.addView(divider, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.intDpToPx(1)))
                val dialogItem = TextView(ctx)

                // The row's index becomes its view id, giving ids 0 to items.size - 1 that
                // dismissAndSelect receives through the clicked view.
                dialogItem.id = i
                dialogItem.text = item
                dialogItem.setOnClickListener(onClickListener)
                dialogItem.typeface = ResourcesCompat.getFont(ctx, R.font.ttcommons_medium)
                dialogItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                dialogItem.setTextColor(fragment.resources.getColor(R.color.textAccent))
                dialogItem.isSingleLine = true
                dialogItem.ellipsize = TextUtils.TruncateAt.END
                dialogItem.gravity = Gravity.CENTER

                dialogItem.setPadding(DisplayUtils.intDpToPx(17), 0, DisplayUtils.intDpToPx(17), DisplayUtils.intDpToPx(1))
                val value = TypedValue()
                // Resolves the theme's selectable background so rows show touch feedback;
                // resolveRefs=true makes resourceId usable directly.
                ctx.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                dialogItem.setBackgroundResource(value.resourceId)

                content.addView(dialogItem, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.intDpToPx(59)))

            }

            // The dialog title is set in addition to the title TextView placed inside the content.
            dialog.setTitle(title)
            dialog.setContentView(content)
            dialog.show()
        }
    }
}
