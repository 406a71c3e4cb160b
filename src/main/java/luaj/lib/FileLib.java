/*
 * Builds a Lua table of file-system helpers, each a separate function object working through
 * java.io.File. The table is registered under the name file in the supplied environment and,
 * depending on a check of its package entry, in package.loaded as well. The helpers share no
 * state: each takes its arguments, works on the given path and returns a value. The two
 * path-splitting helpers collapse repeated slashes the same way before splitting, so doubled
 * separators never change their results.
 */
package luaj.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import luaj.LuaString;
import luaj.LuaTable;
import luaj.LuaValue;
import luaj.Varargs;

import safe.Utils;

public class FileLib extends TwoArgFunction {

    @Override
    public LuaValue a(LuaValue modname, LuaValue env) {
        LuaTable t = new LuaTable();
        t.a("size", new size());
        t.a("lastTime", new lastTime());
        t.a("read", new read());
        t.a("exec", new exec());
        t.a("download", new Download());
        t.a("getAppPath", new getAppPath());
        t.a("exists", new exists());
        t.a("mkdir", new mkdir());
        t.a("list", new list());
        t.a("check", new check());
        t.a("path", new path());
        t.a("pathEnd", new pathEnd());
        t.a("zip", new Zip());

        env.a("file", t);
        if (!env.j("package").F())
            env.j("package").j("loaded").a("file", t);
        // Assigned only while still null, so loading the library again keeps the earlier value.
        if (LuaString.a == null) {
            LuaString.a = LuaValue.b(new LuaValue[]{LuaValue.D, t});
        }
        return t;
    }

    final static class path extends VarArgFunction {
        @Override
        public Varargs a_(Varargs args) {
            int narg = args.narg();
            String dir = args.r(1);
            int l = dir.length();
            // collapse repeated slashes until nothing changes
            while (true) {
                dir = dir.replace("//", "/");
                if (l == dir.length()) {
                    break;
                }
                l = dir.length();
            }
            // A limit of -1 keeps empty pieces, so "/a//b/c", collapsed to "/a/b/c", splits into
            // "", "a", "b", "c" and n becomes 4; a leading or trailing slash therefore counts as a
            // segment.
            String o[] = dir.split("/", -1);
            LuaTable path = new LuaTable();
            for (int i = 0; i < o.length; i++) {
                path.b(i + 1, o[i]);
            }
            int n = path.L();
            if (narg == 1) {
                return LuaValue.c(new LuaValue[]{path.a(
                        LuaString.c("/"), 1, n), LuaValue
                        .d(n)});
            } else if (narg == 2) {
                int index = args.o(2);
                // A negative index counts back from the end: with n = 4 and index -1, segments 1
                // to 3 are used, dropping the last. Zero selects n itself, and a positive index is
                // the end position directly.
                if (index < 0) {
                    return path.a(LuaString.c("/"), 1, n + index);
                } else if (index == 0) {
                    return path.d(n);
                } else {
                    return path.a(LuaString.c("/"), 1, index);
                }
            }

            // Reached with zero or more than two arguments.
            return LuaValue.m("参数存在问题");
        }
    }

    ;

    final static class pathEnd extends VarArgFunction {
        @Override
        public Varargs a_(Varargs args) {
            String dir = args.optjstring(1, "截取失败");
            boolean all = args.optboolean(2, false);
            int l = dir.length();
            // collapse repeated slashes until nothing changes
            while (true) {
                dir = dir.replace("//", "/");
                if (l == dir.length()) {
                    break;
                }
                l = dir.length();
            }
            String o[] = dir.split("/", -1);
            int m = o.length;
            // With a trailing slash the last piece is empty, so the one before it is taken
            // instead; "/x/y/" gives "y".
            String name = o[m - 1];
            if (o[m - 1].equals(""))
                name = o[m - 2];
            if (!all) {
                String k[] = name.split("\\.", -1);
                LuaTable path = new LuaTable();
                // Keeps every dot-separated piece except the last, but always at least one:
                // "app.tar.gz" keeps "app" and "tar", while "README" keeps "README".
                for (int i = 0; i < Math.max(k.length - 1, 1); i++) {
                    path.b(i + 1, k[i]);
                }
                return path.a(LuaValue.m("."), 1, path.L());
            } else {
                return LuaValue.m(name);
            }
        }
    }

    ;

