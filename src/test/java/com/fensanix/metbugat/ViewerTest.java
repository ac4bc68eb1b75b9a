/*
 * Robolectric tests drive the app's single ArticleViewer against the stub server, opening it from
 * the Feed and from a notice in the categories tab, then read back what its RecyclerView rows
 * show, the text size, the theme colours and how the window closes. @Before clears the font size
 * and cached theme and subscribes READER, and @After dismisses the viewer. Row-reading helpers
 * scroll to each position and idle the looper first, because only bound rows can be inspected. The
 * last two tests call BlockLoader and the Gson parsing directly, with no window, to pin which rows
 * each paid, payment and subscription mix builds and how each JSON block type parses.
 */
package com.fensanix.metbugat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.UserSession;
import app.article.ui.ArticleAdapterDelegates;
import app.article.ui.BlockLoader;
import app.article.ui.FirstLoadingMarker;
import app.diff.ItemAdapter;
import app.paging.LoadResult;
import app.payment.NagDialog;
import app.theme.ThemeManager;

import com.fensanix.metbugat.data.ActiveTariff;
import com.fensanix.metbugat.data.ArticleWithBlocks;
import com.fensanix.metbugat.data.DeclarationWithBlocks;
import com.fensanix.metbugat.data.PageBlock;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J8 (article viewer) and J9 (declaration viewer): opened from the Feed and from a notice row. */
public class ViewerTest extends AppTest {
    private static final String READER = "+99362000081";   // given a subscription by the tests
    private static final String NON_READER = "+99362000082"; // never given one

    /**
     * Every test shares this one ArticleViewer object, so a window left showing would carry into
     * the next test unless dismissViewer runs after each one.
     */
    private final ArticleViewer viewer = ArticleViewer.INSTANCE;

    @Before
    public void resetViewerState() {
        // Both values are static and outlive a test. With them cleared, the font test starts from
        // a size that one Inc click turns into 17.
        UserSession.avFontSize = -1;
        ThemeManager.instance.cachedTheme = null;
        server.grantSubscription(READER);
    }

    @After
    public void dismissViewer() {
        // Runs even after a failed assertion, so the next test never starts with a window still
        // attached.
        viewer.dismiss();
    }

    private void settle(long ms) {
        // Unlike a plain idle, idleFor moves the main looper's clock forward by ms and runs every
        // post and animation frame due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private RecyclerView blocks() {
        // Goes through viewer.windowView, which becomes null once the window is removed (see
        // assertClosed), so call it only while a window exists.
        return viewer.windowView.findViewById(R.id.rv_article_blocks);
    }

    private View page(int id) {
        return viewer.windowView.findViewById(id);
    }

