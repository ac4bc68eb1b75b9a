/*
 * Shows a card payment form in a WebView by asking the server to create a card charge for one
 * tariff and loading the form URL it returns. onCreate reads the payer's name, surname, optional
 * bank and tariff id from the arguments. onCreateView wires the close and refresh buttons and a
 * WebViewClient, then calls renderState. renderState, the charge callback and the client switch
 * between three mutually exclusive panels (progress, web form and error) and share formUrl, which,
 * once set, lets later renders skip the request. onDestroyView disposes the pending callback and
 * restores the window's soft input mode.
 */
package app.payment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.nav.BaseController;
import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.remote.api.DisposableCallback;
import app.remote.api.MediaTypes;
import app.resources.KeyboardUtils;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.CardPaymentResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;

public final class PaymentCardFragment extends BaseController {
    /**
     * Read from the tariff_id argument; onCreate rejects 0, so the id is nonzero whenever a
     * request is built.
     */
    public long tariffId;
    public WebView webView;
    /**
     * Callback of the latest charge request; renderState replaces it and onDestroyView disposes
     * it.
     */
    public DisposableCallback<CardPaymentResponse> paymentCallback;
    public View progressWrap;
    public View errorWrap;
    /**
     * name and surname come from the arguments and must be present, because renderState throws
     * when either is null; bankName may be null and is then left out of the request.
     */
    public String name;
    public String surname;
    public String bankName;
    /**
     * Null until a charge response carries a form URL; it decides whether renderState requests a
     * charge or loads the form directly.
     */
    public String formUrl;

