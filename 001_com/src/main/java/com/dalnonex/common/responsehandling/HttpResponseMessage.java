package com.dalnonex.common.responsehandling;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.asyncio.AsyncHttpResponse;
import com.dalnonex.common.misc.UncheckedCast;
import com.dalnonex.common.misc.Common;
import com.dalnonex.common.responsehandling.cssparser.CssUrlParser;
import com.dalnonex.common.responsehandling.jm.HtmlUrlExtractor;
import com.dalnonex.common.responsehandling.jm.UrlCollector;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Holds the status line, headers and body of an HTTP response and lets the extractors
 * select values from them. It can be built from an HTTP Client response, from an
 * asynchronous response, or by parsing the raw response text.
 */

public class HttpResponseMessage extends ResponseExtractor {
    public static HashMap<String,String> parseHeaders(String text) throws Exception {
        HashMap<String,String> headers = new HashMap<String,String>();
        if (text != null) {
            text = text.trim();
            String[] lines = text.split("\\r\\n|\\n\\r|\\n|\\r");
            for (int i=0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.length() > 0) {
                    int end = line.indexOf(":");
                    if (end < 1)
                        throw new CommonException("CommonException.Response.Http.Parse.HeaderFormat");
                    String key = line.substring(0, end).trim();
                    String value = line.substring(end + 1).trim();
                    headers.put(key, value);
                }
            }
        }
        return headers;
    }

    public static HashMap<String,ArrayList<String>> parseMultiHeaders(String text) throws Exception {
        HashMap<String,ArrayList<String>> headers = new HashMap<String,ArrayList<String>>();
        if (text != null) {
            text = text.trim();
            String[] lines = text.split("\\r\\n|\\n\\r|\\n|\\r");
            for (int i=0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.length() > 0) {
                    int end = line.indexOf(":");
                    if (end < 1)
                        throw new CommonException("CommonException.Response.Http.Parse.HeaderFormat");
                    String key = line.substring(0, end).trim();
                    ArrayList<String> list = headers.containsKey(key) ? headers.get(key) : new ArrayList<String>();
                    list.add(line.substring(end + 1).trim());
                    headers.put(line.substring(0, end).trim(), list);
                }
            }
        }
        return headers;
    }

    public static String formatHeaders(HashMap<String,String> headers) {
        String result = null;
        if (headers != null && headers.size() > 0) {
            StringBuilder buffer = new StringBuilder();
            for (Map.Entry<String,String> value : headers.entrySet()) {
                buffer.append(value.getKey().trim() + ": " + (value.getValue() == null ? "" : value.getValue().trim()) + "\n");
            }
            result = buffer.toString();
        }
        return result;
    }

    public static boolean isResponseLine(String text) {
        boolean isResponse;
        if (text == null)
            isResponse = false;
        else if (text.regionMatches(true, 0, "HTTP", 0, 4) || text.regionMatches(true, 0, "POST", 0, 4) || text.regionMatches(true, 0, "GET", 0, 3))
            isResponse = true;
        else
            isResponse = false;
        return isResponse;
    }

    // True when the response is served as text/css, whose links are read by the CSS parser.
    @Override
    public boolean isXml() {
        Object type = this.headers != null ? this.headers.get("Content-Type") : null;
        return type != null && "text/css".equalsIgnoreCase(type.toString().replaceFirst(";.*", "").trim());
    }

    public HttpResponseMessage() {
    }

    public HttpResponseMessage(AsyncHttpResponse response) throws Exception {
        this.statusCode = Integer.toString(response.getStatusCode());
        this.reasonPhrase = response.getReasonPhrase();
        this.protocolVersion = response.getProtocolVersion();
        this.setCookies = new ArrayList<String>();
        setHeaders(response.getHeaders());
        this.text = response.getText();
        this.rawText = response.getRawText();
    }

    public HttpResponseMessage(HttpResponse response, String text, String rawText) throws Exception {
        StatusLine line = response.getStatusLine();
        this.statusCode = Integer.toString(line.getStatusCode());
        this.reasonPhrase = line.getReasonPhrase();
        this.protocolVersion = line.getProtocolVersion().toString();
        this.setCookies = new ArrayList<String>();
        setHeaders(response.getAllHeaders());
        this.text = text;
        this.rawText = rawText;
    }

    public HttpResponseMessage(String text) throws Exception {
        super(text);
        int nextPos = 0;
        int end = findLineEnd(text, nextPos);
        if (end < 0)
            throw new CommonException("CommonException.Response.Http.Parse.NoStatus");
        String line = text.substring(nextPos, end);
        if (line.length() < 1)
            throw new CommonException("CommonException.Response.Http.Parse.NoStatus");
        int tokenEnd = findTokenEnd(line, 0);
        if (tokenEnd < 1)
            throw new CommonException("CommonException.Response.Http.Parse.StatusFormat");
        this.protocolVersion = line.substring(0, tokenEnd);
        int tokenStart = skipWhitespace(line, tokenEnd);
        if (tokenStart < 1)
            throw new CommonException("CommonException.Response.Http.Parse.StatusFormat");
        tokenEnd = findTokenEnd(line, tokenStart);
        if (tokenEnd < 1) {
            this.statusCode = line.substring(tokenStart);
            this.reasonPhrase = "";
        }
        else {
            this.statusCode = line.substring(tokenStart, tokenEnd);
            tokenStart = skipWhitespace(line, tokenEnd);
            if (tokenStart < 1)
                this.reasonPhrase = "";
            else
                this.reasonPhrase = line.substring(tokenStart).trim();
        }
        nextPos = parseHeaderLines(text, end);
        if (nextPos >=0 && nextPos < text.length()) {
            nextPos = skipLineBreak(text, nextPos);
        }
        if (nextPos >= 0)
            this.text = text.substring(nextPos);
        else
            this.text = "";
    }

    public HttpResponseMessage(String text, boolean isHeaders) {
        this.statusCode = null;
        this.reasonPhrase = null;
        if (isHeaders)
            parseHeaderLines(text, 0);
        else
            this.text = text;
    }

    protected int findLineEnd(String buffer, int nextPos) {
        int i = nextPos;
        if (i >= buffer.length())
            i = -1;
        else {
            for (i=nextPos; i < buffer.length(); i++) {
                char token = buffer.charAt(i);
                if (token == '\n' || token == '\r')
                    break;
            }
        }
        return i;
    }

    protected int skipLineBreak(String buffer, int nextPos) {
        int i = nextPos;
        if (i >= buffer.length())
            return-1;
        char token = buffer.charAt(i);
        if (token == '\n')
            i++;
        else if (token == '\r') {
            i++;
            if (i < buffer.length()) {
                if (buffer.charAt(i) == '\n')
                    i++;
            }
        }
        if (i >= buffer.length())
            i = -1;
        return i;
    }

    protected int findTokenEnd(String buffer, int nextPos) {
        int i = nextPos;
        if (i >= buffer.length())
            i = -1;
        else {
            for (i=nextPos; i < buffer.length(); i++) {
                char token = buffer.charAt(i);
                if ((token == ' ') || (token == '\t') || (token == '\u000B') || (token == '\f'))
                    break;
            }
        }
        return i;
    }

    protected int skipWhitespace(String buffer, int nextPos) {
        int i = nextPos;
        if (i >= buffer.length())
            return -1;
        do {
            char token = buffer.charAt(i);
            if ((token != ' ') && (token != '\t') && (token != '\u000B') && (token != '\f'))
                break;
            i++;
        } while (i < buffer.length());
        if (i >= buffer.length())
            i = -1;
        return i;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getXmlText() throws Exception {
        return this.protocolVersion;
    }

    @Override
    public String getHtmlText() throws Exception {
        return this.statusCode;
    }

    @Override
    public String getJsonText() throws Exception {
        return this.reasonPhrase;
    }

    @Override
    public String getValueByName(String name) throws Exception {
        return getSingleHeader(name);
    }

    @Override
    public String[][] extractTable() throws Exception {
        String[][] result;
        if (this.headers == null || this.headers.size() == 0)
            result = (String[][])null;
        else {
            ArrayList<String[]> values = new ArrayList();
            for (Map.Entry<String,Object> item : headers.entrySet()) {
                String key = item.getKey();
                Object value = item.getValue();
                if ((value == null) || (value instanceof String))
                    values.add(new String[] { key, (String)value });
                else {
                    ArrayList<String> list = (ArrayList<String>)UncheckedCast.instance(value);
                    for (int i=0; i<list.size(); i++) {
                        values.add(new String[] { key, list.get(i) });
                    }
                }
            }
            result = values.toArray(new String[values.size()][]);
        }
        return result;
    }

    @Override
    public URL[] extractLinks(URL baseUrl) throws Exception
    {
        if (this.text == null)
            return null;
        Iterator<?> i = null;
        if (isXml()) {
            Set<Object> links = new LinkedHashSet<Object>();
            CssUrlParser.parse(baseUrl, new UrlCollector(links), this.text);
            i = links.iterator();
        } else {
            i = new HtmlUrlExtractor().extractUrls(this.text.getBytes(), baseUrl);
        }
        ArrayList<URL> result = new ArrayList<URL>();
        while (i.hasNext()) {
            Object nextUrl = i.next();
            if (nextUrl == null)
                continue;
            if (nextUrl instanceof URL)
                result.add((URL)nextUrl);
            else {
                try {
                    result.add(new URL(nextUrl.toString()));
                } catch (MalformedURLException e) {}
            }
        }
        return result.toArray(new URL[result.size()]);
    }

    @Override
    public String[] extractRegexMatches(String headerName, Pattern expression, String replacement, int selectOption, int selectIndex) throws Exception {
        int matchMode;
        switch (selectOption) {
            case 3:
            case 4:
            case 5:
            case 6:
                matchMode = 3;
                break;
            default:
                matchMode = 2;
        }
        ArrayList<String> values = getHeaderValues(headerName);
        ArrayList<String> allResults = new ArrayList<String>();
        for (int i=0; i<values.size(); i++) {
            String text = values.get(i);
            String[] intermediate = matchPattern(text, expression, replacement, matchMode, -1);
            for (int j=0; (intermediate != null) && (j<intermediate.length); j++) {
                String value = intermediate[j];
                if (selectOption == 2)
                    return new String[] { value };
                allResults.add(value);
            }
        }
        return selectValues(allResults, selectOption, selectIndex);
    }

    @Override
    public String[] extractPatternMatches(String headerName, String expression, String replacement, Integer flags, int selectOption, int selectIndex) throws Exception {
        Common.MatchMode matchMode;
        switch (selectOption) {
            case 3:
            case 4:
            case 5:
            case 6:
                matchMode = Common.MatchMode.MATCH_ALL;
                break;
            default:
                matchMode = Common.MatchMode.MATCH_FIRST;
        }
        ArrayList<String> values = getHeaderValues(headerName);
        ArrayList<String> allResults = new ArrayList<String>();
        for (int i=0; i<values.size(); i++) {
            String text = values.get(i);
            String[] intermediate = Common.findMatches(text, expression, replacement, flags, matchMode, -1);
            for (int j=0; (intermediate != null) && (j<intermediate.length); j++) {
                String value = intermediate[j];
                if (selectOption == 2)
                    return new String[] { value };
                allResults.add(value);
            }
        }
        return selectValues(allResults, selectOption, selectIndex);
    }

    public ArrayList<String> getCookies() {
        return this.setCookies;
    }

    @Override
    public String extractByKind(short selectOption, String selectParam) throws Exception {
        switch (selectOption) {
            case 4:
                return this.statusCode;
            case 5:
                return this.reasonPhrase;
            case 3:
                return this.protocolVersion;
            case 2:
                return getSingleHeader(selectParam);
            case 1:
                return this.text;
        }
        throw new CommonException("CommonException.Response.Http.InvalidIndicator");
    }

    @Override
    public String compareWith(ResponseExtractor response, boolean compareHost) {
        String result = super.compareWith(response, compareHost);
        if (result != null)
            return result;
        if (response instanceof HttpResponseMessage) {
            HttpResponseMessage httpResponse = (HttpResponseMessage)response;
            HashMap<String,Object> leftHeaders = filterHeaders(this.headers, compareHost);
            HashMap<String,Object> rightHeaders = filterHeaders(httpResponse.headers, compareHost);
            if (leftHeaders.size() != rightHeaders.size())
                return "Number of headers differs.";
            for (Map.Entry<String,Object> item : leftHeaders.entrySet()) {
                String name = item.getKey();
                if (!rightHeaders.containsKey(name))
                    return "Header presence: \"" + name + "\"";
                Object leftValue = item.getValue();
                Object rightValue = rightHeaders.get(name);
                if ((leftValue == null) && (rightValue != null))
                    return "Value of header \"" + name + "\"";
                else if ((leftValue != null) && (rightValue == null))
                    return "Value of header \"" + name + "\"";
                else if (!leftValue.equals(rightValue))
                    return "Value of header \"" + name + "\"";
            }
        }
        return null;
    }

    private HashMap<String,Object> filterHeaders(HashMap<String,Object> srcHeaders, boolean compareHost) {
        HashMap<String,Object> target = new HashMap<String,Object>();
        for (Map.Entry<String,Object> header : srcHeaders.entrySet()) {
            String name = header.getKey();
            Object value = header.getValue();
            if (!name.equals("Date") && !name.equals("X-Powered-By") && !name.equals("Set-Cookie") && !name.equals("Expires") &&
                    !name.equals("Server") && !name.equals("ETag") && !name.equals("Vary") &&
                    !name.equals("Last-Modified") && !name.equals("X-Pad") && !name.equals("Connection") &&
                    !name.equals("Proxy-Connection") && !name.equals("Transfer-Encoding") &&
                    !name.equals("Age") && !name.equals("Accept-Ranges") && !name.equals("X-Cache") &&
                    !name.equals("X-Cache-Lookup") && !name.equals("Via")) {
                if ((name.equals("Connection") || name.equals("Proxy-Connection")) && (value != null)) {
                    if (value instanceof String) {
                        if ("close".equalsIgnoreCase((String)value))
                            continue;
                    } else if (value instanceof ArrayList) {
                        ArrayList<String> list = (ArrayList<String>)UncheckedCast.instance(value);
                        for (int i=0; i<list.size(); i++) {
                            if ("close".equalsIgnoreCase(list.get(i))) {
                                list.remove(i);
                                i--;
                            }
                        }
                    }
                }
                if ((!compareHost) || (!name.equals("Host")))
                    target.put(name, value);
            }
        }
        return target;
    }

    private void setHeaders(Header[] values) {
        this.headers = new HashMap<String,Object>();
        for (Header item : values) {
            String name = item.getName();
            String lowerName = name.toLowerCase();
            String value = item.getValue();
            addHeader(name, value);
            if ((lowerName.equals("set-cookie")) || (lowerName.equals("set-cookie2"))) {
                this.setCookies.add(value);
            }
        }
    }

    // Returns the end of the blank line that closes the headers, or -1 when the text ends first.
    private int parseHeaderLines(String text, int nextPos) {
        this.headers = new HashMap<String,Object>();
        this.setCookies = new ArrayList<String>();
        while (true) {
            int startPos = skipLineBreak(text, nextPos);
            if (startPos < 0)
                return-1;
            int endPos = findLineEnd(text, startPos);
            if (endPos < 0)
                return endPos;
            nextPos = endPos;
            String line = text.substring(startPos, endPos);
            if (line.trim().length() == 0)
                break;
            int sep = line.indexOf(":");
            if (sep < 1)
                throw new CommonException("CommonException.Response.Http.Parse.HeaderFormat");
            String key = line.substring(0, sep).trim();
            String value = line.substring(sep + 1).trim();
            String lowerKey = key.toLowerCase();
            if ((lowerKey.equals("set-cookie")) || (lowerKey.equals("set-cookie2"))) {
                this.setCookies.add(value);
            }
            addHeader(key, value);
        }
        return nextPos;
    }

    private void addHeader(String key, String value) {
        if (this.headers.containsKey(key)) {
            Object values = this.headers.get(key);
            ArrayList<String> list = null;
            if ((values == null) || (values instanceof String)) {
                list = new ArrayList<String>();
                list.add((String)values);
                this.headers.put(key, list);
            } else {
                list = (ArrayList<String>)UncheckedCast.instance(values);
            }
            list.add(value);
        } else {
            this.headers.put(key, value);
        }
    }

    private String getSingleHeader(String key) throws Exception {
        Object value = this.headers.get(key);
        if (value == null)
            return null;
        if (value instanceof String)
            return (String)value;
        throw new CommonException("CommonException.Response.Http.HeaderMultiple", key);
    }

    private ArrayList<String> getHeaderValues(String key) throws Exception {
        Object value = this.headers.get(key);
        ArrayList<String> result = null;
        if ((value == null) || (!(value instanceof ArrayList))) {
            result = new ArrayList<String>();
            if (value != null)
                result.add((String)value);
        } else {
            result = (ArrayList<String>)value;
        }
        return result;
    }

    private static String[] selectValues(ArrayList<String> values, int selectOption, int selectIndex)
            throws Exception
    {
        String[] result = null;
        if (values.size() == 0)
            result = null;
        else {
            switch (selectOption) {
                case 4:
                    result = new String[] { (String)values.get(random.nextInt(values.size())) };
                    break;
                case 5:
                    result = new String[] { (String)values.get(values.size() - 1) };
                    break;
                case 6:
                    if (values.size() < selectIndex)
                        result = null;
                    else
                        result = new String[] { (String)values.get(selectIndex - 1) };
                    break;
                default:
                    result = (String[])values.toArray(new String[values.size()]);
            }
        }
        return result;
    }

    protected String protocolVersion;
    protected String statusCode;
    protected String reasonPhrase;
    protected ArrayList<String> setCookies = null;
    protected HashMap<String,Object> headers;
}
