// Stand-in: an outside SDK's registry entry under a renamed package (only stored by GlobalLibraryVersionRegistrar).
package registry;

public class RegistryEntry {
}
