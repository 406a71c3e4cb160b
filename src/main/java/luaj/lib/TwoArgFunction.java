/*
 * Adapts luaj's two-argument call to the wrapper types: both arguments are wrapped, a runs, and
 * its result is unwrapped.
 */
package luaj.lib;

import luaj.LuaValue;

/** A library that a host loads: luaj-jse's Globals.load and require call a(modname, env). */
public abstract class TwoArgFunction extends org.luaj.vm2.lib.TwoArgFunction {
    @Override
    public org.luaj.vm2.LuaValue call(org.luaj.vm2.LuaValue modname, org.luaj.vm2.LuaValue env) {
        // A null result from a throws NullPointerException here.
        return a(new LuaValue(modname), new LuaValue(env)).v();
    }

    public abstract LuaValue a(LuaValue modname, LuaValue env);
}
