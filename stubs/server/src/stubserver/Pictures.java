// Stand-in for the app's server: makes the images it serves (solid-colour JPEGs, scaled renditions, map tiles).
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Image making with javax.imageio only. */
final class Pictures {
  /** Solid-colour JPEGs by "colour/width/height"; they depend on the seed only, so a reset reuses them. */
  private static final Map<String, byte[]> SOLID = new HashMap<String, byte[]>();

  private Pictures() {
  }

  static Color color(String hex) {
    try {
      return Color.decode(hex);
    } catch (RuntimeException e) {
      return Color.GRAY;
    }
  }

  static synchronized byte[] solidJpeg(String hex, int width, int height) throws IOException {
    String key = hex + "/" + width + "/" + height;
    byte[] jpeg = SOLID.get(key);
    if (jpeg == null) {
      BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      g.setColor(color(hex));
      g.fillRect(0, 0, width, height);
      g.dispose();
      jpeg = encode(img, "jpg");
      SOLID.put(key, jpeg);
    }
    return jpeg;
  }

  /**
   * The photo scaled down to fit max x max, as JPEG. A photo ImageIO cannot read is kept as it
   * came, so every rendition still answers.
   */
  static byte[] fit(byte[] photo, int max) throws IOException {
    BufferedImage src = ImageIO.read(new ByteArrayInputStream(photo));
    if (src == null) {
      return photo;
    }
    double scale = Math.min(1.0, (double) max / Math.max(src.getWidth(), src.getHeight()));
    int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
    int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(src, 0, 0, w, h, null);
    g.dispose();
    return encode(img, "jpg");
  }

  /** A 256 px PNG tile: the layer colour, half transparent, checkered by x+y, with a border. */
  static byte[] tile(String hex, int x, int y) throws IOException {
    Color c = color(hex);
    BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    Color fill = ((x + y) & 1) == 0 ? c : c.darker();
    g.setColor(new Color(fill.getRed(), fill.getGreen(), fill.getBlue(), 128));
    g.fillRect(0, 0, 256, 256);
    g.setColor(c.darker().darker());
    g.drawRect(0, 0, 255, 255);
    g.dispose();
    return encode(img, "png");
  }

  private static byte[] encode(BufferedImage img, String format) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, format, out);
    return out.toByteArray();
  }
}
