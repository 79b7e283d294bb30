package core.newtech.com.core;

import android.support.v7.app.AppCompatActivity;

public class newpcodedetails extends AppCompatActivity {
}
