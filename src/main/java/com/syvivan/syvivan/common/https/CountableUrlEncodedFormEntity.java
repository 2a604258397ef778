/*
 * Wraps a URL-encoded form body so that writing it reports how many bytes have gone out so far,
 * along with the total length, to a ProgressListener. writeTo wraps the destination in a
 * CountingOutputStream, which forwards every write to the real stream and then calls the listener
 * with the running count. Without a listener argument the field keeps a no-op listener. getContent
 * logs the stream's available byte count before returning it.
 */
package com.syvivan.syvivan.common.https;

import com.syvivan.syvivan.common.util.LoggingUtils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public class CountableUrlEncodedFormEntity extends UrlEncodedFormEntity {
    /**
     * Default listener that does nothing, so the two constructors without a listener still give
     * writeTo a non-null callback.
     */
    ProgressListener  listener = new ProgressListener() {
        @Override
        public void transferred(long num,long contentLength) {
        }
    };

    public CountableUrlEncodedFormEntity(List<? extends NameValuePair> parameters) throws UnsupportedEncodingException {
        super((List<? extends NameValuePair>) parameters);
    }

    public CountableUrlEncodedFormEntity(List<? extends NameValuePair> parameters, String encoding) throws UnsupportedEncodingException {
        super((List<? extends NameValuePair>) parameters, encoding);
    }

    public CountableUrlEncodedFormEntity(List<? extends NameValuePair> parameters, String encoding, ProgressListener listener) throws UnsupportedEncodingException {
        super((List<? extends NameValuePair>) parameters, encoding);
        // A null listener is accepted; CountingOutputStream then skips every callback.
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        // The body length is passed through unchanged as the total, so for a 150-byte body written
        // as 100 then 50 bytes the listener sees (100, 150) and then (150, 150).
        super.writeTo(new CountingOutputStream(outStream, this.listener,this.getContentLength()));
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException{
        InputStream is = super.getContent();
        // Logs at error level the count reported by available(), then returns the stream unread.
        LoggingUtils.error("-","trying a call back like" + is.available());
        return is;
    }



    /**
     * Forwards bytes to the wrapped stream and keeps a running total that only grows, reported
     * after each write.
     */
    public static class CountingOutputStream extends FilterOutputStream {


        private final ProgressListener listener;
        private long transferred;
        private long contentLength;

        public CountingOutputStream(OutputStream out, ProgressListener listener,long contentLength) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
            this.contentLength =contentLength;
        }

        @Override
        public void write(byte[] bytes, int i, int i2) throws IOException {
            // Writes the whole slice to the wrapped stream in one call rather than byte by byte.
            // The total grows by the slice length i2, not by the array length.
            out.write(bytes,i,i2);
            transferred += i2;
            if(listener!=null)listener.transferred(transferred, contentLength);
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            // The single-byte path adds exactly one to the total, so callbacks stay consistent
            // whichever write method the entity uses.
            transferred++;
            if(listener!=null)listener.transferred(transferred, contentLength);
        }
    }

    public interface ProgressListener {
        void transferred(long num, long contentLength);
    }
}
