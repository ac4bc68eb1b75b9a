package r.l0.a;

import c.f.c.s;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import p.g0;
import p.v;

import q.h_2;

import r.j;

public final class c_2<T> implements j<g0, T> {
  public final Gson a;
  public final s<T> a_5;

  public c_2(Gson gson, s<T> adapter) {
    this.a = gson;
    this.a_5 = adapter;
  }

  @Override public T a(g0 value) throws IOException {
    Reader reader = value.a;
    if (reader == null) {
      // Create the body's character stream once, using the content type's charset if it is valid
      h_2 source = value.e();
      v contentType = value.d();
      Charset charset = p.j0.c_2.a_8;
      if (contentType != null) {
        // Charset.forName throws an IllegalArgumentException subclass for an invalid or
        // unsupported name; p.j0.c_2.a_8 is kept then.
        try {
          if (contentType.c_8 != null) {
            charset = Charset.forName(contentType.c_8);
          }
        } catch (IllegalArgumentException ignored) {
        }
      }
      reader = new g0.a(source, charset);
      // Cached on the body, so a later call reuses this reader.
      value.a = reader;
    }
    c.f.c.x.a jsonReader = new c.f.c.x.a(reader);
    jsonReader.b_5 = a.d;
    try {
      T result = a_5.a(jsonReader);
      // Content left after the first value fails the call.
      if (jsonReader.h0() != c.f.c.x.b.END_DOCUMENT) {
        throw new c.f.c.j("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      // Runs even when parsing fails.
      value.close();
    }
  }
}