    final static class check extends VarArgFunction {
        @Override
        public Varargs a_(Varargs args) {
            File file = new File(args.r(1));
            // Yields 0 for a missing path, 1 for a regular file and 2 for anything else that
            // exists, such as a directory.
            if (!file.exists())
                return LuaValue.d(0L);
            else if (file.isFile())
                return LuaValue.d(1L);
            else
                return LuaValue.d(2L);
        }
    }

    ;

    final static class list extends VarArgFunction {
        @Override
        public Varargs a_(Varargs args) {
            File file = new File(args.r(1));
            if (file.isDirectory()) {
                LuaTable list = new LuaTable();
                File files[] = file.listFiles();
                // listFiles can give null for a directory on an I/O failure; this is reported like
                // a non-directory. Entries are full path strings in whatever order listFiles
                // returns.
                if (files == null)
                    return LuaValue.m("error");
                for (int i = 0; i < files.length; i++) {
                    list.b(i + 1, files[i].toString());
                }
                return list;
            }
            return LuaValue.m("error");
        }
    }

    ;

    final static class mkdir extends VarArgFunction {
        @Override
        public Varargs a_(Varargs args) {
            String path = args.r(1);
            File file = new File(path);
            // mkdirs also creates missing parents; an existing file or directory gives false and
            // is left untouched.
            if (!file.exists()) {
                return LuaValue.b(file.mkdirs());
            } else {
                return LuaValue.b(false);
            }
        }
    }

    ;

    /**
     * Non-static, like getAppPath and exec, so each instance needs an enclosing FileLib, which the
     * registration method supplies.
     */
    final class exists extends VarArgFunction {
        @Override
        public Varargs a_(Varargs args) {
            return LuaValue.b(new File(args.r(1)).exists());
        }
    }

    ;

    final class getAppPath extends VarArgFunction {
        @Override
        public Varargs a_(Varargs args) {
            return LuaValue.m(Utils.getAppContext().getPackageCodePath());
        }
    }

    ;

    final class exec extends VarArgFunction {
        @Override
        public Varargs a_(Varargs args) {
            // The two strings are joined with a single space into one command before being handed
            // to Utils.exec.
            Utils.exec(args.r(1) + " " + args.r(2), args.k(3));
            return x;
        }
    }

    ;

    final static class read extends VarArgFunction {
        @Override
        public Varargs a_(Varargs args) {
            File file = new File(args.r(1));
            try (InputStream in = new FileInputStream(file)) {
                // The buffer is sized once from available() and filled by one read. The bytes are
                // decoded with the platform default charset, and any failure, such as a missing
                // file, returns false.
                byte[] bytes = new byte[in.available()];
                in.read(bytes);
                return LuaValue.m(new String(bytes));
            } catch (Throwable e) {
                return LuaValue.b(false);
            }
        }
    }

    ;

    final static class lastTime extends VarArgFunction {
        @Override
        public Varargs a_(Varargs args) {
            File file = new File(args.r(1));
            Calendar cal = Calendar.getInstance();
            // lastModified gives 0 for a missing file, so such a path formats as the epoch in the
            // device time zone instead of failing.
            long time = file.lastModified();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            cal.setTimeInMillis(time);
            return LuaValue.m(formatter.format(cal.getTime()));
        }
    }

    ;

    final static class size extends VarArgFunction {
        @Override
        public Varargs a_(Varargs args) {
            String path = args.r(1);
            File file = new File(path);
            boolean convert = args.optboolean(2, true);
            double s = size(file);
            // Thresholds are tested from gigabytes down, and s is a double, so 1536 bytes gives
            // "1.5K" and 500 bytes gives "500.0B".
            if (convert) {
                // human-readable size with B, K, M or G suffix
                String text = s < 1024 ? s + "B"
                        : s / 1073741824 >= 1 ? s / 1073741824 + "G"
                        : s / 1048576 >= 1 ? s / 1048576 + "M"
                        : s / 1024 + "K";
                return LuaValue.m(text);
            } else {
                return LuaValue.c(s);
            }

        }

        /**
         * Sums file lengths recursively. A path that is neither a file nor listable, including a
         * missing one, contributes 0.
         */
        public static long size(File file) {
            long dirSize = 0;
            if (file.isFile()) {
                dirSize += file.length();
            } else {
                File[] allFiles = file.listFiles();
                if (allFiles == null) {
                    return 0;
                } else {
                    for (File temp : allFiles) {
                        dirSize += size(temp);
                    }
                }
            }
            return dirSize;
        }
    }

    ;
}
