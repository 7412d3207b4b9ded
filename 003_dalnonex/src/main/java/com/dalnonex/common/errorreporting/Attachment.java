package com.dalnonex.common.errorreporting;

import java.nio.charset.StandardCharsets;

/**
 * One file sent with an error report: its name, its content type and its bytes. Text is held as
 * UTF-8.
 */
public class Attachment {

    private final String name;

    private final String contentType;

    private final byte[] content;

    public Attachment(final String name, final String contentType, final byte[] content) {
        this.name = name;
        this.contentType = contentType;
        this.content = content;
    }

    public Attachment(final String name, final String contentType, final String text) {
        this(name, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getContent() {
        return content;
    }
}
