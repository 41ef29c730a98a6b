// Stand-in for the support library's FragmentActivity (not served): Glide 3 names it in its overloads.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
