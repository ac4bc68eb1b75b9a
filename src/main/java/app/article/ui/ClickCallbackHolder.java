package app.article.ui;

import kotlin.jvm.functions.Function0;

/**
 * Holds the callback that ClickActionListener runs on every click.
 */
public class ClickCallbackHolder {
    public Function0<?> callback;
}
