package com.dalnonex.common.errorreporting;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * An error report as a command-line tool sends it: the report bean, a free text and any number
 * of attachments. submit posts them as one multipart form to the address that the system
 * property "com.dalnonex.errorreport.url" names.
 */
public class ErrorReport {

    public static final String URL_PROPERTY = "com.dalnonex.errorreport.url";

    private final ErrorReportBean bean;

    private final String text;

    private final List<Attachment> attachments = new ArrayList<Attachment>();

    public ErrorReport(final ErrorReportBean bean, final String text) {
        this.bean = bean;
        this.text = text;
    }

    public void addAttachment(final Attachment attachment) {
        attachments.add(attachment);
    }

    /**
     * Sends the report; any failure, a missing address included, is thrown to the caller.
     */
    public void submit() throws Exception {
        final String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.length() == 0) {
            throw new IllegalStateException("No error report address is set (system property " + URL_PROPERTY + ").");
        }

        final MultipartEntityBuilder form = MultipartEntityBuilder.create();
        form.addBinaryBody("report", bean.toXMLString().getBytes(StandardCharsets.UTF_8), ContentType.APPLICATION_XML, "report.xml");
        form.addTextBody("text", text == null ? "" : text, ContentType.create("text/plain", StandardCharsets.UTF_8));
        for (final Attachment attachment : attachments) {
            form.addBinaryBody("attachment", attachment.getContent(), ContentType.create(attachment.getContentType()), attachment.getName());
        }

        final HttpPost post = new HttpPost(url);
        post.setEntity(form.build());
        final CloseableHttpClient client = HttpClients.createSystem();
        try {
            final HttpResponse response = client.execute(post);
            final int status = response.getStatusLine().getStatusCode();
            EntityUtils.consume(response.getEntity());
            if (status / 100 != 2) {
                throw new IllegalStateException("The error report was refused: " + response.getStatusLine());
            }
        } finally {
            client.close();
        }
    }
}
