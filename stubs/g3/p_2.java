// Stand-in: obfuscated service connection of the Play Billing client (internals not served): a bound store service makes
// the client ready and finishes setup; losing it reports the disconnection.
package g3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class p_2 implements ServiceConnection {
    public final e_2 client;
    public final f_2 listener;

    public p_2(e_2 client, f_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.a = 2;
        client.l = true;
        listener.g(q_2.i);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.a = 0;
        client.l = false;
        listener.i();
    }
}
