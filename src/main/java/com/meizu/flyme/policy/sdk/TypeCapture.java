/*
 * Captures a full generic type at runtime, either from the type argument an anonymous subclass
 * supplies or from a given Type, canonicalized with Gson's internal helpers. Each instance fixes
 * the type, its raw class and a cached hash code at construction. Equality compares only the
 * types, through $Gson$Types.equals.
 */
package com.meizu.flyme.policy.sdk;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeCapture<T> {
    final Class<? super T> rawType;
    final Type type;
    final int typeHashCode;

    /**
     * Needs a subclass that names T, as in new TypeCapture<List<String>>() {}, whose superclass
     * type argument is then List<String>.
     */
    protected TypeCapture() {
        this.type = getSuperclassTypeArgument(this.getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.typeHashCode = this.type.hashCode();
    }

    TypeCapture(Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.typeHashCode = this.type.hashCode();
    }

    public static <T> TypeCapture<T> get(Class<T> type) {
        return new TypeCapture<T>(type);
    }

    public static TypeCapture<?> fromType(Type type) {
        return new TypeCapture<Object>(type);
    }

    static Type getSuperclassTypeArgument(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // Reached when the subclass extends TypeCapture without a type argument, so no T can be
        // recovered.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeCapture &&
                $Gson$Types.equals(this.type, ((TypeCapture) o).type);
    }

    @Override
    public final int hashCode() {
        return this.typeHashCode;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
