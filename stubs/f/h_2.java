// Stand-in: an obfuscated name of androidx.appcompat.app.AppCompatActivity (served).
package f;

import androidx.appcompat.app.AppCompatActivity;

public class h_2 extends AppCompatActivity {
}
