/*
 * Wraps a Java string as a Lua string value; c builds one through the constructor.
 */
package luaj;

/** luaj's string, handing on to org.luaj.vm2.LuaString. */
public class LuaString extends LuaValue {
    public static LuaValue a;

    LuaString(String s) {
        super(org.luaj.vm2.LuaValue.valueOf(s));
    }

    public static LuaString c(String s) {
        return new LuaString(s);
    }
}
