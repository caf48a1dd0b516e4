// Stand-in for the open-source licence list screen of com.google.android.gms:play-services-oss-licenses,
// which is not served (and whose licence data is written by its Gradle plugin). It is a plain
// activity, so the app's "licences" entry opens a screen; it lists nothing.
package com.google.android.gms.oss.licenses;

import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {
}
