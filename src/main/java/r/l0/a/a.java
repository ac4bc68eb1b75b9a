package r.l0.a;

import c.f.c.s;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import p.d0;

import r.g0;
import r.j;

/**
 * Each call looks up the Gson adapter for the requested type once, when the converter is made, and
 * every later conversion reuses it.
 */
public final class a extends j.a {
  public final Gson a;

  public a(Gson gson) {
    this.a = gson;
  }

  @Override
  public j<?, d0> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, g0 retrofit) {
    s<Object> adapter = a.b(new c.f.c.w.a<>(type));
    return new b<>(a, adapter);
  }

  @Override
  public j<p.g0, ?> b(Type type, Annotation[] annotations, g0 retrofit) {
    s<Object> adapter = a.b(new c.f.c.w.a<>(type));
    return new c_2<>(a, adapter);
  }
}
