/*
 * Small file helpers built on java.io; both copy overloads move data in 8 KB chunks, and the file
 * version opens and closes its own streams and reports failure as false.
 */
package com.fenrelia.thds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class StreamUtils extends BaseUtils {

    /**
     * 应用外部存储下名为 name 的目录（不存在时创建），返回绝对路径
     */
    public String getAppExternalWritablePath(String name) {
        File dir = getContext().getExternalFilesDir(name);
        // getExternalFilesDir returns null when external storage is unavailable, which becomes ""
        // here.
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public boolean exists(String path) {
        return new File(path).exists();
    }

    public boolean delete(String path) {
        // File.delete removes only files and empty folders; false means nothing was removed.
        return new File(path).delete();
    }

    /**
     * 复制文件，目标目录不存在时创建，已有的目标文件被覆盖
     */
    public boolean copy(File from, File to) {
        File dir = to.getParentFile();
        // A parent folder that already exists or is created passes; only a failed mkdirs stops the
        // copy.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end; the > 0 test also stops on a zero-length read.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The streams close after this value is chosen; a failure while closing still lands in
            // the catch and gives false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 把 in 读完写入 out（两者都不关闭）
     */
    public void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Same chunked loop as the file copy, but the caller keeps ownership of both streams.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
