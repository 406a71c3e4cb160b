/*
 * Lua function taking a source path and a zip path: it writes the source file, or every file under
 * a source directory, into a new archive and returns true, or false on any exception.
 */
package luaj.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import luaj.LuaValue;
import luaj.Varargs;

final class Zip extends VarArgFunction {
    static void zip(File file, String name, ZipOutputStream out) throws IOException {
        if (file.isDirectory()) {
            // Directories add no entries of their own, so empty ones leave nothing; names grow
            // from the source's own name, e.g. d/sub/b.txt, and a null listFiles result throws and
            // ends in false.
            for (File child : file.listFiles())
                zip(child, name + "/" + child.getName(), out);
            return;
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            out.putNextEntry(new ZipEntry(name));
            byte buf[] = new byte[1024];
            do {
                int numread = inputStream.read(buf);
                if (numread == -1) {
                    break;
                }
                out.write(buf, 0, numread);
            } while (true);
            out.closeEntry();
        }
    }

    @Override
    public Varargs a_(Varargs args) {
        File file = new File(args.r(1));
        // The catch also covers closing the stream, so a failure while finishing the archive
        // returns false.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args.r(2)))) {
            zip(file, file.getName(), out);
            return LuaValue.b(true);
        } catch (Exception e) {
            return LuaValue.b(false);
        }
    }
}
