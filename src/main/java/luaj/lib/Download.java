/*
 * Downloads the resource at a URL into a local file and reports the outcome as a status string
 * returned to Lua. It opens a connection and requires a positive content length. It then creates
 * any missing parent directories of the target and copies the body in 1024-byte chunks until the
 * end of the stream.
 */
package luaj.lib;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import luaj.LuaValue;
import luaj.Varargs;

final class Download extends VarArgFunction {
    public static String download(String url, String filePath) {
        try {
            int downloadCount = 0;
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            URLConnection urlConnection = new URL(url)
                    .openConnection();
            urlConnection.connect();
            try (InputStream inputStream = urlConnection.getInputStream()) {
                // Responses that do not announce their length, such as a length of -1, are
                // rejected before any file is created.
                if (urlConnection.getContentLength() <= 0)
                    throw new RuntimeException("无法获知文件大小 ");
                if (inputStream == null)
                    throw new RuntimeException("stream is null");
                File file1 = new File(filePath).getAbsoluteFile().getParentFile();
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                // Opening the output stream truncates any existing file at this path.
                try (FileOutputStream fos = new FileOutputStream(filePath)) {
                    byte buf[] = new byte[1024];
                    do {
                        int numread = inputStream.read(buf);
                        if (numread == -1) {
                            break;
                        }
                        fos.write(buf, 0, numread);
                        downloadCount += numread;
                    } while (true);
                }
            }
        } catch (Exception ex) {
            // Every failure, including the two checks above, yields this same string, and bytes
            // already written stay on disk.
            return "error *1";
        }
        return "下载成功";
    }


    @Override
    public Varargs a_(Varargs args) {
        return LuaValue.m(download(args.r(1), args.r(2)));
    }
}
