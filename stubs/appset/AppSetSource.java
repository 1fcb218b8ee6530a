// Stand-in: an outside SDK's app-set-id source under a renamed package (only stored by GlobalLibraryVersionRegistrar).
package appset;

public class AppSetSource {
}
