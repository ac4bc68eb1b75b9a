package r.l0.a;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public final class b<T> implements Converter<T, RequestBody> {
  public static final MediaType a = MediaType.get("application/json; charset=UTF-8");
  public static final Charset a_5 = Charset.forName("UTF-8");

  public final Gson a_6;
  public final TypeAdapter<T> a_7;

  public b(Gson gson, TypeAdapter<T> adapter) {
    this.a_6 = gson;
    this.a_7 = adapter;
  }

  @Override public RequestBody convert(T value) throws IOException {
    Buffer buffer = new Buffer();
    Writer writer = new OutputStreamWriter(buffer.outputStream(), a_5);
    // Set up the JSON writer from the Gson instance's settings
    JsonWriter jsonWriter = a_6.newJsonWriter(writer);
    a_7.write(jsonWriter, value);
    // Closing flushes the OutputStreamWriter into the buffer; reading the buffer before this could
    // miss encoded bytes.
    jsonWriter.close();
    return RequestBody.create(a, buffer.readByteString());
  }
}
