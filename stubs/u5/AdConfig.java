// Stand-in: obfuscated ad-configuration type of the mobile ads glue (not served); only used as a field type.
package u5;

public class AdConfig {
}
