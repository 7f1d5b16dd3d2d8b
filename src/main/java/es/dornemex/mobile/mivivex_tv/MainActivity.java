/*
 * Flutter host activity; extending FlutterFragmentActivity lets the route dialogs cast it to
 * FragmentActivity.
 */
package es.dornemex.mobile.mivivex_tv;

import io.flutter.embedding.android.FlutterFragmentActivity;

public class MainActivity extends FlutterFragmentActivity {
}
