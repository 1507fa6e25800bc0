/*
 * Opens a TCP socket to port 8080 of the host with a one-second connect timeout. It writes
 * hand-built request headers, streams the file bytes, half-closes the connection and judges the
 * upload from the first reply line alone.
 */
package com.jalvora.histor.transferlist.transferPart;

import com.socks.library.KLog;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends a file as the raw body of an HTTP POST over a plain socket. uploadFile returns true only
 * when the server answers with a 2xx status.
 */
public class UploadBySocket {



    public static boolean uploadFile(String host, String url, File file) {
        Socket socket = new Socket();
        DataOutputStream out = null;
        DataInputStream in = null;
        FileInputStream fis=null;
        try {
            KLog.i("host",host);
            KLog.i("url",url);
            socket.connect(new InetSocketAddress(host, 8080), 1000);
            fis = new FileInputStream(file);
            out = new DataOutputStream(socket.getOutputStream());
            // Headers go through a UTF-8 writer and the body through a raw stream on the same
            // socket output; the flush before the body keeps the headers ahead of the file bytes.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(socket.getOutputStream(), "utf-8");
            BufferedWriter bw = new BufferedWriter(outputStreamWriter);
            bw.write("POST "+url+" HTTP/1.1" + "\r\n");
            bw.write("Host: " + host + ":8080\r\n");
            bw.write("Content-Type: application/octet-stream" + "\r\n");
            bw.write("Contection: keep-alive" + "\r\n");
            bw.write("Accept: */*" + "\r\n");
            bw.write("Content-Length: " + file.length() + "\r\n");
            bw.write("Accept-Encoding: gzip, deflate\r\n" + "\r\n");
            bw.flush();

            // The file is copied in 204800-byte chunks; l2 grows by the buffer size for each chunk
            // and is only logged.
            byte[] buff = new byte[204800];
            int len = 0;
            int l2=0;
            while ((len = fis.read(buff, 0, buff.length)) != -1) {
                out.write(buff, 0, len);
                l2 += 204800;
                KLog.i("jwzSocket",l2);
            }
            KLog.i("jwzSocket","socket执行完成");
            out.flush();
            // Shutting down output ends the request body for the server while the socket can still
            // read the reply.
            socket.shutdownOutput();

            in = new DataInputStream(socket.getInputStream());
            // The reply's HTTP status line is read as text.
            String result = in.readLine();
            KLog.i("jwzSocket","返回结果："+result);
            // Only the status line is checked: "HTTP/1.1 201 Created" yields true, while "HTTP/1.0
            // 404 Not Found" and a null line from a closed stream yield false.
            return result != null && result.matches("HTTP/1\\.[01] 2\\d\\d.*");
        } catch (Exception e) {
            // Errors are logged and reported to the caller as a failed upload.
            KLog.i("jwzSocket","exception："+e.toString());
            return false;
        } finally {
            try {
                out.close();
                in.close();
                fis.close();
                socket.close();
            } catch (Exception e) {
                KLog.i("jwzSocket","exception："+e.toString());
            }
        }
    }
}
