/*
 * Part of the shop API stand-in (see ApiServer): reads a multipart/form-data body into its text
 * fields and its files.
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the body at the content type's boundary; a part with a filename is stored in files under
 * that name, which its field holds, and others become UTF-8 text fields.
 */
final class Multipart {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void parse(byte[] body, String contentType, JSONObject fields, Map<String, byte[]> files) {
        final String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        final String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            final int headerStart = start + boundary.length() + 2;
            final int next = text.indexOf(boundary, headerStart);
            if (next < 0) {
                break;
            }
            final int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            final String headers = text.substring(headerStart, headerEnd);
            final byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            final Matcher name = NAME.matcher(headers);
            final Matcher fileName = FILE_NAME.matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    // several files may share one field name: each is kept under its own file name
                    files.put(fileName.group(1), content);
                    fields.put(name.group(1), fileName.group(1));
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }
}
