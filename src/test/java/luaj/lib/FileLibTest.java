/*
 * Robolectric tests that drive FileLib only through Lua chunks run in standard luaj globals. Each
 * test gets a fresh temporary folder whose path is exposed to Lua as dir, along with a put helper
 * that writes a file. The Lua assert calls raise a Lua error on failure, which fails the test. The
 * assertions pin down the library's return shapes: formatted strings, booleans, numeric codes and
 * error strings.
 */
package luaj.lib;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FileLibTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new instance per test, so every test starts from fresh globals.
     */
    Globals globals = JsePlatform.standardGlobals();
    String dir;

    @Before
    public void load() {
        globals.load(new FileLib());
        dir = tmp.getRoot().getPath();
        // dir is spliced into a single-quoted Lua literal, so the temporary path must contain no
        // quote or backslash.
        lua("dir = '" + dir + "' function put(p, s) local f = io.open(p, 'w') f:write(s) f:close() end");
    }

    void lua(String code) {
        globals.load(code).call();
    }

    @Test
    public void loads() {
        lua("assert(file == package.loaded.file and file.zip)");
    }

    @Test
    public void size() {
        // '12345' is 5 bytes, giving '5.0B', and false returns the raw number; adding 2043 bytes
        // makes the directory 2048 bytes, which is 2048/1024 = '2.0K'.
        lua("""
            put(dir .. '/a', '12345')
            assert(file.size(dir .. '/a') == '5.0B' and file.size(dir, false) == 5)
            put(dir .. '/b', string.rep('x', 2043))
            assert(file.size(dir) == '2.0K')""");
    }

    @Test
    public void lastTime() {
        File f = new File(dir, "a");
        lua("put(dir .. '/a', '')");
        // The time is set after writing, since the write would reset it, and it is converted in
        // the system zone so that the local-time string expected below matches.
        f.setLastModified(LocalDateTime.of(2020, 1, 2, 3, 4, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        lua("assert(file.lastTime(dir .. '/a') == '2020-01-02 03:04:05')");
    }

    @Test
    public void readExistsAndCheck() {
        // check reports 0 for missing, 1 for a file and 2 for a directory; read gives false when
        // the file is missing.
        lua("""
            put(dir .. '/a', 'text')
            assert(file.read(dir .. '/a') == 'text' and file.read(dir .. '/none') == false)
            assert(file.exists(dir .. '/a') and not file.exists(dir .. '/none'))
            assert(file.check(dir .. '/none') == 0 and file.check(dir .. '/a') == 1 and file.check(dir) == 2)""");
    }

    @Test
    public void mkdirAndList() {
        // mkdir creates missing parents and returns false once the directory exists; list yields
        // full paths, and 'error' for a missing directory.
        lua("""
            assert(file.mkdir(dir .. '/d/e') == true and file.mkdir(dir .. '/d/e') == false)
            local l = file.list(dir .. '/d')
            assert(#l == 1 and l[1] == dir .. '/d/e' and file.list(dir .. '/none') == 'error')""");
    }

    @Test
    public void path() {
        // The doubled slash is collapsed; index -1 gives the parent, 0 the last segment, 2 the
        // first two segments; pathEnd drops only the last extension unless asked to keep it, and
        // ignores a trailing slash.
        lua("""
            local p, n = file.path('/a//b/c.txt')
            assert(p == '/a/b/c.txt' and n == 4)
            assert(file.path(p, -1) == '/a/b' and file.path(p, 0) == 'c.txt' and file.path(p, 2) == '/a')
            assert(file.pathEnd('/a/b.tar.gz') == 'b.tar' and file.pathEnd('/a/b.txt', true) == 'b.txt')
            assert(file.pathEnd('/a/b') == 'b')
            assert(file.pathEnd('/a/b/', true) == 'b')""");
    }

    @Test
    public void exec() {
        // With su false the command runs under sh, so no root is needed, only a touch binary on
        // the test host.
        lua("file.exec('touch', dir .. '/t', false) assert(file.exists(dir .. '/t'))");
    }

    @Test
    public void getAppPath() {
        Object info = ReflectionHelpers.getField(RuntimeEnvironment.getApplication().getBaseContext(), "mPackageInfo");
        // Sets the private mAppDir of the application's package info, which is what getAppPath is
        // expected to report.
        ReflectionHelpers.setField(info, "mAppDir", "/data/app/base.apk");
        lua("assert(file.getAppPath() == '/data/app/base.apk')");
    }

    @Test
    public void download() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f", x -> {
            // The declared length 4 matches the four-byte body.
            x.sendResponseHeaders(200, 4);
            x.getResponseBody().write("data".getBytes());
            x.close();
        });
        server.start();
        lua("url = 'http://127.0.0.1:" + server.getAddress().getPort() + "'");
        // The second call shows missing parent directories are created; an unknown path gets the
        // server's error status and the library's error string.
        lua("""
            assert(file.download(url .. '/f', dir .. '/f') == '下载成功' and file.read(dir .. '/f') == 'data')
            assert(file.download(url .. '/f', dir .. '/new/f') == '下载成功')
            assert(file.download(url .. '/none', dir .. '/n') == 'error *1')""");
        server.stop(0);
    }

    @Test
    public void zip() throws Exception {
        lua("""
            file.mkdir(dir .. '/d/sub') put(dir .. '/d/a.txt', 'a') put(dir .. '/d/sub/b.txt', 'b')
            assert(file.zip(dir .. '/d', dir .. '/d.zip') == true and file.zip(dir .. '/none', dir .. '/n.zip') == false)""");
        ZipFile zip = new ZipFile(dir + "/d.zip");
        List<String> names = new ArrayList<>();
        zip.stream().forEach(e -> names.add(e.getName()));
        // Entry order follows listFiles, which is unspecified, so names are sorted; no directory
        // entries appear.
        names.sort(null);
        assertEquals(List.of("d/a.txt", "d/sub/b.txt"), names);
        assertEquals("b", new String(zip.getInputStream(zip.getEntry("d/sub/b.txt")).readAllBytes()));
    }
}
