/*
 * Robolectric tests for the organisation picker on the Settings tab, run against a stub server.
 * openSheet taps the select button and picks a province row in the list dialog. It then finds the
 * picker sheet among the tab screen's child fragments and waits until its first page is shown.
 * names reads organisation rows out of the results adapter, type edits the query field, and pass
 * moves the main looper's clock forward so that debounced searches fire. The sheet and rv fields
 * are filled only by openSheet, so every other helper needs it to have run first.
 */
package com.fensanix.metbugat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.diff.ItemAdapter;
import app.organisation.select.OrganisationPaginator;
import app.organisation.select.OrganisationSelectSheet;
import app.paging.LoadState;

import com.fensanix.metbugat.data.Organisation;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J13: the organisation picker (province, search with debounce, paging, empty text, pick saved and shown). */
public class OrganisationTest extends AppTest {
    /**
     * Set by openSheet; if the tab screen held more than one picker sheet, the last one found
     * would be kept.
     */
    private OrganisationSelectSheet sheet;
    private RecyclerView rv;

    /** From Settings: the province list, then the sheet for PROVINCE, loaded. */
    private void openSheet(int province) {
        activity.findViewById(R.id.btnSelectOrganisation).performClick();
        idle();
        // The province chooser is the newest AlertDialog, and the row index doubles as the click
        // position and id.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, province, province);
        idle();
        for (Fragment f : tabScreen().getChildFragmentManager().getFragments()) {
            if (f instanceof OrganisationSelectSheet) {
                sheet = (OrganisationSelectSheet) f;
            }
        }
        rv = sheet.requireView().findViewById(R.id.rv_results);
        // The sheet is ready once at least one organisation row is bound; waitForAnswers then lets
        // the stub's pending replies settle before the test goes on.
        waitFor("the first page", () -> !names().isEmpty());
        waitForAnswers();
    }

    private OrganisationPaginator feature() throws Exception {
        // The private paginator is reached by reflection, so renaming the field named feature
        // fails these tests at run time, not at compile time.
        Field field = OrganisationSelectSheet.class.getDeclaredField("feature");
        field.setAccessible(true);
        return (OrganisationPaginator) field.get(sheet);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        // Only Organisation items count, so other row kinds, such as the one showing the not-found
        // text, leave the result empty.
        ItemAdapter<?> adapter = (ItemAdapter<?>) rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof Organisation) {
                out.add(((Organisation) adapter.getItem(i)).name);
            }
        }
        return out;
    }

    private void type(String text) {
        ((EditText) sheet.requireView().findViewById(R.id.editQuery)).setText(text);
    }

    private void pass(long ms) {
        // idleFor advances the paused looper by MS milliseconds and runs every task due by then,
        // which is how a debounce timer gets to expire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean showsInList(String text) {
        // Matches any text rendered in the results list, including the empty-state text that names
        // skips.
        return texts(rv).contains(text);
    }

    @Test
    public void searchesPicksAndSavesTheOrganisation() {
        String phone = "+99362000003";
        SettingsTest.openSettings(this, phone);
        assertEquals(activity.getString(R.string.SelectOrganisation),
                ((TextView) activity.findViewById(R.id.txOrganisation)).getText().toString());
        openSheet(1); // Ahal
        // Expected rows for that province, in the order the stub server returns them.
        assertEquals(List.of("Ahal Province Hospital", "School No. 2 of Anau", "Tejen Cotton Mill",
                "Ahal Agricultural College", "Baharly Water Office", "Geokdepe School No. 5"), names());

        type("school");
        // Half a second is enough for the search debounce to expire, as the fast-typing test pins
        // down.
        pass(500);
        waitFor("the search", () -> names().equals(List.of("School No. 2 of Anau", "Geokdepe School No. 5")));

        type("zzz");
        pass(500);
        // A query with no match leaves no Organisation rows, but the list still shows the
        // not-found text.
        waitFor("the empty text", () -> showsInList(activity.getString(R.string.NoFoundOrganisations)));
        assertTrue(names().isEmpty());

        type("Tejen");
        pass(500);
        waitFor("the match", () -> names().equals(List.of("Tejen Cotton Mill")));
        // Tapping the only match opens a confirmation dialog whose text includes the
        // organisation's name.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).toString(),
                texts(confirm.getWindow().getDecorView()).contains(activity.getString(R.string.xxOrganisationSelected, "Tejen Cotton Mill")));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The stub server should now record organisation id 27 for this phone, the id it gives
        // Tejen Cotton Mill.
        waitFor("the saved organisation", () -> Long.valueOf(27).equals(server.organisationOf(phone)));
        waitFor("the organisation in Settings", () -> "Tejen Cotton Mill".equals(
                ((TextView) tabScreen().requireView().findViewById(R.id.txOrganisation)).getText().toString()));
        // Confirming also dismisses the picker sheet.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void typingFastSendsOneSearch() throws Exception {
        SettingsTest.openSettings(this, SettingsTest.AMAN);
        openSheet(0);
        List<LoadState<?>> states = new ArrayList<>();
        // Records every load state the paginator reports; the Kotlin function type requires Unit
        // as its return value.
        Function1<LoadState<Organisation>, Unit> recorder = s -> {
            states.add(s);
            return Unit.INSTANCE;
        };
        // Added only after the first page has loaded, so just the states caused by typing are
        // recorded.
        feature().listeners.add(recorder);
        type("M");
        pass(200);
        type("Mi");
        pass(200);
        type("Min");
        pass(499);
        assertTrue(String.valueOf(states), states.isEmpty());
        pass(1);
        waitFor("the search", () -> names().equals(List.of("Ministry of Education", "Ministry of Health")));
        // A single EmptyProgress state means only one search ran; a second one would mean an
        // earlier query slipped past the debounce.
        long refreshes = states.stream().filter(s -> s instanceof LoadState.EmptyProgress).count();
        assertEquals(1, refreshes);
        assertEquals("Min", feature().query);
        assertFalse(showsInList(activity.getString(R.string.NoFoundOrganisations)));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPages() throws Exception {
        SettingsTest.openSettings(this, SettingsTest.AMAN);
        openSheet(0); // Ashgabat: 24 organisations, 10 a page
        List<String> first = names();
        // One or two 10-row pages may already be loaded when openSheet returns, so both sizes
        // pass.
        assertTrue(first.toString(), first.size() == 10 || first.size() == 20);
        assertEquals("Ministry of Education", first.get(0));
        // Each pass scrolls to the last adapter position to ask for the next page and waits for
        // the list to grow, until the paginator reports FullData; 24 rows take pages of 10, 10 and
        // 4.
        while (!(feature().paginator.state instanceof LoadState.FullData)) {
            int before = names().size();
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            idle();
            waitFor("the next page", () -> names().size() > before);
        }
        List<String> all = names();
        assertEquals(24, all.size());
        // Appending pages must keep the earlier rows in place and in order.
        assertEquals(all.subList(0, first.size()), first);
        assertEquals("Drama Theatre", all.get(23));
    }
}
