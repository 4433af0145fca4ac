/*
 * Support for the binding classes that buildtools/databinding.py generates (copied next to them at build time).
 * Where the data-binding compiler resolves an expression's properties when it compiles, these read and write them
 * when the binding runs: a property is getX(), isX() or x(), else a field; LiveData and ObservableField values are
 * read through. Text written back is converted to the property's type; text that does not parse leaves it unchanged.
 */
package com.velvania.shopper.databinding;

import android.view.View;

import androidx.databinding.Observable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stateless helpers: read walks a dotted path one property at a time, set reuses read for all but
 * the last segment and then writes that segment, and the rest turn bound values into what views
 * take.
 */
public final class BindingValues {

    /** A property path's value, and the last LiveData or Observable met on the path (the one the binding observes). */
    public static final class Read {
        /**
         * The fully unwrapped value at the end of the path, so a LiveData or Observable here has
         * been replaced by what it holds.
         */
        public final Object value;
        /**
         * Null when no LiveData or Observable was met on the path.
         */
        public final Object source;

        Read(Object value, Object source) {
            this.value = value;
            this.source = source;
        }
    }

    private BindingValues() {
    }

    /**
     * Each segment is read from the unwrapped previous value, so for "user.name" with user a
     * LiveData<User>, name is read from the User it holds. A null midway stays null through later
     * segments, and an empty path yields the bean itself, unwrapped.
     */
    public static Read read(Object bean, String path) {
        Object value = bean;
        // The bean counts as the source only when it is LiveData, not when it is merely an
        // Observable.
        Object source = bean instanceof LiveData ? bean : null;
        for (String name : path.isEmpty() ? new String[0] : path.split("\\.")) {
            value = property(unwrap(value), name);
            // The raw value is tested before unwrapping, so a wrapper found at a deeper segment
            // replaces an earlier one as the source.
            if (value instanceof LiveData || value instanceof Observable) {
                source = value;
            }
        }
        return new Read(unwrap(value), source);
    }

    /** Writes text back to the last property of a path. */
    public static void set(Object bean, String path, String text) {
        // For "a.b.c" dot is 3: the owner is the value of "a.b" and the name is "c". With no dot,
        // dot is -1, so the owner is the bean and substring(0) keeps the whole path.
        int dot = path.lastIndexOf('.');
        Object owner = dot < 0 ? bean : read(bean, path.substring(0, dot)).value;
        String name = path.substring(dot + 1);
        if (owner == null) {
            return;
        }
        // The current value picks the wrapper case and is kept whenever the text does not parse.
        Object current = property(owner, name);
        try {
            if (current instanceof MutableLiveData) {
                MutableLiveData<Object> live = (MutableLiveData<Object>) current;
                // The target type comes from the held value, or is String when it holds null. For
                // example, a LiveData holding 3 with text "7" gets 7, and with text "x" it gets 3
                // again.
                live.setValue(convert(text, live.getValue() == null ? String.class : live.getValue().getClass(), live.getValue()));
                return;
            }
            if (current instanceof androidx.databinding.ObservableField) {
                androidx.databinding.ObservableField<Object> observed = (androidx.databinding.ObservableField<Object>) current;
                observed.set(convert(text, observed.get() == null ? String.class : observed.get().getClass(), observed.get()));
                return;
            }
            // Only a public one-argument method named set plus the capitalised name is used; among
            // overloads, the first that getMethods returns wins.
            Method setter = method(owner.getClass(), "set" + capitalized(name), 1);
            if (setter != null) {
                setter.invoke(owner, convert(text, setter.getParameterTypes()[0], current));
                return;
            }
            Field field = field(owner.getClass(), name);
            field.set(owner, convert(text, field.getType(), current));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot set " + name + " of " + owner.getClass().getName(), e);
        }
    }

    public static Observable observable(Object value) {
        return value instanceof Observable ? (Observable) value : null;
    }

    public static CharSequence text(Object value) {
        return value == null || value instanceof CharSequence ? (CharSequence) value : String.valueOf(value);
    }

    /**
     * A Number is passed through as a visibility constant, so 4 gives View.INVISIBLE. Otherwise
     * true gives VISIBLE, and false, null or anything else gives GONE.
     */
    public static int visibility(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return bool(value) ? View.VISIBLE : View.GONE;
    }

    public static boolean bool(Object value) {
        // Only a Boolean true counts, so the string "true" gives false.
        return Boolean.TRUE.equals(value);
    }

    private static Object property(Object bean, String name) {
        if (bean == null) {
            return null;
        }
        try {
            // The lookup order is get, then is, then the bare name, and it falls back to a field
            // only when none of these public no-argument methods exists.
            for (String getter : new String[] {"get" + capitalized(name), "is" + capitalized(name), name}) {
                Method method = method(bean.getClass(), getter, 0);
                if (method != null) {
                    return method.invoke(bean);
                }
            }
            return field(bean.getClass(), name).get(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + name + " of " + bean.getClass().getName(), e);
        }
    }

    private static Object unwrap(Object value) {
        if (value instanceof LiveData) {
            return ((LiveData<?>) value).getValue();
        }
        // An Observable is read through a public no-argument get(), as on ObservableField; one
        // without such a method is returned as it is.
        if (value instanceof Observable) {
            Method get = method(value.getClass(), "get", 0);
            if (get != null) {
                try {
                    return get.invoke(value);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return value;
    }

    private static Object convert(String text, Class<?> type, Object current) {
        try {
            if (type == int.class || type == Integer.class) {
                return Integer.parseInt(text);
            }
            if (type == long.class || type == Long.class) {
                return Long.parseLong(text);
            }
            if (type == double.class || type == Double.class) {
                return Double.parseDouble(text);
            }
            if (type == float.class || type == Float.class) {
                return Float.parseFloat(text);
            }
            // Boolean.parseBoolean never throws: any text other than "true", ignoring case, gives
            // false.
            if (type == boolean.class || type == Boolean.class) {
                return Boolean.parseBoolean(text);
            }
        } catch (NumberFormatException e) {
            return current;
        }
        // Any other type, such as String, receives the text unchanged.
        return text;
    }

    private static Method method(Class<?> type, String name, int parameters) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameters) {
                return method;
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // Declared fields are searched up the superclasses, so private inherited fields are found
        // too.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // looked up in the superclass next
            }
        }
        throw new NoSuchFieldException(name + " in " + type.getName());
    }

    private static String capitalized(String name) {
        // An empty segment, as in "a..b", makes charAt(0) throw here.
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