    /**
     * Loads the form if its URL is already known; otherwise it requests a new one. Call it only
     * after onCreateView has found the views, since each missing view throws.
     */
    public final void renderState() {
        // Example: on the first render formUrl is null, so the web view hides, the progress panel
        // shows and a charge request goes out; once formUrl is set, a later render shows the web
        // view and loads that URL with no request.
        String url = formUrl;
        WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView.setVisibility(url != null ? View.VISIBLE : View.GONE);
        View progressView = this.progressWrap;
        if (progressView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressWrap");
            throw null;
        }
        progressView.setVisibility(url != null ? View.GONE : View.VISIBLE);
        View errorView = this.errorWrap;
        if (errorView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorWrap");
            throw null;
        }
        // Every render hides the error panel; only the charge callback or the WebViewClient shows
        // it again.
        errorView.setVisibility(View.GONE);
        if (url == null) {
            DisposableCallback<CardPaymentResponse> disposableCallback = this.paymentCallback;
            if (disposableCallback != null) {
                // Disposes any earlier request, so paymentCallback always holds the newest one for
                // onDestroyView to dispose.
                disposableCallback.dispose();
            }
            // Runs when the charge call completes: a result with a formUrl shows and loads the
            // form, while a failure or a response without formUrl shows the error panel.
            DisposableCallback<CardPaymentResponse> callback = new DisposableCallback<CardPaymentResponse>() {
                @Override
                public void handleResult(Object o) {
                    // A failed result leaves no response and so no form URL
                    CardPaymentResponse response = (CardPaymentResponse) (o instanceof Result.Failure ? null : o);
                    String formUrl;
                    if (response != null) {
                        formUrl = response.formUrl;
                    } else {
                        formUrl = null;
                    }
                    PaymentCardFragment fragment = PaymentCardFragment.this;
                    // Stored so that a later renderState, such as the one from the refresh button,
                    // loads this URL instead of requesting again; after a failure it stays null,
                    // so refresh requests anew.
                    fragment.formUrl = formUrl;
                    View progressView = fragment.progressWrap;
                    if (progressView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressWrap");
                        throw null;
                    }
                    progressView.setVisibility(View.GONE);
                    if (formUrl == null) {
                        PaymentCardFragment.getWebView(PaymentCardFragment.this).setVisibility(View.GONE);
                        PaymentCardFragment.getErrorWrap(PaymentCardFragment.this).setVisibility(View.VISIBLE);
                    } else {
                        PaymentCardFragment.getWebView(PaymentCardFragment.this).setVisibility(View.VISIBLE);
                        PaymentCardFragment.getErrorWrap(PaymentCardFragment.this).setVisibility(View.GONE);
                        PaymentCardFragment.getWebView(PaymentCardFragment.this).loadUrl(formUrl);
                    }
                }
            };
            this.paymentCallback = callback;
            ApiHolder api = ApiHolder.INSTANCE;
            String name = this.name;
            if (name == null) {
                Intrinsics.throwUninitializedPropertyAccessException("name");
                throw null;
            }
            String surname = this.surname;
            if (surname == null) {
                Intrinsics.throwUninitializedPropertyAccessException("surname");
                throw null;
            }
            long tariff = this.tariffId;
            String bankName = this.bankName;
            // With bankName null and tariffId 42, the body becomes
            // {"name":"A","surname":"B","tariffs":[42],"payment_method":"card"}; a bank name adds
            // a bank_name field after surname.
            JsonObject json = new JsonObject();
            json.addProperty("name", name);
            json.addProperty("surname", surname);
            if (bankName != null) {
                json.addProperty("bank_name", bankName);
            }
            JsonArray tariffs = new JsonArray(1);
            Long tariffValue = Long.valueOf(tariff);
            tariffs.add(tariffValue);
            json.add("tariffs", tariffs);
            json.addProperty("payment_method", "card");
            RequestBody body = RequestBody.create(MediaTypes.JSON, json.toString());
            // The call is enqueued rather than executed, so renderState returns before any
            // response and the panels change only when the callback runs.
            api.getService().createCharge(body).enqueue(new CallbackAdapter<>(callback));
        } else {
            // The form URL is already known, so it is loaded again without a new charge request.
            WebView webView2 = this.webView;
            if (webView2 != null) {
                webView2.loadUrl(url);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        KeyboardUtils.INSTANCE.hideKeyboard(getView());
        // Undoes the mode set in onCreateView.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Disposes the pending charge callback, if any, before the views are torn down.
        DisposableCallback<CardPaymentResponse> disposableCallback = this.paymentCallback;
        if (disposableCallback != null) {
            disposableCallback.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Static accessors let the charge callback and the WebViewClient read the view fields; they
     * throw the same uninitialized-property error when a field is still null.
     */
    public static final View getErrorWrap(PaymentCardFragment fragment) {
        View view = fragment.errorWrap;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("errorWrap");
        throw null;
    }

    public static final WebView getWebView(PaymentCardFragment fragment) {
        WebView webView = fragment.webView;
        if (webView != null) {
            return webView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("webView");
        throw null;
    }

    /**
     * Entry point for the refresh button; it re-runs renderState, which requests a new charge
     * unless a form URL was stored.
     */
    public static final void retry(PaymentCardFragment fragment) {
        fragment.renderState();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when there is no parent to navigate back in, which leaves the back press
        // to the caller; otherwise it navigates back and reports the press as handled.
        BaseController parent = getParent();
        if (parent == null) {
            return false;
        }
        parent.navigateBack();
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = requireArguments();
        this.name = arguments.getString("name");
        this.surname = arguments.getString("surname");
        this.tariffId = arguments.getLong("tariff_id", 0);
        this.bankName = arguments.getString("bank_name", null);
        boolean hasTariff = this.tariffId != 0;
        // A missing or zero tariff_id fails here with IllegalArgumentException, before any view or
        // request exists.
        if (!hasTariff) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Each new instance starts without a form URL, so its first render requests a fresh
        // charge.
        this.formUrl = null;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.payment_from_card, viewGroup, false);
        // Action 0 closes the screen; the refresh button inside the error panel gets action 1.
        view.findViewById(R.id.btnClose).setOnClickListener(new PaymentButtonListener(0, this));
        // The view fields must be set before the client and renderState below, because both read
        // them and throw if one is missing.
        this.progressWrap = view.findViewById(R.id.progressWrap);
        this.errorWrap = view.findViewById(R.id.errorWrap);
        this.webView = view.findViewById(R.id.webView);
        View errorView = this.errorWrap;
        if (errorView != null) {
            errorView.findViewById(R.id.btnRefresh).setOnClickListener(new PaymentButtonListener(1, this));
            WebView webView = this.webView;
            if (webView != null) {
                webView.setWebViewClient(new WebViewClient() {
                    // URL of the page currently loading or loaded, updated when a page starts and
                    // when it finishes; errors are compared against it.
                    public String pageUrl;

                    @Override
                    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(webView, errorCode, description, failingUrl);
                        // Only a failure of the main page shows the error panel; an image on the
                        // form that fails to load, for example, has a different URL and is
                        // ignored.
                        if (Intrinsics.areEqual(failingUrl, this.pageUrl)) {
                            // Blanks the WebView so the broken page is not left behind the error
                            // panel.
                            webView.loadUrl("about:blank");
                            showErrorState();
                        }
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.N)
                    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                        // Each navigation is loaded in this same WebView and reported as handled;
                        // this overload serves API 24 and up, and the string overload below serves
                        // older versions.
                        webView.loadUrl(webResourceRequest.getUrl().toString());
                        return true;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        webView.loadUrl(url);
                        return true;
                    }

                    // Hides the web and progress panels and shows the error panel, the same end
                    // state as a failed charge request.
                    public final void showErrorState() {
                        PaymentCardFragment.getWebView(PaymentCardFragment.this).setVisibility(View.GONE);
                        View view = PaymentCardFragment.this.progressWrap;
                        if (view != null) {
                            view.setVisibility(View.GONE);
                            PaymentCardFragment.getErrorWrap(PaymentCardFragment.this).setVisibility(View.VISIBLE);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("progressWrap");
                        throw null;
                    }

                    @Override
                    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                        // Keeps the default handling, which cancels the load.
                        super.onReceivedSslError(webView, sslErrorHandler, sslError);
                    }

                    @Override
                    public void onPageFinished(WebView webView, String url) {
                        this.pageUrl = url;
                        super.onPageFinished(webView, url);
                    }

                    @Override
                    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                        super.onReceivedError(webView, webResourceRequest, webResourceError);
                        // Applies the same main-page check as the older overload; this one serves
                        // API 23 and up and receives a request object instead of a URL string.
                        if (Intrinsics.areEqual(webResourceRequest.getUrl().toString(), this.pageUrl)) {
                            webView.loadUrl("about:blank");
                            showErrorState();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                        this.pageUrl = url;
                        super.onPageStarted(webView, url, bitmap);
                    }
                });
                WebView webView2 = this.webView;
                if (webView2 != null) {
                    WebSettings settings = webView2.getSettings();
                    // JavaScript is enabled for the payment form, and overview mode with a wide
                    // viewport lets the page scale to the screen width.
                    settings.setJavaScriptEnabled(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setUseWideViewPort(true);
                    // renderState runs only after the client and settings are in place, so the
                    // first form load already uses them.
                    renderState();
                    // Adjust-resize lets the window shrink when the keyboard opens; onDestroyView
                    // sets the mode back.
                    requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    return view;
                }
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("errorWrap");
        throw null;
    }
}
