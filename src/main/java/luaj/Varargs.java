/*
 * Reads 1-based positions of a luaj argument list: r and o raise a Lua error unless a string or
 * integer is there, k uses Lua truthiness, and the opt methods return def for nil or absent
 * positions.
 */
package luaj;

/** luaj's argument list, handing on to org.luaj.vm2.Varargs. */
public class Varargs {
    public org.luaj.vm2.Varargs v;

    public Varargs(org.luaj.vm2.Varargs v) {
        this.v = v;
    }

    public int narg() {
        return v.narg();
    }

    public String r(int i) {
        return v.checkjstring(i);
    }

    public int o(int i) {
        return v.checkint(i);
    }

    public boolean k(int i) {
        return v.toboolean(i);
    }

    public String optjstring(int i, String def) {
        return v.optjstring(i, def);
    }

    public boolean optboolean(int i, boolean def) {
        return v.optboolean(i, def);
    }
}
