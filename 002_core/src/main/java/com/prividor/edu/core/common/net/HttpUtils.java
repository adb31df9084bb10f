/*
 * Sends HTTP requests and builds URLs for the app, using HttpURLConnection for GET, POST, file
 * downloads and bitmap downloads, and Apache HttpClient for multipart uploads. Each request method
 * follows the same path: it opens a connection, applies UTF-8 headers and the timeout constants,
 * writes a body if there is one, checks for status 200, reads the reply as text through
 * readFromStream, and then closes streams and disconnects in a finally block. For POST,
 * getPostContent builds the body and getContentType builds the header, both from the same int
 * code, so JSON and form encoding stay matched to their header. Failures become HTTP_REQUEST_ERR_*
 * codes: the Throwable variants throw them inside HcException, the short variants catch the
 * exception and return null, and httpPostWithoutResponse returns the code itself. The class keeps
 * no mutable state, so its methods can be called in any order.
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
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * HTTP工具类
 * @ClassName: HttpUtils
 * @Description: HTTP工具类
 */
public final class HttpUtils {

	/**
	 * HTTP下载监听器
	 */
	public static interface OnDownLoadListener {
		
		/**
		 * 处理下载开始的操作
		 * @Method: onStart
		 * @Description: 处理下载开始的操作
		 * @param totalSize 待下载总的大小，不包含HTTP报文头，单位为字节
		 * @return boolean 是否继续下载，true表示是，false表示否
		 */
		boolean onStart(int totalSize);
		
		/**
		 * 处理与下载进度相关的操作
		 * @Method: onProgress
		 * @Description: 处理与下载进度相关的操作
		 * @param totalDownloadSize 截止当前的累积下载大小，不包含HTTP报文头，单位为字节
		 * @return boolean 是否继续下载，true表示是，false表示否
		 */
		boolean onProgress(final int totalDownloadSize);
		
	}
	
	/** HTTP请求错误，未知错误 */
	public final static int HTTP_REQUEST_ERR_UNKNOWN = 1;
	
	/** HTTP请求错误，URL无效 */
	public final static int HTTP_REQUEST_ERR_NOT_FOUND = 2;
	
	/** HTTP请求错误，响应码错误 */
	public final static int HTTP_REQUEST_ERR_RESP_CODE = 3;
	
	/** HTTP请求错误，网络不可达 */
	public final static int HTTP_REQUEST_ERR_ENET_UNREACH = 4;
	
	/** HTTP请求错误，连接超时或读取超时 */
	public final static int HTTP_REQUEST_ERR_TIME_OUT = 5;
	
	/** 请求文本类型-HTML文本 */
	public static final int HTTP_CONTENTTYPE_TEXTHTML = 0x01;
	
	/** 请求文本类型-纯文本 */
	public static final int HTTP_CONTENTTYPE_TEXTPLAIN = 0x02;
	
	/** 请求文本类型-XML文本 */
	public static final int HTTP_CONTENTTYPE_TEXTXML = 0x03;
	
	/** 请求文本类型-CSS文本 */
	public static final int HTTP_CONTENTTYPE_TEXTCSS = 0x04;
	
	/** 请求文本类型-应用纯文本 */
	public static final int HTTP_CONTENTTYPE_APPPLAIN = 0x05;
	
	/** 请求文本类型-应用XML文本 */
	public static final int HTTP_CONTENTTYPE_APPXML = 0x06;
	
	/** 请求文本类型-应用JSON文本 */
	public static final int HTTP_CONTENTTYPE_APPJSON = 0x07;
	
	/** 请求文本类型-应用二进制数据流 */
	public static final int HTTP_CONTENTTYPE_APPSTREAM = 0x08;
	
	/** 请求文本类型-应用JS */
	public static final int HTTP_CONTENTTYPE_APPJS = 0x09;
	
	/** 请求文本类型-应用表单POST提交 */
	public static final int HTTP_CONTENTTYPE_APPFORM = 0x0A;
	
	/** 请求文本类型-应用图片JPEG */
	public static final int HTTP_CONTENTTYPE_IMAGEJPEG = 0x0B;
	
	/** 【请求时效】HTTP连接超时最大阀值，5秒 */
	public static final int HTTP_CONNECT_TIME_OUT = 5000;
	
	/** 【请求时效】HTTP请求连接超时最大阀值，10秒 */
	public static final int HTTP_REQUEST_TIME_OUT = 10000;
	
	/** 【请求时效】上传文件超时最大阀值，30秒 */
	public static final int HTTP_UPLOAD_TIME_OUT = 30000;
	
	/**
	 * 从输入流读取内容
	 * @Method: readFromStream
	 * @Description: 从输入流读取内容
	 * @param is 输入流
	 * @param expectedSize 预期读取字节大小
	 * @return String 从输入流读取的内容
	 */
	public static String readFromStream(InputStream is, final int expectedSize) {
		// Stays "" when the stream is null or decoding fails, so callers cannot tell an empty body
		// from a failed read.
		String response = "";
		if (is != null) {
			// The buffer is allocated before the try, so a negative expectedSize throws
			// NegativeArraySizeException to the caller. An expectedSize of 0 skips the loop and
			// returns "".
			byte[] responseData = new byte[expectedSize];
			int offset = 0, numRead = 0;
			try {
				// 每次最多读取1024字节，且不超出缓冲区剩余空间
				while (offset < expectedSize
						&& (numRead = is.read(responseData, offset, Math.min(1024, expectedSize - offset))) != -1) {
					// Example: for expectedSize 3000 the reads ask for at most 1024, 1024 and then
					// 952 bytes, so offset can never pass the buffer end. A read that returns
					// fewer bytes only adds more passes through the loop.
					offset += numRead;
				}
				// Only the offset bytes actually read are decoded, so an early end of stream
				// yields a shorter string.
				response = new String(responseData, 0, offset, "UTF-8");
			} catch (Exception ignored) {
			}
		}
		return response;
	}
	
