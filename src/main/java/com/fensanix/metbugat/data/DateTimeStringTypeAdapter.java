/*
 * Gson adapter that reads a yyyy-MM-dd HH:mm timestamp and returns only its day as a dd.MM.yyyy
 * String, dropping the hours and minutes. Reading is the only supported direction: write always
 * throws UnsupportedOperationException. A JSON null comes back as null.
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

public class DateTimeStringTypeAdapter extends TypeAdapter {
    /**
     * A value with no HH:mm part does not match this pattern, so parse throws and the catch below
     * returns the text unconverted.
     */
    public final DateFormat IN_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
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
                Date date = this.IN_FORMAT.parse(dateString);
                if (date != null) {
                    // The output pattern has no time fields, so two timestamps on the same day map
                    // to the same string.
                    dateString = this.OUT_FORMAT.format(date);
                }
            } catch (Throwable th) {
                // an unparseable date is passed through unchanged
            }
        }
        return dateString;
    }
}
