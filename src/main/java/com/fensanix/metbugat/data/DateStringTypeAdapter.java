/*
 * Gson adapter that reads a yyyy-MM-dd string and returns it as dd.MM.yyyy, still as a String. It
 * only reads: write always throws UnsupportedOperationException, so a field annotated with it can
 * be deserialized but not serialized. A JSON null comes back as null.
 */
package com.fensanix.metbugat.data;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateStringTypeAdapter extends TypeAdapter {
    /**
     * Locale.US keeps the digits and parsing the same whatever locale the device uses.
     */
    public final DateFormat IN_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public final DateFormat OUT_FORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.US);

    @Override
    public void write(JsonWriter out, Object value) {
        rejectWrite();
    }

    public void rejectWrite() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        String dateString;
        // The null token must be consumed so the reader moves past it before null is returned.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            dateString = null;
        } else {
            dateString = reader.nextString();
            try {
                // DateFormat.parse reads from the start of the text and need not consume all of
                // it, so characters after the day part are ignored.
                Date date = this.IN_FORMAT.parse(dateString);
                if (date != null) {
                    dateString = this.OUT_FORMAT.format(date);
                }
            } catch (Throwable th) {
                // an unparseable date is passed through unchanged
            }
        }
        return dateString;
    }
}
