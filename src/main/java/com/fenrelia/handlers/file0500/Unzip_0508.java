/*
 * Extracts every entry of the zip at "path" under "dir", using entry names as relative paths and
 * overwriting files that already exist. Both parameters must be non-empty. The first failure stops
 * extraction and returns error, and entries written before it stay in place.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压 zip 到目录
 * <p>
 * 参数：json {"path":"/sdcard/FENRELIA/a.zip","dir":"/sdcard/FENRELIA/a"}
 */
public class Unzip_0508 extends H0000 {

    @Override
    protected String tick(String param) {
        JSONObject jsonObject = str2Json(param);
        String path = getJValue(jsonObject, "path", "");
        String dir = getJValue(jsonObject, "dir", "");
        if ("".equals(path) || "".equals(dir)) {
            return error();
        }
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(dir, entry.getName());
                // File entries below still create their own parents, because an archive need not
                // list a directory entry before the files inside it.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry);
                     FileOutputStream out = new FileOutputStream(file)) {
                    KYPlatform.stream().copy(in, out);
                }
            }
            return success();
        } catch (Exception e) {
            e.printStackTrace();
            return error();
        }
    }
}
