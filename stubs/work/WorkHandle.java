// Stand-in: an outside SDK's work handle under a renamed package (only stored by GlobalLibraryVersionRegistrar).
package work;

public class WorkHandle {
}
