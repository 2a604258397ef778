package com.syvivan.syvivan.common.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class AndroidDevice {
    private static final String INSTALLATION = "INSTALLATION";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static String sId;

    private AndroidDevice() {
    }

    /**
     * An id for this installation: a random UUID written to the app's files on first use and read
     * back afterwards, so it stays the same until the app's data is cleared.
     */
    public static synchronized String getDeviceId(Context context) throws IOException {
        if (sId == null) {
            File file = new File(context.getFilesDir(), INSTALLATION);
            if (!file.exists()) {
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(UUID.randomUUID().toString().getBytes(UTF8));
                } finally {
                    out.close();
                }
            }
            InputStream in = new FileInputStream(file);
            try {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                sId = new String(bytes, 0, read, UTF8);
            } finally {
                in.close();
            }
        }
        return sId;
    }

    /**
     * Manufacturer and model, e.g. "samsung SM-G991N"; the model alone when it already names the
     * manufacturer.
     */
    public static String getDeviceName(Context context) {
        String manufacturer = StringUtils.wrapNullString(Build.MANUFACTURER);
        String model = StringUtils.wrapNullString(Build.MODEL);
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
