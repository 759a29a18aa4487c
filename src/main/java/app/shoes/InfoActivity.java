package app.shoes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * О приложении: название и описание из строковых ресурсов.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
