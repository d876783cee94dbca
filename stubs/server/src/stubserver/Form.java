// Stand-in for the app's server: reads the fields of a request (query string, urlencoded body or multipart/form-data).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The fields of one request by name; a file part keeps its bytes. */
final class Form {

  /** One field: its bytes, and the file name when it was a file part. */
  static final class Part {
    final byte[] data;
    final String fileName;

    Part(byte[] data, String fileName) {
      this.data = data;
      this.fileName = fileName;
    }

    String text() {
      return new String(data, StandardCharsets.UTF_8);
    }
  }

  private final Map<String, Part> parts = new HashMap<String, Part>();

  private Form() {
  }

  /** The text of a field, or null when the request has no such field. */
  String text(String name) {
    Part p = parts.get(name);
    return p == null ? null : p.text();
  }

  Part part(String name) {
    return parts.get(name);
  }

  static Form read(HttpExchange ex) throws IOException {
    Form form = new Form();
    form.addUrlEncoded(ex.getRequestURI().getRawQuery());
    byte[] body = readAll(ex.getRequestBody());
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
      form.addMultipart(body, boundary(type));
    } else if (body.length > 0) {
      form.addUrlEncoded(new String(body, StandardCharsets.ISO_8859_1));
    }
    return form;
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private void addUrlEncoded(String s) throws IOException {
    if (s == null || s.isEmpty()) {
      return;
    }
    for (String pair : s.split("&")) {
      int eq = pair.indexOf('=');
      String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
      String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
      parts.put(name, new Part(value.getBytes(StandardCharsets.UTF_8), null));
    }
  }

  private static String boundary(String contentType) {
    for (String param : contentType.split(";")) {
      param = param.trim();
      if (param.toLowerCase().startsWith("boundary=")) {
        String b = param.substring("boundary=".length());
        return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
      }
    }
    return "";
  }

  /** Each part sits between "--boundary" lines: headers, an empty line, then the data and CRLF. */
  private void addMultipart(byte[] body, String boundary) {
    byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
    int pos = indexOf(body, delimiter, 0);
    while (pos >= 0) {
      int start = pos + delimiter.length;
      if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
        break; // closing delimiter
      }
      start += 2; // CRLF after the delimiter
      int next = indexOf(body, delimiter, start);
      if (next < 0) {
        break;
      }
      int split = indexOf(body, headerEnd, start);
      if (split > 0 && split < next) {
        String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
        String name = headerParam(headers, "name");
        if (name != null) {
          parts.put(name, new Part(Arrays.copyOfRange(body, split + 4, next - 2),
              headerParam(headers, "filename")));
        }
      }
      pos = next;
    }
  }

  /** A quoted parameter of the Content-Disposition header, e.g. name="photo". */
  private static String headerParam(String headers, String key) {
    for (String line : headers.split("\r\n")) {
      if (!line.toLowerCase().startsWith("content-disposition:")) {
        continue;
      }
      for (String param : line.split(";")) {
        param = param.trim();
        if (param.startsWith(key + "=")) {
          String v = param.substring(key.length() + 1);
          return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
        }
      }
    }
    return null;
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = from; i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) {
          continue outer;
        }
      }
      return i;
    }
    return -1;
  }
}
