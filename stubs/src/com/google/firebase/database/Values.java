// Stand-in for Firebase Realtime Database (in-memory, in-process): paths, node order and value conversion.
package com.google.firebase.database;

import android.util.Log;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    private Values() {
    }

    // Firebase key order: 32-bit integer keys numerically first, then other keys as strings.
    static final Comparator<String> KEYS = (a, b) -> {
        Integer x = parseInt(a);
        Integer y = parseInt(b);
        if (x != null && y != null) {
            int c = Integer.compare(x, y);
            return c != 0 ? c : Integer.compare(a.length(), b.length());
        }
        if (x != null) {
            return -1;
        }
        return y != null ? 1 : a.compareTo(b);
    };

    static Integer parseInt(String s) {
        boolean negative = s.startsWith("-");
        if (s.isEmpty() || s.length() > 11 || (negative && s.length() == 1)) {
            return null;
        }
        long n = 0;
        for (int i = negative ? 1 : 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
            n = n * 10 + (c - '0');
        }
        n = negative ? -n : n;
        return n < Integer.MIN_VALUE || n > Integer.MAX_VALUE ? null : (int) n;
    }

    // Firebase value order: absent, false, true, numbers, strings, objects.
    static int compareNodes(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object o) {
        return o == null ? 0 : o instanceof Boolean ? 1 : o instanceof Number ? 2 : o instanceof String ? 3 : 4;
    }

    static String[] segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    static String join(String parent, String child) {
        return parent.isEmpty() ? child : parent + "/" + child;
    }

    private static boolean invalid(String s, String chars) {
        for (char c : s.toCharArray()) {
            if (chars.indexOf(c) >= 0 || c < 32 || c == 127) {
                return true;
            }
        }
        return false;
    }

    static String checkPath(String path) {
        if (invalid(path, ".#$[]")) {
            throw new DatabaseException("Invalid Firebase Database path: " + path
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
        return String.join("/", segments(path));
    }

    private static String checkKey(String key) {
        if (key.isEmpty() || invalid(key, "/.#$[]")) {
            throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
        }
        return key;
    }

    static Object get(Object node, String[] segs) {
        for (String s : segs) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(s);
        }
        return node;
    }

    // Returns a copy of node with value stored at segs[i..]; untouched subtrees are shared.
    @SuppressWarnings("unchecked")
    static Object put(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) {
            return value;
        }
        TreeMap<String, Object> m = new TreeMap<>(KEYS);
        if (node instanceof Map) {
            m.putAll((Map<String, Object>) node);
        }
        Object child = put(m.get(segs[i]), segs, i + 1, value);
        if (child == null) {
            m.remove(segs[i]);
        } else {
            m.put(segs[i], child);
        }
        return m.isEmpty() ? null : m;
    }

    // Plain Java value, bean, list or map (with ServerValue placeholders) -> immutable node.
    static Object toNode(Object o, Object existing) {
        if (o == null || o instanceof String || o instanceof Boolean) {
            return o;
        }
        if (o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte) {
            return ((Number) o).longValue();
        }
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new DatabaseException("Invalid value: NaN and Infinity are not supported");
            }
            return d == Math.rint(d) && Math.abs(d) < 9.2e18 ? (Object) (long) d : (Object) d;
        }
        if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (m.containsKey(".sv")) {
                return serverValue(m.get(".sv"), existing);
            }
            TreeMap<String, Object> out = new TreeMap<>(KEYS);
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                String key = checkKey((String) e.getKey());
                Object child = toNode(e.getValue(), existing instanceof Map ? ((Map<?, ?>) existing).get(key) : null);
                if (child != null) {
                    out.put(key, child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        if (o instanceof List) {
            Map<String, Object> m = new LinkedHashMap<>();
            List<?> list = (List<?>) o;
            for (int i = 0; i < list.size(); i++) {
                m.put(String.valueOf(i), list.get(i));
            }
            return toNode(m, existing);
        }
        if (o instanceof Collection) {
            throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
        }
        if (o.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        if (o instanceof Number || o instanceof Character) {
            throw new DatabaseException("Values of type " + o.getClass().getSimpleName() + " are not supported");
        }
        return toNode(bean(o.getClass()).serialize(o), existing);
    }

    private static Object serverValue(Object sv, Object existing) {
        if ("timestamp".equals(sv)) {
            return System.currentTimeMillis();
        }
        if (sv instanceof Map && ((Map<?, ?>) sv).get("increment") instanceof Number) {
            Object delta = toNode(((Map<?, ?>) sv).get("increment"), null);
            if (existing instanceof Long && delta instanceof Long) {
                try {
                    return Math.addExact((Long) existing, (Long) delta);
                } catch (ArithmeticException overflow) {
                    return ((Long) existing).doubleValue() + (Long) delta;
                }
            }
            if (existing instanceof Number) {
                return toNode(((Number) existing).doubleValue() + ((Number) delta).doubleValue(), null);
            }
            return delta;
        }
        throw new DatabaseException("Invalid server value: " + sv);
    }

    // Node -> Long/Double/String/Boolean/HashMap, or ArrayList for array-like integer keys.
    @SuppressWarnings("unchecked")
    static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new HashMap<>();
        int max = 0;
        boolean array = true;
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            String key = e.getKey();
            map.put(key, toJava(e.getValue()));
            Integer index = key.length() > 1 && key.charAt(0) == '0' ? null : parseInt(key);
            if (index == null || index < 0) {
                array = false;
            } else {
                max = Math.max(max, index);
            }
        }
        if (!array || max >= 2 * map.size()) {
            return map;
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) {
            list.add(map.get(String.valueOf(i)));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    static <T> T toClass(Object node, Class<T> type) {
        return (T) convert(toJava(node), type);
    }

    private static DatabaseException failed(Object o, String type) {
        return new DatabaseException("Failed to convert value of type " + o.getClass().getName() + " to " + type);
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object o, Type type) {
        if (o == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            if (List.class.isAssignableFrom(raw)) {
                if (!(o instanceof List)) {
                    throw new DatabaseException("Expected a List while deserializing, but got a " + o.getClass());
                }
                List<Object> out = new ArrayList<>();
                for (Object item : (List<?>) o) {
                    out.add(convert(item, args[0]));
                }
                return out;
            }
            if (Map.class.isAssignableFrom(raw) && args[0] == String.class) {
                if (!(o instanceof Map)) {
                    throw new DatabaseException("Expected a Map while deserializing, but got a " + o.getClass());
                }
                Map<String, Object> out = new HashMap<>();
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                    out.put(e.getKey(), convert(e.getValue(), args[1]));
                }
                return out;
            }
            throw new DatabaseException("Deserializing to " + type + " is not supported");
        }
        if (!(type instanceof Class)) {
            throw new DatabaseException("Deserializing to " + type + " is not supported");
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class) {
            return o;
        }
        if (c == String.class) {
            if (o instanceof String) {
                return o;
            }
            throw failed(o, "String");
        }
        if (c == Boolean.class || c == boolean.class) {
            if (o instanceof Boolean) {
                return o;
            }
            throw failed(o, "boolean");
        }
        if (c == Long.class || c == long.class) {
            if (o instanceof Long) {
                return o;
            }
            if (o instanceof Double && Math.abs((Double) o) <= Long.MAX_VALUE) {
                return ((Double) o).longValue();
            }
            throw failed(o, "long");
        }
        if (c == Integer.class || c == int.class) {
            if (o instanceof Number && ((Number) o).doubleValue() >= Integer.MIN_VALUE
                    && ((Number) o).doubleValue() <= Integer.MAX_VALUE) {
                return ((Number) o).intValue();
            }
            throw failed(o, "int");
        }
        if (c == Double.class || c == double.class || c == Float.class || c == float.class) {
            if (!(o instanceof Number)) {
                throw failed(o, c.getSimpleName().toLowerCase(Locale.US));
            }
            double d = ((Number) o).doubleValue();
            return c == Float.class || c == float.class ? (Object) (float) d : (Object) d;
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Character.class) {
            throw new DatabaseException("Deserializing values to " + c.getSimpleName() + " is not supported");
        }
        if (c.isArray()) {
            throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        }
        if (c.getTypeParameters().length > 0) {
            throw new DatabaseException("Class " + c.getName() + " has generic type parameters, please use GenericTypeIndicator instead");
        }
        if (!(o instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + o.getClass().getName() + " to type " + c.getName());
        }
        return bean(c).deserialize((Map<String, Object>) o);
    }

    private static final Map<Class<?>, Bean> BEANS = new HashMap<>();

    private static synchronized Bean bean(Class<?> c) {
        Bean b = BEANS.get(c);
        if (b == null) {
            b = new Bean(c);
            BEANS.put(c, b);
        }
        return b;
    }

    // Firebase-style bean mapping: public getters and public fields define the properties;
    // setters and same-named fields (any visibility) receive the values.
    private static final class Bean {
        private final Class<?> type;
        private final Map<String, String> names = new LinkedHashMap<>();
        private final Map<String, Method> getters = new HashMap<>();
        private final Map<String, Method> setters = new HashMap<>();
        private final Map<String, Field> fields = new HashMap<>();

        Bean(Class<?> type) {
            this.type = type;
            for (Method m : type.getMethods()) {
                String n = m.getName();
                if (usable(m) && m.getParameterTypes().length == 0 && m.getReturnType() != void.class
                        && (n.startsWith("get") && n.length() > 3 || n.startsWith("is") && n.length() > 2)) {
                    getters.put(property(name(n)), m);
                }
            }
            for (Field f : type.getFields()) {
                if (usable(f) && !Modifier.isTransient(f.getModifiers())) {
                    property(f.getName());
                    fields.put(f.getName(), f);
                }
            }
            for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Method m : k.getDeclaredMethods()) {
                    String n = m.getName();
                    if (usable(m) && n.startsWith("set") && n.length() > 3 && m.getParameterTypes().length == 1) {
                        String p = name(n);
                        if (names.containsKey(p.toLowerCase(Locale.US)) && !setters.containsKey(p)) {
                            m.setAccessible(true);
                            setters.put(p, m);
                        }
                    }
                }
                for (Field f : k.getDeclaredFields()) {
                    String p = f.getName();
                    if (!Modifier.isStatic(f.getModifiers()) && names.containsKey(p.toLowerCase(Locale.US)) && !fields.containsKey(p)) {
                        f.setAccessible(true);
                        fields.put(p, f);
                    }
                }
            }
        }

        private static boolean usable(Member m) {
            return !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class
                    && !(m instanceof Method && ((Method) m).isBridge());
        }

        private static String name(String methodName) {
            int prefix = methodName.startsWith("is") ? 2 : 3;
            char[] chars = methodName.substring(prefix).toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }

        private String property(String p) {
            String previous = names.put(p.toLowerCase(Locale.US), p);
            if (previous != null && !previous.equals(p)) {
                throw new DatabaseException("Found two getters or fields with conflicting case sensitivity for property: "
                        + p.toLowerCase(Locale.US));
            }
            return p;
        }

        Map<String, Object> serialize(Object o) {
            Map<String, Object> out = new LinkedHashMap<>();
            try {
                for (String p : names.values()) {
                    out.put(p, getters.containsKey(p) ? getters.get(p).invoke(o) : fields.get(p).get(o));
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException(e.toString(), e);
            }
            return out;
        }

        Object deserialize(Map<String, Object> values) {
            Object o;
            try {
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                o = ctor.newInstance();
            } catch (NoSuchMethodException e) {
                throw new DatabaseException("Class " + type.getName()
                        + " does not define a no-argument constructor. If you are using ProGuard, make sure these constructors are not stripped.");
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException(e.toString(), e);
            }
            for (Map.Entry<String, Object> e : values.entrySet()) {
                String p = e.getKey();
                try {
                    if (setters.containsKey(p)) {
                        Method setter = setters.get(p);
                        setter.invoke(o, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    } else if (fields.containsKey(p)) {
                        Field field = fields.get(p);
                        field.set(o, convert(e.getValue(), field.getGenericType()));
                    } else {
                        Log.w("ClassMapper", "No setter/field for " + p + " found on class " + type.getName());
                    }
                } catch (ReflectiveOperationException x) {
                    throw new DatabaseException(x.toString(), x);
                }
            }
            return o;
        }
    }
}
