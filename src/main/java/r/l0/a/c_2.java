package r.l0.a;

import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class c_2<T> implements Converter<ResponseBody, T> {
  public final Gson a;
  public final TypeAdapter<T> a_5;

  public c_2(Gson gson, TypeAdapter<T> adapter) {
    this.a = gson;
    this.a_5 = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    // The body's character stream, in the content type's charset (UTF-8 if none is valid)
    Reader reader = value.charStream();
    JsonReader jsonReader = a.newJsonReader(reader);
    try {
      T result = a_5.read(jsonReader);
      // Content left after the first value fails the call.
      if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
        throw new JsonIOException("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      // Runs even when parsing fails.
      value.close();
    }
  }
}
