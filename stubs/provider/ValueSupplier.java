// Stand-in: an outside SDK's value supplier under a renamed package.
package provider;

public interface ValueSupplier {
    Object zza();
}
