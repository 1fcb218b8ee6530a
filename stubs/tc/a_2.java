// Stand-in: an obfuscated application base class (a MultiDexApplication-like android.app.Application).
package tc;

import android.app.Application;

public class a_2 extends Application {
}
