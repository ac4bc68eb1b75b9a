/*
 * Shows the two-step phone sign-in screen and binds it to an AuthorizeStore. Input from the
 * keyboard's done action or the next button is dispatched as InputEntered. Every state the store's
 * broadcaster publishes is rendered into one shared text field, hint, description and progress
 * overlay, and that field switches input type and phone mask as the step changes. onCreateView
 * subscribes a state observer and an effect observer and keeps their Disposables for onDestroyView
 * to release, while onDestroy disposes the store's pending request callback. The back key returns
 * from verification to phone entry through the store.
 */
package app.login.authorize;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.nav.BaseController;
import app.paging.Disposable;
import app.paging.ListenerRemoval;
import app.paging.ObserverRemoval;
import app.paging.StateBroadcaster;
import app.remote.api.DisposableCallback;
import app.resources.KeyboardUtils;
import app.ui.widget.MaskTextWatcher;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.UserCredentials;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class AuthorizeFragment extends BaseController {

    /**
     * Created with the fragment instance rather than the view, so the step, phone and code survive
     * between onDestroyView and the next onCreateView, which re-renders them.
     */
    public final AuthorizeStore store = new AuthorizeStore();
    /**
     * Handles that unsubscribe the observers added in onCreateView; both stay null until that
     * method runs.
     */
    public Disposable stateListener;
    public Disposable effectListener;

    @Override
    public boolean onBackPressed() {

        // Back is consumed only in the Verification step, where BackAction drops the code and
        // returns to phone entry; in Credentials it returns false so the press is left to other
        // handling.
        if (store.store.state.step == AuthorizeStore.AuthStep.Verification) {

            store.store.dispatch(AuthorizeStore.AuthAction.BackAction.INSTANCE);

            return true;

        } else {

            return false;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_authorize, container, false);

        final EditText editText = root.findViewById(R.id.editText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                boolean handled = false;

                // Only the done action submits; any other IME action returns false and keeps its
                // default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    KeyboardUtils.INSTANCE.hideKeyboard(editText);

                    // The callback's view is the same field as editText, so this sends the same
                    // text the next button would.
                    store.store.dispatch(new AuthorizeStore.AuthAction.InputEntered(textView.getText().toString()));

                    handled = true;
                }

                return handled;
            }
        });

        final TextInputLayout layout = root.findViewById(R.id.textField);
        final TextView hintView = root.findViewById(R.id.txHint);
        final View progressWrap = root.findViewById(R.id.progressWrap);

        final View nextButton = root.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                KeyboardUtils.INSTANCE.hideKeyboard(editText);

                store.store.dispatch(new AuthorizeStore.AuthAction.InputEntered(editText.getText().toString()));
            }
        });

        // Created once per view; the state observer attaches it only during the Credentials step.
        final MaskTextWatcher maskWatcher = new MaskTextWatcher(editText, "+993 ## ######");

        // Holds the last state rendered. AuthState does not override equals, so the check below
        // compares identity: a reducer result that reuses the same instance, as ShowError does,
        // skips re-rendering, while any new instance renders again. Starting at null makes the
        // first call always render.
        final Ref.ObjectRef<AuthorizeStore.AuthState> stateRef = new Ref.ObjectRef<AuthorizeStore.AuthState>();
        stateRef.element = null;

        final Function1<AuthorizeStore.AuthState, Unit> stateObserver =
                new Function1<AuthorizeStore.AuthState, Unit>() {
                    public final Unit invoke(AuthorizeStore.AuthState state) {

                        // Only re-render when the state differs from the last one shown
                        if (!Intrinsics.areEqual(stateRef.element, state)) {

                            // The step's resource ids drive the field's floating hint and the
                            // description text under it.
                            layout.setHint(layout.getContext().getString(state.step.titleRes));
                            hintView.setText(state.step.descriptionRes);

                            String text;
                            switch (state.step) {

                                case Credentials:
                                    text = state.phone;
                                    break;

                                case Verification:
                                    text = state.code;
                                    break;

                                default:
                                    throw new NoWhenBranchMatchedException();
                            }

                            int inputType;
                            switch (state.step) {

                                case Credentials:
                                    inputType = InputType.TYPE_CLASS_PHONE;
                                    break;

                                case Verification:
                                    inputType = InputType.TYPE_CLASS_NUMBER;
                                    break;

                                default:
                                    throw new NoWhenBranchMatchedException();
                            }

                            // Skipped when unchanged, so setInputType runs only when the step
                            // switches.
                            if (editText.getInputType() != inputType) {
                                editText.setInputType(inputType);
                            }

                            if (state.step == AuthorizeStore.AuthStep.Credentials) {

                                // Removing first keeps the watcher from being registered twice
                                // across repeated Credentials renders, because TextView keeps
                                // duplicate watchers; in Verification it is removed so the numeric
                                // code is entered unmasked.
                                editText.removeTextChangedListener(maskWatcher);
                                editText.addTextChangedListener(maskWatcher);

                            } else {

                                editText.removeTextChangedListener(maskWatcher);
                            }

                            // Set after the mask is attached, so in Credentials the stored phone
                            // passes through the watcher.
                            editText.setText(text);

                            try {
                                // Moves the cursor to the end of the new text; any failure here is
                                // ignored.
                                editText.setSelection(editText.getText().length());
                            }
                            catch (Throwable unused) {}

                            progressWrap.setVisibility(state.progressVisible ? View.VISIBLE : View.GONE);
                        }

                        stateRef.element = state;
                        return Unit.INSTANCE;
                    }
                };
        StateBroadcaster<AuthorizeStore.AuthAction, AuthorizeStore.AuthState, AuthorizeStore.AuthEffect> broadcaster = store.store;
        // The observer is registered and then called once with the current state, so the view
        // shows the store's state straight away, including a state kept from an earlier view.
        broadcaster.stateObservers.add(stateObserver);
        Disposable stateRemoval = new ObserverRemoval(broadcaster, stateObserver);
        stateObserver.invoke(broadcaster.state);
        stateListener = stateRemoval;

        final Function1<AuthorizeStore.AuthEffect, Unit> effectObserver =
                new Function1<AuthorizeStore.AuthEffect, Unit>() {
                    public final Unit invoke(AuthorizeStore.AuthEffect effect) {
                        // Only ShowSnackbar produces output here; the snackbar is anchored to the
                        // next button so it appears above it.
                        if (effect instanceof AuthorizeStore.AuthEffect.ShowSnackbar) {

                            Snackbar snackbar = Snackbar.make(root, (((AuthorizeStore.AuthEffect.ShowSnackbar)effect).messageRes), Snackbar.LENGTH_SHORT);
                            snackbar.setAnchorView(nextButton);
                            snackbar.show();
                        }
                        return Unit.INSTANCE;
                    }
                };
        broadcaster.listeners.add(effectObserver);
        // Both listeners are disposed in onDestroyView. Each removes its observer from the broadcaster.
        effectListener = new ListenerRemoval(broadcaster, effectObserver);

        return root;
    }

    @Override
    public void onDestroy() {

        // Runs when the fragment itself goes away, not just its view, so a request started before
        // a view recreation keeps its callback until here.
        DisposableCallback<UserCredentials> callback = store.requestCallback;
        if (callback != null) {
            callback.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Both fields are assigned only in onCreateView. Calling onDestroyView before onCreateView
        // has run throws NullPointerException.
        effectListener.dispose();
        stateListener.dispose();
        super.onDestroyView();
    }
}
