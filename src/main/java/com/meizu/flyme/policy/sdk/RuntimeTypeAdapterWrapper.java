/*
 * Wraps a Gson type adapter so that writing can use the value's runtime class instead of the
 * declared type. Reading always goes straight to the delegate. Writing picks a runtime adapter
 * only when the declared type is a class or type variable and the value is not null.
 */
package com.meizu.flyme.policy.sdk;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapterWrapper<T> extends TypeAdapter<T> {

    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type type;

    RuntimeTypeAdapterWrapper(final Gson gson, final TypeAdapter<T> delegate, final Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    /**
     * For a null value, or a declared type such as a parameterized type, the declared type comes
     * back unchanged. Example: declared Object.class with a String value gives String.class.
     */
    private Type getRuntimeTypeIfMoreSpecific(final Type type, final Object value) {
        return value != null
                && (type == Object.class || type instanceof TypeVariable<?> || type instanceof Class<?>)
                ? value.getClass() : type;
    }

    @Override
    public T read(final JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @Override
    public void write(final JsonWriter out, final T value) throws IOException {
        TypeAdapter chosen = delegate;
        final Type runtimeType = getRuntimeTypeIfMoreSpecific(type, value);
        // This is an identity comparison, so an unchanged type keeps the delegate without another
        // adapter lookup.
        if (runtimeType != type) {
            chosen = gson.getAdapter(TypeToken.get(runtimeType));
            // a reflective adapter for the runtime type loses to a non-reflective declared one
            if (chosen instanceof ReflectiveTypeAdapterFactory.Adapter && !(delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                chosen = delegate;
            }
        }
        chosen.write(out, value);
    }
}
