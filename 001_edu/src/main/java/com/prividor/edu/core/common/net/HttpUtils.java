/*
 * Sends HTTP requests and turns their responses into strings, bitmaps or local files, and builds
 * URLs plus form or JSON request bodies. GET and POST go through HttpURLConnection: getPostContent
 * builds the body from a string map, getContentType picks the header, the body is written as
 * UTF-8, and a 200 response is read with readFromStream. Multipart uploads go through Apache
 * HttpClient instead. Each *Throwable method reports failure as an HcException carrying one of the
 * HTTP_REQUEST_ERR_* codes, and the matching plain wrappers turn that failure into null. Every
 * call opens, uses and closes its own connection and streams, and the class keeps no state between
 * calls.
 */
package com.prividor.edu.core.common.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prividor.edu.core.common.bean.FileData;
import com.prividor.edu.core.common.exception.HcException;
import com.prividor.edu.core.common.util.FileUtils;
import com.prividor.edu.core.common.util.StringUtils;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Holds only constants and static methods, so concurrent calls share nothing but the constant
 * values.
 */
public final class HttpUtils {
    //http请求连接超时时间[默认为10s]
    public final static int HTTP_CONNECT_TIME_OUT = 10000;

    //http请求超时时间[默认为20s]
    public final static int HTTP_REQUEST_TIME_OUT = 20000;

    //http上传超时时间[默认为30s]
    public final static int HTTP_UPLOAD_TIME_OUT = 30000;

    //--------------------------- HTTP请求内容的类型 --------------------------------
    //html类型
    public static final int HTTP_CONTENTTYPE_TEXTHTML = 1;
    //plain类型
    public static final int HTTP_CONTENTTYPE_TEXTPLAIN = 2;
    //xml类型
    public static final int HTTP_CONTENTTYPE_TEXTXML = 3;
    //css类型
    public static final int HTTP_CONTENTTYPE_TEXTCSS = 4;
    //application/plain类型
    public static final int HTTP_CONTENTTYPE_APPPLAIN = 5;

    /**
     * These codes are the inputs getContentType maps to header strings. APPJSON is the only one
     * that also switches the POST body from form text to JSON, as getPostContent shows.
     */
    public static final int HTTP_CONTENTTYPE_APPXML = 6;
    public static final int HTTP_CONTENTTYPE_APPJSON = 7;
    public static final int HTTP_CONTENTTYPE_APPSTREAM = 8;
    public static final int HTTP_CONTENTTYPE_APPJS = 9;
    public static final int HTTP_CONTENTTYPE_APPFORM = 10;

    public static final int HTTP_CONTENTTYPE_IMAGEJPEG = 11;

    /**
     * These error codes travel inside HcException and are also returned by
     * httpPostWithoutResponse. None of them is 0, so 0 stays free there to mean success.
     */
    public static final int HTTP_REQUEST_ERR_UNKNOWN = 1;
    public static final int HTTP_REQUEST_ERR_NOT_FOUND = 2;
    public static final int HTTP_REQUEST_ERR_RESP_CODE = 3;
    public static final int HTTP_REQUEST_ERR_ENET_UNREACH = 4;
    public static final int HTTP_REQUEST_ERR_TIME_OUT = 5;

    /**
     * downloadFile calls onStart once after a 200 status and then calls onProgress after each
     * chunk is written. A false return from either method ends the download at once, and
     * downloadFile then returns false.
     */
    public static interface OnDownLoadListener {
        /**
         * 下载开始。
         *
         * @param totalBytes 下载内容总大小
         * @return 是否需要取消本次下载。true=不取消，false=取消。
         */
        public boolean onStart(int totalBytes);

        /**
         * 下载进度变更。
         *
         * @param readBytes 已下载的字节数。
         * @return 是否需要取消本次下载。true=不取消，false=取消。
         */
        public boolean onProgress(int readBytes);
    }

