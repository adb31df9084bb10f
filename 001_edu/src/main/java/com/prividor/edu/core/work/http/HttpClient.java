/*
 * Builds and starts the app's HTTP requests and turns server replies into result objects.
 * sendRequest and uploadFiles resolve the full URL with getRequestUrl, put a freshly generated
 * token into the parameters, start a GET or POST task and register it in a shared, synchronized
 * task list, so cancelAllTasks can stop every registered request at once. getToken joins a random
 * six-character code, the user id and the current time into an AES-encrypted part followed by an
 * MD5 signature. parseHttpResult reads the result and encode attributes of a wrapped reply,
 * decodes the content by the encode bits and maps it from JSON; isSuccess, getResultData and the
 * message helpers report failures through toasts.
 */
package com.prividor.edu.core.work.http;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.prividor.edu.core.common.coder.AESEncoder;
import com.prividor.edu.core.common.coder.MD5Encoder;
import com.prividor.edu.core.common.net.HttpUtils;
import com.prividor.edu.core.common.util.JsonUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.common.zip.GZipEncoder;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** 提供给每个应用使用的HTTP客户端 */
public class HttpClient {
    /** 默认每页条数 */
    public final static int DEFAULT_PAEG_SIZE = 10;
    /** 请求类型 get */
    public final static int REQUEST_TYPE_GET = 1;
    /** 请求类型 post */
    public final static int REQUEST_TYPE_POST = 2;
    /** 查询类型-要最新的 */
    public final static int QUERY_TYPE_NEWEST = 1;
    /** 查询类型-要更早的 */
    public final static int QUERY_TYPE_MORE = 2;
    /** Http请求的Task 默认标签 */
    public static final int TASK_TAG_DEFAULT = 1;
    /** Http请求的Task 列表查询最新一页的标签 */
    public static final int TASK_TAG_LIST_NEWEST = 101;
    /** Http请求的Task 列表查询更多一页的标签 */
    public static final int TASK_TAG_LIST_MORE = 102;

    /** 公共密钥 */
    private static final String PUBLIC_KEY = "PLACEHOLDER_KEY";
    /** 密码表 */
    private static final String CODE_KEYS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ!@#$%^&*()+=";
    /** 密码长度 */
    private static final int CODE_LENGTH = 6;
    /** 字符串长度插入第几个字符 */
    private static final int CODE_LEN_IDX1 = 3;
    /** 字符串长度插入第几个字符 */
    private static final int CODE_LEN_IDX2 = 6;
    /** 密码表对应的值（placeholder） */
    private static final byte[] CODE_TABLE = new byte[128];

    /** Http请求的任务列表 */
    private static List<HttpRequestTask> mTaskList = new ArrayList<HttpRequestTask>();

