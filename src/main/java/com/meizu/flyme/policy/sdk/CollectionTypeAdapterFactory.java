/*
 * Gson factory that reads and writes any Collection type as a JSON array. create resolves the
 * element type from the requested generic type, fetches Gson's adapter for that type and a
 * constructor for the concrete collection, and hands them to CollectionAdapter. CollectionAdapter
 * wraps the element adapter in RuntimeTypeAdapterWrapper and reads or writes each element through
 * it.
 */
package com.meizu.flyme.policy.sdk;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;

    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();

        Class<? super T> rawType = typeToken.getRawType();
        // Returning null tells Gson this factory does not handle the type, so Gson moves on to its
        // other factories.
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        }

        // For a raw Collection with no type argument, the element type resolves to Object.
        Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
        TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
        // The constructor builds the concrete class that was asked for, for example an ArrayList
        // for List, or the declared implementation class.
        ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

        return new CollectionAdapter(gson, elementType, elementTypeAdapter, constructor);
    }

    private static final class CollectionAdapter<E> extends TypeAdapter<Collection<E>> {
        private final TypeAdapter<E> elementAdapter;
        private final ObjectConstructor<? extends Collection<E>> collectionConstructor;

        public CollectionAdapter(Gson context, Type elementType,
                                 TypeAdapter<E> elementAdapter,
                                 ObjectConstructor<? extends Collection<E>> collectionConstructor) {
            this.elementAdapter =
                    new RuntimeTypeAdapterWrapper<E>(context, elementAdapter, elementType);
            this.collectionConstructor = collectionConstructor;
        }

        @Override public Collection<E> read(JsonReader in) throws IOException {
            // A JSON null yields a null collection rather than an empty one, and the null token
            // must be consumed so the reader advances.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // A fresh collection is built for each read. An empty array yields it empty, and
            // elements are added in array order.
            Collection<E> collection = collectionConstructor.construct();
            in.beginArray();
            while (in.hasNext()) {
                E instance = elementAdapter.read(in);
                collection.add(instance);
            }
            in.endArray();
            return collection;
        }

        @Override public void write(JsonWriter out, Collection<E> collection) throws IOException {
            // A null collection is written as JSON null, mirroring read.
            if (collection == null) {
                out.nullValue();
                return;
            }

            out.beginArray();
            for (E element : collection) {
                elementAdapter.write(out, element);
            }
            out.endArray();
        }
    }
}
