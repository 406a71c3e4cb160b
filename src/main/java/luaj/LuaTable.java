/*
 * Wraps a new empty Lua table and passes integer-index reads and writes, length and range
 * concatenation through to it.
 */
package luaj;

/** luaj's table, handing on to org.luaj.vm2.LuaTable. */
public class LuaTable extends LuaValue {
    public LuaTable() {
        super(new org.luaj.vm2.LuaTable());
    }

    public void b(int i, String s) {
        v().set(i, s);
    }

    public LuaValue d(int i) {
        return new LuaValue(v().get(i));
    }

    public int L() {
        return v().length();
    }

    public LuaValue a(LuaValue sep, int i, int j) {
        // sep must be a Lua string or number, or checkstring raises a Lua error.
        return new LuaValue(((org.luaj.vm2.LuaTable) v).concat(sep.v().checkstring(), i, j));
    }
}