    /** 将所有要解析的参数值URL编码 */
    private static void encodeUrlParameters(Map<String, String> params) {
        // Rewrites each non-empty value in place through entry.setValue, so the caller's own map
        // is changed; keys stay as they are and empty or null values are skipped. For example "a
        // b" becomes "a+b" under UTF-8 URLEncoder.
        final Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        Map.Entry<String, String> entry = null;
        while (iter.hasNext()) {
            entry = iter.next();
            String value = entry.getValue();
            if (!StringUtils.isEmpty(value)) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                    entry.setValue(value);
                } catch (Exception e) {
                    // 当前的格式是UTF-8的，不会产生这个异常
                }
            }
        }
    }

    /** 获取请求的 token */
    public static String getToken() {
        // sbCodeKey collects the random code characters taken from CODE_KEYS, and codeValues
        // collects the CODE_TABLE byte at the same index for each chosen character, in the same
        // order.
        final StringBuffer sbCodeKey = new StringBuffer(CODE_LENGTH);
        final byte[] codeValues = new byte[CODE_LENGTH];
        final Random random = new SecureRandom();
        final int max = CODE_KEYS.length();

        // 随机密码
        int index1 = 0;
        int number = 0;
        String temp = null;
        // Draws until CODE_LENGTH distinct characters are collected; a repeated draw is discarded,
        // so a character never appears twice in the code.
        while (sbCodeKey.length() < CODE_LENGTH) {
            index1 = random.nextInt(max);
            temp = "" + CODE_KEYS.charAt(index1);
            if (sbCodeKey.indexOf(temp) < 0) {
                sbCodeKey.append(temp);
                // number advances only on accepted characters, so codeValues stays aligned with
                // sbCodeKey and fills indices 0 to 5.
                codeValues[number++] = CODE_TABLE[index1];
            }
        }

        // 用户ID
        final long tempUserId = Configuration.getUserId();
        String strUserId = null;
        // With no logged-in user (id zero or below), a random hex number from 8000 to 107999 gets
        // one letter from 'g' to 'z' inserted before a random position, which puts a non-hex
        // character into the id.
        if (tempUserId <= 0) {
            temp = String.format("%x", 8000 + random.nextInt(100000));
            int index2 = random.nextInt(temp.length());
            char value = (char) (103 + random.nextInt(20));
            StringBuffer sb = new StringBuffer(temp);
            strUserId = sb.insert(index2, value).toString();
        } else {
            // A real id is written in lowercase hex, for example 255 becomes "ff".
            strUserId = String.format("%x", tempUserId);
        }
        // The id length is written as the CODE_KEYS character at that index, placed before the id;
        // for "ff" (length 2) this adds "2", and a 5-character id adds "5".
        String strLength = ("" + CODE_KEYS.charAt(strUserId.length()));
        sbCodeKey.append(strLength);
        sbCodeKey.append(strUserId);

        // 当前时间
        String strTimeCode = String.format("%x", Calendar.getInstance().getTimeInMillis());
        // The current epoch milliseconds in hex close the plain text, giving code + length
        // character + id + time, for example six code characters, then "2", then "ff", then the
        // time hex.
        sbCodeKey.append(strTimeCode);

        // 前半部分
        temp = sbCodeKey.toString();
        // The whole plain text is AES-encrypted, and the length of the encrypted text is written
        // as two hex digits; a length of 64 gives "40".
        String encodeKey = AESEncoder.encryptText(temp);
        strLength = String.format("%02x", encodeKey.length());
        // 在长度1的位置插入一个字母
        int idx1 = CODE_LEN_IDX1;
        char codeChar = strLength.charAt(0);
        // The first length digit goes in after the first CODE_LEN_IDX1 encrypted characters,
        // followed by the next two, so keyText has six characters at this point.
        String keyText = encodeKey.substring(0, idx1) + codeChar + encodeKey.substring(idx1, idx1 + 2);
        // 在长度2的位置插入一个字母（插入后位于结果的第 CODE_LEN_IDX2 个字符）
        idx1 = CODE_LEN_IDX2;
        codeChar = strLength.charAt(1);
        // The second digit becomes the seventh character, and the encrypted text resumes at index
        // 5, right after the part already copied, so nothing is dropped. For "ABCDEFGH" with
        // digits "08": "ABC" + "0" + "DE" gives "ABC0DE", then "8" + "FGH" gives "ABC0DE8FGH".
        keyText = keyText + codeChar + encodeKey.substring(idx1 - 1);

        // 后半部分
        temp = strUserId + PUBLIC_KEY + strTimeCode;
        byte[] data = null;
        try {
            // The second half signs the same id and time as the first half together with
            // PUBLIC_KEY, which itself never appears in the token.
            data = temp.getBytes("UTF-8");
        } catch (Exception e) {
        }

        // 合并
        byte[] signData = new byte[CODE_LENGTH + data.length];
        // signData is the six code bytes followed by the UTF-8 text; its MD5 text is what gets
        // appended after the encrypted part.
        System.arraycopy(codeValues, 0, signData, 0, CODE_LENGTH);
        System.arraycopy(data, 0, signData, CODE_LENGTH, data.length);

        // MD5
        String signText = MD5Encoder.encryptText(signData);

        // 密文 + MD5
        String token = keyText + signText;

        // The token is keyText (the encrypted text with two length digits inserted) followed by
        // the MD5 text; a new code is drawn on each call, so consecutive tokens differ in their
        // random part.
        return token;
    }

    /**
     * 发送一个HTTP请求
     * 
     * @param url 请求的地址
     * @param params 请求参数
     * @param listener 请求结果监听
     * @param resultClass 返回结果数据的类型, 这个类型必须是HttpResult的子类
     * */
    public static HttpRequestTask sendRequest(Context context, HttpRequestTask.HttpResultListener listener,
            int requestType, String url, Map<String, String> params, Class<?> resultClass, Object tag, String version) {
        // A null URL from getRequestUrl aborts with null before any token or task is made.
        url = getRequestUrl(context, url, version);
        if (url == null) {
            return null;
        }
        // A missing map is replaced by a new one so the token can still be added.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Only GET values are URL-encoded, and this happens before the token is put in, so the
        // token value is not passed through URLEncoder; POST parameters go to the task as given.
        if (requestType == REQUEST_TYPE_GET) {
            encodeUrlParameters(params);
        }
        // 填入 Token
        params.put("token", getToken());
        HttpRequestTask task;
        // Any request type other than GET or POST returns null and no task is started or
        // registered.
        if (requestType == REQUEST_TYPE_GET) {
            // For GET the parameters, token included, are joined onto the URL and the task
            // receives only the URL; for POST the map is passed to the task instead.
            url = HttpUtils.appendUrlParameters(url, params);
            task = new HttpGetTask(context, listener, resultClass, tag);
        } else if (requestType == REQUEST_TYPE_POST) {
            task = new HttpPostTask(context, listener, resultClass, params, tag);
        } else {
            return null;
        }
        String[] urls = {url};
        // The task is started before it is registered, and addTask returns that same task, so the
        // caller can keep it for removeTask or cancellation.
        task.execute(urls);
        task = addTask(task);
        return task;
    }

    /** 发送一个Http请求 */
    public static HttpRequestTask sendRequest(Context context, HttpRequestTask.HttpResultListener listener,
            int requestType, String url, Map<String, String> params, Class<?> resultClass, String version) {
        // Uses TASK_TAG_DEFAULT as the tag.
        return sendRequest(context, listener, requestType, url, params, resultClass, TASK_TAG_DEFAULT, version);
    }

    /**
     * 上传多个文件
     * 
     * @param url 请求的地址
     * @param params 请求参数
     * @param listener 请求结果监听
     * @param resultClass 返回结果数据的类型, 这个类型必须是HttpResult的子类
     * */
    public static HttpRequestTask uploadFiles(Context context, HttpRequestTask.HttpResultListener listener, String url,
            Map<String, String> params, Map<String, Object> files, Class<?> resultClass, Object tag, String version) {
        // Follows the POST branch of sendRequest, except that the files map is passed to
        // HttpPostTask alongside the parameters; values are never URL-encoded here.
        url = getRequestUrl(context, url, version);
        if (url == null) {
            return null;
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // 填入 Token
        params.put("token", getToken());
        HttpPostTask task = new HttpPostTask(context, listener, resultClass, params, files, tag);
        String[] urls = {url};
        task.execute(urls);
        // The cast holds because addTask returns the very task it was given.
        task = (HttpPostTask) addTask(task);
        return task;
    }

    /**
     * 上传多个文件
     * 
     * @param url 请求的地址
     * @param params 请求参数
     * @param listener 请求结果监听
     * @param resultClass 返回结果数据的类型, 这个类型必须是HttpResult的子类
     * */
    public static HttpRequestTask uploadFiles(Context context, HttpRequestTask.HttpResultListener listener, String url,
            Map<String, String> params, Map<String, Object> files, Class<?> resultClass, String version) {
        return uploadFiles(context, listener, url, params, files, resultClass, TASK_TAG_DEFAULT, version);
    }

    /** 将网络请求任务添加到任务管理器中 */
    public static HttpRequestTask addTask(HttpRequestTask task) {
        // mTaskList is shared by all callers, so every add, remove and cancel locks it. A task
        // added twice is listed twice, and each removeTask call drops one occurrence.
        synchronized (mTaskList) {
            mTaskList.add(task);
        }
        return task;
    }

    /** 将一个网络请求从任务管理器中移除 */
    public static void removeTask(HttpRequestTask task) {
        synchronized (mTaskList) {
            mTaskList.remove(task);
        }
    }

    /** 取消所有的网络请求 */
    public static void cancelAllTasks() {
        // Every registered task gets cancel(true), and the list is cleared while the lock is still
        // held, so no task added from another thread can land between the cancel loop and the
        // clear.
        synchronized (mTaskList) {
            final List<HttpRequestTask> list = mTaskList;
            for (HttpRequestTask task : list) {
                task.cancel(true);
            }
            list.clear();
        }
    }

    /** 返回实际请求地址 */
    public static String getRequestUrl(Context context, String url, String version) {
        // The version-check path maps to its own configured URL and ignores version; every other
        // path becomes the mobile service URL + "/" + version + url, for example "/v1" then
        // "/base/func_stat".
        if ("/mobile/getLastVersion".equals(url)) {
            return Configuration.getVersionCheckUrl();
        }
        String mobileServiceUrl = Configuration.getMobileServiceUrl();
        return HttpUtils.appendUrlPortions(mobileServiceUrl, "/" + version, url);
    }

    /** 解析接口返回的数据结果 */
    public static HttpResult parseHttpResult(String resultText, Class<?> clazz) throws Exception {
        Log.w("LVTAG", "原始数据 " + resultText);
        resultText = StringUtils.trimToNull(resultText);
        // Blank or null text gives null instead of an exception.
        if (resultText == null) {
            return null;
        }
        HttpResult httpResult = null;

        // 解析操作结果
        int result = -1;
        // A reply such as <content result="0" encode="0">{"a":1}</content> gives result 0, encode
        // 0 and content {"a":1}. A missing or non-numeric result becomes -1, and like any other
        // negative value it raises an exception.
        int startIdx = resultText.indexOf("result=\"");
        if (startIdx > 0) {
            startIdx += "result=\"".length();
            // The value runs up to the next double quote after the opening one.
            int endIdx = resultText.indexOf("\"", startIdx);
            result = StringUtils.stringToInteger(resultText.substring(startIdx, endIdx), -1);
        }
        if (result < 0) {
            throw new Exception("无效的请求结果");
        }
        // 解析编码信息
        int encode = -1;
        startIdx = resultText.indexOf("encode=\"");
        if (startIdx > 0) {
            startIdx += "encode=\"".length();
            int endIdx = resultText.indexOf("\"", startIdx);
            encode = StringUtils.stringToInteger(resultText.substring(startIdx, endIdx), -1);
        }
        // encode must be present and non-negative just as result must; otherwise parsing stops
        // with an exception.
        if (encode < 0) {
            throw new Exception("无效的编码结果");
        }
        // 读取内容
        String content = null;
        // Content starts after the first '>' and ends exactly "</content>".length() characters
        // before the end of the trimmed text, so the closing tag has to be the last thing in the
        // reply.
        startIdx = resultText.indexOf(">");
        if (startIdx > 0) {
            content = resultText.substring(startIdx + 1, resultText.length() - "</content>".length());
        }
        // 解码
        if (StringUtils.isEmptyOrWhitespace(content) == false) {
            // 位1表示Base64编码，位2表示GZip压缩：先Base64解码，再按需解压
            if ((encode & 1) != 0) {
                // With bit 1 set, the content is turned into bytes by GZipEncoder.getBytes and
                // Base64-decoded. It is then passed to GZipEncoder.decode when bit 2 is set, or
                // read as a String in the default charset when it is not. A null at either step
                // leaves content as the raw text.
                byte[] data = GZipEncoder.getBytes(content);
                if (data != null) {
                    data = Base64.decode(data, Base64.DEFAULT);
                    if (data != null) {
                        if ((encode & 2) != 0) {
                            // 压缩过的需要解压
                            content = GZipEncoder.decode(data);
                        } else {
                            content = new String(data);
                        }
                    }
                }
            } else {
                // Without bit 1 but with bit 2, the text's own default-charset bytes go straight
                // to GZipEncoder.decode; with neither bit set (encode 0) the content is used as it
                // is.
                if ((encode & 2) != 0) {
                    // 解压
                    byte[] data = content.getBytes();
                    content = GZipEncoder.decode(data);
                }
            }
        }
        // Empty content after decoding gives a plain HttpString instead of a JSON-mapped object,
        // so a reply with no body still carries result and encode.
        if (StringUtils.isEmptyOrWhitespace(content)) {
            httpResult = new HttpString();
        } else {
            // JSON解析数据
            Log.w("LVTAG", "解压完毕 " + content);
            // clazz must map to an HttpResult subclass, or this cast throws ClassCastException.
            httpResult = (HttpResult) JsonUtils.jsonToObjectThrowable(content, clazz);
        }
        // A JSON mapping that yields null makes the whole parse return null.
        if (httpResult == null) {
            return null;
        }
        // The attribute values overwrite any result or encode the JSON mapping may have set.
        httpResult.result = result;
        httpResult.encode = encode;
        return httpResult;
    }

    /**
     * 判断操作结果是否成功
     * 
     * @param nullError 结果为空时的出错提示
     * */
    public static boolean isSuccess(Context context, HttpResult result, String nullError) {
        // A null result shows nullError, a non-zero result code shows the reply's title, and only
        // result 0 counts as success.
        if (result == null) {
            ToastUtils.showBottomToastMessage(context, nullError);
            return false;
        }
        if (result.result != 0) {
            ToastUtils.showBottomToastMessage(context, result.title);
            return false;
        }
        return true;
    }

    /**
     * 获取HTTP返回结果对象中的数据，如果返回结果有错误，直接提示错误。
     */
    @SuppressWarnings("unchecked")
    public static <T> T getResultData(Context context, HttpResult result, String nullError) {
        // Makes the same checks as isSuccess, and a null data field also shows nullError.
        if (result == null) {
            ToastUtils.showBottomToastMessage(context, nullError);
            return null;
        }
        if (result.result != 0) {
            ToastUtils.showBottomToastMessage(context, result.title);
            return null;
        }
        // Because of erasure this cast checks nothing here, so a T that does not match data fails
        // only where the caller uses the value.
        T t = (T) result.data;
        if (t == null) {
            ToastUtils.showBottomToastMessage(context, nullError);
            return null;
        }
        return t;
    }

    /** 获请求失败的理由 */
    public static String getReasonMessage(int reason) {
        String tipMessage = null;
        // A zero or negative reason gives null, which showToastMessage treats as nothing to show;
        // any positive code not listed below gets the generic data-error text.
        if (reason <= 0) {
            // reason = 0 请求成功
            return tipMessage;
        }
        switch (reason) {
            case HttpRequestTask.FAILED_OP_CLASS_IS_NULL:
                // 请求类别没有指定
                tipMessage = "请求类别没有指定，请联系客服";
                break;
            case HttpRequestTask.FAILED_OP_CANCELLED:
                // 操作被取消
                tipMessage = "操作被取消";
                break;
            case HttpRequestTask.FAILED_OP_NOTFOUND:
                // 请求的地址不存在
                tipMessage = "请求的地址不存在，请检查网络是否正常";
                break;
            case HttpRequestTask.FAILED_OP_ENETUNREACH:
                // 网络请求失败
                tipMessage = "网络请求失败，请检查网络是否正常";
                break;
            case HttpRequestTask.FAILED_OP_TIMEOUT:
                // 请求超时
                tipMessage = "请求超时，请检查网络是否正常";
                break;
            case HttpRequestTask.FAILED_OP_REQUEST_ERROR:
                // 网络请求失败（其他原因）
                tipMessage = "请求失败，请检查网络是否正常";
                break;
            case HttpRequestTask.FAILED_OP_PARSE_RESULT:
                // 请求结果错误
                tipMessage = "请求结果错误";
                break;
            default:
                tipMessage = "请求数据错误";
                break;
        }
        return tipMessage;
    }

    /** 提示错误消息 */
    public static void showToastMessage(Context context, int reason) {
        String tipMessage = getReasonMessage(reason);
        if (tipMessage == null) {
            return;
        }
        ToastUtils.showBottomToastMessage(context, tipMessage);
    }

    /** 向服务器发送一个不带返回值的请求 */
    public static void postRequestWithoutResponse(Context context, String url, Map<String, String> params, String version) {
        // Unlike sendRequest, this adds no token and does not register the task, so cancelAllTasks
        // cannot stop it; params reach HttpPostSimpleTask exactly as given, which may be null.
        url = getRequestUrl(context, url, version);
        if (url == null) {
            return;
        }
        new HttpPostSimpleTask(context, params)
                .execute(new String[] {url});
    }
}
