/*
 * Callback that receives the id of a selected view, as passed by dismissAndSelect.
 */
package app.nav;

public interface IdListener {
    void onSelected(int id);
}
