/*
 * Builds a luaj vararg function whose invoke wraps the arguments, runs a_, and hands back the
 * unwrapped result.
 */
package luaj.lib;

import luaj.LuaValue;
import luaj.Varargs;

/** A Lua function whose call runs a_(args), handing on to org.luaj.vm2.lib.VarArgFunction. */
public abstract class VarArgFunction extends LuaValue {
    public VarArgFunction() {
        // The anonymous function captures this, so it can only be built once the superclass
        // constructor has run; until then v is null.
        super(null);
        v = new org.luaj.vm2.lib.VarArgFunction() {
            @Override
            public org.luaj.vm2.Varargs invoke(org.luaj.vm2.Varargs args) {
                return a_(new Varargs(args)).v;
            }
        };
    }

    public abstract Varargs a_(Varargs args);
}
