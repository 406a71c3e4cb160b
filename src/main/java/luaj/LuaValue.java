/*
 * Wraps one Lua value and builds wrapped strings, booleans, numbers, argument lists and array
 * tables through luaj's factories; each instance method unwraps with v(), calls luaj, and wraps
 * the result again.
 */
package luaj;

/** luaj's value, handing on to org.luaj.vm2.LuaValue. */
public class LuaValue extends Varargs {
    public static final LuaValue D = m("__index");
    /**
     * Wraps luaj's NONE, the empty value list.
     */
    public static final LuaValue x = new LuaValue(org.luaj.vm2.LuaValue.NONE);

    public LuaValue(org.luaj.vm2.LuaValue v) {
        super(v);
    }

    /**
     * The cast holds because the constructor only accepts a single luaj value, unless the public
     * field is reassigned later.
     */
    public org.luaj.vm2.LuaValue v() {
        return (org.luaj.vm2.LuaValue) v;
    }

    static org.luaj.vm2.LuaValue[] v(LuaValue[] a) {
        // Unwraps element by element into an array of the same length; a null element throws
        // NullPointerException.
        org.luaj.vm2.LuaValue[] o = new org.luaj.vm2.LuaValue[a.length];
        for (int i = 0; i < a.length; i++)
            o[i] = a[i].v();
        return o;
    }

    public static LuaValue m(String s) {
        return new LuaValue(org.luaj.vm2.LuaValue.valueOf(s));
    }

    public static LuaValue b(boolean b) {
        return new LuaValue(org.luaj.vm2.LuaValue.valueOf(b));
    }

    public static LuaValue c(double d) {
        return new LuaValue(org.luaj.vm2.LuaValue.valueOf(d));
    }

    public static LuaValue d(long l) {
        return new LuaValue(org.luaj.vm2.LuaValue.valueOf(l));
    }

    public static Varargs c(LuaValue[] a) {
        return new Varargs(org.luaj.vm2.LuaValue.varargsOf(v(a)));
    }

    public static LuaValue b(LuaValue[] a) {
        return new LuaValue(org.luaj.vm2.LuaValue.tableOf(v(a)));
    }

    /**
     * Both accessors work on string keys of the wrapped value.
     */
    public LuaValue j(String key) {
        return new LuaValue(v().get(key));
    }

    public void a(String key, LuaValue value) {
        v().set(key, value.v());
    }

    public boolean F() {
        return v().isnil();
    }
}
