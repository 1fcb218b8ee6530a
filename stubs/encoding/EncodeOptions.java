// Stand-in: an image library's encoder options under a renamed package (none are read).
package encoding;

public class EncodeOptions {
}
