// Stand-in for the MAME4all emulator: a plain Activity that the play button starts.
package com.seleuco.mame4all;

import android.app.Activity;

public class MAME4all extends Activity {
}
