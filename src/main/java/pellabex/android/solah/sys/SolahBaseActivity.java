/*
 * Empty AppCompatActivity subclass that SolahActivity extends.
 */
package pellabex.android.solah.sys;

import androidx.appcompat.app.AppCompatActivity;

public class SolahBaseActivity extends AppCompatActivity {

}
