/*
 * Builds the whole request body once, in the constructor: an opening boundary, the part's headers
 * naming the part and file, the file bytes, and the closing boundary. getBodyContentType announces
 * the same mBoundary, so the header and body always agree. The response body is decoded to a
 * string using the charset from its headers and passed to the listener on delivery.
 */
package com.minelor.preschoolgazette.rest;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Sends one file as a multipart/form-data part (JPEG) and hands the response body on as a string.
 */
public class MultipartRequest extends Request<String> {

    private final Response.Listener<String> mListener;
    /**
     * A random UUID for each request, so the delimiter is very unlikely to occur inside the file
     * bytes.
     */
    private final String mBoundary = "----" + UUID.randomUUID().toString();
    private final byte[] mBody;

    public MultipartRequest(int method, String url, String partName, String fileName, byte[] fileBytes,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Multipart lines end in CRLF, and the empty line ends the part's headers; the file
            // bytes follow directly after it.
            body.write(("--" + mBoundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            body.write(fileBytes);
            // The final delimiter carries a trailing "--", marking the end of all parts.
            body.write(("\r\n--" + mBoundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException ex) {
            // Writing to a ByteArrayOutputStream and encoding UTF-8 do not fail in practice, so
            // the checked exception is wrapped rather than declared.
            throw new IllegalStateException(ex);
        }
        mBody = body.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // When Content-Type names no charset, Volley's parseCharset gives ISO-8859-1.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform's default.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
