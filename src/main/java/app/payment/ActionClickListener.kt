/*
 * Routes a click by action code: 0 calls the fragment's navigateBack, 1 dispatches a Loading event
 * to the tariffs store, and any other code does nothing.
 */
package app.payment

import android.view.View

class ActionClickListener(
    val action: Int,
    val fragment: TariffsFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                fragment.navigateBack()
            }

            1 -> {
                fragment.viewModel.store.dispatch(TariffsStore.TariffsEvent.Loading.instance)
            }
        }
    }
}
