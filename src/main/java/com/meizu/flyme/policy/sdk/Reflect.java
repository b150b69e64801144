/*
 * Reflection helper that looks up classes, fields and methods and caches each lookup. The static
 * entry points delegate to one DefaultReflectFactory, which keeps one ReflectClass per class
 * loader and class name. Each ReflectClass searches its class and then the superclasses for a
 * declared field or method, and caches the resulting getter or invoker. Getters and invokers make
 * their member accessible once when created and then read or call it directly. All caches are
 * plain HashMaps with no locking and nothing removes entries.
 */
package com.meizu.flyme.policy.sdk;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Reflect {

    /**
     * Single shared factory; every static entry point goes through it, so all callers share its
     * caches.
     */
    private static ReflectFactory factory = new DefaultReflectFactory();

    public static ReflectClass forClass(Class<?> clazz) throws ClassNotFoundException {
        return factory.forClass(clazz);
    }

    /**
     * Uses the runtime class of obj, not its declared type.
     */
    public static ReflectClass forInstance(Object obj) throws ClassNotFoundException {
        return factory.forObject(obj);
    }

    /**
     * Loads the name through the class loader that loaded DefaultReflectFactory, not the caller's,
     * so a class visible only to another loader fails with ClassNotFoundException.
     */
    public static ReflectClass forName(String cls) throws ClassNotFoundException {
        return factory.forName(cls);
    }

    public static interface ReflectFactory {
        public ReflectClass forObject(Object obj) throws ClassNotFoundException;
        public ReflectClass forName(String cls) throws ClassNotFoundException;
        public ReflectClass forClass(Class<?> clazz) throws ClassNotFoundException;
    }

    public static interface  ReflectClass {
        public FieldGetter getField(String name) throws NoSuchFieldException;
        public MethodInvoker getMethod(String name,  Class... paramTypes) throws NoSuchMethodException;
    }

    private static class ReflectClassImpl implements ReflectClass {

        private Map<String, Object> instanceCache = new  HashMap<String, Object>();
        private Map<String, MethodInvoker> methodCache = new HashMap<String, MethodInvoker>();
        private Map<String, FieldGetter> fieldCache = new HashMap<String, FieldGetter>();
        private Class<?> clazz;

        ReflectClassImpl(Class<?> clazz) {
            this.clazz = clazz;
        }

        @Override
        public FieldGetter getField(String name) throws NoSuchFieldException{
            // The cache key is the bare field name. The first match walking up the hierarchy wins,
            // so a subclass field hides a same-named superclass field.
            FieldGetter getter = fieldCache.get(name);
            if (getter == null) {
                Field field = null;
                Class<?> type = clazz;
                // 沿父类链查找字段
                while (type != null) {
                    try {
                        // getDeclaredField also finds private fields, but only the class chain is
                        // walked, so fields declared in interfaces are never found.
                        field = type.getDeclaredField(name);
                        break;
                    } catch (Exception e) {

                    }
                    type = type.getSuperclass();
                }
                // The loop ends at null past Object, so field stays null only when no class in the
                // chain declares the name.
                if (field == null) {
                    throw new NoSuchFieldException(name);
                } else {
                    getter = new FieldGetterImpl(field);
                    fieldCache.put(name, getter);
                    return getter;
                }
            } else {
                return getter;
            }
        }

        @Override
        public MethodInvoker getMethod(String name, Class... paramTypes) throws NoSuchMethodException {
            // The key is the name followed by each parameter type's full name with no separator;
            // for example getMethod("set", int.class) gives "setint", and no parameters give just
            // "set".
            StringBuilder key = new StringBuilder(name);
            if (paramTypes != null && paramTypes.length > 0) {
                for (Class cls : paramTypes) {
                    key.append(cls.getName());
                }
            }

            String cacheKey = key.toString();
            MethodInvoker invoker = methodCache.get(cacheKey);
            if (invoker == null) {
                Method method = null;
                Class<?> type = clazz;
                // 沿父类链查找方法
                while (type != null) {
                    try {
                        // Parameter types must match exactly, so a method declared with a
                        // supertype parameter is not found by passing a subtype; null paramTypes
                        // counts as no parameters.
                        method = type.getDeclaredMethod(name, paramTypes);
                        break;
                    } catch (Exception e) {

                    }
                    type = type.getSuperclass();
                }
                if (method == null) {
                    throw new NoSuchMethodException(name + " " + Arrays.toString(paramTypes));
                } else {
                    invoker = new MethodInvokerImpl(method);
                    methodCache.put(cacheKey, invoker);
                    return invoker;
                }
            } else {
                return invoker;
            }

        }
    }

    private static class DefaultReflectFactory implements ReflectFactory {

        /**
         * Outer key is the class loader and inner key the class name, so the same name loaded by
         * two loaders gets two separate entries.
         */
        private Map<ClassLoader, Map<String, ReflectClass>> classCache = new HashMap<ClassLoader, Map<String, ReflectClass>>();

        @Override
        public ReflectClass forObject(Object obj) throws ClassNotFoundException {
            return forClass(obj.getClass());
        }

        @Override
        public ReflectClass forName(String cls) throws ClassNotFoundException {
            return getReflectClass(getClass().getClassLoader(), cls);
        }

        @Override
        public ReflectClass forClass(Class<?> clazz) throws ClassNotFoundException {
            return getReflectClass(clazz.getClassLoader(), clazz.getName());
        }

        /**
         * Creates the per-loader map on first use, then loads and wraps the class only on a cache
         * miss; a failed load throws before anything is cached for that name.
         */
        public ReflectClass getReflectClass(ClassLoader loader, String cls) throws ClassNotFoundException{
            Map<String, ReflectClass> byName = classCache.get(loader);
            if (byName == null) {
                byName = new HashMap<String, ReflectClass>();
                classCache.put(loader, byName);
            }

            ReflectClass rc = byName.get(cls);
            if (rc == null) {
                Class<?> clazz = loader.loadClass(cls);
                rc = new ReflectClassImpl(clazz);
                byName.put(cls, rc);
            }

            return rc;
        }

    }

    public static interface MethodInvoker {
        public Object invoke(Object obj, Object... args) throws InvocationTargetException, IllegalArgumentException, IllegalAccessException;
    }

    private static class MethodInvokerImpl implements MethodInvoker {

        private Method method;

        /**
         * Access checks are switched off once here, so later calls reach private methods without
         * further setup.
         */
        MethodInvokerImpl(Method method) {
            this.method = method;
            method.setAccessible(true);
        }

        @Override
        public Object invoke(Object obj, Object... args) throws InvocationTargetException, IllegalArgumentException, IllegalAccessException {
            // obj is ignored for static methods; an exception thrown by the target method arrives
            // wrapped in InvocationTargetException.
            return method.invoke(obj, args);
        }
    }

    public static interface FieldGetter {
        public Object get(Object obj) throws IllegalAccessException, IllegalArgumentException;
    }

    private static class FieldGetterImpl implements FieldGetter {

        private Field field;

        /**
         * Access is opened once here, so every later get can read private fields.
         */
        FieldGetterImpl(Field field) {
            this.field = field;
            field.setAccessible(true);
        }

        @Override
        public Object get(Object obj) throws IllegalAccessException, IllegalArgumentException {
            // obj is ignored for static fields, and primitive values come back boxed.
            return field.get(obj);
        }
    }

}
