package app.ui.widget;

/**
 * Tests an item by its position. true means the item at index is accepted.
 */
public interface ItemPredicate {
	boolean accept(int index);
}