    /** Starts signed in as PHONE and taps the Feed's first article; returns that row's title. */
    private String openFeedArticle(String phone) {
        startSignedIn(phone);
        RecyclerView feed = activity.findViewById(R.id.rv_articles);
        // The holder check alone is not enough: position 0 can be bound to a layout without
        // article_title, and the cast below would then fail.
        waitFor("the feed's first article", () -> feed.findViewHolderForAdapterPosition(0) != null
                && feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.article_title) != null);
        View row = feed.findViewHolderForAdapterPosition(0).itemView;
        String title = ((TextView) row.findViewById(R.id.article_title)).getText().toString();
        // The viewer opens synchronously, so isShowing is checked at once; settle(200) then lets
        // the opening run for 200 ms.
        row.performClick();
        assertTrue("the viewer opens", viewer.isShowing());
        settle(200);
        return title;
    }

    /** What the viewer's rows show, scrolling through the whole list: texts and block kinds. */
    private List<String> shownBlocks() {
        RecyclerView rv = blocks();
        List<String> out = new ArrayList<>();
        // A RecyclerView binds only rows near the viewport, so each position is scrolled to and
        // idled before its holder is read. An unbound row would give null and trip the assertion
        // below.
        rv.scrollToPosition(0);
        idle();
        for (int position = 0; position < rv.getAdapter().getItemCount(); position++) {
            rv.scrollToPosition(position);
            idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
            assertTrue("row " + position + " shows", holder != null && holder.itemView.isShown());
            View v = holder.itemView;
            if (v instanceof BlockLoader.TextBlockView) {
                PageBlock.Text text = ((BlockLoader.TextBlockView) v).text;
                // The PageBlock.Text subclass name becomes the prefix, so a Header block reads
                // "Header:…" and a Paragraph block reads "Paragraph:…".
                out.add(text.getClass().getSimpleName() + ":" + text.text);
            } else if (v instanceof BlockLoader.QuoteBlockView) {
                out.add("Quote:" + ((BlockLoader.QuoteBlockView) v).quote.text);
            } else if (v instanceof BlockLoader.PhotoBlockView) {
                out.add("Photo:" + ((BlockLoader.PhotoBlockView) v).photo.url);
            } else if (v instanceof BlockLoader.DividerView) {
                out.add("Divider");
            } else if (v instanceof TextView) {
                out.add("TextView:" + ((TextView) v).getText());
            } else {
                // Any other row kind is reported by its class name and texts, so a new or changed
                // row type shows up by name in a failing list comparison.
                out.add(v.getClass().getSimpleName() + ":" + texts(v));
            }
        }
        return out;
    }

    private boolean loaded() {
        RecyclerView rv = blocks();
        // More than one row rather than any row: while loading, and on the payment panel, the
        // adapter holds exactly one status row.
        return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1;
    }

    @Test
    public void feedRowOpensTheArticleWithItsBlocksAndAuthor() {
        String title = openFeedArticle(READER);
        waitFor("the article's blocks", this::loaded);
        String img = server.baseUrl() + "img/";
        // The stub server's article yields fifteen rows in this order. The table block has no view
        // of its own and appears as a plain TextView naming its type. The author's name and role
        // close the list as a single Header, joined by System.lineSeparator().
        assertEquals(List.of("Header:" + title, "Subheader:30.06.2025   \u2022   Politics    _   149",
                "Photo:" + img + "800x450/art-101.png",
                "Paragraph:" + title + ". This is the opening paragraph, with emphasis and a link.",
                "Header:What happened",
                "Paragraph:The second paragraph tells the story in more detail, so that the reader has something to scroll.",
                "Enumeration: 1. First point\n 2. Second point\n 3. Third point", "Divider",
                "Photo:" + img + "640x360/art-101-photo.png", "Quote:Every day brings news worth reading.",
                "Header:Details", "Enumeration: \u2022 Where: the capital\n \u2022 When: this week",
                "TextView:Unsupported block type {table}", "Paragraph:The closing paragraph ends the text.",
                "Header:Aman Orazov" + System.lineSeparator() + "Correspondent"), shownBlocks());
    }

    private float titleTextSize() {
        idle();
        blocks().scrollToPosition(0);
        idle();
        // Measures the paint of the title row's laid-out text, so it checks the size actually
        // drawn and not just the stored setting. The scroll back to row 0 is needed because the
        // row may have been recycled.
        return ((BlockLoader.TextBlockView) blocks().findViewHolderForAdapterPosition(0).itemView).layout.getPaint().getTextSize();
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            page(id).performClick();
        }
        idle();
    }

    @Test
    public void fontButtonsChangeTheTextSizeWithinTwelveToThirty() {
        openFeedArticle(READER);
        waitFor("the article's blocks", this::loaded);
        float size = titleTextSize();
        click(R.id.btn_fontSizeInc, 1);
        assertEquals(17, UserSession.INSTANCE.getAvFontSize());
        assertTrue(titleTextSize() > size);
        click(R.id.btn_fontSizeDec, 2);
        assertEquals(15, UserSession.INSTANCE.getAvFontSize());
        assertTrue(titleTextSize() < size);
        // Trace: the size starts at 16, one Inc gives 17, two Decs give 15, and ten more Decs
        // would reach 5 but stop at 12. Later, 25 Incs would reach 37 but stop at 30.
        click(R.id.btn_fontSizeDec, 10);
        assertEquals(12, UserSession.INSTANCE.getAvFontSize());
        float smallest = titleTextSize();
        assertTrue(smallest > 0);
        click(R.id.btn_fontSizeInc, 25);
        assertEquals(30, UserSession.INSTANCE.getAvFontSize());
        assertTrue(titleTextSize() > smallest);
    }

    /** The colour the app bar's background paints. */
    private int barColour() {
        View bar = page(R.id.appBarLayout);
        // Draws the app bar into an ARGB bitmap and takes the pixel two pixels in from its
        // top-right corner as the background colour.
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap.getPixel(bar.getWidth() - 2, 2);
    }

    private void assertTheme(int theme) {
        // The 400 ms settle lets the recolouring finish before the bar is drawn.
        settle(400);
        assertEquals(ThemeManager.getColorForTheme(R.id.theme_color_filling, theme), barColour());
        // The paragraph paint must follow the theme too, not only the bar.
        assertEquals(ThemeManager.getColorForTheme(R.id.theme_color_textAccent, theme), viewer.paragraphPaint.getColor());
    }

    @Test
    public void themeButtonsRecolourThePage() {
        openFeedArticle(READER);
        waitFor("the article's blocks", this::loaded);
        assertTheme(ThemeManager.THEME_LIGHT);
        // The theme_tana button selects THEME_WARM.
        click(R.id.theme_tana, 1);
        assertTheme(ThemeManager.THEME_WARM);
        click(R.id.theme_dark, 1);
        assertTheme(ThemeManager.THEME_DARK);
        // Confirms the dark bar really changed away from the warm colour, rather than two themes
        // sharing one value.
        assertNotEquals(ThemeManager.getColorForTheme(R.id.theme_color_filling, ThemeManager.THEME_WARM), barColour());
        click(R.id.theme_light, 1);
        assertTheme(ThemeManager.THEME_LIGHT);
    }

    private void assertClosed() {
        assertFalse(viewer.isShowing());
        // isShowing turns false at once, but windowView becomes null only after the close has run,
        // hence the settle before the null check.
        settle(400);
        assertNull("the window is removed", viewer.windowView);
    }

    private MotionEvent touch(long down, int action, float x) {
        // The event time grows by x/10 ms after the down time (x=500 gives down+50), so each move
        // carries a later time at a fixed y of 400 and the drag has a velocity.
        return MotionEvent.obtain(down, down + (long) x / 10, action, x, 400, 0);
    }

    @Test
    public void closeButtonBackAndSwipeCloseTheViewer() {
        openFeedArticle(READER);
        // Kept so the test can later check that this closing window was detached when a new one
        // opened.
        View closing = viewer.windowView;
        page(R.id.btnClose).performClick();
        assertFalse(viewer.isShowing());

        // a row tapped while the close still animates opens a new window, and the closing one goes
        RecyclerView feed = activity.findViewById(R.id.rv_articles);
        // The tap comes before any settle, so the first window is still animating its close.
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(200);
        assertTrue(viewer.isShowing());
        assertFalse("the closed window is removed", closing.isAttachedToWindow());
        // Back is sent pre-IME to the viewer's own window; the checks below require it to close
        // the viewer and not reach the activity.
        viewer.windowView.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertClosed();
        assertFalse("Back went no further", activity.isFinishing());

        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(200);
        View window = viewer.windowView;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 20));
        // A rightward drag from x=20 through 60, 100 … 500: twelve moves, 40 px apart.
        for (int x = 60; x <= 500; x += 40) {
            window.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, x));
        }
        window.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 500));
        // Back while the swipe still slides the page off
        window.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back arrives while the swipe's slide-off is still running. After 400 ms the window must
        // be gone all the same, not left half-closed.
        settle(400);
        assertFalse(viewer.isShowing());
        assertNull("the window is removed", viewer.windowView);
    }

    @Test
    public void failedLoadShowsTheErrorPanelAndItsRetryLoads() {
        startSignedIn(READER);
        RecyclerView feed = activity.findViewById(R.id.rv_articles);
        waitFor("the feed's first article", () -> feed.findViewHolderForAdapterPosition(0) != null);
        // the server goes away: the article's request fails to connect
        int port = server.port();
        server.stop();
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the error panel", () -> viewer.windowView.findViewById(R.id.btnRefresh) != null
                && viewer.windowView.findViewById(R.id.btnRefresh).isShown());
        assertTrue(texts(viewer.windowView).contains(activity.getString(R.string.viewer_error_title)));

        // it comes back (a new instance on the same port, so the reader signs in there again)
        server = StubServer.start(port);
        // The restarted server does not know the old token or subscription, so the reader signs in
        // again, the new token goes into UserSession, and the subscription is granted anew.
        UserSession.INSTANCE.setToken(server.signIn(READER));
        server.grantSubscription(READER);
        page(R.id.btnRefresh).performClick();
        waitFor("the article's blocks", this::loaded);
        assertTrue(shownBlocks().contains("Header:What happened"));
    }

    @Test
    public void unpaidArticleOpensTheSubscribeDialogAndClosesTheViewer() {
        openFeedArticle(NON_READER);
        // The subscribe dialog is looked up in android.R.id.content; once it appears, the viewer
        // must have closed itself.
        waitFor("the subscribe dialog", () -> activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content) instanceof NagDialog);
        assertClosed();
        assertTrue(screenTexts().contains(activity.getString(R.string.SubscribeToContinueReading)));
    }

    private View firstNotice() {
        RecyclerView notices = activity.findViewById(R.id.rv_declarations);
        // Returns null until row 0 exists and is bound to a layout that has declaration_title, so
        // the waitFor below keeps polling until then.
        RecyclerView.ViewHolder holder = notices == null ? null : notices.findViewHolderForAdapterPosition(0);
        return holder == null || holder.itemView.findViewById(R.id.declaration_title) == null ? null : holder.itemView;
    }

    @Test
    public void noticeRowOpensItsDeclaration() {
        startSignedIn(READER);
        // Switches the bottom navigation to the categories tab, where position 5 is expected to be
        // the Announcements category.
        find(activity.getWindow().getDecorView(), BottomNavigationView.class).setSelectedItemId(R.id.menu_categories);
        RecyclerView categories = activity.findViewById(R.id.rv_categories);
        waitFor("the categories", () -> categories.findViewHolderForAdapterPosition(5) != null);
        View announcements = categories.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(List.of("Announcements"), texts(announcements));
        announcements.performClick();
        waitFor("the notices", () -> firstNotice() != null);
        View row = firstNotice();
        String title = ((TextView) row.findViewById(R.id.declaration_title)).getText().toString();
        row.performClick();
        assertTrue(viewer.isShowing());
        waitFor("the notice's blocks", this::loaded);
        // A declaration ends with no author row. Its warning block, like the article's table,
        // appears as a plain TextView.
        assertEquals(List.of("Header:" + title, "Subheader:29.06.2025    _   40", "Header:Notice",
                "Paragraph:" + title + ". Residents are asked to take note.",
                "Enumeration: \u2022 Date: see below\n \u2022 Place: as announced\n \u2022 Contact: the council office",
                "Divider", "Photo:" + server.baseUrl() + "img/600x300/decl-501-map.png",
                "Quote:Thank you for your understanding.", "TextView:Unsupported block type {warning}"), shownBlocks());
    }

    @Test
    public void paymentInProgressShowsItsPanelAndItsRefreshAsksAgain() throws Exception {
        String phone = "+99362000083";
        startSignedIn(phone);
        // a mobile-balance payment confirmed with its code: money taken, the tariff not yet active
        server.setBalance(phone, 100000);
        // The payment is created for tariff 1, paid from the mobile balance set above, and
        // confirmed with the server's code. The server then reports it in progress with no active
        // tariff.
        long charge = new Gson().fromJson(post("api/v1/payments", "{\"tariffs\":[1],\"payment_method\":\"charge\"}"),
                JsonObject.class).get("id").getAsLong();
        post("api/v1/charges/" + charge, "{\"otp\":\"" + server.codeFor(phone) + "\"}");

        RecyclerView feed = activity.findViewById(R.id.rv_articles);
        waitFor("the feed's first article", () -> feed.findViewHolderForAdapterPosition(0) != null);
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the payment panel", () -> texts(viewer.windowView).contains(activity.getString(R.string.PaymentInProgress)));
        // Only the payment panel is shown, as a single row.
        assertEquals(1, blocks().getAdapter().getItemCount());
        assertTrue(texts(viewer.windowView).contains(activity.getString(R.string.PaymentInProgressSubtitle)));

        // the stand-in never completes the payment: the refresh asks again and gets the panel again
        page(R.id.btnRefresh).performClick();
        // The refresh replaces the rows with FirstLoadingMarker synchronously, before the server
        // answers, so this check runs right after the click with no idling.
        assertTrue(((ItemAdapter<?>) blocks().getAdapter()).getItem(0) instanceof FirstLoadingMarker);
        waitFor("the payment panel again", () -> texts(viewer.windowView).contains(activity.getString(R.string.PaymentInProgress)));
    }

    private String post(String path, String json) throws Exception {
        // Calls the server directly with the session's bearer token on a fresh OkHttpClient. The
        // request runs synchronously on the test thread and must succeed, and the body is read
        // before try-with-resources closes the response.
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "Bearer " + UserSession.INSTANCE.getToken())
                .post(okhttp3.RequestBody.create(json, okhttp3.MediaType.get("application/json"))).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            assertTrue(path + ": " + response.code(), response.isSuccessful());
            return response.body().string();
        }
    }

    // ------------------------------------------------------------------ rules

    private static ItemAdapter<PageBlock> adapter() {
        // The RecyclerView is never attached to a window and uses the app's default diff, so
        // BlockLoader can fill the adapter without the viewer.
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        ItemAdapter.AdapterBuilder<PageBlock> builder = new ItemAdapter.AdapterBuilder<>();
        builder.diff = ArticleAdapterDelegates.defaultDiff;
        return new ItemAdapter<>(rv, builder);
    }

    private static <T> T parse(String fields, Class<T> type) {
        // Builds a minimal page: title, date, visits, an image and one delimiter block, with the
        // caller's fields added inside the same object.
        return new Gson().fromJson("{\"title\":\"T\",\"published_at\":\"2025-06-30 18:00\",\"visits\":3,"
                + "\"image\":{\"original\":{\"url\":\"u\",\"width\":8,\"height\":4}},"
                + "\"body\":{\"blocks\":[{\"type\":\"delimiter\"}]}," + fields + "}", type);
    }

    /** The adapter's rows after BlockLoader built them: block kinds, then the trailer's kind. */
    private static List<String> built(boolean paid, boolean inProgress, boolean subscribed) {
        // Sets the static subscription that BlockLoader reads; a non-null ActiveTariff means
        // subscribed.
        UserSession.activeTariff = subscribed ? new ActiveTariff() : null;
        ItemAdapter<PageBlock> adapter = adapter();
        // For example, built(true, false, false) gives "paid":true,"payment_in_progress":false.
        String fields = "\"paid\":" + paid + ",\"payment_in_progress\":" + inProgress;
        BlockLoader.INSTANCE.buildArticleBlocks(adapter,
                new LoadResult.Success<>(parse(fields + ",\"author_name\":\"A\"", ArticleWithBlocks.class)));
        List<String> out = kinds(adapter);
        adapter = adapter();
        BlockLoader.INSTANCE.buildDeclarationBlocks(adapter, new LoadResult.Success<>(parse(fields, DeclarationWithBlocks.class)));
        // Separates the article's rows from the declaration's rows in the returned list.
        out.add("|");
        out.addAll(kinds(adapter));
        return out;
    }

    private static List<String> kinds(ItemAdapter<PageBlock> adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(adapter.getItem(i).getClass().getSimpleName());
        }
        return out;
    }

    @Test
    public void blockLoaderBuildsPaidContentAndLocksWhilePaymentIsInProgress() {
        // A paid article builds title Header, Subheader, Photo from the image, Divider from the
        // delimiter, and the author Header. A declaration builds no Photo and no author row.
        List<String> article = List.of("Header", "Subheader", "Photo", "Divider", "Header");
        List<String> full = new ArrayList<>(article);
        full.add("|");
        full.addAll(List.of("Header", "Subheader", "Divider"));
        assertEquals(full, built(true, false, false));
        assertEquals(full, built(true, false, true));
        assertEquals(full, built(true, true, true));
        // A payment in progress without a subscription locks both kinds, whether the page is paid
        // or not. With a subscription, a paid page shows in full.
        assertEquals(List.of("LockedMarker", "|", "LockedMarker"), built(true, true, false));
        assertEquals(List.of("LockedMarker", "|", "LockedMarker"), built(false, true, false));
        // Neither paid nor in progress builds no rows, with or without a subscription.
        assertEquals(List.of("|"), built(false, false, false));
        assertEquals(List.of("|"), built(false, false, true));

        ItemAdapter<PageBlock> adapter = adapter();
        // The same adapter is reused, so the failure result replaces the loading marker rather
        // than adding a row after it.
        BlockLoader.INSTANCE.buildArticleBlocks(adapter, LoadResult.Loading.INSTANCE);
        assertEquals(List.of("FirstLoadingMarker"), kinds(adapter));
        BlockLoader.INSTANCE.buildDeclarationBlocks(adapter, LoadResult.Failure.INSTANCE);
        assertEquals(List.of("FailedLoadMarker"), kinds(adapter));
    }

    @Test
    public void pageBlocksAdapterParsesEachBlockType() {
        // Covers each block type: both list styles, an image with and without size, two quote
        // alignments, and two types with no block class of their own.
        String blocks = "[{\"type\":\"header\",\"data\":{\"text\":\"H\",\"level\":3}},"
                + "{\"type\":\"paragraph\",\"data\":{\"text\":\"<b>P</b> &amp; q\"}},"
                + "{\"type\":\"list\",\"data\":{\"style\":\"ordered\",\"items\":[\"a\",\"b\"]}},"
                + "{\"type\":\"list\",\"data\":{\"items\":[\"c\"]}},"
                + "{\"type\":\"delimiter\"},"
                + "{\"type\":\"image\",\"data\":{\"file\":{\"url\":\"http://x/i.png\",\"width\":640,\"height\":360,\"caption\":\"C\"}}},"
                + "{\"type\":\"image\",\"data\":{\"file\":{\"url\":\"http://x/j.png\"}}},"
                + "{\"type\":\"quote\",\"data\":{\"text\":\"Q\",\"caption\":\"by\",\"alignment\":\"center\"}},"
                + "{\"type\":\"quote\",\"data\":{\"text\":\"R\",\"alignment\":\"right\"}},"
                + "{\"type\":\"table\",\"data\":{\"content\":[]}},"
                + "{\"type\":\"embed\",\"data\":{}}]";
        List<PageBlock> parsed = new Gson().fromJson("{\"paid\":true,\"body\":{\"blocks\":" + blocks + "}}",
                ArticleWithBlocks.class).blocks;
        assertEquals(11, parsed.size());
        PageBlock.Header header = (PageBlock.Header) parsed.get(0);
        assertEquals("H", header.text.toString());
        assertEquals(3, header.level);
        // Paragraph HTML is parsed: tags are dropped and &amp; becomes &.
        assertEquals("P & q", ((PageBlock.Paragraph) parsed.get(1)).text.toString());
        assertTrue(((PageBlock.Enumeration) parsed.get(2)).text.toString().contains("1. a"));
        assertTrue(((PageBlock.Enumeration) parsed.get(3)).text.toString().contains("\u2022 c"));
        assertTrue(parsed.get(4) instanceof PageBlock.Divider);
        PageBlock.Photo photo = (PageBlock.Photo) parsed.get(5);
        assertEquals(List.of("http://x/i.png", 640, 360, "C"), List.of(photo.url, photo.width, photo.height, photo.caption));
        PageBlock.Photo unsized = (PageBlock.Photo) parsed.get(6);
        // An image without width or height gets -1 for each.
        assertEquals(List.of(-1, -1), List.of(unsized.width, unsized.height));
        PageBlock.Quote quote = (PageBlock.Quote) parsed.get(7);
        assertEquals(List.of("Q", "by", PageBlock.Text.ALIGN_CENTER), List.of(quote.text.toString(), quote.caption.toString(), quote.align));
        assertEquals(PageBlock.Text.ALIGN_RIGHT, ((PageBlock.Quote) parsed.get(8)).align);
        assertEquals("table", ((PageBlock.Unsupported) parsed.get(9)).type);
        assertEquals("embed", ((PageBlock.Unsupported) parsed.get(10)).type);

        // A null body gives a null block list, not an empty one.
        assertNull("no body, no blocks", new Gson().fromJson("{\"paid\":false,\"body\":null}", ArticleWithBlocks.class).blocks);
    }
}