    /**
     * 读取指定长度的文本内容。
     *
     * @param instream 实现{@link java.io.InputStream} 接口的文本输入流。
     * @param size 文本内容的期望长度。
     * @return UTF-8编码的文本内容。
     */
    public static String readFromStream(InputStream instream, int size) {
        // The buffer is sized to the full expected length up front. A negative size throws
        // NegativeArraySizeException here, outside the try, so that exception reaches the caller.
        byte[] buf = new byte[size];
        int offset = 0;

        String strResult = "";
        try {
            int nRead = 0;
            // 每次最多读取1024字节，且不超出缓冲区剩余空间
            while (offset < size) {
                // Each read is capped at the smaller of 1024 and the space left. For size 3000 the
                // caps are 1024, 1024 and then 952, and a short read simply loops again. The loop
                // ends when offset reaches size or the stream returns -1.
                if ((nRead = instream.read(buf, offset, Math.min(1024, size - offset))) == -1) {
                    break;
                }
                offset += nRead;
            }
            // Only the first offset bytes are decoded, so a stream shorter than size gives shorter
            // text with no trailing zero characters. Any exception leaves the result as "".
            strResult = new String(buf, 0, offset, "UTF-8");
        } catch (Exception exception) {}

        return strResult;
    }

    /**
     * Reads the whole stream as text in the platform default charset, line breaks kept. Any read
     * error yields "", because result is only set after the loop.
     */
    public static String readFromStream(InputStream instream) {
        String result = "";
        InputStreamReader inStream = null;
        BufferedReader buffReader = null;
        StringBuffer resBuffer = new StringBuffer();

        try {
            inStream = new InputStreamReader(instream);
            buffReader = new BufferedReader(inStream);

            char[] chars = new char[1024];
            int len;
            while ((len = buffReader.read(chars)) != -1) {
                resBuffer.append(chars, 0, len);
            }

            result = resBuffer.toString();
        } catch (Exception e) {
        } finally {
            // Closing the BufferedReader also closes the reader it wraps and the caller's stream,
            // so the stream passed in is closed when this method returns.
            if (buffReader != null) {
                try {
                    buffReader.close();
                } catch (Exception e2) {
                }
            }

            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e2) {
                }
            }
        }

        return result;
    }

    /**
     * A code outside the eleven cases leaves strResult null. The POST methods test for that and
     * then send no Content-Type header.
     */
    private static String getContentType(int nType) {
        String strResult = null;

        switch (nType) {
            case HTTP_CONTENTTYPE_APPFORM:
                strResult = "application/x-www-form-urlencoded; charset=UTF-8";
                break;
            case HTTP_CONTENTTYPE_APPJS:
                strResult = "application/x-javascript; charset=UTF-8";
                break;
            case HTTP_CONTENTTYPE_APPJSON:
                strResult = "application/json; charset=UTF-8";
                break;
            case HTTP_CONTENTTYPE_APPPLAIN:
                strResult = "application/plain; charset=UTF-8";
                break;
            case HTTP_CONTENTTYPE_APPSTREAM:
                strResult = "application/octet-stream; charset=UTF-8";
                break;
            case HTTP_CONTENTTYPE_APPXML:
                strResult = "application/xml; charset=UTF-8";
                break;
            case HTTP_CONTENTTYPE_IMAGEJPEG:
                strResult = "image/jpeg; charset=UTF-8";
                break;
            case HTTP_CONTENTTYPE_TEXTCSS:
                strResult = "text/css; charset=UTF-8";
                break;
            case HTTP_CONTENTTYPE_TEXTHTML:
                strResult = "text/html; charset=UTF-8";
                break;
            case HTTP_CONTENTTYPE_TEXTPLAIN:
                strResult = "text/plain; charset=UTF-8";
                break;
            case HTTP_CONTENTTYPE_TEXTXML:
                strResult = "text/xml; charset=UTF-8";
                break;
        }

        return strResult;
    }

    /**
     * 根据 Url 从服务器端下载文件到指定本地。
     *
     * @param url : 下载文件地址。
     * @param saveFilePath : 本地保存文件的绝对路径。
     * @param callback : 下载进度通知接口。
     * @return 返回是否下载成功。true=成功，false=失败。
     */
    public static boolean downloadFile(String url, String saveFilePath, OnDownLoadListener callback) {
        boolean result = false;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;

        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestMethod("GET");
            // Both the connect and read timeouts use the 20 s request value, not
            // HTTP_CONNECT_TIME_OUT.
            conn.setConnectTimeout(HTTP_REQUEST_TIME_OUT);
            conn.setReadTimeout(HTTP_REQUEST_TIME_OUT);
            conn.setAllowUserInteraction(false);
            int resCode = conn.getResponseCode();
            // Any status other than 200 skips the block with result still false, so no local file
            // is created.
            if (resCode == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the server sends no length, so onStart may
                // receive -1. Cancelling here happens before the file is created, and the finally
                // block still disconnects.
                if (callback != null && !callback.onStart(conn.getContentLength())) {
                    return false;
                }

                // The file must be created successfully before the output stream opens. If
                // FileUtils reports failure, the method returns false with nothing downloaded.
                if (!FileUtils.createNewFile(saveFilePath)) {
                    return false;
                }

                is = conn.getInputStream();
                os = new FileOutputStream(saveFilePath);
                byte[] buff = new byte[4096];
                int nCount = 0;
                int nRead = 0;

                while (true) {
                    // read returns -1 only at end of stream. A zero-length read just goes round
                    // the loop again.
                    nRead = is.read(buff);
                    if (nRead < 0) {
                        break;
                    }

                    os.write(buff, 0, nRead);

                    if (callback != null) {
                        // nCount is a running total, so onProgress gets the bytes so far. For a
                        // 9000-byte body read in full 4096-byte buffers, it gets 4096, 8192 and
                        // then 9000. The total is only kept when a callback exists, and a false
                        // return still runs the finally block that closes both streams.
                        nCount += nRead;

                        if (!callback.onProgress(nCount)) {
                            return false;
                        }
                    }
                }

                // Flushing before result is set means a write error during flush reaches the
                // catch, and the method returns false.
                os.flush();
                result = true;
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL, a timeout or a disk write error, becomes a
            // plain false, and no cause is passed on.
            result = false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {}
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {}
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * 根据 Url 从服务器端下载图片到指定本地。
     *
     * @param url : 图片的 Url 地址。
     * @return 返回下载的图片。
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap result = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;

        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            // These are the same 20 s connect and read timeouts as downloadFile.
            conn.setConnectTimeout(HTTP_REQUEST_TIME_OUT);
            conn.setReadTimeout(HTTP_REQUEST_TIME_OUT);
            conn.setDoInput(true);
            int resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                // decodeStream returns null when the bytes do not form a decodable image. A null
                // result therefore means either a failed request or content that is not an image.
                result = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            result = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Ensures that the entity object of an HTTP response is consumed. This is
     * done by ensuring that the content input stream of the entity is closed
     * in case there is an input stream available. Failure to consume or close
     * an entity may result in leaking resources due to open connections.
     *
     * @param entity the entity to consume, which may be {@code null}
     * @throws IOException in case of an I/O error
     */
    public static void consume(HttpEntity entity) throws IOException {
        if (entity == null) {
            return;
        }
        if (entity.isStreaming()) {
            InputStream instream = entity.getContent();
            if (instream != null) {
                instream.close();
            }
        }
    }

    public static String uploadFilesThrowable(String url, Map<String, String> params, Map<String, Object> files)
            throws HcException {
        // The UTF-8 charset covers the part headers, such as field and file names. Each text field
        // and each file becomes its own part in the one body.
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setCharset(Charset.forName("UTF-8"))
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        // Every text field is sent as text/plain with a UTF-8 charset, whatever its content.
        ContentType contentType = ContentType.TEXT_PLAIN.withCharset("UTF-8");

        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();

                builder.addTextBody(entry.getKey(), entry.getValue(), contentType);
            }
        }

        String result = null;
        if (files != null && files.size() > 0) {
            Iterator<Map.Entry<String, Object>> iter = files.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                // The value's runtime type picks how the part is added. Values of any other type,
                // and null values, are skipped without error.
                Object fileObj = entry.getValue();
                if (fileObj instanceof FileData) {
                    FileData file = (FileData) fileObj;

                    // FileData supplies both the bytes and the file name shown to the server.
                    builder.addBinaryBody(entry.getKey(), file.data, ContentType.DEFAULT_BINARY, file.name);
                } else if (fileObj instanceof byte[]) {
                    byte[] data = (byte[]) fileObj;

                    // Raw byte arrays are sent with no file name.
                    builder.addBinaryBody(entry.getKey(), data, ContentType.DEFAULT_BINARY, null);
                } else if (fileObj instanceof File) {
                    File file = (File) fileObj;

                    builder.addBinaryBody(entry.getKey(), file, ContentType.DEFAULT_BINARY,
                            file != null ? file.getName() : null);
                } else if (fileObj instanceof InputStream) {
                    InputStream stream = (InputStream) fileObj;

                    // The stream is stored in the part and read only when the request body is
                    // written during execute.
                    builder.addBinaryBody(entry.getKey(), stream, ContentType.DEFAULT_BINARY, (String)null);
                } else if (fileObj instanceof String) {
                    String filePath = (String) fileObj;
                    File file = new File(filePath);

                    // A path string is added only when the file exists. A missing path is dropped
                    // silently and the upload goes on with the other parts.
                    if (file.exists()) {
                        builder.addBinaryBody(entry.getKey(), file, ContentType.DEFAULT_BINARY, file.getName());
                    }
                }
            }
        }

        // The socket read timeout is the 30 s upload value. Connecting and leasing a connection
        // each get 10 s, and stale pooled connections are checked before reuse.
        RequestConfig requestConfig = RequestConfig.custom()
                .setSocketTimeout(HTTP_UPLOAD_TIME_OUT)
                .setConnectTimeout(HTTP_CONNECT_TIME_OUT)
                .setConnectionRequestTimeout(HTTP_CONNECT_TIME_OUT)
                .setStaleConnectionCheckEnabled(true)
                .build();

        HttpClientBuilder clientBuilder = HttpClients.custom().setDefaultRequestConfig(requestConfig);
        // A plain-http upload needs no TLS socket factory; leaving it out keeps the client clear of
        // the older org.apache.http classes that some runtimes (Robolectric's android-all) carry.
        if (url.startsWith("http:")) {
            // Only the "http" scheme is registered in this manager. Other URLs keep the builder's
            // default connection manager.
            clientBuilder.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
                    .<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()));
        }
        // A new client is built on every call and closed in the finally block, so no connections
        // are pooled across uploads.
        CloseableHttpClient client = clientBuilder.build();

        CloseableHttpResponse response = null;
        InputStream inStream = null;

        try {
            HttpPost httpPost = new HttpPost(url);
            HttpEntity entity = builder.build();
            httpPost.setEntity(entity);

            // execute writes the whole multipart entity, including any file or stream parts,
            // before the status line is read.
            response = client.execute(httpPost);

            int resCode = response.getStatusLine().getStatusCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    inStream = resEntity.getContent();
                    // The one-argument readFromStream decodes with the platform default charset,
                    // not UTF-8. A 200 response with no entity leaves result null.
                    result = readFromStream(inStream);
                }

                // consume runs after the body has been read. For a streaming entity it closes the
                // content stream so the connection is released.
                consume(resEntity);
            } else {
                // This exception is caught just below and rethrown with the same code and message.
                throw new HcException(HTTP_REQUEST_ERR_RESP_CODE, "回复码错误：" + resCode);
            }
        } catch (Exception e) {
            // A code already in an HcException is kept. A ConnectException maps to ENET_UNREACH, a
            // SocketTimeoutException maps to TIME_OUT, and anything else maps to UNKNOWN.
            int errorCode = e instanceof HcException ? ((HcException) e).getErrorCode() : HTTP_REQUEST_ERR_UNKNOWN;
            if (e instanceof ConnectException) {
                errorCode = HTTP_REQUEST_ERR_ENET_UNREACH;
            } else if (e instanceof SocketTimeoutException) {
                errorCode = HTTP_REQUEST_ERR_TIME_OUT;
            }

            throw new HcException(errorCode, e.getMessage());
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e2) {
                }
            }

            if (response != null) {
                try {
                    response.close();
                } catch (Exception e2) {
                }
            }

            if (client != null) {
                try {
                    client.close();
                } catch (Exception e2) {
                }
            }
        }

        return result;
    }

    public static String httpGetThrowable(String url) throws HcException {
        String result;
        HttpURLConnection conn = null;
        InputStream inputStream = null;

        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            // A form Content-Type and a Charset header are set even though this GET sends no body.
            String strContentType = getContentType(HTTP_CONTENTTYPE_APPFORM);
            conn.setRequestProperty("Content-Type", strContentType);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(HTTP_REQUEST_TIME_OUT);
            conn.setReadTimeout(HTTP_REQUEST_TIME_OUT);
            conn.setAllowUserInteraction(false);

            int resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                result = readFromStream(inputStream);
            } else if (resCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new HcException(HTTP_REQUEST_ERR_NOT_FOUND, "URL无效");
            } else {
                throw new HcException(HTTP_REQUEST_ERR_RESP_CODE, "响应码错误");
            }
        } catch (Exception e) {
            // HcExceptions from the status checks keep their code. Other exceptions are sorted by
            // type, so an UnknownHostException or a MalformedURLException, being neither
            // ConnectException nor SocketTimeoutException, ends as UNKNOWN.
            int errorCode;
            if (e instanceof HcException) {
                errorCode = ((HcException) e).getErrorCode();
            } else {
                errorCode = HTTP_REQUEST_ERR_UNKNOWN;

                if (e instanceof ConnectException) {
                    errorCode = HTTP_REQUEST_ERR_ENET_UNREACH;
                } else if (e instanceof SocketTimeoutException) {
                    errorCode = HTTP_REQUEST_ERR_TIME_OUT;
                }
            }

            // The new HcException carries only the code and the message, not the original
            // exception.
            throw new HcException(errorCode, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    public static String httpGet(String url) {
        String result;

        try {
            // A failure of any kind gives null. A 200 response whose body read fails inside
            // readFromStream gives "" instead, because readFromStream swallows that error.
            result = httpGetThrowable(url);
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Joins the entries as key=value pairs in the map's iteration order. For example, {a=1, b=2}
     * gives "a=1&b=2". Keys and values are copied as given, without URL encoding.
     */
    private static String getPostFormContent(Map<String, String> keyValues) {
        StringBuffer content = new StringBuffer();

        if (keyValues != null && keyValues.size() > 0) {

            Iterator<Map.Entry<String, String>> iter = keyValues.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                // An ampersand goes before every pair except the first, which is found by the
                // buffer still being empty.
                if (content.length() > 0) {
                    content.append("&");
                }

                content.append(entry.getKey());
                content.append("=");
                // A null value gives "key=" with nothing after the equals sign.
                if (entry.getValue() == null) {
                    content.append("");
                } else {
                    content.append(entry.getValue());
                }
            }
        }

        return content.toString();
    }

    /**
     * Builds a flat JSON object whose values are always strings. For example, {a=1, b=null} gives
     * {"a":"1","b":""}. Keys and values are copied between quotes exactly as given.
     */
    private static String getPostJsonContent(Map<String, String> keyValues) {
        StringBuffer content = new StringBuffer();

        if (keyValues != null && keyValues.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = keyValues.entrySet().iterator();

            content.append("{");
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                // The opening brace is already in the buffer, so length 1 means no entry has been
                // written yet and no comma is needed.
                if (content.length() > 1) {
                    content.append(",");
                }

                content.append("\"");
                content.append(entry.getKey());
                content.append("\":\"");
                if (entry.getValue() == null) {
                    content.append("\"");
                } else {
                    content.append(entry.getValue());
                    content.append("\"");
                }
            }

            // A null or empty map never enters this block and gives "" rather than "{}". The POST
            // methods then send no body at all.
            content.append("}");
        }

        return content.toString();
    }

    /**
     * Only APPJSON selects the JSON builder. Every other code, including XML, plain text and
     * unknown codes, gets form text.
     */
    private static String getPostContent(Map<String, String> keyValues, int httpContentType) {
        switch (httpContentType) {
            case HTTP_CONTENTTYPE_APPJSON:
                return getPostJsonContent(keyValues);
        }

        return getPostFormContent(keyValues);
    }

    public static String httpPostThrowable(String url, Map<String, String> keyValues, int httpContentType)
            throws HcException {
        String result;
        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        OutputStreamWriter outStreamWriter = null;
        InputStream inputStream = null;
        // Both values depend only on the arguments, so they are computed before any connection is
        // opened.
        String strContentType = getContentType(httpContentType);
        String strPost = getPostContent(keyValues, httpContentType);

        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            if (!StringUtils.isEmptyOrWhitespace(strContentType)) {
                conn.setRequestProperty("Content-Type", strContentType);
            }

            conn.setRequestProperty("Charset", "UTF-8");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(HTTP_REQUEST_TIME_OUT);
            conn.setReadTimeout(HTTP_REQUEST_TIME_OUT);
            conn.setAllowUserInteraction(false);

            // An empty or blank body, as from a null or empty map, skips getOutputStream, so the
            // POST goes out with no body.
            if (!StringUtils.isEmptyOrWhitespace(strPost)) {
                outputStream = conn.getOutputStream();
                outStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                outStreamWriter.write(strPost);

                outStreamWriter.flush();
                outputStream.flush();
            }

            // getResponseCode sends the request, so the body has to be fully written and flushed
            // before this call.
            int resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                result = readFromStream(inputStream);
            } else if (resCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new HcException(HTTP_REQUEST_ERR_NOT_FOUND, "URL无效");
            } else {
                throw new HcException(HTTP_REQUEST_ERR_RESP_CODE, "回复码错误：" + resCode);
            }
        } catch (Exception e) {
            // The code mapping matches httpGetThrowable. A 404 becomes NOT_FOUND, other non-200
            // statuses become RESP_CODE with the status in the message, and I/O failures are
            // sorted by exception type.
            int errorCode = e instanceof HcException ? ((HcException) e).getErrorCode() : HTTP_REQUEST_ERR_UNKNOWN;
            if (e instanceof ConnectException) {
                errorCode = HTTP_REQUEST_ERR_ENET_UNREACH;
            } else if (e instanceof SocketTimeoutException) {
                errorCode = HTTP_REQUEST_ERR_TIME_OUT;
            }

            throw new HcException(errorCode, e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e2) {
                }
            }

            if (outStreamWriter != null) {
                try {
                    outStreamWriter.close();
                } catch (Exception e2) {
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    public static String httpPostByFormThrowable(String url, Map<String, String> keyValues)
            throws HcException {
        // This is a named shortcut for a form-encoded POST that keeps the exception.
        return httpPostThrowable(url, keyValues, HTTP_CONTENTTYPE_APPFORM);
    }

    public static String httpPost(String url, Map<String, String> keyValues) {
        String result;

        try {
            // This behaves the same as httpPostByForm. Every failure is wrapped as HcException
            // inside httpPostThrowable, so every failure returns null here.
            result = httpPostThrowable(url, keyValues, HTTP_CONTENTTYPE_APPFORM);
        } catch (HcException e) {
            result = null;
        }

        return result;
    }

    public static String httpPostByJsonThrowable(String url, Map<String, String> keyValues)
            throws HcException {
        return httpPostThrowable(url, keyValues, HTTP_CONTENTTYPE_APPJSON);
    }

    public static String httpPost(String url, Map<String, String> keyValues, int httpContentType) {
        String result;

        try {
            // Any failure gives null, so a caller cannot tell a 404 from a timeout. Use
            // httpPostThrowable when the code matters.
            result = httpPostThrowable(url, keyValues, httpContentType);
        } catch (HcException e) {
            result = null;
        }

        return result;
    }

    public static String httpPostByForm(String url, Map<String, String> keyValues) {
        String result;

        try {
            result = httpPostThrowable(url, keyValues, HTTP_CONTENTTYPE_APPFORM);
        } catch (HcException e) {
            result = null;
        }

        return result;
    }

    public static String httpPostByJson(String url, Map<String, String> keyValues) {
        String result;

        try {
            result = httpPostThrowable(url, keyValues, HTTP_CONTENTTYPE_APPJSON);
        } catch (HcException e) {
            result = null;
        }

        return result;
    }

    public static int httpPostWithoutResponse(String url, Map<String, String> keyValues,
                                              int httpContentType) throws HcException {
        // Only the status is checked, and the response body is never read. 0 is the success value.
        int nResult = 0;
        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        OutputStreamWriter outStreamWriter = null;
        String strContentType = getContentType(httpContentType);
        String strPost = getPostContent(keyValues, httpContentType);

        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            if (!StringUtils.isEmptyOrWhitespace(strContentType)) {
                conn.setRequestProperty("Content-Type", strContentType);
            }

            conn.setRequestProperty("Charset", "UTF-8");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(HTTP_REQUEST_TIME_OUT);
            conn.setReadTimeout(HTTP_REQUEST_TIME_OUT);
            conn.setAllowUserInteraction(false);

            if (!StringUtils.isEmptyOrWhitespace(strPost)) {
                outputStream = conn.getOutputStream();
                outStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                outStreamWriter.write(strPost);

                outStreamWriter.flush();
                outputStream.flush();
            }

            int resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                // A 404 returns 0 just as a 200 does. Only other statuses give RESP_CODE.
                nResult = 0;
            } else if (resCode == HttpURLConnection.HTTP_NOT_FOUND) {
                nResult = 0;
            } else {
                nResult = HTTP_REQUEST_ERR_RESP_CODE;
            }
        } catch (ConnectException e) {
            nResult = HTTP_REQUEST_ERR_ENET_UNREACH;
        } catch (SocketTimeoutException e) {
            nResult = HTTP_REQUEST_ERR_TIME_OUT;
        } catch (EOFException e) {
            // An EOFException while getting the response also counts as 0.
            nResult = 0;
        } catch (Exception e) {
            nResult = HTTP_REQUEST_ERR_UNKNOWN;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e2) {
                }
            }

            if (outStreamWriter != null) {
                try {
                    outStreamWriter.close();
                } catch (Exception e2) {
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return nResult;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////// Url Append ////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    public static String appendUrlPortions(String url, String... portions) {
        // Leading and trailing blanks are trimmed, and a null or blank url gives null.
        String urlresult = StringUtils.trimToNull(url);

        if (urlresult == null) {
            return null;
        }

        // With no portions, the trimmed url is returned as is.
        if (portions == null || portions.length <= 0) {
            return urlresult;
        }

        StringBuffer sbResult = new StringBuffer(urlresult);

        for (String portion : portions) {
            if ((portion = StringUtils.trimToNull(portion)) == null) {
                continue;
            }

            // If the buffer already ends with a slash, a portion's leading slash is dropped. If
            // neither side has a slash, one is inserted.
            if (StringUtils.endWith(sbResult, '/')) {
                if (StringUtils.startWith(portion, '/')) {
                    sbResult.append(portion.substring(1));
                } else {
                    sbResult.append(portion);
                }
            } else {
                if (StringUtils.startWith(portion, '/')) {
                    sbResult.append(portion);
                } else {
                    sbResult.append("/");
                    sbResult.append(portion);
                }
            }
        }

        return sbResult.toString();
    }

    public static String appendUrlParameter(String url, String key, String value) {
        String strLink;

        // Any "?" already in the url means a query exists, so "&" is used instead. A null url
        // throws NullPointerException here.
        if (url.indexOf("?") >= 0) {
            strLink = "&";
        } else {
            strLink = "?";
        }

        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(url);
        sbUrl.append(strLink);
        sbUrl.append(key);
        sbUrl.append("=");
        sbUrl.append(value);

        return sbUrl.toString();
    }

    public static String appendUrlParameters(String url, Map<String, String> keyValues) {
        // A null or empty map returns url unchanged, even when url is null.
        if (keyValues == null || keyValues.size() <= 0) {
            return url;
        }

        Iterator<Map.Entry<String, String>> iter = keyValues.entrySet().iterator();

        StringBuffer sbUrl = new StringBuffer(url);

        String strLink;
        if (url.indexOf("?") >= 0) {
            strLink = "&";
        } else {
            strLink = "?";
        }

        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();

            String strValue;
            // A null value is written as an empty string, giving "key=".
            if (entry.getValue() == null) {
                strValue = "";
            } else {
                strValue = entry.getValue();
            }

            sbUrl.append(strLink);
            sbUrl.append(entry.getKey());
            sbUrl.append("=");
            sbUrl.append(strValue);

            // After the first pair, every pair is joined with "&".
            strLink = "&";
        }

        return sbUrl.toString();
    }

    public static String decodeHtml(String strHtml) {
        // The replacements run in this order, so "&amp;lt;" ends as "&lt;" rather than "<". For
        // example, "&amp;lt;b&gt;" becomes "&lt;b>". The "\\r\\n" and "\\t" patterns match literal
        // backslash escapes in the text, not real line breaks or tabs.
        return StringUtils.isEmptyOrWhitespace(strHtml) ? "" :
                strHtml.replace("&lt;", "<").replace("&gt;", ">")
                        .replace("&amp;lt;", "&lt;").replace("&amp;gt;", "&gt;")
                        .replace("\\r\\n", "<br />").replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
    }

    public static String encodeUrl(String text) {
        // Text for which isEmptyOrWhitespace is true, including null, is returned unchanged and
        // not encoded.
        if (StringUtils.isEmptyOrWhitespace(text)) {
            return text;
        }

        try {
            // URLEncoder produces form encoding, so spaces become "+". For example, "a b&c" gives
            // "a+b%26c". On an exception the original text is returned.
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    public static String decodeUrl(String text) {
        if (StringUtils.isEmptyOrWhitespace(text)) {
            return text;
        }

        try {
            // "+" decodes to a space. A malformed escape such as "%zz" throws
            // IllegalArgumentException, which is caught, and the original text is returned.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }
}
