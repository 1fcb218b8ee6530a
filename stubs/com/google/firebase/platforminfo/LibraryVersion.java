// Stand-in: the library-version entry of Firebase's platform info (firebase-common clashes with the app's registrar, so not added).
package com.google.firebase.platforminfo;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }
}
