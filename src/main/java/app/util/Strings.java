/*
 * Static helpers that build strings from builders and parts, plus glue for Retrofit calls and
 * RecyclerView item views; they share no state.
 */
package app.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.diff.ViewDelegate;
import app.remote.api.Callback;
import app.remote.api.CallbackAdapter;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;

public class Strings {

    public static float interpolate(float position, float startPosition, float positionOffset, float offset) {
        // Linear map: position 5, start 2, factor 0.5 and offset 1 give (5 - 2) * 0.5 + 1 = 2.5.
        return (position - startPosition) * positionOffset + offset;
    }

    public static int lengthWithOffset(String s, int start) {
        // A null s becomes "null", so lengthWithOffset(null, 3) returns 7.
        return String.valueOf(s).length() + start;
    }

    public static String appendPair(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        // Returns the whole builder content, not just the two parts, and leaves the builder
        // changed.
        return builder.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder newBuilderWith(String start) {
        StringBuilder sb = new StringBuilder();
        sb.append(start);
        return sb;
    }

    public static StringBuilder appendWithInt(String start, int value, String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(start);
        sb.append(value);
        sb.append(name);
        return sb;
    }

    public static void subscribeAdapter(Callback callback, Call call) {
        // The call runs asynchronously, with the callback passed wrapped in a CallbackAdapter.
        call.enqueue(new CallbackAdapter<>(callback));
    }

    public static View setupItemView(int width, int height, View parentView, ViewDelegate.ViewHolderState viewHolderState, int childId) {
        // Sets layout params on parentView, then looks the child up in the holder's view;
        // findViewById returns null when no child has that id.
        parentView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return viewHolderState.getView().findViewById(childId);
    }

    public static String concatFour(int length, String start, String s1, String s2) {
        // length only sets the starting capacity; a longer result still grows the builder.
        return new StringBuilder(length)
                .append(start)
                .append(s1)
                .append(s2)
                .toString();
    }

    public static String appendRecyclerText(RecyclerView view, StringBuilder builder) {
        // A null adapter, layout manager or context prints as "null".
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return builder.toString();
    }

    public static String classNamePair(Class clazz, StringBuilder builder, String first, String second) {
        // For String.class, " to " and "" the appended text is "String to String".
        builder.append(clazz.getSimpleName());
        builder.append(first);
        builder.append(clazz.getSimpleName());
        builder.append(second);
        return builder.toString();
    }

    public static String concatInt(String start, int middle) {
        return start + middle;
    }

    public static String concatWithObject(String start, Fragment value, String end) {
        // A null Fragment prints as "null"; otherwise its toString is used.
        return start + value + end;
    }

    public static String concatPair(String start, String end) {
        return start + end;
    }

    public static String concatThree(String start, String s1, String s2) {
        return start + s1 + s2;
    }
}