	/**
	 * 从输入流读取内容
	 * @Method: readFromStream
	 * @Description: 从输入流读取内容
	 * @param is 输入流
	 * @return String 从输入流读取的内容
	 */
	public static String readFromStream(InputStream is) {
		// Decodes with the platform default charset, because no charset is given to
		// InputStreamReader. Every request method in this class reads its reply text through this
		// method.
		InputStreamReader isr = null;
		BufferedReader br = null;
		String response = "";
		try {
			StringBuffer buffer = new StringBuffer();
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			char[] chars = new char[1024];
			int len = 0;
			// Characters are copied as read, so line terminators are kept. A null stream fails in
			// the reader constructor, and the method then returns "".
			while ((len = br.read(chars)) != -1) {
				buffer.append(chars, 0, len);
			}
			response = buffer.toString();
		}
		catch (IOException e) {
			// An IOException during the read, including a read timeout, is rethrown unchecked. The
			// request methods catch it as a general Exception, so it reaches their callers as
			// HTTP_REQUEST_ERR_UNKNOWN and not as the timeout code.
			throw new IllegalStateException(e);
		}
		catch (Exception ignored) {
		}
		finally {
			if (br != null) {
				try {
					// Closing the BufferedReader also closes the wrapped reader and the caller's
					// stream, so the stream passed in cannot be used again after this call.
					br.close();
				}
				catch (Exception ignored) {
				}
			}
			
			if (isr != null) {
				try {
					isr.close();
				}
				catch (Exception ignored) {
				}
			}
		}
		return response;
	}
	
	/**
	 * 获取请求的标准ContentType值
	 * @Method: getContentType
	 * @Description: 获取请求的标准ContentType值
	 * @param contentType 内容类型
	 * @return String 标准的ContentType值
	 */
	private static String getContentType(final int contentType) {
		// Stays null for any code not listed, such as 0 or 12. The POST methods then set no
		// Content-Type header at all.
		String contentTypeNote = null;
		switch (contentType) {
			//HTML文本
			case HTTP_CONTENTTYPE_TEXTHTML: {
				contentTypeNote = "text/html; charset=UTF-8";
				break;
			}
			
			//纯文本
			case HTTP_CONTENTTYPE_TEXTPLAIN: {
				contentTypeNote = "text/plain; charset=UTF-8";
				break;
			}
			
			//XML文本
			case HTTP_CONTENTTYPE_TEXTXML: {
				contentTypeNote = "text/xml; charset=UTF-8";
				break;
			}
			
			//CSS文本
			case HTTP_CONTENTTYPE_TEXTCSS: {
				contentTypeNote = "text/css; charset=UTF-8";
				break;
			}
			
			//应用图片JPEG
			case HTTP_CONTENTTYPE_IMAGEJPEG: {
				contentTypeNote = "image/jpeg; charset=UTF-8";
				break;
			}
			
			//应用纯文本
			case HTTP_CONTENTTYPE_APPPLAIN: {
				contentTypeNote = "application/plain; charset=UTF-8";
				break;
			}
			
			//应用XML文本
			case HTTP_CONTENTTYPE_APPXML: {
				contentTypeNote = "application/xml; charset=UTF-8";
				break;
			}
			
			//应用JSON文本
			case HTTP_CONTENTTYPE_APPJSON: {
				contentTypeNote = "application/json; charset=UTF-8";
				break;
			}
			
			//应用二进制数据流
			case HTTP_CONTENTTYPE_APPSTREAM: {
				contentTypeNote = "application/octet-stream; charset=UTF-8";
				break;
			}
			
			//应用JS
			case HTTP_CONTENTTYPE_APPJS: {
				contentTypeNote = "application/x-javascript; charset=UTF-8";
				break;
			}
			
			//POST提交表单类型
			case HTTP_CONTENTTYPE_APPFORM: {
				contentTypeNote = "application/x-www-form-urlencoded; charset=UTF-8";
				break;
			}
			
			// An unknown code falls through to null, so the header is left off instead of being
			// guessed.
			default: {
				break;
			}
		}//switch
		return contentTypeNote;
	}
	
