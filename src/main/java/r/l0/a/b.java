package r.l0.a;

import c.f.c.s;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import p.b0;
import p.d0;
import p.v;

import q.e;
import q.f;

import r.j;

public final class b<T> implements j<T, d0> {
  public static final v a = v.a("application/json; charset=UTF-8");
  public static final Charset a_5 = Charset.forName("UTF-8");

  public final Gson a_6;
  public final s<T> a_7;

  public b(Gson gson, s<T> adapter) {
    this.a_6 = gson;
    this.a_7 = adapter;
  }

  @Override public d0 a(T value) throws IOException {
    f buffer = new f();
    Writer writer = new OutputStreamWriter(new e(buffer), a_5);
    // Set up the JSON writer from the Gson instance's settings
    if (a_6.b) {
      // The prefix goes to the plain writer before the JSON writer exists, so it sits outside the
      // JSON output.
      writer.write(")]}'\n");
    }
    c.f.c.x.c_2 jsonWriter = new c.f.c.x.c_2(writer);
    if (a_6.c_8) {
      jsonWriter.a_5 = "  ";
      jsonWriter.b_6 = ": ";
    }
    jsonWriter.c_4 = a_6.a_8;
    a_7.b(jsonWriter, value);
    // Closing flushes the OutputStreamWriter into the buffer; reading the buffer before this could
    // miss encoded bytes.
    jsonWriter.close();
    return new b0(a, buffer.P());
  }
}
