/*
 * Gson deserializer that turns a body object into a list of PageBlock models. deserialize hands
 * the element to parseBlocks, which walks the blocks array in order, maps each block's type string
 * to a kind number, and builds the matching model from that block's data object. The result has
 * one entry per input block, with Unsupported in place of types that have no model. A missing
 * required key or a wrong JSON shape throws from Gson's getters and ends the whole parse.
 */
package com.fensanix.metbugat.data;

import android.text.Html;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PageBlocksTypeAdapter implements JsonDeserializer<List<PageBlock>> {
    /**
     * Shared empty data object used when a block's data is missing or is not an object. This class
     * only reads it, so lookups on it return null.
     */
    public static final JsonObject EMPTY_OBJECT = new JsonObject();

    @Override
    public List<PageBlock> deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        return parseBlocks(element);
    }

    public List<PageBlock> parseBlocks(JsonElement json) {
        // A JSON null body gives a null list, not an empty one.
        if (json instanceof JsonNull) {
            return null;
        } else {
            JsonObject rootObject = json.getAsJsonObject();
            // The root must be an object with a blocks array; if the key is missing,
            // getAsJsonArray returns null and size throws.
            JsonArray blocksArray = rootObject.getAsJsonArray("blocks");
            int size = blocksArray.size();
            ArrayList result = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                JsonObject blockObject = blocksArray.get(i).getAsJsonObject();
                JsonElement blockDataVal = blockObject.get("data");
                JsonObject blockData = EMPTY_OBJECT;
                // When data is absent or is not an object, blockData becomes EMPTY_OBJECT, so
                // later get calls return null and the next getAsString throws for any type that
                // needs fields; a delimiter needs none and still works.
                if (blockDataVal != null && blockDataVal instanceof JsonObject) {
                    blockData = blockDataVal.getAsJsonObject();
                }
                PageBlock blockModel;
                // Every block must have a type string; if it is missing, get returns null and this
                // line throws.
                String type = blockObject.get("type").getAsString();
                int blockKind;
                // This first switch turns the type string into a kind number. table (6) and
                // rawTool (7) get numbers but have no case below, so, like unknown types (-1),
                // they fall to the default case.
                switch (type) {
                    case "header":
                        blockKind = 0;
                        break;
                    case "delimiter":
                        blockKind = 3;
                        break;
                    case "list":
                        blockKind = 2;
                        break;
                    case "image":
                        blockKind = 4;
                        break;
                    case "quote":
                        blockKind = 5;
                        break;
                    case "table":
                        blockKind = 6;
                        break;
                    case "rawTool":
                        blockKind = 7;
                        break;
                    case "paragraph":
                        blockKind = 1;
                        break;
                    default:
                        blockKind = -1;
                        break;
                }
                switch (blockKind) {
                    case 0:
                        // Header text is kept as a raw string and not decoded as HTML, and its
                        // level goes through Header's range check.
                        blockModel = new PageBlock.Header(blockData.get("text").getAsString(), blockData.get("level").getAsInt());
                        break;
                    case 1:
                        // Only paragraph text is decoded as HTML, so its markup becomes styled
                        // spans in the Spanned that Html.fromHtml returns.
                        blockModel = new PageBlock.Paragraph(Html.fromHtml(blockData.get("text").getAsString()));
                        break;
                    case 2:
                        // The style defaults to unordered, and only the exact value ordered gives
                        // numbered lines; for example, "Ordered" is bulleted.
                        String style = blockData.has("style") ? blockData.get("style").getAsString() : "unordered";
                        boolean ordered = "ordered".equals(style);
                        JsonArray itemsArray = blockData.getAsJsonArray("items");
                        int itemCount = itemsArray.size();
                        ArrayList<CharSequence> items = new ArrayList<>(itemCount);
                        for (int j = 0; j < itemCount; j++) {
                            // Items are taken as plain text, with no HTML decoding.
                            items.add(itemsArray.get(j).getAsString());
                        }
                        blockModel = new PageBlock.Enumeration(ordered, items);
                        break;
                    case 3:
                        blockModel = new PageBlock.Divider();
                        break;
                    case 4:
                        // url is required inside the file object. The caption and the three flags
                        // are also read from file, not from data, and default to null and false
                        // when absent.
                        JsonObject fileObject = blockData.getAsJsonObject("file");
                        String url = fileObject.get("url").getAsString();
                        // For example, a file with only a url gives a width of -1 and a height of
                        // -1.
                        int width = fileObject.has("width") ? fileObject.get("width").getAsInt() : PageBlock.Photo.SIZE_UNSET;
                        int height = fileObject.has("height") ? fileObject.get("height").getAsInt() : PageBlock.Photo.SIZE_UNSET;
                        String caption = fileObject.has("caption") ? fileObject.get("caption").getAsString() : null;
                        boolean withBorder = fileObject.has("withBorder") && fileObject.get("withBorder").getAsBoolean();
                        boolean stretched = fileObject.has("stretched") && fileObject.get("stretched").getAsBoolean();
                        boolean withBackground = fileObject.has("withBackground") && fileObject.get("withBackground").getAsBoolean();
                        blockModel = new PageBlock.Photo(url, width, height, caption, withBorder, stretched, withBackground);
                        break;
                    case 5:
                        // alignment is required. center maps to ALIGN_CENTER (2), right maps to
                        // ALIGN_RIGHT (1), and any other value maps to ALIGN_LEFT (0).
                        String alignment = blockData.get("alignment").getAsString();
                        blockModel = new PageBlock.Quote(blockData.get("text").getAsString(), blockData.has("caption") ? blockData.get("caption").getAsString() : null, "center".equals(alignment) ? PageBlock.Text.ALIGN_CENTER : "right".equals(alignment) ? PageBlock.Text.ALIGN_RIGHT : PageBlock.Text.ALIGN_LEFT);
                        break;
                    default:
                        // tables, raw tools and unknown types are not rendered
                        blockModel = new PageBlock.Unsupported(type);
                        break;
                }
                // Each block adds exactly one entry, so list positions match the order in the
                // JSON.
                result.add(blockModel);
            }
            return result;
        }
    }
}
