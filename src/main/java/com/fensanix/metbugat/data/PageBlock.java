/*
 * Class hierarchy for the body blocks a page is rendered from. Text carries a CharSequence and an
 * alignment code, and Paragraph, Subheader, Header, Quote and Enumeration extend it; Photo,
 * Divider and Unsupported extend PageBlock directly. PageBlocksTypeAdapter builds all of them from
 * JSON except Subheader. Every field except Unsupported.type is final and is set once in a
 * constructor.
 */
package com.fensanix.metbugat.data;

import java.util.List;

public abstract class PageBlock {

    /**
     * Keeps the type string of a block that has no model, such as table or rawTool, so the block
     * still holds its place in the list.
     */
    public static final class Unsupported extends PageBlock {
        public String type;

        public Unsupported(String type) {
            super();
            this.type = type;
        }
    }

    /**
     * A Text whose text is the quote body, with an optional caption that the adapter sets to null
     * when the JSON has none.
     */
    public static final class Quote extends Text {
        public final CharSequence caption;

        public Quote(CharSequence text, CharSequence caption, int align) {
            super(text, align);
            this.caption = caption;
        }
    }

    public static final class Photo extends PageBlock {
        /**
         * Marks a width or height missing from the JSON; the adapter stores -1 in place of a real
         * size.
         */
        public static final int SIZE_UNSET = -1;
        public final String caption;
        public final int height;
        public final boolean stretched;
        public final String url;
        public final boolean withBackground;
        public final boolean withBorder;
        public final int width;

        public Photo(String url, int width, int height, String caption, boolean withBorder, boolean stretched, boolean withBackground) {
            super();
            this.url = url;
            this.width = width;
            this.height = height;
            this.caption = caption;
            this.withBorder = withBorder;
            this.stretched = stretched;
            this.withBackground = withBackground;
        }
    }

    public static final class Enumeration extends Text {

        public Enumeration(boolean numbered, List<CharSequence> items) {
            super(buildText(numbered, items), ALIGN_LEFT);
        }

        // One line per item, prefixed with its number or a bullet
        private static CharSequence buildText(boolean numbered, List<CharSequence> items) {
            // An empty list throws IllegalArgumentException, so the adapter's list case fails on a
            // list with no items.
            if (items.isEmpty()) {
                throw new IllegalArgumentException();
            }
            StringBuilder builder = new StringBuilder();
            // Example: numbered items a and b give " 1. a", a newline, then " 2. b"; without
            // numbering they give " • a", a newline, then " • b". Numbering starts at 1, so the
            // item at index i gets i + 1.
            if (numbered) {
                builder.append(' ');
                builder.append(1);
                builder.append(". ");
            } else {
                builder.append(" • ");
            }
            // The first item is written before the loop so the newline goes only between items and
            // never after the last one.
            builder.append(items.get(0));
            int size = items.size();
            for (int i = 1; i < size; i++) {
                builder.append('\n');
                if (numbered) {
                    builder.append(' ');
                    builder.append(i + 1);
                    builder.append(". ");
                } else {
                    builder.append(" • ");
                }
                builder.append(items.get(i));
            }
            return builder.toString();
        }
    }

    public static final class Paragraph extends Text {
        public Paragraph(CharSequence text) {
            super(text, ALIGN_LEFT);
        }
    }

    public static final class Subheader extends Text {
        public Subheader(CharSequence text) {
            super(text, ALIGN_LEFT);
        }
    }

    public static final class Header extends Text {
        public final int level;
        public static final int MAX_LEVEL = 6;
        /**
         * Six sizes, one for each level up to MAX_LEVEL.
         */
        public static final int[] textSizeByLevel = {22, 20, 18, 16, 14, 12};

        public Header(CharSequence text, int level) {
            super(text, ALIGN_LEFT);
            // Rejects level 0 and any level above MAX_LEVEL with IllegalArgumentException, so a
            // JSON header with level 7 stops the whole parse.
            if (level == 0 || level > MAX_LEVEL) {
                throw new IllegalArgumentException();
            }
            this.level = level;
        }

        public Header(CharSequence text, int level, int align) {
            super(text, align);
            // The same level check as the two-argument constructor, but the alignment comes from
            // the caller and is not fixed to left.
            if (level == 0 || level > MAX_LEVEL) {
                throw new IllegalArgumentException();
            }
            this.level = level;
        }
    }

    public static final class Divider extends PageBlock {
    }

    public static abstract class Text extends PageBlock {
        /**
         * Codes stored in align: left is 0, right is 1 and centre is 2. The adapter maps a quote's
         * alignment string onto them.
         */
        public static final int ALIGN_CENTER = 2;
        public static final int ALIGN_LEFT = 0;
        public static final int ALIGN_RIGHT = 1;
        public final int align;
        public final CharSequence text;

        public Text(CharSequence text, int align) {
            super();
            this.text = text;
            this.align = align;
        }
    }

    public PageBlock() {
    }
}
