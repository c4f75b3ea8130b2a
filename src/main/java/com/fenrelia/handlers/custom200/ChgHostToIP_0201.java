/*
 * Resolves the host in data through InetAddress and splices the address text into data in place of
 * the host name's first occurrence.
 */
package com.fenrelia.handlers.custom200;

import android.net.Uri;

import com.fenrelia.handlers.H0000;

import java.net.InetAddress;

/**
 * 把地址中的主机名换成其解析出的 IP
 *
 * @param data 地址，如 http://localhost:8080/a ；或只是主机名
 * @return 换成 IP 的地址，如 http://127.0.0.1:8080/a ；解析失败返回 false
 */
public class ChgHostToIP_0201 extends H0000 {

    @Override
    protected String tick(String data) {
        if (!notNullOrEmpty(data)) {
            return error();
        }
        String host = Uri.parse(data).getHost();
        // With no scheme, such as "localhost", Uri finds no host and the whole string is used.
        if (host == null) {
            host = data;
        }
        try {
            // An address literal comes back as itself; a failed lookup falls through to error().
            String ip = InetAddress.getByName(host).getHostAddress();
            int at = data.indexOf(host);
            return data.substring(0, at) + ip + data.substring(at + host.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error();
    }
}
