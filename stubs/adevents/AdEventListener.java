// Stand-in: an ad-event listener interface of an outside SDK under a renamed package (only GlobalLibraryVersionRegistrar uses it).
package adevents;

public interface AdEventListener {
    void zzb(int event, long startTime, String detail);
}
