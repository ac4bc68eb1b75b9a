/*
 * Runs the sign-in flow as a reducer-driven state machine on a StateBroadcaster. AuthState records
 * the step, progress flag, phone and code, and the reducer maps each AuthAction and the current
 * state to a new state plus a set of AuthEffect values. The effect handler turns RequestCode and
 * SubmitCode into API calls whose callbacks get the dispatch function and report back as
 * RequestResult, CredentialsReceived or ShowError actions, closing the loop. requestCallback is
 * shared by the reducer and the effect handler, and the fragment disposes it when destroyed.
 */
package app.login.authorize;

import app.article.UserSession;
import app.paging.StateBroadcaster;
import app.paging.MainThreadInvoker;
import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;
import app.remote.api.MediaTypes;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.UserCredentials;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

public final class AuthorizeStore {

    /**
     * The screen's single source of state and effects; the fragment observes it and dispatches
     * actions into it.
     */
    public final StateBroadcaster<AuthAction, AuthState, AuthEffect> store;

    /**
     * The callback of the latest code or verification request, or null before the first. Each new
     * request disposes the previous one before replacing it, and BackAction disposes it too.
     */
    public DisposableCallback<UserCredentials> requestCallback;

    public AuthorizeStore() {
        // Initial state: phone entry, no progress, the phone prefilled with the prefix the
        // fragment's mask pattern starts with, and an empty code.
        this.store = new StateBroadcaster<AuthorizeStore.AuthAction, AuthorizeStore.AuthState, AuthorizeStore.AuthEffect>(
            new AuthState(AuthStep.Credentials, false, "+993 ", ""),
            new Function2<AuthorizeStore.AuthAction, AuthorizeStore.AuthState, Pair<? extends AuthorizeStore.AuthState, ? extends Set<? extends AuthorizeStore.AuthEffect>>>() {
                @Override
                @NotNull
                public Pair<? extends AuthorizeStore.AuthState, ? extends Set<? extends AuthorizeStore.AuthEffect>>
                    invoke(
                        @NotNull
                        AuthorizeStore.AuthAction action,
                        @NotNull
                        AuthorizeStore.AuthState state
                    ) {

                AuthState nextState;
                Set<AuthEffect> effects;

                // ShowError returns the same state instance, so the fragment does not re-render,
                // and emits only a ShowSnackbar effect, which the fragment's effect observer
                // shows.
                if (action instanceof AuthAction.ShowError) {

                    nextState = state;
                    effects = Collections.singleton(new AuthEffect.ShowSnackbar(((AuthAction.ShowError) action).messageRes));

                } else if (Intrinsics.areEqual(action, AuthAction.BackAction.INSTANCE)) {

                    // Back disposes any pending request callback before returning to phone entry;
                    // the phone is kept for editing, the code is cleared and progress turns off.
                    if (requestCallback != null) {
                        requestCallback.dispose();
                    }

                    nextState = new AuthState(AuthStep.Credentials, false, state.phone, "");
                    effects = SetsKt.emptySet();

                } else if (action instanceof AuthAction.InputEntered) {

                    String phone, code;
                    // The entered text fills the field that belongs to the current step and the
                    // other is carried over. Example: in Credentials with text "+993 61 234567",
                    // phone becomes that text, code stays "" and RequestCode is emitted; in
                    // Verification with text "1234", phone is kept and SubmitCode(phone, "1234")
                    // is emitted.
                    switch (state.step) {

                        case Credentials:
                            phone = ((AuthAction.InputEntered)action).text;
                            break;

                        case Verification:
                            phone = state.phone;
                            break;

                        default:
                            throw new NoWhenBranchMatchedException();
                    }

                    switch (state.step) {

                        case Credentials:
                            code = state.code;
                            break;

                        case Verification:
                            code = ((AuthAction.InputEntered)action).text;
                            break;

                        default:
                            throw new NoWhenBranchMatchedException();
                    }

                    AuthEffect effect;
                    switch (state.step) {

                        case Credentials:
                            effect = new AuthEffect.RequestCode(phone);
                            break;

                        case Verification:
                            effect = new AuthEffect.SubmitCode(phone, code);
                            break;

                        default:
                            throw new NoWhenBranchMatchedException();
                    }

                    // The step stays the same and progress turns on; the step only changes when a
                    // callback reports back with RequestResult or CredentialsReceived.
                    nextState = new AuthState(state.step, true, phone, code);
                    effects = Collections.singleton(effect);

                } else if (action instanceof AuthAction.RequestResult) {

                    AuthStep step;
                    // A successful code request moves to Verification and a failed one stays on
                    // Credentials; either way progress turns off and phone and code are kept.
                    if (((AuthAction.RequestResult)action).success) {
                        step = AuthStep.Verification;
                    } else {
                        step = AuthStep.Credentials;
                    }

                    nextState = new AuthState(step, false, state.phone, state.code);
                    effects = SetsKt.emptySet();

                } else if (action instanceof AuthAction.CredentialsReceived) {

                    String token;
                    UserCredentials credentials = ((AuthAction.CredentialsReceived)action).credentials;
                    // Null credentials, which CodeRequestCallback sends on failure, give a null
                    // token.
                    if (credentials != null) {
                        token = credentials.apiToken;
                    } else {
                        token = null;
                    }

                    if (credentials != null) {

                        // Any non-null credentials update the session even when apiToken is null,
                        // in which case the session token is set to null.
                        UserSession.INSTANCE.updateFromCredentials(credentials);
                        UserSession.INSTANCE.setToken(token);
                    }

                    // With a token the state is returned unchanged; without one the flow stays on
                    // Verification with progress off so the code can be entered again.
                    if (token != null) {

                        nextState = state;
                        effects = SetsKt.emptySet();

                    } else {

                        nextState = new AuthState(AuthStep.Verification, false, state.phone, state.code);
                        effects = SetsKt.emptySet();
                    }

                } else {

                    // Any other AuthAction subclass ends in this exception, so a new action type
                    // must get a branch here.
                    throw new NoWhenBranchMatchedException();
                }

                return new Pair<>(nextState, effects);
            }
        },
        MainThreadInvoker.INSTANCE,
        AuthEffect.NoOpEffect.INSTANCE,
        new Function2<Function1<? super AuthorizeStore.AuthAction, ? extends Unit>, AuthorizeStore.AuthEffect, Unit>() {

            // Does the I/O for each effect; dispatchAction goes to the request callback so the
            // response is dispatched back into the reducer above.
            @NotNull
            public final Unit invoke(@NotNull Function1<? super AuthAction, ? extends Unit> dispatchAction, @NotNull AuthEffect effect) {

                if (effect instanceof AuthEffect.RequestCode) {

                    if (requestCallback != null) {
                        requestCallback.dispose();
                    }
                    // PhoneRequestCallback only checks whether the result failed and reports that
                    // as RequestResult, plus ShowError on failure.
                    PhoneRequestCallback callback = new PhoneRequestCallback(dispatchAction);
                    requestCallback = callback;

                    ApiHolder api = ApiHolder.INSTANCE;
                    String phone = ((AuthEffect.RequestCode)effect).phone;
                    JsonObject json = new JsonObject();
                    // The phone number is sent as "+" followed by its digits only
                    json.addProperty("phone", "+" + Pattern.compile("[^0-9]").matcher(phone).replaceAll(""));
                    // Sends a JSON object such as {"phone":"+99361234567"} for the stored phone
                    // "+993 61 234567".
                    RequestBody body = RequestBody.create(MediaTypes.JSON, json.toString());
                    api.getService().requestCode(body).enqueue(new CallbackAdapter<>(callback));

                } else if (effect instanceof AuthEffect.SubmitCode) {

                    if (requestCallback != null) {
                        requestCallback.dispose();
                    }
                    CodeRequestCallback callback = new CodeRequestCallback(dispatchAction);
                    requestCallback = callback;

                    ApiHolder api = ApiHolder.INSTANCE;
                    AuthEffect.SubmitCode submit = (AuthEffect.SubmitCode)effect;
                    String phone = submit.phone;
                    String code = submit.code;
                    JsonObject json = new JsonObject();
                    // Same digit normalisation as for RequestCode; the code is sent unchanged
                    // under "otp".
                    json.addProperty("phone", "+" + Pattern.compile("[^0-9]").matcher(phone).replaceAll(""));
                    json.addProperty("otp", code);
                    RequestBody body = RequestBody.create(MediaTypes.JSON, json.toString());
                    api.getService().verifyCode(body).enqueue(new CallbackAdapter<>(callback));

                } else if (Intrinsics.areEqual(effect, AuthEffect.NoOpEffect.INSTANCE) || effect instanceof AuthEffect.ShowSnackbar) {

                    // Do nothing

                } else {

                    // Any other AuthEffect subclass ends in this exception, so a new effect type
                    // must get a branch here.
                    throw new NoWhenBranchMatchedException();
                }

                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Each step carries string resource ids: titleRes becomes the text field's hint and
     * descriptionRes the text below it.
     */
    public enum AuthStep {

        Credentials(R.string.PhoneNumber, R.string.CodeWillBeSentToPhoneNumber),
        Verification(R.string.VerificationCode, R.string.EnterVerificationCode);

        public final int titleRes, descriptionRes;

        AuthStep(int titleRes, int descriptionRes) {

            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
        }
    }

    /**
     * Immutable snapshot that does not override equals, so two snapshots with equal fields still
     * differ under the fragment's identity check.
     */
    public static final class AuthState {

        public final AuthStep step;
        public final boolean progressVisible;
        public final String phone, code;

        public AuthState(AuthStep step, boolean progressVisible, String phone, String code) {

            this.step = step;
            this.progressVisible = progressVisible;
            this.phone = phone;
            this.code = code;
        }
    }

    /**
     * Inputs to the reducer: InputEntered and BackAction come from the fragment, while
     * RequestResult, CredentialsReceived and ShowError come from the request callbacks.
     */
    public static abstract class AuthAction {

        public AuthAction() {}

        public static final class InputEntered extends AuthAction {

            public final String text;

            public InputEntered(String text) {

                this.text = text;
            }
        }

        /**
         * The reducer matches BackAction by equality with INSTANCE, and with no equals override a
         * fresh instance falls through to the exception, so only INSTANCE may be dispatched.
         */
        public static final class BackAction extends AuthAction {

            public static final BackAction INSTANCE = new BackAction();

            public BackAction() {
                super();
            }
        }

        public static final class RequestResult extends AuthAction {

            public final boolean success;

            public RequestResult(boolean success) {

                this.success = success;
            }
        }

        public static final class CredentialsReceived extends AuthAction {

            /**
             * Null when verification failed.
             */
            public final UserCredentials credentials;

            public CredentialsReceived(UserCredentials credentials) {

                this.credentials = credentials;
            }
        }

        public static final class ShowError extends AuthAction {

            public final int messageRes;

            public ShowError(int messageRes) {

                this.messageRes = messageRes;
            }
        }
    }

    /**
     * Outputs of the reducer, consumed by the effect handler and, for ShowSnackbar, by the
     * fragment's effect observer.
     */
    public static abstract class AuthEffect {

        public AuthEffect() {}

        public static final class RequestCode extends AuthEffect {

            public final String phone;

            public RequestCode(String phone) {

                this.phone = phone;
            }
        }

        public static final class SubmitCode extends AuthEffect {

            public final String phone, code;

            public SubmitCode(String phone, String code) {

                this.phone = phone;
                this.code = code;
            }
        }

        /**
         * As with BackAction, only INSTANCE matches in the effect handler; a fresh instance
         * reaches the exception.
         */
        public static final class NoOpEffect extends AuthEffect {

            public static final NoOpEffect INSTANCE = new NoOpEffect();

            public NoOpEffect() {
                super();
            }
        }

        public static final class ShowSnackbar extends AuthEffect {

            public final int messageRes;

            public ShowSnackbar(int messageRes) {

                this.messageRes = messageRes;
            }
        }
    }
}
