/*
 * Static string helpers: Basic-auth encoding and decoding of user:password text, joining a server
 * address and a path with one slash, and null-or-empty checks.
 */
package com.jaltarix.space.common.client.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ComUtil {

    /**
     * 将用户名密码格式化Base64
     */
    public static String encoderBasic(String userName, String password) {
        // Example: "a" and "b" give "a:b", encoded as YTpi; a null name becomes the text null.
        String message = userName + ":" + password;
        return Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 解码登陆参数
     */
    public static String decodeBasic(String authorization) {
        // Strips every "Basic " occurrence; null input throws NullPointerException, invalid Base64
        // throws IllegalArgumentException, and an empty decode returns null.
        authorization = authorization.replace("Basic ", "");
        String decodeAuthorization = new String(Base64.getDecoder().decode(authorization), StandardCharsets.UTF_8);
        if (null != decodeAuthorization && !decodeAuthorization.isEmpty()) {
            return decodeAuthorization;
        }
        return null;
    }

    /**
     * 拼接url
     */
    public static String url(String serverAddr, String path) {
        if (isBlank(serverAddr) || isBlank(path)){
            throw new RuntimeException("参数错误");
        }
        if (serverAddr.endsWith("/")){
            serverAddr = serverAddr.substring(0,serverAddr.lastIndexOf("/"));
        }
        if (path.startsWith("/")) {
            path = path.substring(path.indexOf("/")+1, path.length());
        }
        return serverAddr +"/"+ path;
    }

    public static boolean isBlank(String str) {
        // Whitespace-only text counts as not blank.
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

    public static String nullToStr(String str){
        return isBlank(str) ? "" :str;
    }

}
