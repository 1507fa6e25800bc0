/*
 * Reads the file named by the "path" extra fully into memory, decodes it as UTF-8 and shows the
 * text. If reading throws an IOException, the view shows the no-app-to-open-file message instead.
 * The top bar's left button closes the screen.
 */
package com.jalvora.histor.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.core.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a downloaded document ("path") as text, titled with its "filename".
 */
public class HSReaderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        initBaseActivity();
        String fileName = getIntent().getStringExtra("filename");
        setCenterTitle(fileName == null ? "" : fileName);
        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        try {
            tvContent.setText(read(getIntent().getStringExtra("path")));
        } catch (IOException e) {
            e.printStackTrace();
            tvContent.setText(R.string.no_app_to_open_file);
        }
    }

    private String read(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends when read reports end of stream. Bytes are collected raw and decoded
            // once at the end, so a UTF-8 character split across two buffers still decodes
            // correctly.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closed in finally so the file is released even when a read throws.
            in.close();
        }
        return out.toString("UTF-8");
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }
}