	/**
	 * 下载文件
	 * @Method: downloadFile
	 * @Description: 下载文件
	 * @param url 下载文件的URL地址
	 * @param saveFile 下载文件的存储本地路径
	 * @param listener 下载监听，可以为null
	 * @return boolean 是否下载成功，true表示成功，false表示失败（包括用户中途取消）
	 */
	public static boolean downloadFile(final String url, final String saveFile, final OnDownLoadListener listener) {
		// Stays false on every early exit: a non-200 status, a cancel from the listener, a file
		// that could not be created, or any exception.
		boolean success = false;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			// A null or malformed url throws inside the try and ends as a plain false.
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setRequestMethod("GET");
			// Both the connect timeout and the read timeout are set here.
			conn.setConnectTimeout(HTTP_REQUEST_TIME_OUT);
			conn.setReadTimeout(HTTP_REQUEST_TIME_OUT);
			conn.setAllowUserInteraction(false);
			// Any status other than 200, including 206 or a redirect that was not followed,
			// returns false and nothing is written to disk.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// HttpURLConnection returns -1 when the length is unknown, and that -1 is passed
				// on to onStart unchanged.
				int totalSize = conn.getContentLength();
				// When the listener declines, the method returns before any file is created. The
				// finally block still disconnects.
				if(listener!=null && !listener.onStart(totalSize)) {
					return success;
				}
				
				// The body is written only when FileUtils.createNewFile returns true. Otherwise
				// success stays false.
				if(FileUtils.createNewFile(saveFile)) {
					is = conn.getInputStream();
					os = new FileOutputStream(saveFile);
					byte[] buff = new byte[4 * 1024];
					int len = 0, total = 0;
					// read returns -1 at end of stream, so the test ">= 0" keeps looping on any
					// read of zero or more bytes.
					while((len = is.read(buff)) >= 0) {
						os.write(buff, 0, len);
						if(listener!=null) {
							// The running total is counted only when a listener is present.
							// Example: reads of 4096 and 1000 bytes report 4096 and then 5096.
							total += len;
							if(!listener.onProgress(total)) {
								// Cancelling partway returns false after part of the body is
								// already in saveFile. This method does not delete that partial
								// file.
								return success;
							}
						}
					}
					os.flush();
					success = true;
				}
			}
		}
		catch (Exception ignored) {
			success = false;
		}
		finally {
			// The file stream is closed first, so buffered bytes reach the disk before the socket
			// stream is closed and the connection is dropped.
			if (os != null) {
				try {
					os.close();
				}
				catch (Exception ignored) {
				}
			}
			
			if (is != null) {
				try {
					is.close();
				}
				catch (Exception ignored) {
				}
			}
			
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return success;
	}

	/**
	 * 通过HTTP下载网络图片
	 * @Method: downloadBitmap
	 * @Description: 通过HTTP下载网络图片
	 * @param url 下载文件的URL地址
	 * @return Bitmap 获取下载的图片
	 */
	public static Bitmap downloadBitmap(final String url) {	
		HttpURLConnection conn = null;
		InputStream is = null;		
		Bitmap bitmap = null; 
		try {
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(HTTP_REQUEST_TIME_OUT);
			conn.setReadTimeout(HTTP_REQUEST_TIME_OUT);
			conn.setDoInput(true);
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {				
				is = conn.getInputStream();
				// BitmapFactory.decodeStream returns null when the bytes cannot be decoded as an
				// image, so null covers a bad image, a non-200 status and any exception.
				bitmap = BitmapFactory.decodeStream(is);
			}
		}
		catch (Exception e) {
			bitmap = null;
		}
		finally {
			if (is != null) {
				try {
					is.close();
				}
				catch (Exception ignored) {
				}
			}
			
			if (conn != null) {
				conn.disconnect();
			}
		}		
		return bitmap;
	}

	/**
	 * 关闭实体中的内容流
	 * @Method: consume
	 * @Description: 关闭实体中的内容流
	 * @param entity 待清理的资源
	 * @throws IOException 关闭资源时可能抛出的异常
	 */
	public static void consume(final HttpEntity entity) throws IOException {
		// A null entity is allowed, because uploadFilesThrowable calls this method even when the
		// status was not 200 and no entity was taken.
		if (entity == null) {
			return;
		}
		
		// Only a streaming entity holds an open stream. A repeatable entity is left as it is.
		if (entity.isStreaming()) {
			InputStream instream = entity.getContent();
			if (instream != null) {
				instream.close();
			}
		}
	}

	/**
	 * 文件上传的POST请求
	 * @Method: uploadFilesThrowable
	 * @Description: 文件上传的POST请求
	 * @param url 请求的服务URL地址
	 * @param params 上传参数，可以为null，Map的键表示参数名，Map的值为参数值
	 * @param files 上传文件，可以为null，Map的键为参数名，Map的值为文件内容；
	 *              	  若对应的值是String类型，表示文件路径；
	 *                  若对应的值是byte[]类型，表示文件的二进制数组流；
	 *              	  若对应的值是File类型，表示File文件；
     *                若对应的值是InputStream类型，表示文件数据输入流
	 * @return Response服务响应输出文本，失败返回null
	 * @throws HcException Exception 业务自定义异常
	 */
	public static String uploadFilesThrowable(
			final String url,
			final Map<String, String> params,
			final Map<String, Object> files
			) throws HcException{
		// The UTF-8 charset and browser-compatible mode decide how part names and file names are
		// written in each part's headers.
		MultipartEntityBuilder chunkEntity = MultipartEntityBuilder.create()
				.setCharset(Charset.forName("UTF-8"))
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		// Every text field is sent as text/plain in UTF-8, whatever its content.
		ContentType reqContentType = ContentType.TEXT_PLAIN.withCharset("UTF-8");
		if (params != null && params.size() > 0) {
			Iterator<Map.Entry<String, String>> iterParams = params.entrySet().iterator();
			Map.Entry<String, String> paramEntity = null;
			while (iterParams.hasNext()) {
				paramEntity = iterParams.next();
				chunkEntity.addTextBody(paramEntity.getKey(), paramEntity.getValue(), reqContentType);
			}
		}

		if (files != null && files.size() > 0) {
			Iterator<Map.Entry<String, Object>> iterFiles = files.entrySet().iterator();
			Map.Entry<String, Object> fileEntity = null;
			while (iterFiles.hasNext()) {
				fileEntity = iterFiles.next();
				Object objFile = fileEntity.getValue();
				// Each file is added as application/octet-stream. The value's runtime type picks
				// the kind of part, and FileData gives both the bytes and the file name.
				if (objFile instanceof FileData) {
					FileData fileData = (FileData)objFile;
					chunkEntity.addBinaryBody(fileEntity.getKey(),
							fileData.data, ContentType.DEFAULT_BINARY, fileData.name);
				}
				else if (objFile instanceof byte[]) {
					// A byte array part has no file name.
					chunkEntity.addBinaryBody(fileEntity.getKey(),
							(byte[])objFile, ContentType.DEFAULT_BINARY, null);
				}
				else if (objFile instanceof File) {
					File dataFile = (File)objFile;
					String fileName = dataFile != null ? dataFile.getName() : null;
					chunkEntity.addBinaryBody(fileEntity.getKey(),
							dataFile, ContentType.DEFAULT_BINARY, fileName);
				}
				else if (objFile instanceof InputStream) {
					// A stream part is sent without a file name, and this method does not close
					// the caller's stream.
					chunkEntity.addBinaryBody(fileEntity.getKey(),
                            (InputStream)objFile, ContentType.DEFAULT_BINARY, (String)null);
				}
				else if (objFile instanceof String) {
					String filePath = (String)objFile;
					File file = new File(filePath);
					// A path to a file that does not exist is skipped without error. A value of
					// any type not handled above is skipped the same way.
					if (file.exists()) {
						chunkEntity.addBinaryBody(fileEntity.getKey(),
								file, ContentType.DEFAULT_BINARY, file.getName());
					}
				}
			}
		}

		// Uploads allow 30 s between socket reads, but only 5 s to connect and 5 s to get a
		// connection from the pool.
		RequestConfig requestConfig = RequestConfig.custom()
				.setSocketTimeout(HTTP_UPLOAD_TIME_OUT)
				.setConnectTimeout(HTTP_CONNECT_TIME_OUT)
				.setConnectionRequestTimeout(HTTP_CONNECT_TIME_OUT)
				.setStaleConnectionCheckEnabled(true)
				.build();
		// A new client is built for each call and closed in the finally block, so no connection is
		// reused between uploads.
		CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build();
		CloseableHttpResponse response = null;
		String resText = null;
		InputStream inStream = null;
		HttpEntity resEntity = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			HttpEntity reqEntity = chunkEntity.build();
            httpPost.setEntity(reqEntity);
            response = httpClient.execute(httpPost);
			// Unlike the GET and POST methods, a non-200 status here does not throw. The method
			// simply returns null.
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				resEntity = response.getEntity();
				if (resEntity != null) {
					inStream = resEntity.getContent();
					// readFromStream closes this stream, so the consume call and the close in
					// finally then act on a stream that is already closed.
					resText = readFromStream(inStream);
				}
			}
			consume(resEntity);
		}
		catch (Exception ex) {
			// No HcException is thrown inside this try, so only connection failures and timeouts
			// get their own codes. Everything else maps to HTTP_REQUEST_ERR_UNKNOWN.
			int errCode = (ex instanceof ConnectException)
					? HTTP_REQUEST_ERR_ENET_UNREACH
					: (ex instanceof SocketTimeoutException
					? HTTP_REQUEST_ERR_TIME_OUT
					: HTTP_REQUEST_ERR_UNKNOWN);
			throw new HcException(errCode, ex.getMessage());
		}
		finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception ignored) {
				}
			}

			if (response != null) {
                try {
                    response.close();
                } catch (Exception ignored) {
                }
            }

			if (httpClient != null) {
				try {
					httpClient.close();
				}
				catch (Exception ignored) {
				}
			}
		}
		return resText;
	}
	
	/**
	 * 发送HTTP的GET请求，如果异常则给出具体的错误码，若响应码不为200，则以错误码HTTP_REQUEST_ERR_RESP_CODE返回
	 * @Method: httpGetThrowable
	 * @Description: 发送HTTP的GET请求，如果异常则给出具体的错误码，若响应码不为200，则以错误码HTTP_REQUEST_ERR_RESP_CODE返回
	 * @param url 请求的服务URL地址
	 * @return String 服务响应输出文本，失败返回null
	 * @throws HcException Exception 业务自定义异常
	 */
	public static String httpGetThrowable(final String url) throws HcException {
		// Returns the reply text on status 200. Every failure is thrown as HcException instead of
		// returning null.
		String response = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection)new URL(url).openConnection();
			// A form Content-Type header is set even though a GET request sends no body.
			conn.setRequestProperty("Content-Type", getContentType(HTTP_CONTENTTYPE_APPFORM));
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(HTTP_REQUEST_TIME_OUT);
			conn.setReadTimeout(HTTP_REQUEST_TIME_OUT);
			conn.setAllowUserInteraction(false);
			// getResponseCode makes the connection and sends the request, so ConnectException and
			// SocketTimeoutException for the connect step come from this line.
			int responseCode = conn.getResponseCode();
			if(responseCode != HttpURLConnection.HTTP_OK) {
				//HTTP请求有效性判断
				if(responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    // This HcException is caught by the catch block below and thrown again with
                    // the same code and message, so callers see 2 for a 404 and 3 for any other
                    // non-200 status.
                    throw new HcException(HTTP_REQUEST_ERR_NOT_FOUND, "URL无效");
				}
                throw new HcException(HTTP_REQUEST_ERR_RESP_CODE, "响应码错误");
			}
			is = conn.getInputStream();
			response = readFromStream(is);
		}
		catch (Exception e) {
			// Codes already picked inside the try are kept. Only exceptions from outside this
			// class are sorted into codes here.
			int errCode = (e instanceof HcException)
					? ((HcException)e).getErrorCode()
					: ((e instanceof ConnectException)
					? HTTP_REQUEST_ERR_ENET_UNREACH
					: ((e instanceof SocketTimeoutException) ? HTTP_REQUEST_ERR_TIME_OUT : HTTP_REQUEST_ERR_UNKNOWN));
            throw new HcException(errCode, e.getMessage());
		}
		finally {
			if (is != null) {
				try {
					is.close();
				}
				catch (Exception ignored) {
				}
			}
			
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return response;
	}
	
	/**
	 * 发送HTTP的GET请求，如果异常则返回null
	 * @Method: httpGet
	 * @Description: 发送HTTP的GET请求，如果异常则返回null
	 * @param url 请求的服务URL地址
	 * @return String 服务响应输出文本，失败返回null
	 */
	public static String httpGet(final String url) {
		try {
			// Any failure, whatever its code, becomes null, so callers lose the reason.
			return httpGetThrowable(url);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取表单提交内容字符串
	 * @Method: getPostFormContent
	 * @Description: 获取表单提交内容字符串
	 * @param params 表单键值对
	 * @return String 表单提交内容字符串
	 */
	private static String getPostFormContent(final Map<String, String> params) {
		// An empty or null map gives "". The POST methods then send no body.
		StringBuffer buffer = new StringBuffer();

		if (params != null && params.size() > 0) {
			Iterator<Map.Entry<String, String>> iterParams = params.entrySet().iterator();
			Map.Entry<String, String> paramEntity = null;
			while (iterParams.hasNext()) {
				paramEntity = iterParams.next();
				
				if(buffer.length() > 0) {
					buffer.append("&");
				}
                // Keys and values are added as given, without URL encoding. Example: {a=1, b=null}
                // gives "a=1&b=" in the map's iteration order.
                buffer.append(paramEntity.getKey()).append("=");
				if (paramEntity.getValue() == null) {
					buffer.append("");
				}
				else {
					buffer.append(paramEntity.getValue());
				}
			}
		}

		return buffer.toString();
	}

	/**
	 * 获取JSON格式提交内容字符串
	 * @Method: getPostJsonContent
	 * @Description: 获取JSON格式提交内容字符串
	 * @param params 键值对
	 * @return String JSON格式提交内容字符串
	 */
	private static String getPostJsonContent(final Map<String, String> params) {
		StringBuffer buffer = new StringBuffer();
		// A null or empty map gives "" and not "{}", so a JSON POST with no params sends no body.
		if (params != null && params.size() > 0) {
			Iterator<Map.Entry<String, String>> iterParams = params.entrySet().iterator();
			Map.Entry<String, String> paramEntity = null;
			buffer.append("{");
			while (iterParams.hasNext()) {
				paramEntity = iterParams.next();

				// Any length above 1 means at least one pair follows the "{", so a comma is needed
				// first.
				if(buffer.length() > 1) {
                    buffer.append(",");
                }
                // Keys and values are JSON-escaped, and every value is written
                // as a JSON string. For example, {a=1, b=null} gives {"a":"1","b":""}.
                buffer.append("\"").append(escapeJson(String.valueOf(paramEntity.getKey()))).append("\":\"");
				if (paramEntity.getValue() == null) {
					// For a null value this quote closes the opening quote already written, which
					// gives an empty JSON string.
					buffer.append("\"");
				}
				else {
                    buffer.append(escapeJson(paramEntity.getValue())).append("\"");
				}
			}
			buffer.append("}");
		}
		return buffer.toString();
	}

	private static String escapeJson(final String text) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * 获取提交内容字符串
	 * @Method: getPostContent
	 * @Description: 获取提交内容字符串
	 * @param params 键值对
	 * @param contentType 标准内容类型，7：JSON字符串提交；其他：表单提交字符串
	 * @return String 提交内容字符串
	 */
	private static String getPostContent(final Map<String, String> params, final int contentType) {
		String postContent = null;
		// Only the JSON code gives a JSON body. Every other code, including XML, plain text and
		// unknown codes, gives a form string, while the header still follows that code.
		switch(contentType) {
			case HTTP_CONTENTTYPE_APPJSON: {
				postContent = getPostJsonContent(params);
				break;
			}
			case HTTP_CONTENTTYPE_APPFORM:
			default: {
				postContent = getPostFormContent(params);
				break;
			}
		}
		return postContent;
	}
	
	/**
	 * 发送HTTP的POST请求，如果异常则给出具体的错误码，若响应码不为200，则以错误码HTTP_REQUEST_ERR_RESP_CODE返回
	 * @Method: httpPostThrowable
	 * @Description: 发送HTTP的POST请求，如果异常则给出具体的错误码，若响应码不为200，则以错误码HTTP_REQUEST_ERR_RESP_CODE返回
	 * @param url 请求的服务URL地址
	 * @param params 请求参数（键值对）
	 * @param contentType 标准内容类型，10：表单提交字符串；7：JSON字符串提交
	 * @return String 服务响应输出文本，失败返回null
	 * @throws HcException Exception 业务自定义异常
	 */
	public static String httpPostThrowable(
			final String url,
			final Map<String, String> params,
			final int contentType) throws HcException {
		// Returns the reply text on status 200. Failures are thrown as HcException.
		String response = null;
		OutputStream os = null;
		OutputStreamWriter osw = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		
		//设置reqContentType
		String reqContentType = getContentType(contentType);
		String postContent = getPostContent(params, contentType);
		try {
			conn = (HttpURLConnection)new URL(url).openConnection();
			// When the code is unknown, no Content-Type header is set and the connection's own
			// default is used.
			if(!StringUtils.isEmptyOrWhitespace(reqContentType)) {
				conn.setRequestProperty("Content-Type", reqContentType);
			}
			
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(HTTP_REQUEST_TIME_OUT);
			conn.setReadTimeout(HTTP_REQUEST_TIME_OUT);
			conn.setAllowUserInteraction(false);
			// The output stream is opened only for a non-blank body. With an empty map the POST
			// goes out with no body.
			if (!StringUtils.isEmptyOrWhitespace(postContent)) {
				os = conn.getOutputStream();
				osw = new OutputStreamWriter(os, "UTF-8");
				osw.write(postContent);
				// The writer's flush pushes its encoded chars into os. Without it, the chars could
				// still sit in the writer when the status is requested.
				osw.flush();
				os.flush();
			}
			
			// getResponseCode sends the request and waits for the status line, so read timeouts on
			// the reply show up here.
			int responseCode = conn.getResponseCode();
			if(responseCode != HttpURLConnection.HTTP_OK) {
                // HTTP请求有效性判断
                if(responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new HcException(HTTP_REQUEST_ERR_NOT_FOUND, "URL无效");
				}
                throw new HcException(HTTP_REQUEST_ERR_RESP_CODE, "回复码错误");
			}
			is = conn.getInputStream();
			response = readFromStream(is);
		}
		catch (Exception ex) {
			int errCode = (ex instanceof HcException)
					? ((HcException)ex).getErrorCode()
					: ((ex instanceof ConnectException)
					? HTTP_REQUEST_ERR_ENET_UNREACH
					: (ex instanceof SocketTimeoutException
					? HTTP_REQUEST_ERR_TIME_OUT
					: HTTP_REQUEST_ERR_UNKNOWN));
            throw new HcException(errCode, ex.getMessage());
		}
		finally {
			// The raw stream is closed before its writer. That order is safe only because both
			// flushes above have already run.
			if (os != null) {
				try {
					os.close();
				}
				catch (Exception ignored) {
				}
			}
			
			if (osw != null) {
				try {
					osw.close();
				}
				catch (Exception ignored) {
				}
			}
			
			if (is != null) {
				try {
					is.close();
				}
				catch (Exception ignored) {
				}
			}
			
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return response;
	}
	
	/**
	 * 发送以表单方式提交的HTTP的POST请求，如果异常则给出具体的错误码，若响应码不为200，则以错误码HTTP_REQUEST_ERR_RESP_CODE返回
	 * @Method: httpPostByFormThrowable
	 * @Description: 发送以表单方式提交的HTTP的POST请求，如果异常则给出具体的错误码，若响应码不为200，则以错误码HTTP_REQUEST_ERR_RESP_CODE返回
	 * @param url 请求的服务URL地址
	 * @param params 请求参数（键值对）
	 * @return String 服务响应输出文本，失败返回null
	 * @throws HcException Exception 业务自定义异常
	 */
	public static String httpPostByFormThrowable(
			final String url,
			final Map<String, String> params) throws HcException {
		// Sends the body as form fields with a form Content-Type, code 10.
		return httpPostThrowable(url, params, HTTP_CONTENTTYPE_APPFORM);
	}

	/**
	 * 发送HTTP的POST请求，如果异常则返回null
	 * @Method: httpPost
	 * @Description: 发送以表单方式提交的HTTP的POST请求，如果异常则返回null
	 * @param url 请求的服务URL地址
	 * @param params 请求参数（键值对）
	 * @return String 服务响应输出文本，失败返回null
	 */
	public static String httpPost(final String url, final Map<String, String> params) {
		String result = null;
		try {
			// Any HcException is dropped, so null stands for every kind of failure.
			result = httpPostThrowable(url, params, HTTP_CONTENTTYPE_APPFORM);
		} catch (HcException e) {}
		return result;
	}

	/**
	 * 发送以JSON格式方式提交的HTTP的POST请求，如果异常则给出具体的错误码，若响应码不为200，则以错误码HTTP_REQUEST_ERR_RESP_CODE返回
	 * @Method: httpPostByJsonThrowable
	 * @Description: 发送以JSON格式方式提交的HTTP的POST请求，如果异常则给出具体的错误码，若响应码不为200，则以错误码HTTP_REQUEST_ERR_RESP_CODE返回
	 * @param url 请求的服务URL地址
	 * @param params 请求参数（键值对）
	 * @return String 服务响应输出文本，失败返回null
	 * @throws HcException Exception 业务自定义异常
	 */
	public static String httpPostByJsonThrowable(
			final String url,
			final Map<String, String> params) throws HcException {
		// Sends the body as a JSON object of string values, code 7.
		return httpPostThrowable(url, params, HTTP_CONTENTTYPE_APPJSON);
	}

	/**
	 * 发送HTTP的POST请求，如果异常则返回null
	 * @Method: httpPost
	 * @Description: 发送HTTP的POST请求，如果异常则返回null
	 * @param url 请求的服务URL地址
	 * @param params 请求参数（键值对）
	 * @param contentType 标准内容类型，10：表单提交字符串；7：JSON字符串提交
	 * @return String 服务响应输出文本，失败返回null
	 */
	public static String httpPost(final String url,
								 final Map<String, String> params,
								 final int contentType) {
		String result = null;
		try {
			// The contentType is passed on unchanged. A code other than JSON still gets a form
			// body, as set in getPostContent.
			result = httpPostThrowable(url, params, contentType);
		} catch (HcException e) {}
		return result;
	}

	/**
	 * 发送以表单方式提交的HTTP的POST请求，如果异常则返回null
	 * @Method: httpPostByForm
	 * @Description: 发送以表单方式提交的HTTP的POST请求，如果异常则返回null
	 * @param url 请求的服务URL地址
	 * @param params 请求参数（键值对）
	 * @return String 服务响应输出文本，失败返回null
	 */
	public static String httpPostByForm(final String url, final Map<String, String> params) {
		String result = null;
		try {
			result = httpPostThrowable(url, params, HTTP_CONTENTTYPE_APPFORM);
		} catch (HcException e) {}
		return result;
	}

	/**
	 * 发送以JSON格式方式提交的HTTP的POST请求，如果异常则返回null
	 * @Method: httpPostByJson
	 * @Description: 发送以JSON格式方式提交的HTTP的POST请求，如果异常则返回null
	 * @param url 请求的服务URL地址
	 * @param params 请求参数（键值对）
	 * @return String 服务响应输出文本，失败返回null
	 */
	public static String httpPostByJson(final String url, final Map<String, String> params) {
		String result = null;
		try {
			result = httpPostThrowable(url, params, HTTP_CONTENTTYPE_APPJSON);
		} catch (HcException e) {}
		return result;
	}
	
	/**
	 * 发送HTTP的POST请求，如果异常则给出具体的错误码，无服务端响应内容
	 * @Method: httpPostWithoutResponse
	 * @Description: 发送HTTP的POST请求，如果异常则给出具体的错误码，无服务端响应内容
	 * @param url 请求的服务URL地址
	 * @param params 请求参数（键值对）
	 * @param contentType 标准内容类型，10：表单提交字符串；7：JSON字符串提交
	 * @return int 请求结果码，0表示成功，其他为错误码
	 * @throws HcException Exception 业务自定义异常
	 */
	public static int httpPostWithoutResponse(
			final String url,
			final Map<String, String> params,
			final int contentType) throws HcException {
		// Starts as 0, which means success. Every exception is caught below, so failure is
		// reported only through this return value and HcException is never thrown.
		int result = 0;
		OutputStream os = null;
		OutputStreamWriter osw = null;
		HttpURLConnection conn = null;
		
		//设置reqContentType
		String reqContentType = getContentType(contentType);
		String postContent = getPostContent(params, contentType);
		try {
			conn = (HttpURLConnection)new URL(url).openConnection();
			if(!StringUtils.isEmptyOrWhitespace(reqContentType)) {
				conn.setRequestProperty("Content-Type", reqContentType);
			}
			
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(HTTP_REQUEST_TIME_OUT);
			conn.setReadTimeout(HTTP_REQUEST_TIME_OUT);
			conn.setAllowUserInteraction(false);
			if (!StringUtils.isEmptyOrWhitespace(postContent)) {
				os = conn.getOutputStream();
				osw = new OutputStreamWriter(os, "UTF-8");
				osw.write(postContent);
				osw.flush();
				os.flush();
			}
			
			// The reply body is never read. Only the status decides the result.
			int responseCode = conn.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK) {
				result = 0;
			}
			else if(responseCode == HttpURLConnection.HTTP_NOT_FOUND) {//HTTP请求有效性判断
				result = HTTP_REQUEST_ERR_NOT_FOUND;
			}
			else {
				result = HTTP_REQUEST_ERR_RESP_CODE;
			}
		}
		catch (ConnectException ignored) {
			// Failing to connect gives HTTP_REQUEST_ERR_ENET_UNREACH, the same mapping as the
			// other request methods.
			result = HTTP_REQUEST_ERR_ENET_UNREACH;
		}
		catch (SocketTimeoutException ignored) {
			result = HTTP_REQUEST_ERR_TIME_OUT;
		}
		catch (EOFException ignored) {
			// An EOFException at any point in the exchange is reported as 0, the same as success.
			result = 0;
		}
		catch (Exception e) {
			// Any other exception, including a malformed url, gives HTTP_REQUEST_ERR_UNKNOWN.
			result = HTTP_REQUEST_ERR_UNKNOWN;
		}
		finally {
			if (os != null) {
				try {
					os.close();
				}
				catch (Exception ignored) {
				}
			}
			
			if (osw != null) {
				try {
					osw.close();
				}
				catch (Exception ignored) {
				}
			}
			
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return result;
	}
	
	/**
	 * 拼接URL路径片段
	 * @Method: appendUrlPortions
	 * @Description: 拼接URL路径片段
	 * @param baseUrl 基础URL
	 * @param portions URL路径片段，可以多个
	 * @return 拼接的URL连接，如果baseUrl非法，返回null
	 */
	public static String appendUrlPortions(final String baseUrl, final String... portions) {
		// A null or blank baseUrl gives null. Otherwise the base is trimmed before any portion is
		// added.
		String url = StringUtils.trimToNull(baseUrl);
		String joinPortion = null;
		StringBuffer buffer = null;
		if(url == null) {
            return null;
        }
        
		if(portions == null || portions.length == 0) {
            return url;
        }
		
		buffer = new StringBuffer(url);
		// Blank portions are skipped, and each remaining portion is joined with exactly one slash.
		// Example: base "api/" with portions "/v1", "users" and " " gives "api/v1/users". "/v1"
		// loses its leading slash because the base ends with one, and "users" gets a slash added
		// in front.
		for (String addPortion : portions) {
			joinPortion = StringUtils.trimToNull(addPortion);
			if(joinPortion == null) {
                continue;
            }
            
			if(StringUtils.endWith(buffer.toString(), '/')) {
				if(StringUtils.startWith(joinPortion, '/')) {
                    // Only one leading slash is dropped, so a portion such as "//x" still adds a
                    // slash.
                    buffer.append(joinPortion.substring(1));
                } else {
                    buffer.append(joinPortion);
                }
            } else if(StringUtils.startWith(joinPortion, '/')) {
                buffer.append(joinPortion);
            } else {
                buffer.append("/").append(joinPortion);
            }
		}
		
		return buffer.toString();
	}

	/**
	 * 为URL追加一个参数键值对
	 * @Method: appendUrlParameter
	 * @Description: 为URL追加一个参数键值对
	 * @param baseUrl 基础URL
	 * @param key 参数key
	 * @param value 参数值
	 * @return 拼接的URL连接
	 */
	public static String appendUrlParameter(final String baseUrl, final String key, final String value) {
		// The baseUrl must not be null, and neither key nor value is encoded. A null value is
		// appended as the text "null", unlike appendUrlParameters, which writes "".
		String trimUrl = baseUrl;
        // Example: "list?x=1" with key k and value v gives "list?x=1&k=v", while "list" gives
        // "list?k=v".
        String link = trimUrl.indexOf('?') >= 0 ? "&" : "?";
		StringBuffer buffer = new StringBuffer();
		buffer.append(trimUrl).append(link).append(key).append("=").append(value);
		return buffer.toString();
	}
	
	/**
	 * 为URL追加参数键值对
	 * @Method: appendUrlParameters
	 * @Description: 为URL追加参数键值对
	 * @param baseUrl 基础URL
	 * @param params 参数键值对
	 * @return 拼接的URL连接
	 */
	public static String appendUrlParameters(final String baseUrl, final Map<String, String> params) {
		String url = baseUrl;
		// With null or empty params the baseUrl is returned unchanged, even when it is null.
		if (params != null && params.size() > 0) {
			String key = null;
			String value = null;
			String link = "?";
            // The first separator is "?" only when the base has no '?' yet. Every later pair uses
            // "&". Example: "p" with {a=1, b=null} gives "p?a=1&b=".
            link = url.indexOf(link.charAt(0)) >= 0 ? "&" : link;
			Iterator<Map.Entry<String, String>> iterParams = params.entrySet().iterator();
			Map.Entry<String, String> paramEntity = null;
			StringBuffer buffer = new StringBuffer(url);
			while (iterParams.hasNext()) {
				paramEntity = iterParams.next();

				key = paramEntity.getKey();
				value = paramEntity.getValue() == null ? "" : paramEntity.getValue();
				buffer.append(link).append(key).append("=").append(value);
				link = "&";
			}
			url = buffer.toString();
		}
		return url;
	}

	/**
	 * 解析Http Json中的转译字符
	 * @Method: decodeHtml
	 * @Description: 解析Http Json中的转译字符
	 * @param htmlString JSON文本
	 * @return 解析后的String字符串文本
	 */
	public static String decodeHtml(final String htmlString) {
		// Null, empty or all-whitespace input gives "" and not null.
		if (StringUtils.isEmptyOrWhitespace(htmlString)) {
			return "";
		}

		String result = htmlString;
		result = result.replace("&lt;", "<");
		result = result.replace("&gt;", ">");
		// This pass must run after the plain &lt; and &gt; passes. That way only one level of
		// escaping is removed: "&amp;lt;" becomes "&lt;", not "<". Running it first would let the
		// next pass decode the same text a second time.
		result = result.replace("&amp;lt;", "&lt;");
		result = result.replace("&amp;gt;", "&gt;");
		// These replace the literal two-char escape texts, a backslash followed by r, n or t, and
		// not real control chars. Each escaped CR-LF pair becomes a line break tag, and each
		// escaped tab becomes four non-breaking spaces.
		result = result.replace("\\r\\n", "<br />");
		result = result.replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
		return result;
	}
	
	/**
	 * 将URL字符串进行UTF-8编码
	 * @Method: encodeUrl
	 * @Description: 将URL字符串进行UTF-8编码
	 * @param urlString URL字符串
	 * @return String 将URL字符串进行UTF-8编码后的字符URL字符串
	 */
	public static String encodeUrl(final String urlString) {
		String result = urlString;
		// Null or blank input is returned as it came in, and an encoding failure also returns the
		// input unchanged.
		if (!StringUtils.isEmptyOrWhitespace(urlString)) {
			try {
				// The whole string is form-encoded, so '/' and ':' are escaped too and spaces
				// become '+'. Example: "a b/c" becomes "a+b%2Fc".
				result = URLEncoder.encode(urlString, "UTF-8");
			} catch (Exception ignored) {
			}
		}
		return result;
	}
	
}
